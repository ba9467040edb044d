// Stand-in for Play services measurement's flag (a: its value), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public abstract class B_2 {
    public abstract Object a(Object defaultValue);
}
