// Stand-in for Play services' OnConnectionFailedListener, merged into app.media.bridge.MultiCallback; only the members called there.
package h2;

public interface h {
    void h(g2.b_2 result);
}
