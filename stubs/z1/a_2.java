// Stand-in for okhttp's internal TaskLogger helpers (b: log a task event, l: format a duration), merged into app.tasks.TaskRunner; only the members called there.
package z1;

public class a_2 {
    public static void b(Z5.a_2 task, Z5.c_2 queue, String message) {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }

    /**
     * Throws here, unlike okhttp, which returns formatted text.
     */
    public static String l(long nanos) {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
