// Stand-in for media3's Assertions (checkArgument), merged into media.util.MediaUtils; only the members called there.
package common;

public final class Checks {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
