// Stand-in for Guava's rejection-propagating Executor (MoreExecutors.rejectionPropagatingExecutor), merged into media.util.MediaUtils; only the members called there.
package executors;

import concurrent.ListenableTask;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
    public final Executor delegate;
    public final ListenableTask task;
    public final int kind;

    public TaskExecutor(Executor delegate, ListenableTask task, int kind) {
        this.delegate = delegate;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        // A rejection escapes to the caller here, while Guava's version sets it on the future.
        delegate.execute(command);
    }
}
