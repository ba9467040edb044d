// Stand-in for appcompat's MenuItemImpl, merged into app.media.bridge.MultiCallback; only the members called there.
package j;

public class i_2 {
}
