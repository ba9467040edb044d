// Stand-in for Guava's DirectExecutor, merged into media.util.MediaUtils; only the members called there.
package concurrent;

import java.util.concurrent.Executor;

public enum ImmediateExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
