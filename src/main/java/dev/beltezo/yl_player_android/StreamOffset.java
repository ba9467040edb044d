/*
 * Pairs a stream start time with an offset, both stored as microsecond longs, and compares them by
 * value.
 */
package dev.beltezo.yl_player_android;

public final class StreamOffset
{

    public final long startUs;
    public final long offsetUs;

    public StreamOffset(long startUs, long offsetUs)
    {
        this.startUs = startUs;
        this.offsetUs = offsetUs;
    }

    /**
     * Produces text of the form "Stream(startUs=…, offsetUs=…)" through text.Strings helpers.
     */
    public final String toString() {
        return text.Strings.finish(
                text.Strings.concatAll("Stream(startUs=", this.startUs, ", offsetUs="),
                this.offsetUs,
                ")"
        );
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamOffset)) {
            return false;
        }
        StreamOffset other = (StreamOffset) obj;
        return this.startUs == other.startUs && this.offsetUs == other.offsetUs;

    }
    public final int hashCode() {
        // For example, startUs 1 and offsetUs 2 give 1 * 31 + 2 = 33, because Long.hashCode of a
        // small non-negative long is the value itself.
        int result = Long.hashCode(this.startUs) * 31;
        return Long.hashCode(this.offsetUs) + result;
    }
}
