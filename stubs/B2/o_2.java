// Stand-in for Play services Tasks' completion-listener holder (A its lock, B its listener), merged into app.tasks.TaskRunner; only the members used there.
package B2;

public class o_2 {
    public final Object A = new Object();
    public Object B;
}
