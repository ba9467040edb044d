// Stand-in for a Firebase component wrapper (datatransport) built by MultiCallback.get(); merged into app.media.bridge.MultiCallback; only the members called there.
package g4;

public class X_2 {
    public final f0_2 source;

    public X_2(f0_2 source) {
        this.source = source;
    }
}
