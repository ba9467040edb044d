// Stand-in for Play services measurement's config (A its app id, B its app interface, C a flag, z a long setting, G() a check), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public abstract class g_2 {
    public String A;
    public g0_2 B;

    public abstract boolean G();

    public abstract boolean C(String appId, B_2 flag);

    public abstract long z(String packageName, B_2 flag);
}
