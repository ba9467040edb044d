// Stand-in for Firebase Remote Config's realtime fetch scheduler (a() due, b in progress, h() reschedule, h its executor, k its installations API, p its clock, q its metadata client), merged into app.tasks.TaskRunner; only the members used there. The metadata client's type is not in this tree.
package c4;

import java.util.concurrent.Executor;

public abstract class l_2 {
    public boolean b;
    public Executor h;
    public Object k;
    public Object p;
    public Metadata q;

    public abstract boolean a();

    public abstract void h();

    public abstract static class Metadata {
        public abstract m_2 c();
    }
}
