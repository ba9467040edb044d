package app.channel;

/**
 * The size and bitrate limits of video track selection, under the name the player's own code reads
 * them by (VideoConstraintsCommand.config, the FFmpeg player's options); VideoConstraints is its
 * Pigeon message. null means no limit.
 */
public abstract class PlaybackConfig {
    public final Long maxWidth;
    public final Long maxHeight;
    public final Long maxBitrate;

    PlaybackConfig(Long maxWidth, Long maxHeight, Long maxBitrate) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxBitrate = maxBitrate;
    }
}
