/*
 * Pairs a session id with an optional video track id, with value equality over both and a
 * two-element list form in the order session id, track id. A null trackId goes through toList and
 * fromList as null, so it survives the round trip.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Selects a video track of one session; a null trackId returns to automatic selection.
 */
public final class VideoTrackCommand {
    public final String sessionId;
    public final String trackId;

    public VideoTrackCommand(String sessionId, String trackId) {
        this.sessionId = sessionId;
        this.trackId = trackId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(VideoTrackCommand.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        VideoTrackCommand that = (VideoTrackCommand) obj;
        // Null track ids compare equal, so two automatic-selection commands for the same session
        // match.
        return Objects.equals(this.sessionId, that.sessionId)
                && Objects.equals(this.trackId, that.trackId);
    }

    @Override
    public int hashCode() {
        // The class identity hash seeds the fold, so the hashes hold within one process only.
        int result = VideoTrackCommand.class.hashCode();
        result = result * 31 + Objects.hashCode(this.sessionId);
        result = result * 31 + Objects.hashCode(this.trackId);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidVideoTrackCommand"
                + "(sessionId=" + this.sessionId
                + ", trackId=" + this.trackId
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(2);
        list.add(this.sessionId);
        list.add(this.trackId);
        return list;
    }

    public static VideoTrackCommand fromList(List<Object> list) {
        // Both entries may be null; a non-String entry throws ClassCastException.
        return new VideoTrackCommand((String) list.get(0), (String) list.get(1));
    }
}
