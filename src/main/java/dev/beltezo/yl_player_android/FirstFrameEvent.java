package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;

/**
 * Marks that the first frame of an output was delivered.
 */
public final class FirstFrameEvent implements PlayerEvent {
    /** Identity of the output whose first frame was delivered. */
    public final OutputIdentity output;
    /** Timestamp of the first frame, in milliseconds. */
    public final long occurredAtMs;

    public FirstFrameEvent(OutputIdentity output, long occurredAtMs) {
        this.output = output;
        this.occurredAtMs = occurredAtMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FirstFrameEvent)) {
            return false;
        }
        FirstFrameEvent other = (FirstFrameEvent) o;
        if (!Intrinsics.areEqual(this.output, other.output)) {
            return false;
        }
        return this.occurredAtMs == other.occurredAtMs;
    }

    public int hashCode() {
        // output is dereferenced here, so it must not be null, although equals accepts null
        // through areEqual. Both fields take part, matching equals.
        int h = this.output.hashCode() * 31;
        return h + Long.hashCode(this.occurredAtMs);
    }

    public String toString() {
        return "FirstFrame(output=" + this.output + ", occurredAtMs=" + this.occurredAtMs + ")";
    }
}
