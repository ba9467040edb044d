// Stand-in for Play services measurement's alarm helper (a: arm, A its runnable), merged into app.tasks.TaskRunner; only the members used there.
package a1;

public abstract class c_2 {
    public Object A;

    public abstract void a(long delayMs, boolean flag1, boolean flag2);
}
