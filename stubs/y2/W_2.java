// Stand-in for a Play services measurement upload component (kind 1), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public class W_2 {
    public W_2(I1_2 controller, int kind) {
    }

    public void t() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
