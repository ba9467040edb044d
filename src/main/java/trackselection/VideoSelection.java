/*
 * Reads Media3 track lists for video choices and enforces the video rules with typed player
 * exceptions. videoTrackId gives each video track one id, which videoCandidates lists to the
 * client and find maps back to a group and track index. keepPinnedTrack and toParameters use find
 * to carry a pin into new tracks, and fits decides limits.
 */
package trackselection;

import dev.beltezo.yl_player_android.DecoderError;
import dev.beltezo.yl_player_android.FailureKind;
import dev.beltezo.yl_player_android.PinnedVideoTrack;
import dev.beltezo.yl_player_android.PlayerException;
import dev.beltezo.yl_player_android.PlayerFailureException;
import dev.beltezo.yl_player_android.SelectionState;
import dev.beltezo.yl_player_android.VideoCapabilities;
import dev.beltezo.yl_player_android.VideoConstraint;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The plugin's video selection helpers: requirePlayableVideo checks a DRM session's
 * tracks, keepPinnedTrack keeps or drops the pinned video track on new tracks, toParameters turns a selection into selector
 * parameters, checkPinnedTrack checks a pinned track against new limits.
 */
public final class VideoSelection {
    private VideoSelection() {
    }

    /** With DRM, a source whose video groups hold no playable track fails: no secure decoder takes it. */
    public static void requirePlayableVideo(androidx.media3.common.Tracks tracks) {
        // hasVideo separates no video at all, which passes, from video with no playable track,
        // which fails.
        boolean hasVideo = false;
        for (Object item : tracks.groups) {
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) item;
            if (group.mediaTrackGroup.type != androidx.media3.common.C.TRACK_TYPE_VIDEO) {
                continue;
            }
            hasVideo = true;
            for (int i = 0; i < group.length; i++) {
                if (group.trackSupport[i] == androidx.media3.common.C.FORMAT_HANDLED) {
                    // One FORMAT_HANDLED track in any video group ends the check at once.
                    return;
                }
            }
        }
        // Example: an audio-only source passes, while a single video group whose two tracks are
        // both not FORMAT_HANDLED throws SECURE_PATH_UNAVAILABLE.
        if (hasVideo) {
            throw new PlayerFailureException(FailureKind.SECURE_PATH_UNAVAILABLE, null);
        }
    }

    /**
     * A pinned track that is still offered and still within the limits stays pinned; otherwise
     * selection goes back to automatic.
     */
    public static SelectionState keepPinnedTrack(androidx.media3.common.Tracks tracks, SelectionState state, VideoConstraint limit, VideoCapabilities caps) {
        PinnedVideoTrack pinned = state.pinnedTrack;
        if (pinned == null) {
            return state;
        }
        // The pin must still be found by id in the new tracks and must still fit. For example, a
        // pinned 1920x1080 track under a new maxHeight of 720 drops back to automatic selection.
        if (find(tracks, pinned.id) != null && fits(pinned, limit, caps)) {
            return state;
        }
        return new SelectionState(null, "auto", "pinnedTrackUnavailable");
    }

    /** The video override follows the pinned track; without one, video overrides are cleared. */
    public static androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters toParameters(
            androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters parameters, androidx.media3.common.Tracks tracks,
            SelectionState selection) {
        // The builder copies the given parameters, so non-video settings and overrides carry over
        // unchanged.
        androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder builder =
                new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder(parameters);
        // Every video override is removed first, so an earlier pin never stays next to a new one.
        // Removal goes through the iterator, because removing through the map while iterating its
        // keys throws ConcurrentModificationException.
        Iterator keys = builder.overrides.keySet().iterator();
        while (keys.hasNext()) {
            if (((androidx.media3.common.TrackGroup) keys.next()).type == androidx.media3.common.C.TRACK_TYPE_VIDEO) {
                keys.remove();
            }
        }
        PinnedVideoTrack pinned = selection.pinnedTrack;
        // No pin, or a pin missing from these tracks, leaves the video overrides empty, so the
        // selector picks video automatically.
        int[] found = pinned != null ? find(tracks, pinned.id) : null;
        if (found != null) {
            androidx.media3.common.TrackGroup group = ((androidx.media3.common.Tracks.Group) tracks.groups.get(found[0])).mediaTrackGroup;
            // found[0] indexes tracks.groups for the group, and the override selects only track
            // found[1] within it.
            builder.overrides.put(group, new androidx.media3.common.TrackSelectionOverride(group, Collections.singletonList(found[1])));
        }
        return new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters(builder);
    }

    /**
     * A limit must lie in 1..Integer.MAX_VALUE, else VALUE_OUT_OF_RANGE. positive is always true
     * where it is called.
     */
    public static void checkLimit(long value, boolean positive) {
        // Example: with positive true, 0 and 2147483648 throw, while 1 and 2147483647 pass. With
        // positive false only the upper bound applies, so 0 and negatives pass.
        if ((positive && value < 1L) || value > Integer.MAX_VALUE) {
            throw new PlayerException(DecoderError.VALUE_OUT_OF_RANGE, null);
        }
    }

    /** New limits that would leave the pinned track out are refused. */
    public static void checkPinnedTrack(PinnedVideoTrack pinned, VideoConstraint limit, VideoCapabilities caps) {
        // Uses the same fits test as keepPinnedTrack, so limits accepted here will not afterwards
        // unpin this track on size or bitrate.
        if (!fits(pinned, limit, caps)) {
            throw new PlayerException(DecoderError.UNSUPPORTED_CONFIGURATION, null);
        }
    }

    private static boolean fits(PinnedVideoTrack pinned, VideoConstraint limit, VideoCapabilities caps) {
        // Width and height are checked against both the client limit and the device capabilities,
        // bitrate only against the client limit; limit and caps themselves must not be null.
        return within(pinned.width, limit.maxWidth) && within(pinned.width, caps.maxWidth) && within(pinned.height, limit.maxHeight)
                && within(pinned.height, caps.maxHeight) && within(pinned.bitrate, limit.maxBitrate);
    }

    private static boolean within(Integer value, Integer max) {
        // A null value or a null limit passes; for example, width 1920 against maxWidth 1280
        // fails, while a width equal to the limit passes.
        return value == null || max == null || value.intValue() <= max.intValue();
    }

    /**
     * The group and track index of the video track with this id. Ids are made as ExoPlayerSession
     * lists them: the format id, or "video-group-track" when it has none.
     */
    private static int[] find(androidx.media3.common.Tracks tracks, String id) {
        // Groups are walked in list order and the first matching track wins, so duplicate format
        // ids resolve to the earliest track. groupIndex counts every group, video or not, the same
        // way videoTrackId counts them.
        List groups = tracks.groups;
        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) groups.get(groupIndex);
            if (group.mediaTrackGroup.type != androidx.media3.common.C.TRACK_TYPE_VIDEO) {
                continue;
            }
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                if (videoTrackId(group, groupIndex, trackIndex).equals(id)) {
                    return new int[]{groupIndex, trackIndex};
                }
            }
        }
        return null;
    }

    /** A video track's id as the track lists give it: the format id, or "video-group-track". */
    private static String videoTrackId(androidx.media3.common.Tracks.Group group, int groupIndex, int trackIndex) {
        String formatId = group.getTrackFormat(trackIndex).id;
        // A blank or whitespace-only format id counts as none; for example, the second track of
        // the group at index 1 with no id becomes video-1-1.
        return formatId != null && !formatId.trim().isEmpty() ? formatId : "video-" + groupIndex + "-" + trackIndex;
    }

    /** The video tracks the client may pick, under the ids the track lists give them (see find). */
    public static java.util.ArrayList videoCandidates(androidx.media3.common.Tracks tracks) {
        java.util.ArrayList candidates = new java.util.ArrayList();
        List groups = tracks.groups;
        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) groups.get(groupIndex);
            if (group.mediaTrackGroup.type != androidx.media3.common.C.TRACK_TYPE_VIDEO) {
                continue;
            }
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                String trackId = videoTrackId(group, groupIndex, trackIndex);
                // Tracks that are not FORMAT_HANDLED are still listed, marked not selectable,
                // under the same ids that find looks up.
                boolean selectable = group.trackSupport[trackIndex] == androidx.media3.common.C.FORMAT_HANDLED;
                candidates.add(new dev.beltezo.yl_player_android.TrackCandidate(trackId, group.mediaTrackGroup, trackIndex, selectable));
            }
        }
        return candidates;
    }

    /** Only a video format can be pinned as the video track. */
    public static void requireVideoFormat(androidx.media3.common.Format format) {
        // The sample MIME type decides first; the container type is read only when the sample type
        // gives TRACK_TYPE_UNKNOWN. For example, a null sample type with a video container type
        // passes.
        int type = androidx.media3.common.MimeTypes.getTrackType(format.sampleMimeType);
        if (type == androidx.media3.common.C.TRACK_TYPE_UNKNOWN) {
            type = androidx.media3.common.MimeTypes.getTrackType(format.containerMimeType);
        }
        if (type != androidx.media3.common.C.TRACK_TYPE_VIDEO) {
            throw new PlayerException(DecoderError.NO_VIDEO_TRACK, null);
        }
    }

    /** A format's size and bitrate; Format's "no value" (-1) becomes null. */
    public static dev.beltezo.yl_player_android.TrackFormat toTrackFormat(androidx.media3.common.Format format) {
        // Example: width 1280, height -1 and bitrate 2000000 become 1280, null and 2000000, and
        // within then lets the null height pass every limit.
        return new dev.beltezo.yl_player_android.TrackFormat(format.width != -1 ? Integer.valueOf(format.width) : null,
                format.height != -1 ? Integer.valueOf(format.height) : null, format.bitrate != -1 ? Integer.valueOf(format.bitrate) : null);
    }

    /**
     * The format, if one of the candidates carries it and it is within both the device's
     * capabilities and the client's limits; null otherwise.
     */
    public static dev.beltezo.yl_player_android.TrackFormat offeredFormat(dev.beltezo.yl_player_android.TrackFormat format, List candidates,
            dev.beltezo.yl_player_android.DeviceProfile caps, dev.beltezo.yl_player_android.VideoSizeLimit sizeLimit) {
        boolean offered = false;
        for (Object item : candidates) {
            dev.beltezo.yl_player_android.TrackCandidate candidate = (dev.beltezo.yl_player_android.TrackCandidate) item;
            // A candidate offers the format when its own format, converted the same way, equals
            // it, so formats are matched by converted values and not by Format identity.
            if (toTrackFormat(candidate.group.formats[candidate.trackIndex]).equals(format)) {
                offered = true;
                break;
            }
        }
        // The format is wrapped as a PinnedVideoTrack to reuse fits with the client's size limit
        // and the device's video capabilities. For example, an offered 3840x2160 format with a
        // device maxWidth of 1920 gives null.
        if (!offered || !fits(new PinnedVideoTrack(null, format.width, format.height, format.bitrate), sizeLimit.limit, caps.videoCaps())) {
            return null;
        }
        return format;
    }

    /** A chosen video track that is over the limits or that the device cannot play is refused. */
    public static void rejectVideoTrack() {
        throw new PlayerException(DecoderError.UNSUPPORTED_CONFIGURATION, null);
    }
}
