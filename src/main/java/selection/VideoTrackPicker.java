/*
 * Returns the first supported candidate whose id equals the requested quality and whose format
 * fits every given limit, or null when none does.
 */
package selection;

import dev.beltezo.yl_player_android.VideoCapabilities;
import dev.beltezo.yl_player_android.VideoConstraint;
import dev.beltezo.yl_player_android.YlVideoCandidate;
import java.util.List;

/** Picks the video candidate a VideoSelectionRequest names, if it is playable and within the limits. */
public final class VideoTrackPicker {
    private VideoTrackPicker() {
    }

    public static YlVideoCandidate pick(String quality, List candidates, VideoConstraint limits, VideoCapabilities options) {
        for (Object item : candidates) {
            YlVideoCandidate candidate = (YlVideoCandidate) item;
            // A skipped candidate does not end the search, so a later candidate with the same id
            // can still match.
            if (!candidate.supported || !candidate.id.equals(quality)) {
                continue;
            }
            androidx.media3.common.Format format = candidate.group.formats[candidate.index];
            // Width and height are checked against both the request limits and the device options,
            // bitrate only against the limits; a null limits or options object imposes nothing.
            // For example, 1920x1080 with maxHeight 720 fails.
            if (within(format.width, limits != null ? limits.maxWidth : null) && within(format.height, limits != null ? limits.maxHeight : null)
                    && within(format.bitrate, limits != null ? limits.maxBitrate : null) && within(format.width, options != null ? options.maxWidth : null)
                    && within(format.height, options != null ? options.maxHeight : null)) {
                return candidate;
            }
        }
        return null;
    }

    private static boolean within(int value, Integer max) {
        // A value of -1 (unknown in Format) passes, as does a null limit; for example, 1920
        // against 1280 fails, and 1280 against 1280 passes.
        return value == -1 || max == null || value <= max.intValue();
    }
}
