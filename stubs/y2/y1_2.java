// Stand-in for a Play services measurement upload component, merged into app.tasks.TaskRunner; only the members used there.
package y2;

public class y1_2 {
    public y1_2(I1_2 controller) {
    }

    public void t() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
