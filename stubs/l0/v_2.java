// Stand-in for Media3's AudioSink.Listener (androidx.media3.exoplayer.audio) under the short names app.media.bridge.MultiCallback overrides; only those members.
package l0;

public interface v_2 {
    void a(boolean enabled);

    void b(int audioSessionId);

    void c(long positionMs);

    void f(G3.f config);

    void g();

    void j();

    void k(Exception error);

    void m();

    void n();

    void p(G3.f config);

    void r();

    void t(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
}
