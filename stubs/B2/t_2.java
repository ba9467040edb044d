// Stand-in for Play services' Task (d: continue with a task on an executor, k: add a completion listener on an executor), merged into app.tasks.TaskRunner; only the members called there.
package B2;

import java.util.concurrent.Executor;

public abstract class t_2 {
    public abstract t_2 d(Executor executor, Object continuation);

    public abstract t_2 k(Executor executor, Object listener);
}
