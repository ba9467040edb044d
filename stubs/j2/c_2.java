// Stand-in for Play services' BaseGmsClient.BaseOnConnectionFailedListener, merged into app.media.bridge.MultiCallback; only the members called there.
package j2;

public interface c_2 {
    void h(g2.b_2 result);
}
