/*
 * Records a video selection mode and reason, and the constructor derives track from mode. Only
 * mode and reason take part in equals, hashCode and the list form. Because track is recomputed
 * whenever an instance is decoded, it always agrees with mode.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * How the video track was chosen (StateMessage.videoSelection).
 */
public final class VideoSelectionMessage {
    public final String mode;
    public final String reason;
    /**
     * The pinned track the selection names: the message carries only its mode, so this is that
     * mode unless the selection is automatic ("auto"), and null then.
     */
    public final String track;

    public VideoSelectionMessage() {
        // The no-argument form leaves mode, reason and track all null.
        this(null, null);
    }

    public VideoSelectionMessage(String mode, String reason) {
        this.mode = mode;
        this.reason = reason;
        // Example: a mode of "auto" or null gives a null track, while any other mode, say
        // "manual", is copied into track unchanged. The check is case-sensitive, so "AUTO" becomes
        // a track.
        this.track = mode == null || "auto".equals(mode) ? null : mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(VideoSelectionMessage.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        VideoSelectionMessage that = (VideoSelectionMessage) obj;
        // track is left out because it follows from mode: equal modes always give equal tracks.
        return Objects.equals(this.mode, that.mode)
                && Objects.equals(this.reason, that.reason);
    }

    @Override
    public int hashCode() {
        int result = VideoSelectionMessage.class.hashCode();
        result = result * 31 + Objects.hashCode(this.mode);
        result = result * 31 + Objects.hashCode(this.reason);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidVideoSelectionMessage"
                + "(mode=" + this.mode
                + ", reason=" + this.reason
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(2);
        list.add(this.mode);
        list.add(this.reason);
        return list;
    }

    public static VideoSelectionMessage fromList(List<Object> list) {
        return new VideoSelectionMessage((String) list.get(0), (String) list.get(1));
    }
}
