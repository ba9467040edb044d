/*
 * A static slot for one AudioFocusManager, shared by the whole process; the private constructor
 * keeps the class from being instantiated.
 */
package app.tracks;

/** Where app.stream.TaskRunner kind 7 keeps the one AudioFocusManager of the process. */
public final class AudioFocusCache {
    private AudioFocusCache() {
    }

    public static dev.beltezo.yl_player_android.AudioFocusManager cachedInstance;
}
