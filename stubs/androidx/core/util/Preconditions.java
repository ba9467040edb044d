// Stand-in for androidx.core's Preconditions (checkNotNull), merged into media.util.MediaUtils; only the members called there.
package androidx.core.util;

public final class Preconditions {
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
