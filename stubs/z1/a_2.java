// Stand-in for okhttp's internal TaskLogger helpers (b: log a task event, l: format a duration), merged into app.tasks.TaskRunner by R8; only the members called there. The plugin's limit check y (ExoPlayerSession) was merged in too.
package z1;

public class a_2 {
    public static void b(Z5.a_2 task, Z5.c_2 queue, String message) {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }

    public static String l(long nanos) {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }

    /**
     * The plugin's limit check, merged in by R8: a limit must lie in 1..Integer.MAX_VALUE, else
     * VALUE_OUT_OF_RANGE. positive is always true where it is called.
     */
    public static void y(long value, boolean positive) {
        if ((positive && value < 1L) || value > Integer.MAX_VALUE) {
            throw new dev.beltezo.yl_player_android.PlayerException(dev.beltezo.yl_player_android.DecoderError.VALUE_OUT_OF_RANGE, null);
        }
    }
}
