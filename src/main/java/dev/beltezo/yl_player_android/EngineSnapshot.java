/*
 * Holds one snapshot of player state: status, timeline, video geometry, audio and video track
 * lists, decoder mode and identity, metrics, readiness, live playback config and video selection.
 * Every field is final, and the class behaves as a value like a Kotlin data class. equals compares
 * fields in declaration order and stops at the first difference. hashCode folds the same fields in
 * the same order with multiplier 31. toString names every field.
 */
package dev.beltezo.yl_player_android;

import app.channel.DecoderMode;
import app.channel.PlayerStatus;
import app.channel.LivePlaybackConfig;
import app.channel.MetricsMessage;
import app.channel.VideoSelectionMessage;
import app.channel.SessionKey;
import app.channel.VideoGeometry;
import java.util.List;

public final class EngineSnapshot
{

    public final PlayerStatus status;
    public final SessionKey timeline;
    public final VideoGeometry geometry;
    /**
     * Compared with List.equals, so both element order and element equality matter.
     */
    public final List audioTracks;
    public final List videoTracks;
    public final DecoderMode decoderMode;
    public final String decoderIdentity;
    public final MetricsMessage metrics;
    public final boolean reachedReady;
    public final LivePlaybackConfig livePlayback;
    public final VideoSelectionMessage videoSelection;

    /**
     * timeline, geometry, decoderIdentity, metrics and livePlayback may be null because hashCode
     * guards them.
     */
    public EngineSnapshot(PlayerStatus status, SessionKey timeline, VideoGeometry geometry, List audioTracks, List videoTracks, DecoderMode decoderMode, String decoderIdentity, MetricsMessage metrics, boolean reachedReady, LivePlaybackConfig livePlayback, VideoSelectionMessage videoSelection)
    {
        // These checks throw before any field is assigned, so a constructed snapshot never holds a
        // null status, track list, decoderMode or videoSelection.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(status, "status");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(audioTracks, "audioTracks");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoTracks, "videoTracks");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoderMode, "decoderMode");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoSelection, "videoSelection");
        this.status = status;
        this.timeline = timeline;
        this.geometry = geometry;
        this.audioTracks = audioTracks;
        this.videoTracks = videoTracks;
        this.decoderMode = decoderMode;
        this.decoderIdentity = decoderIdentity;
        this.metrics = metrics;
        this.reachedReady = reachedReady;
        this.livePlayback = livePlayback;
        this.videoSelection = videoSelection;
    }

    public final boolean equals(Object other)
    {
        if (this == other) return true;
        // instanceof is false for null, so equals(null) returns false without reaching the field
        // checks.
        if (!(other instanceof EngineSnapshot)) return false;
        EngineSnapshot snapshot = (EngineSnapshot) other;
        // status and decoderMode are compared by reference with != rather than through equals.
        if (this.status != snapshot.status) return false;
        // areEqual treats two nulls as equal and otherwise delegates to equals, which covers the
        // nullable fields.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.timeline, snapshot.timeline)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.geometry, snapshot.geometry)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.audioTracks, snapshot.audioTracks)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.videoTracks, snapshot.videoTracks)) return false;
        if (this.decoderMode != snapshot.decoderMode) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.decoderIdentity, snapshot.decoderIdentity)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.metrics, snapshot.metrics)) return false;
        if (this.reachedReady != snapshot.reachedReady) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.livePlayback, snapshot.livePlayback)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.videoSelection, snapshot.videoSelection)) return false;
        return true;
    }

    public final int hashCode()
    {
        // The status hash seeds the result, and each later field is folded in as result * 31 +
        // hash, with null counted as 0. For example, seed 1 followed by a field hashing to 2 gives
        // 1 * 31 + 2 = 33. Overflow wraps silently in int arithmetic.
        int result = this.status.hashCode();
        SessionKey timeline = this.timeline;
        result = result * 31 + (timeline == null ? 0 : timeline.hashCode());
        VideoGeometry geometry = this.geometry;
        result = result * 31 + (geometry == null ? 0 : geometry.hashCode());
        result = result * 31 + this.audioTracks.hashCode();
        result = result * 31 + this.videoTracks.hashCode();
        result = result * 31 + this.decoderMode.hashCode();
        String decoderIdentity = this.decoderIdentity;
        result = result * 31 + (decoderIdentity == null ? 0 : decoderIdentity.hashCode());
        MetricsMessage metrics = this.metrics;
        result = result * 31 + (metrics == null ? 0 : metrics.hashCode());
        // Boolean.hashCode gives 1231 for true and 1237 for false, so readiness always changes the
        // hash.
        result = result * 31 + Boolean.hashCode(this.reachedReady);
        LivePlaybackConfig livePlayback = this.livePlayback;
        result = result * 31 + (livePlayback != null ? livePlayback.hashCode() : 0);
        result = result * 31 + this.videoSelection.hashCode();
        return result;
    }

    public final String toString()
    {
        // The label reads YlEngineSnapshot rather than the class name, and null fields print as
        // "null" through string concatenation.
        return "YlEngineSnapshot(status=" + this.status + ", timeline=" + this.timeline + ", geometry=" + this.geometry + ", audioTracks=" + this.audioTracks + ", videoTracks=" + this.videoTracks + ", decoderMode=" + this.decoderMode + ", decoderIdentity=" + this.decoderIdentity + ", metrics=" + this.metrics + ", reachedReady=" + this.reachedReady + ", livePlayback=" + this.livePlayback + ", videoSelection=" + this.videoSelection + ")";
    }
}
