// Stand-in for Play services measurement's session manager (y its core, J its trigger runner, r()/s() its thread checks), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public abstract class R0_2 {
    public Object y;
    public n J;

    public abstract void r();

    public abstract void s();
}
