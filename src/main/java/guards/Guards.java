/*
 * Validates an RTMP locator by parsing it and discarding the result.
 */
package guards;

import dev.beltezo.yl_player_android.PlayerException;
import dev.beltezo.yl_player_android.RtmpException;
import dev.beltezo.yl_player_android.RtmpAddress;

/**
 * Checks made on a source before it is built.
 */
public final class Guards {
    private Guards() {
    }

    /**
     * Refuses an RTMP locator that cannot be split into host, app and play path, with the same
     * error kind the RTMP session would report, as the PlayerException source validation throws.
     */
    public static void checkLocator(String locator) {
        try {
            RtmpAddress.parse(locator);
        } catch (Exception e) {
            // Only an RtmpException is rewrapped, keeping its kind and the original as the cause.
            // Any other exception escapes unchanged.
            if (e instanceof RtmpException) {
                throw new PlayerException(((RtmpException) e).kind, e);
            }
            throw e;
        }
    }
}
