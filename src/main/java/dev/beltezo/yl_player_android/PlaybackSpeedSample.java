/*
 * Immutable sample of playback speed, buffering, counter and bitrate readings, compared by value.
 * equals, hashCode and toString cover only the thirteen constructor values; the three alias fields
 * repeat nowMs, mediaPositionMs and playing and stay out of all three.
 */
package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;
import hashing.HashCombiner;
import hashing.HashCombiner;
import text.Strings;

public final class PlaybackSpeedSample {
    public final long nowMs;
    public final float speed;
    public final boolean playing;
    public final long bufferedMediaMs;
    public final int allocatedBytes;
    public final int targetBytes;
    public final boolean tunnelingRequested;
    public final int rebufferCount;
    public final int droppedFrames;
    public final int audioUnderruns;
    public final long mediaPositionMs;
    public final boolean loading;
    /**
     * May be null; equals compares it with a null-aware check and hashCode adds 0 for null.
     */
    public final Integer videoBitrate;
    /** nowMs, mediaPositionMs and playing under the names the periodic check reads them by. */
    public final long elapsedRealtimeMs;
    public final long positionMs;
    public final boolean activelyPlaying;

    public PlaybackSpeedSample(long nowMs, float speed, boolean playing, long bufferedMediaMs,
            int allocatedBytes, int targetBytes, boolean tunnelingRequested,
            int rebufferCount, int droppedFrames, int audioUnderruns,
            long mediaPositionMs, boolean loading, Integer videoBitrate) {
        this.nowMs = nowMs;
        this.speed = speed;
        this.playing = playing;
        this.bufferedMediaMs = bufferedMediaMs;
        this.allocatedBytes = allocatedBytes;
        this.targetBytes = targetBytes;
        this.tunnelingRequested = tunnelingRequested;
        this.rebufferCount = rebufferCount;
        this.droppedFrames = droppedFrames;
        this.audioUnderruns = audioUnderruns;
        this.mediaPositionMs = mediaPositionMs;
        this.loading = loading;
        this.videoBitrate = videoBitrate;
        // The aliases are copied from the same arguments, so they always match their source
        // fields.
        this.elapsedRealtimeMs = nowMs;
        this.positionMs = mediaPositionMs;
        this.activelyPlaying = playing;
    }

    @Override
    public int hashCode() {
        // Folds the fields in constructor order, multiplying the running result by 31 after each
        // one; changing the order changes every hash.
        int result = Long.hashCode(nowMs) * 31;
        result = (Float.hashCode(speed) + result) * 31;
        result = (Boolean.hashCode(playing) + result) * 31;
        result = HashCombiner.combineLong(bufferedMediaMs, result, 31);
        result = HashCombiner.combineInt(allocatedBytes, result, 31);
        result = HashCombiner.combineInt(targetBytes, result, 31);
        result = (Boolean.hashCode(tunnelingRequested) + result) * 31;
        result = HashCombiner.combineInt(rebufferCount, result, 31);
        result = HashCombiner.combineInt(droppedFrames, result, 31);
        result = HashCombiner.combineInt(audioUnderruns, result, 31);
        result = HashCombiner.combineLong(mediaPositionMs, result, 31);
        result = (Boolean.hashCode(loading) + result) * 31;
        // The last field is added without a final multiply.
        return result + (videoBitrate == null ? 0 : videoBitrate.hashCode());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("YlPlaybackSpeedSample(nowMs=");
        builder.append(nowMs);
        builder.append(", speed=");
        builder.append(speed);
        builder.append(", playing=");
        builder.append(playing);
        builder.append(", bufferedMediaMs=");
        builder.append(bufferedMediaMs);
        builder.append(", allocatedBytes=");
        builder.append(allocatedBytes);
        builder.append(", targetBytes=");
        builder.append(targetBytes);
        builder.append(", tunnelingRequested=");
        builder.append(tunnelingRequested);
        // The middle fields are appended through a helper, and the rest through chained appends.
        Strings.append(builder, ", rebufferCount=", rebufferCount, ", droppedFrames=", droppedFrames);
        return builder.append(", audioUnderruns=").append(audioUnderruns)
                .append(", mediaPositionMs=").append(mediaPositionMs)
                .append(", loading=").append(loading)
                .append(", videoBitrate=").append(videoBitrate).append(")").toString();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlaybackSpeedSample)) return false;
        PlaybackSpeedSample o = (PlaybackSpeedSample) other;
        return nowMs == o.nowMs
                && Float.compare(speed, o.speed) == 0
                && playing == o.playing
                && bufferedMediaMs == o.bufferedMediaMs
                && allocatedBytes == o.allocatedBytes
                && targetBytes == o.targetBytes
                && tunnelingRequested == o.tunnelingRequested
                && rebufferCount == o.rebufferCount
                && droppedFrames == o.droppedFrames
                && audioUnderruns == o.audioUnderruns
                && mediaPositionMs == o.mediaPositionMs
                && loading == o.loading
                && Intrinsics.areEqual(videoBitrate, o.videoBitrate);
    }
}
