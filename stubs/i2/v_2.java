// Stand-in for a Play services connection manager (i: its connection-result callback, a: deliver a result), merged into app.tasks.TaskRunner; only the members used there. The callback's type is not in this tree.
package i2;

public class v_2 {
    public ResultCallback i;

    public interface ResultCallback {
        void a(g2.b_2 result);
    }
}
