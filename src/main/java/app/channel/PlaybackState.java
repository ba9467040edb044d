package app.channel;

/**
 * The name PlayerSeekCoroutine gives {@link PlayerStatus}: the two states a seek reports.
 */
public final class PlaybackState {
    public static final PlayerStatus PLAYING = PlayerStatus.PLAYING;
    public static final PlayerStatus PAUSED = PlayerStatus.PAUSED;

    private PlaybackState() {
    }
}
