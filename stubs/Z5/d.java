// Stand-in for okhttp's internal concurrent TaskRunner, from an older okhttp merged into app.tasks.TaskRunner (i its logger, a its backend holding the executor in z, c() awaits the next task, a(runner, task) runs it); only the members used there. The backend's type is not in this tree.
package Z5;

import java.util.logging.Logger;

public abstract class d {
    public static Logger i = Logger.getLogger(d.class.getName());

    public Backend a;

    public abstract a_2 c();

    /**
     * Always throws in this stub instead of running the task.
     */
    public static void a(d runner, a_2 task) {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }

    public static class Backend {
        public Object z;
    }
}
