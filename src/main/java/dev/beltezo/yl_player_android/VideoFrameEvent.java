/*
 * An immutable PlayerEvent pairing the output a frame went to with its render time in
 * milliseconds, so listeners can tell which output it came from.
 */
package dev.beltezo.yl_player_android;

/** A frame reached the attached output: that output (its identity, see AttachedOutput) and the render time. */
public final class VideoFrameEvent implements PlayerEvent {
    public final AttachedOutput output;
    public final long renderTimeMs;

    public VideoFrameEvent(AttachedOutput output, long renderTimeMs) {
        this.output = output;
        this.renderTimeMs = renderTimeMs;
    }
}
