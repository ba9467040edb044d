/*
 * Immutable snapshot of a parsed HLS playlist: variant and segment lists, an optional
 * initialization resource, the media sequence number, the target duration in microseconds and a
 * live flag. Equality, hashing and text cover the same six fields, so two playlists compare equal
 * when every field matches and their lists hold equal elements in the same order.
 */
package dev.beltezo.yl_player_android;

import java.util.ArrayList;

public final class HlsPlaylist {

    /**
     * Raw ArrayLists stored exactly as passed; equals compares them element by element, and both
     * must be non-null for equals and hashCode.
     */
    public final ArrayList variants;
    public final ArrayList segments;
    /**
     * May be null: equals uses null-safe areEqual and hashCode counts null as 0.
     */
    public final YlHlsResource initialization;
    public final long mediaSequence;
    public final long targetDurationUs;
    public final boolean isLive;

    public HlsPlaylist(
        ArrayList variants,
        ArrayList segments,
        YlHlsResource initialization,
        long mediaSequence,
        long targetDurationUs,
        boolean isLive
    ) {
        this.variants          = variants;
        this.segments          = segments;
        this.initialization    = initialization;
        this.mediaSequence     = mediaSequence;
        this.targetDurationUs  = targetDurationUs;
        this.isLive            = isLive;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HlsPlaylist)) return false;
        HlsPlaylist that = (HlsPlaylist) other;
        return this.variants.equals(that.variants) &&
               this.segments.equals(that.segments) &&
               kotlin.jvm.internal.Intrinsics.areEqual(this.initialization, that.initialization) &&
               this.mediaSequence == that.mediaSequence &&
               this.targetDurationUs == that.targetDurationUs &&
               this.isLive == that.isLive;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 before adding the next field, so field order matters; in the
        // last step isLive true adds 1231 and false adds 1237.
        int result = variants.hashCode();
        result = result * 31 + segments.hashCode();
        result = result * 31 + (initialization != null ? initialization.hashCode() : 0);
        result = result * 31 + Long.hashCode(mediaSequence);
        result = result * 31 + Long.hashCode(targetDurationUs);
        result = result * 31 + Boolean.hashCode(isLive);
        return result;
    }

    @Override
    public final String toString() {
        // The text is labelled YlHlsPlaylist rather than with the class name.
        return "YlHlsPlaylist("
            + "variants=" + variants + ", "
            + "segments=" + segments + ", "
            + "initialization=" + initialization + ", "
            + "mediaSequence=" + mediaSequence + ", "
            + "targetDurationUs=" + targetDurationUs + ", "
            + "isLive=" + isLive
            + ")";
    }
}
