// Stand-in for androidx.core AutoScrollHelper's ClampedScroller (e start, f delta time, g stop time, h stop value, i ramp-down ms, d target velocity, a(t) value at t), merged into app.tasks.TaskRunner; only the members used there.
package G;

public abstract class a_2 {
    public long e;
    public long f;
    public long g;
    public float h;
    public int i;
    public float d;

    public abstract float a(long currentTime);
}
