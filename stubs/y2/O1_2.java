// Stand-in for Play services measurement's device/service info (c0() the services version, O() the trigger eligibility, W a per-app check, r() its thread check), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public abstract class O1_2 {
    public abstract void r();

    public abstract int c0();

    public abstract long O();

    public abstract boolean W(String packageName, String appId);
}
