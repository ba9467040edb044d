// Stand-in for androidx.core's ListViewAutoScrollHelper (AutoScrollHelper: A and O its list, y its scroller, M/K/L its running/restart/cancel flags, e() can scroll), merged into app.tasks.TaskRunner; only the members used there.
package G;

import android.widget.ListView;

public abstract class c_2 {
    public k.Q_2 A;
    public ListView O;
    public a_2 y;
    public boolean M;
    public boolean K;
    public boolean L;

    public abstract boolean e();
}
