// Stand-in for Play services measurement's service connection (A its connector), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public class l1_2 {
    public m1_2 A;
}
