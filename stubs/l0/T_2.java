// Stand-in for Media3's MediaCodecAudioRenderer internals as its merged AudioSink listener in app.media.bridge.MultiCallback reads them; only those members.
package l0;

import playback.SessionMeasurement;

public abstract class T_2 {
    public E0.L_2 i1;
    public SessionMeasurement k1;
    public j0.F_2 h0;
    public boolean q1;
    public boolean s1;
    public boolean t1;

    public abstract void P();
}
