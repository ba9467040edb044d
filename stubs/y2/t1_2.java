// Stand-in for Play services measurement's session tracker (y its core, B backgrounded, D its alarm helper, r() its thread check), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public abstract class t1_2 {
    public Object y;
    public boolean B;
    public a1.c_2 D;

    public abstract void r();
}
