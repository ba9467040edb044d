// Stand-in for a Play services measurement component holding its upload controller in a, merged into app.tasks.TaskRunner; only the members used there.
package y2;

public class Y_2 {
    public I1_2 a;

    public Y_2(I1_2 controller) {
        this.a = controller;
    }
}
