// Stand-in for Play services measurement's trigger runner (c: cancel), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public abstract class n {
    public abstract void c();
}
