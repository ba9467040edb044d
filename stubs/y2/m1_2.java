// Stand-in for Play services measurement's service connector (y its core, y() uses a remote service, C connects to a component, H builds the pending batch, F runs a task on the service, r()/s() its thread checks), merged into app.tasks.TaskRunner; only the members used there.
package y2;

import android.content.ComponentName;

public abstract class m1_2 {
    public Object y;

    public abstract boolean y();

    public abstract void r();

    public abstract void s();

    public abstract void C(ComponentName component);

    public abstract Q1_2 H(boolean flag);

    public abstract void F(Runnable task);
}
