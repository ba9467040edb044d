package dev.beltezo.yl_player_android;

/** A frame reached the attached output: that output (its identity, see VideoGeometry) and the render time. */
public final class VideoFrameEvent implements PlayerEvent {
    public final VideoGeometry geometry;
    public final long renderTimeMs;

    public VideoFrameEvent(VideoGeometry geometry, long renderTimeMs) {
        this.geometry = geometry;
        this.renderTimeMs = renderTimeMs;
    }
}
