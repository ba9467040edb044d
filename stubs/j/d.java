// Stand-in for appcompat's CascadingMenuPopup.CascadingMenuInfo, merged into app.media.bridge.MultiCallback; only the members called there.
package j;

public class d {
    public h b;
}
