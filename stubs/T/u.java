// Stand-in for androidx.fragment's Fragment (g0 its animation info, h() ensures it), merged into app.tasks.TaskRunner; only the members used there.
package T;

public abstract class u {
    public Object g0;

    public abstract Object h();
}
