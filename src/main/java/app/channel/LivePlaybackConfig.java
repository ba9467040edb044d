/*
 * Bundles the current LatencyMode, the modes on offer, and an optional target offset in
 * milliseconds. toList writes the three fields in order and fromList reads them back by position,
 * while equals, hashCode and toString use the same three fields.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Live playback settings of a dynamic source (StateMessage.livePlayback).
 */
public final class LivePlaybackConfig {
    public final LatencyMode mode;
    /**
     * A raw List: nothing checks that its elements are LatencyMode values, and the constructor
     * keeps the reference it is given, so later changes by the caller show through this object.
     */
    public final List availableModes;
    public final Long targetOffsetMs;

    public LivePlaybackConfig(LatencyMode mode, List availableModes, Long targetOffsetMs) {
        this.mode = mode;
        this.availableModes = availableModes;
        this.targetOffsetMs = targetOffsetMs;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(LivePlaybackConfig.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        LivePlaybackConfig that = (LivePlaybackConfig) obj;
        // List equality goes element by element in order, so LOW_LATENCY then SMOOTH_PLAYBACK does
        // not equal the reverse order.
        return Objects.equals(this.mode, that.mode)
                && Objects.equals(this.availableModes, that.availableModes)
                && Objects.equals(this.targetOffsetMs, that.targetOffsetMs);
    }

    @Override
    public int hashCode() {
        int result = LivePlaybackConfig.class.hashCode();
        result = result * 31 + Objects.hashCode(this.mode);
        result = result * 31 + Objects.hashCode(this.availableModes);
        result = result * 31 + Objects.hashCode(this.targetOffsetMs);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidLivePlaybackConfig"
                + "(mode=" + this.mode
                + ", availableModes=" + this.availableModes
                + ", targetOffsetMs=" + this.targetOffsetMs
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(3);
        list.add(this.mode);
        list.add(this.availableModes);
        list.add(this.targetOffsetMs);
        return list;
    }

    /**
     * Index 0 must already be a LatencyMode or null, and index 1 is cast to List without checking
     * its elements. A null at index 2 stays null, and an Integer 3000 becomes 3000L.
     */
    public static LivePlaybackConfig fromList(List<Object> list) {
        return new LivePlaybackConfig(
                (LatencyMode) list.get(0),
                (List) list.get(1),
                list.get(2) == null ? null : ((Number) list.get(2)).longValue());
    }
}
