// Stand-in for Play services measurement's worker scheduler (A queues a task, r() checks the worker thread), merged into app.tasks.TaskRunner; only the members used there.
package y2;

public abstract class k0_2 {
    public abstract void A(Runnable task);

    public abstract void r();
}
