/*
 * Pairs a session id with a VideoConstraints value, with equality over both and a two-element list
 * form. The constraints are nested as an object, so equality delegates to VideoConstraints.equals.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Sets the video constraints of one session.
 */
public final class VideoConstraintsCommand {
    public final String sessionId;
    public final VideoConstraints constraints;

    public VideoConstraintsCommand(String sessionId, VideoConstraints constraints) {
        this.sessionId = sessionId;
        this.constraints = constraints;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(VideoConstraintsCommand.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        VideoConstraintsCommand that = (VideoConstraintsCommand) obj;
        // Two commands whose constraints are distinct but equal objects are equal. A null
        // constraints equals only another null.
        return Objects.equals(this.sessionId, that.sessionId)
                && Objects.equals(this.constraints, that.constraints);
    }

    @Override
    public int hashCode() {
        int result = VideoConstraintsCommand.class.hashCode();
        result = result * 31 + Objects.hashCode(this.sessionId);
        result = result * 31 + Objects.hashCode(this.constraints);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidVideoConstraintsCommand"
                + "(sessionId=" + this.sessionId
                + ", constraints=" + this.constraints
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(2);
        list.add(this.sessionId);
        // The constraints are added as the object itself, not flattened into three limits.
        list.add(this.constraints);
        return list;
    }

    public static VideoConstraintsCommand fromList(List<Object> list) {
        // Index 1 must already be a VideoConstraints or null; a raw list there throws
        // ClassCastException.
        return new VideoConstraintsCommand((String) list.get(0), (VideoConstraints) list.get(1));
    }
}
