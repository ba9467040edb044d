// Stand-in for androidx.fragment's FragmentManager (t: prepare the options menu; A: execute pending actions), merged into app.media.bridge.MultiCallback and app.tasks.TaskRunner; only the members called there.
package T;

public abstract class P_2 {
    public abstract void t();

    public abstract boolean A(boolean allowStateLoss);
}
