// Stand-in for Play services measurement's alarm-helper runnable (c: schedule), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public abstract class s1_2 {
    public abstract void c();
}
