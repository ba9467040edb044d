// Stand-in for Play services measurement's flag holder (static flags D, E, N0, u0), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public class C_2 {
    public static B_2 D;
    public static B_2 E;
    public static B_2 N0;
    public static B_2 u0;
}
