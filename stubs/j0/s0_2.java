// Stand-in for Play services measurement's long preference (c: read, d: write), merged into app.tasks.TaskRunner; only the members used there.
package j0;

public abstract class s0_2 {
    public abstract long c();

    public abstract void d(long value);
}
