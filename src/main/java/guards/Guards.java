package guards;

import dev.beltezo.yl_player_android.RtmpAddress;

/**
 * Checks made on a source before it is built.
 */
public final class Guards {
    private Guards() {
    }

    /** Refuses an RTMP locator that cannot be split into host, app and play path. */
    public static void checkLocator(String locator) {
        RtmpAddress.parse(locator);
    }
}
