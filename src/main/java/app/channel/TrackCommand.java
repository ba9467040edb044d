/*
 * Immutable pair of a session id and a track id, with value equality over both strings and a
 * two-element list form. Either id may be null, and equals, hashCode and toString all accept that.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Selects an audio track of one session.
 */
public final class TrackCommand {
    public final String sessionId;
    public final String trackId;

    public TrackCommand(String sessionId, String trackId) {
        this.sessionId = sessionId;
        this.trackId = trackId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(TrackCommand.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        TrackCommand that = (TrackCommand) obj;
        return Objects.equals(this.sessionId, that.sessionId)
                && Objects.equals(this.trackId, that.trackId);
    }

    @Override
    public int hashCode() {
        // Starts from the class identity hash, so the result is consistent within one process but
        // not across runs.
        int result = TrackCommand.class.hashCode();
        result = result * 31 + Objects.hashCode(this.sessionId);
        result = result * 31 + Objects.hashCode(this.trackId);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidTrackCommand"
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

    public static TrackCommand fromList(List<Object> list) {
        // Element 0 is the session id and element 1 the track id. A non-String entry throws
        // ClassCastException, and a null one passes through.
        return new TrackCommand((String) list.get(0), (String) list.get(1));
    }
}
