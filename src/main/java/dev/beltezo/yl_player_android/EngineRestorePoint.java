/*
 * Value object for an engine's playback state: position, live-edge flag, play intent, audio and
 * video track choices, speed, volume, size and bitrate caps, fixed video selection and dash video
 * family. copy builds a modified instance, taking each masked field either from the existing point
 * or from its argument. equals, hashCode and toString cover all twelve fields. The video track
 * list and video selection must be non-null; the other reference fields may be null.
 */
package dev.beltezo.yl_player_android;

import java.util.List;

public final class EngineRestorePoint {
    public final String dashVideoFamily;
    public final Long maxBitrate;
    public final Long maxHeight;
    public final Long maxWidth;
    public final YlFixedVideoState videoSelection;
    public final double volume;
    public final boolean liveEdge;
    public final double speed;
    public final String selectedAudioTrack;
    public final List selectedVideoTracks;
    public final boolean playbackIntended;
    public final long positionMs;

    // Values whose bit is set in mask are taken from point instead of the arguments.
    public static EngineRestorePoint copy(EngineRestorePoint point, long positionMs, boolean liveEdge, boolean playbackIntended, String selectedAudioTrack, List selectedVideoTracks, double speed, double volume, Long maxWidth, Long maxHeight, Long maxBitrate, YlFixedVideoState videoSelection, int mask) {
        long newPositionMs = (mask & 1) != 0 ? point.positionMs : positionMs;
        boolean newLiveEdge = (mask & 2) != 0 ? point.liveEdge : liveEdge;
        boolean newPlaybackIntended = (mask & 4) != 0 ? point.playbackIntended : playbackIntended;
        String newSelectedAudioTrack = (mask & 8) != 0 ? point.selectedAudioTrack : selectedAudioTrack;
        List newSelectedVideoTracks = (mask & 16) != 0 ? point.selectedVideoTracks : selectedVideoTracks;
        double newSpeed = (mask & 32) != 0 ? point.speed : speed;
        double newVolume = (mask & 64) != 0 ? point.volume : volume;
        Long newMaxWidth = (mask & 128) != 0 ? point.maxWidth : maxWidth;
        Long newMaxHeight = (mask & 256) != 0 ? point.maxHeight : maxHeight;
        Long newMaxBitrate = (mask & 512) != 0 ? point.maxBitrate : maxBitrate;
        YlFixedVideoState newVideoSelection = (mask & 1024) != 0 ? point.videoSelection : videoSelection;
        // dashVideoFamily has no mask bit and always comes from point, so copy cannot change it.
        String dashVideoFamily = point.dashVideoFamily;
        point.getClass();
        // The null checks run after masking. A null list or selection argument is therefore
        // accepted when its bit is set, because the point's value is used instead.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newSelectedVideoTracks, "selectedVideoTracks");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newVideoSelection, "videoSelection");
        return new EngineRestorePoint(newPositionMs, newLiveEdge, newPlaybackIntended, newSelectedAudioTrack, newSelectedVideoTracks, newSpeed, newVolume, newMaxWidth, newMaxHeight, newMaxBitrate, newVideoSelection, dashVideoFamily);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("YlEngineRestorePoint(positionMs=");
        sb.append(this.positionMs);
        sb.append(", liveEdge=");
        sb.append(this.liveEdge);
        sb.append(", playbackIntended=");
        sb.append(this.playbackIntended);
        sb.append(", selectedAudioTrack=");
        sb.append(this.selectedAudioTrack);
        sb.append(", selectedVideoTracks=");
        sb.append(this.selectedVideoTracks);
        sb.append(", speed=");
        sb.append(this.speed);
        sb.append(", volume=");
        sb.append(this.volume);
        sb.append(", maxWidth=");
        sb.append(this.maxWidth);
        sb.append(", maxHeight=");
        sb.append(this.maxHeight);
        sb.append(", maxBitrate=");
        sb.append(this.maxBitrate);
        sb.append(", videoSelection=");
        sb.append(this.videoSelection);
        sb.append(", dashVideoFamily=");
        return text.Strings.finish(sb, this.dashVideoFamily, ")");
    }

    /**
     * Folds the fields in constructor order with a multiplier of 31, and null reference fields add
     * 0. Double.hashCode agrees with the Double.compare used in equals, so two NaN values hash
     * alike, and 0.0 and -0.0 are both unequal and hashed apart.
     */
    public final int hashCode() {
        int result = Long.hashCode(this.positionMs) * 31;
        result = (Boolean.hashCode(this.liveEdge) + result) * 31;
        result = (Boolean.hashCode(this.playbackIntended) + result) * 31;
        String audioTrack = this.selectedAudioTrack;
        result = (result + (audioTrack == null ? 0 : audioTrack.hashCode())) * 31;
        result = (this.selectedVideoTracks.hashCode() + result) * 31;
        double speed = this.speed;
        result = (Double.hashCode(speed) + result) * 31;
        double volume = this.volume;
        result = (Double.hashCode(volume) + result) * 31;
        Long maxWidth = this.maxWidth;
        result = (result + (maxWidth == null ? 0 : maxWidth.hashCode())) * 31;
        Long maxHeight = this.maxHeight;
        result = (result + (maxHeight == null ? 0 : maxHeight.hashCode())) * 31;
        Long maxBitrate = this.maxBitrate;
        result = (result + (maxBitrate == null ? 0 : maxBitrate.hashCode())) * 31;
        result = (this.videoSelection.hashCode() + result) * 31;
        String family = this.dashVideoFamily;
        return result + (family != null ? family.hashCode() : 0);
    }

    /**
     * Compares field by field and returns false at the first difference. Speed and volume use
     * Double.compare, so unlike == two NaN values count as equal and 0.0 differs from -0.0.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof EngineRestorePoint)) {
                return false;
            }
            EngineRestorePoint engineRestorePoint = (EngineRestorePoint) other;
            if (this.positionMs != engineRestorePoint.positionMs) {
                return false;
            }
            if (this.liveEdge != engineRestorePoint.liveEdge) {
                return false;
            }
            if (this.playbackIntended != engineRestorePoint.playbackIntended) {
                return false;
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.selectedAudioTrack, engineRestorePoint.selectedAudioTrack)) {
                return false;
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.selectedVideoTracks, engineRestorePoint.selectedVideoTracks)) {
                return false;
            }
            if (Double.compare(this.speed, engineRestorePoint.speed) != 0) {
                return false;
            }
            if (Double.compare(this.volume, engineRestorePoint.volume) != 0) {
                return false;
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.maxWidth, engineRestorePoint.maxWidth)) {
                return false;
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.maxHeight, engineRestorePoint.maxHeight)) {
                return false;
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.maxBitrate, engineRestorePoint.maxBitrate)) {
                return false;
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.videoSelection, engineRestorePoint.videoSelection)) {
                return false;
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.dashVideoFamily, engineRestorePoint.dashVideoFamily)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects a null selectedVideoTracks or videoSelection up front. The other reference fields
     * stay nullable; hashCode counts them as 0 and equals compares them null-safely.
     */
    public EngineRestorePoint(long positionMs, boolean liveEdge, boolean playbackIntended, String selectedAudioTrack, List selectedVideoTracks, double speed, double volume, Long maxWidth, Long maxHeight, Long maxBitrate, YlFixedVideoState videoSelection, String dashVideoFamily) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(selectedVideoTracks, "selectedVideoTracks");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoSelection, "videoSelection");
        this.positionMs = positionMs;
        this.liveEdge = liveEdge;
        this.playbackIntended = playbackIntended;
        this.selectedAudioTrack = selectedAudioTrack;
        this.selectedVideoTracks = selectedVideoTracks;
        this.speed = speed;
        this.volume = volume;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxBitrate = maxBitrate;
        this.videoSelection = videoSelection;
        this.dashVideoFamily = dashVideoFamily;
    }
}
