// Stand-in for Play services measurement's backgrounding runnable (A its owner holding the session tracker in A, y the backgrounded time, z the elapsed time), merged into app.tasks.TaskRunner; only the members used there. The owner's type is not in this tree.
package y2;

public class r1_2 {
    public Owner A;
    public long y;
    public long z;

    public static class Owner {
        public Object A;
    }
}
