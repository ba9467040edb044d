// Stand-in for a Firebase component (datatransport) built by MultiCallback.get(); merged into app.media.bridge.MultiCallback; only the members called there.
package g4;

public class f0_2 {
}
