// Stand-in for appcompat's MenuBuilder, merged into app.media.bridge.MultiCallback; only the members called there.
package j;

public class h {
}
