/*
 * Packs several queued actions into one callable: kind, fixed at construction, picks how target is
 * cast and what token means. Kind 0 and every kind outside 0 to 3 act only if token still equals
 * the target's counter. Kinds 2 and 3 return that comparison as a Boolean, and kind 1 seeks. A
 * target of the wrong type throws ClassCastException when invoked.
 */
package dev.beltezo.yl_player_android;

import android.os.SystemClock;

/**
 * One deferred action chosen by kind. For kind 1, token is a seek position; for the other kinds it
 * is a generation, version or sequence that must still match when the task runs.
 */
public final class TokenTask implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final long token;
  public final Object target;

  /**
   * Both constructors fill the same fields; only the argument order differs.
   */
  public TokenTask(long token, Object target, int kind) {
    this.kind = kind;

    this.token = token;
    this.target = target;
  }

  /** Runs the task selected by [kind] against [target], using [token] as position or generation. */
  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        {
          long token = this.token;
          AudioFocusManager manager = (AudioFocusManager) target;
          // Acts only if no release or later event has bumped generation since this task was
          // queued.
          if (token == manager.generation) {
            manager.onFocusChanged(AudioFocusChange.NOISY);
          }
          return kotlin.Unit.INSTANCE;
        }
      case 1:
        {
          PlayerImpl player = (PlayerImpl) target;
          long token = this.token;
          ExoPlayerSession session = player.requireSession();
          // Seeking is refused on an RTMP network stream.
          if (session.isNetworkRtmp) {
            // The exception leaves invoke before anything below runs, so the estimator and
            // counters are untouched.
            throw new PlayerException(DecoderError.POLICY_UNSUPPORTED, null);
          }
          tracking.BandwidthState bandwidthEstimator = session.bandwidthEstimator;
          // The estimator's three fields are reset before the counters are snapshotted at the seek
          // time.
          bandwidthEstimator.f = null;
          bandwidthEstimator.transferSampledAtMs = null;
          bandwidthEstimator.transferBitsPerSecond = null;
          // Counters are snapshotted against elapsedRealtime, which keeps counting through deep
          // sleep.
          session.captureSnapshot(SystemClock.elapsedRealtime());
          sources.ProgressiveExtractorsFactory seekLatch = session.pendingSeekLatch;
          float speed = session.playbackSpeed;
          androidx.media3.common.BasePlayer exoPlayer = session.player;
          // With no player, an UninitializedPropertyAccessException naming exoPlayer is thrown
          // after the estimator reset and the snapshot have already happened.
          if (exoPlayer == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
          }
          // getClass() only forces a NullPointerException for a missing latch before the speed is
          // touched.
          seekLatch.getClass();
          // The stored speed is reapplied on every seek, whether playback has started or not.
          exoPlayer.setPlaybackSpeed(speed);
          // The latch flag and seekOnResume are cleared on both paths below.
          seekLatch.flag = false;
          session.seekOnResume = false;
          // Before playback has started there is nothing to seek, so the position is saved and
          // published.
          if (session.started) {
            androidx.media3.exoplayer.ExoPlayerImpl engine = session.player;
            if (engine == null) {
              kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
              throw null;
            }
            // The seek stays in the current media item, with token as the position.
            engine.seekTo(engine.getCurrentMediaItemIndex(), token, false);
          } else {
            session.savedPosition = token;
            session.publishState();
          }
          return kotlin.Unit.INSTANCE;
        }
      case 2:
        {
          VideoSurfaceController controller = (VideoSurfaceController) target;
          long token = this.token;
          // True only while no surface or port change has bumped generation since this task
          // captured it.
          return controller.generation.get() == token;
        }
      case 3:
        // Stale once the store's version has moved on.
        return this.token == ((ProvisionStore) target).version;
      default:
        {
          // Any kind outside 0 to 3 lands here, so target must be a PlaybackObserver.
          PlaybackObserver observer = (PlaybackObserver) target;
          long expectedSeq = this.token;
          // Only the most recent request runs the pending seek; a newer sequence value makes this
          // one a no-op.
          if (observer.generation.get() == expectedSeq) {
            // The callback receives three nulls, so it must accept null in every position.
            observer.outputCallback.invoke(null, null, null);
          }
          return kotlin.Unit.INSTANCE;
        }
    }
  }

  public TokenTask(Object target, long token, int kind) {
    this.kind = kind;
    this.target = target;
    this.token = token;
  }
}
