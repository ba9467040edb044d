// Stand-in for a Play services measurement upload component, merged into app.tasks.TaskRunner; only the members used there.
package y2;

public class c0_2 {
    public c0_2(I1_2 controller) {
    }
}
