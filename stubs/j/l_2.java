// Stand-in for appcompat's MenuPopupHelper, merged into app.media.bridge.MultiCallback; only the members called there.
package j;

public abstract class l_2 {
    public abstract boolean b();
}
