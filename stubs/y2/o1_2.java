// Stand-in for Play services measurement's uploader (F: the first-open time preference), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public class o1_2 {
    public j0.s0_2 F;

    public o1_2(I1_2 controller) {
    }

    public void t() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
