/*
 * Value object that pairs a session id with a LatencyMode, with value equality and a positional
 * list form for the message channel. toList and fromList use the same order, sessionId at index 0
 * and mode at index 1, so a list made by toList rebuilds an equal command.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Switches the live playback mode of one session.
 */
public final class LivePlaybackModeCommand {
    public final String sessionId;
    public final LatencyMode mode;

    public LivePlaybackModeCommand(String sessionId, LatencyMode mode) {
        this.sessionId = sessionId;
        this.mode = mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(LivePlaybackModeCommand.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        LivePlaybackModeCommand that = (LivePlaybackModeCommand) obj;
        return Objects.equals(this.sessionId, that.sessionId)
                && Objects.equals(this.mode, that.mode);
    }

    @Override
    public int hashCode() {
        // The seed is the class's identity hash, which can differ from one process to the next, so
        // compare hash values only within one run.
        int result = LivePlaybackModeCommand.class.hashCode();
        result = result * 31 + Objects.hashCode(this.sessionId);
        result = result * 31 + Objects.hashCode(this.mode);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidLivePlaybackModeCommand"
                + "(sessionId=" + this.sessionId
                + ", mode=" + this.mode
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(2);
        list.add(this.sessionId);
        list.add(this.mode);
        return list;
    }

    public static LivePlaybackModeCommand fromList(List<Object> list) {
        // Both elements are cast unchecked. A wrong element type throws ClassCastException, a list
        // shorter than two throws IndexOutOfBoundsException, and a null element becomes a null
        // field.
        return new LivePlaybackModeCommand((String) list.get(0), (LatencyMode) list.get(1));
    }
}
