// Stand-in for Play services' BaseGmsClient.ConnectionProgressReportCallbacks, merged into app.media.bridge.MultiCallback; only the members called there.
package j2;

public interface d {
    void e(g2.b_2 result);
}
