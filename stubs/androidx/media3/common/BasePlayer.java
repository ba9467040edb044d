// Stand-in for androidx.media3.common.BasePlayer (Media3); only what this project calls.
package androidx.media3.common;

public abstract class BasePlayer implements Player {
  public final Timeline.Window window = new Timeline.Window();

  public final void pause() {
    setPlayWhenReady(false);
  }

  /**
   * Media3 also requires no playback suppression; this stub counts a suppressed ready player as
   * playing.
   */
  public final boolean isPlaying() {
    return getPlaybackState() == Player.STATE_READY && getPlayWhenReady();
  }

  public final void setPlaybackSpeed(float speed) {
    setPlaybackParameters(new PlaybackParameters(speed));
  }

  public final MediaItem getCurrentMediaItem() {
    Timeline timeline = getCurrentTimeline();
    return timeline.isEmpty()
        ? null
        : timeline.getWindow(getCurrentMediaItemIndex(), window).mediaItem;
  }

  public final boolean isCurrentMediaItemDynamic() {
    Timeline timeline = getCurrentTimeline();
    return !timeline.isEmpty() && timeline.getWindow(getCurrentMediaItemIndex(), window).isDynamic;
  }

  public final boolean isCurrentMediaItemLive() {
    Timeline timeline = getCurrentTimeline();
    return !timeline.isEmpty() && timeline.getWindow(getCurrentMediaItemIndex(), window).isLive();
  }
}
