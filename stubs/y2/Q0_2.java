// Stand-in for a merged Play services measurement runnable holding its service connection in A, merged into app.tasks.TaskRunner; only the members used there.
package y2;

public class Q0_2 {
    public Object A;
}
