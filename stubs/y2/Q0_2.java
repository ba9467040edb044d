// Stand-in for an R8-merged Play services measurement runnable holding its service connection in A, merged into app.tasks.TaskRunner by R8; only the members used there.
package y2;

public class Q0_2 {
    public Object A;
}
