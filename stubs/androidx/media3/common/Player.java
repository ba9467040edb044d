// Stand-in for androidx.media3.common.Player (Media3); only what this project and the stand-in use.
package androidx.media3.common;

public interface Player {
  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;

  /**
   * Only onPlayerError is declared here; Media3's Listener has many more callbacks, such as
   * onPlaybackStateChanged.
   */
  interface Listener {
    default void onPlayerError(PlaybackException error) {}
  }

  void addListener(Listener listener);

  void removeListener(Listener listener);

  void prepare();

  int getPlaybackState();

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  void setPlaybackParameters(PlaybackParameters playbackParameters);

  PlaybackParameters getPlaybackParameters();

  void stop();

  void release();

  void removeMediaItems(int fromIndex, int toIndex);

  Timeline getCurrentTimeline();

  int getCurrentPeriodIndex();

  int getCurrentMediaItemIndex();

  long getDuration();

  long getCurrentPosition();

  long getBufferedPosition();

  void setVolume(float volume);
}
