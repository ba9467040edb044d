// Stand-in for androidx.media3.exoplayer.ExoPlayerImpl (Media3): a plain player, not a rebuilt one.
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.media3.common.BasePlayer;
import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.exoplayer.source.SinglePeriodTimeline;
import androidx.media3.exoplayer.source.StandInMediaPeriod;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelectorResult;
import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps playWhenReady, position, speed and volume, moves idle → buffering → ready → ended and
 * tells its listeners. When prepared it prepares the first media source, takes the timeline the
 * source reports, creates and prepares the period, selects its tracks, and while buffering or
 * ready keeps the period loading as the load control asks. The position is a clock that runs
 * while ready and playing. No decoding, no rendering. Everything runs on the application looper.
 */
public final class ExoPlayerImpl extends BasePlayer implements ExoPlayer {
  private static final long WORK_INTERVAL_MS = 10;

  public PlaybackInfo playbackInfo = new PlaybackInfo();
  public float volume = 1f;

  private final Looper applicationLooper;
  private final Handler handler;
  private final PlayerId playerId = new PlayerId("ExoPlayerImpl");
  private final Renderer[] renderers;
  private final TrackSelector trackSelector;
  private final LoadControl loadControl;
  private final Allocator fallbackAllocator = new DefaultAllocator();
  private final CopyOnWriteArrayList<Player.Listener> listeners = new CopyOnWriteArrayList<>();
  private final CopyOnWriteArrayList<AnalyticsListener> analyticsListeners =
      new CopyOnWriteArrayList<>();
  private final Runnable doSomeWork = this::doSomeWork;
  private final List<MediaSource> mediaSources = new ArrayList<>();

  private MediaSource preparedSource;
  private MediaSource.MediaSourceCaller sourceCaller;
  private MediaPeriod period;
  private boolean periodPrepared;
  private long positionUs;
  private long positionUpdateRealtimeMs;
  private boolean handleAudioBecomingNoisy;
  private boolean released;

  ExoPlayerImpl(ExoPlayer.Builder builder) {
    applicationLooper = builder.looper;
    handler = new Handler(applicationLooper);
    renderers = builder.renderersFactory.createRenderers(handler);
    trackSelector = builder.trackSelector;
    loadControl = builder.loadControl;
    trackSelector.init(this::selectTracks);
  }

  public void verifyApplicationThread() {
    if (Looper.myLooper() != applicationLooper) {
      throw new IllegalStateException("Player is accessed on the wrong thread.");
    }
  }

  @Override
  public void addListener(Player.Listener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(Player.Listener listener) {
    listeners.remove(listener);
  }

  @Override
  public void addAnalyticsListener(AnalyticsListener listener) {
    analyticsListeners.add(listener);
  }

  public void setHandleAudioBecomingNoisy(boolean handleAudioBecomingNoisy) {
    verifyApplicationThread();
    // Media3 pauses playback on the audio-becoming-noisy broadcast while this is set; here the
    // flag is only stored and nothing reads it.
    this.handleAudioBecomingNoisy = handleAudioBecomingNoisy;
  }

  /** Replaces the playlist; the stand-in plays the source at startWindowIndex. */
  public void setMediaSourcesInternal(List<MediaSource> mediaSources, int startWindowIndex,
      long startPositionMs, boolean resetToDefaultPosition) {
    verifyApplicationThread();
    releaseMedia();
    this.mediaSources.clear();
    this.mediaSources.addAll(mediaSources);
    positionUs = resetToDefaultPosition || startPositionMs == C.TIME_UNSET ? 0 : startPositionMs * 1000;
    positionUpdateRealtimeMs = SystemClock.elapsedRealtime();
    if (!this.mediaSources.isEmpty()) {
      // An index past the end takes the last source, e.g. 5 with two sources takes index 1; Media3
      // throws IllegalSeekPositionException instead.
      MediaSource source = this.mediaSources.get(Math.min(startWindowIndex, this.mediaSources.size() - 1));
      this.mediaSources.clear();
      this.mediaSources.add(source);
      playbackInfo.timeline = placeholderTimeline(source);
    } else {
      playbackInfo.timeline = Timeline.EMPTY;
    }
    if (playbackInfo.playbackState != Player.STATE_IDLE) {
      startMedia();
    }
  }

  @Override
  public void prepare() {
    verifyApplicationThread();
    if (playbackInfo.playbackState != Player.STATE_IDLE || released) {
      return;
    }
    if (loadControl != null) {
      loadControl.onPrepared(playerId);
    }
    startMedia();
  }

  private void startMedia() {
    if (mediaSources.isEmpty()) {
      setPlaybackState(Player.STATE_ENDED);
      return;
    }
    setPlaybackState(Player.STATE_BUFFERING);
    MediaSource source = mediaSources.get(0);
    preparedSource = source;
    sourceCaller = this::onSourceInfoRefreshed;
    source.prepareSource(sourceCaller, null, playerId);
    scheduleWork();
  }

  private void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
    if (source != preparedSource) {
      return;
    }
    playbackInfo.timeline = timeline;
    // As in Media3, the player takes up a refreshed timeline on its own thread afterwards, never
    // inside the source's call.
    handler.post(() -> createPeriod(source));
  }

  private void createPeriod(MediaSource source) {
    Timeline timeline = playbackInfo.timeline;
    if (source != preparedSource || period != null || timeline.isEmpty()) {
      return;
    }
    Timeline.Window window = timeline.getWindow(0, new Timeline.Window());
    MediaSource.MediaPeriodId periodId =
        new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(window.firstPeriodIndex));
    playbackInfo.periodId = periodId;
    Allocator allocator = loadControl != null ? loadControl.getAllocator(playerId) : fallbackAllocator;
    MediaPeriod created = source.createPeriod(periodId, allocator, positionUs);
    period = created;
    created.prepare(
        new MediaPeriod.Callback() {
          @Override
          public void onPrepared(MediaPeriod mediaPeriod) {
            // Only the current period counts; one released meanwhile is ignored.
            if (created == period && !periodPrepared) {
              periodPrepared = true;
              selectTracks();
            }
          }

          @Override
          public void onContinueLoadingRequested(MediaPeriod source) {}
        },
        positionUs);
    if (created == period) {
      scheduleWork();
    }
  }

  /** Asks the track selector for one selection per renderer and reports the resulting tracks. */
  private void selectTracks() {
    if (!periodPrepared) {
      return;
    }
    TrackGroupArray trackGroups = period.getTrackGroups();
    ExoTrackSelection.Definition[] definitions = new ExoTrackSelection.Definition[0];
    // Media3 asks any TrackSelector for a result; here only a MappingTrackSelector selects, and
    // any other leaves every renderer without a selection.
    if (trackSelector instanceof MappingTrackSelector) {
      try {
        definitions = ((MappingTrackSelector) trackSelector).selectTracks(renderers, trackGroups);
      } catch (ExoPlaybackException e) {
        onError(e);
        return;
      }
    }
    ExoTrackSelection[] selections = new ExoTrackSelection[definitions.length];
    for (int i = 0; i < definitions.length; i++) {
      ExoTrackSelection.Definition definition = definitions[i];
      if (definition != null) {
        selections[i] =
            new ExoTrackSelection() {
              @Override
              public TrackGroup getTrackGroup() {
                return definition.group;
              }

              @Override
              public int[] getSelectedTracks() {
                return definition.tracks;
              }
            };
      }
    }
    int count = selections.length;
    period.selectTracks(selections, new boolean[count], new SampleStream[count], new boolean[count], positionUs);
    if (loadControl != null) {
      loadControl.onTracksSelected(loadControlParameters(), trackGroups, selections);
    }
    List<Tracks.Group> groups = new ArrayList<>();
    for (int g = 0; g < trackGroups.length; g++) {
      TrackGroup group = trackGroups.get(g);
      boolean[] selected = new boolean[group.length];
      for (ExoTrackSelection.Definition definition : definitions) {
        if (definition != null && definition.group == group) {
          for (int track : definition.tracks) {
            selected[track] = true;
          }
        }
      }
      int[] support = new int[group.length];
      for (int t = 0; t < group.length; t++) {
        for (Renderer renderer : renderers) {
          // Media3 takes each track's support from the renderer its group is mapped to; here it is
          // the best any renderer reports, keeping only the low three format-support bits, so
          // adaptive and tunneling flags are dropped.
          support[t] = Math.max(support[t], renderer.supportsFormat(group.getFormat(t)) & 7);
        }
      }
      groups.add(new Tracks.Group(group, false, support, selected));
    }
    Tracks tracks = new Tracks(groups);
    TrackSelectorResult previous = playbackInfo.trackSelectorResult;
    playbackInfo.trackSelectorResult = new TrackSelectorResult(tracks);
    // As Media3 does, the listeners hear of the tracks only when they changed.
    if (previous != null && previous.tracks.equals(tracks)) {
      return;
    }
    AnalyticsListener.EventTime eventTime = eventTime();
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onTracksChanged(eventTime, tracks);
    }
  }

  private void scheduleWork() {
    handler.removeCallbacks(doSomeWork);
    handler.postDelayed(doSomeWork, WORK_INTERVAL_MS);
  }

  private void doSomeWork() {
    int state = playbackInfo.playbackState;
    if (released || (state != Player.STATE_BUFFERING && state != Player.STATE_READY)) {
      return;
    }
    // As Media3's renderers are, the player is ready only once its selected streams are (a
    // protected one once its DRM session has keys); a failed DRM session fails playback.
    boolean streamsReady;
    try {
      if (!periodPrepared) {
        preparedSource.maybeThrowSourceInfoRefreshError();
        if (period != null) {
          period.maybeThrowPrepareError();
        }
      }
      streamsReady = !periodPrepared || !(period instanceof StandInMediaPeriod)
          || ((StandInMediaPeriod) period).isReady();
    } catch (IOException | RuntimeException e) {
      onError(e);
      return;
    }
    updatePosition();
    if (periodPrepared) {
      boolean loadingDone = period.getBufferedPositionUs() == C.TIME_END_OF_SOURCE;
      LoadControl.Parameters parameters = loadControlParameters();
      if (!loadingDone && (loadControl == null || loadControl.shouldContinueLoading(parameters))) {
        period.continueLoading(new LoadingInfo(positionUs, playbackInfo.playbackParameters.speed, C.TIME_UNSET));
      }
      playbackInfo.isLoading = period.isLoading();
      if (state == Player.STATE_BUFFERING && streamsReady
          && (loadingDone || loadControl == null || loadControl.shouldStartPlayback(parameters))) {
        setPlaybackState(Player.STATE_READY);
        positionUpdateRealtimeMs = SystemClock.elapsedRealtime();
      } else if (state == Player.STATE_READY && hasEnded(loadingDone)) {
        setPlaybackState(Player.STATE_ENDED);
        return;
      }
    }
    scheduleWork();
  }

  private boolean hasEnded(boolean loadingDone) {
    Timeline timeline = playbackInfo.timeline;
    if (timeline.isEmpty()) {
      return true;
    }
    Timeline.Window window = timeline.getWindow(0, new Timeline.Window());
    if (window.isDynamic) {
      return false;
    }
    // Without a duration the input ends once it is loaded and played (nothing is demuxed, so there
    // is nothing else to play through); a paused player does not reach the end.
    return window.durationUs == C.TIME_UNSET
        ? loadingDone && playbackInfo.playWhenReady
        : positionUs >= window.durationUs;
  }

  private LoadControl.Parameters loadControlParameters() {
    long bufferedUs = period == null ? positionUs : period.getBufferedPositionUs();
    long bufferedDurationUs;
    if (bufferedUs == C.TIME_END_OF_SOURCE) {
      long durationUs = windowDurationUs();
      bufferedDurationUs = durationUs == C.TIME_UNSET ? 0 : Math.max(0, durationUs - positionUs);
    } else {
      bufferedDurationUs = Math.max(0, bufferedUs - positionUs);
    }
    return new LoadControl.Parameters(playerId, playbackInfo.timeline, playbackInfo.periodId,
        bufferedDurationUs, playbackInfo.playbackParameters.speed, false);
  }

  private long windowDurationUs() {
    Timeline timeline = playbackInfo.timeline;
    return timeline.isEmpty() ? C.TIME_UNSET : timeline.getWindow(0, new Timeline.Window()).durationUs;
  }

  private void updatePosition() {
    long nowMs = SystemClock.elapsedRealtime();
    if (playbackInfo.playbackState == Player.STATE_READY && playbackInfo.playWhenReady) {
      positionUs += (long) ((nowMs - positionUpdateRealtimeMs) * 1000 * playbackInfo.playbackParameters.speed);
      long durationUs = windowDurationUs();
      if (durationUs != C.TIME_UNSET && !playbackInfo.timeline.getWindow(0, new Timeline.Window()).isDynamic) {
        positionUs = Math.min(positionUs, durationUs);
      }
    }
    positionUpdateRealtimeMs = nowMs;
  }

  /** As Media3 classifies a source's error: a missing file, malformed or unsupported data, a DRM session's own code, or any other I/O. */
  private static int ioErrorCode(IOException e) {
    for (Throwable t = e; t != null; t = t.getCause()) {
      if (t instanceof java.io.FileNotFoundException) {
        return PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND;
      }
      if (t instanceof androidx.media3.common.ParserException) {
        return ((androidx.media3.common.ParserException) t).contentIsMalformed
            ? PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED
            : PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED;
      }
      if (t instanceof androidx.media3.exoplayer.drm.DrmSession.DrmSessionException) {
        return ((androidx.media3.exoplayer.drm.DrmSession.DrmSessionException) t).errorCode;
      }
    }
    return PlaybackException.ERROR_CODE_IO_UNSPECIFIED;
  }

  private void onError(Exception e) {
    PlaybackException error =
        e instanceof PlaybackException
            ? (PlaybackException) e
            : e instanceof IOException
                ? ExoPlaybackException.createForSource((IOException) e, ioErrorCode((IOException) e))
                : ExoPlaybackException.createForUnexpected((RuntimeException) e, PlaybackException.ERROR_CODE_UNSPECIFIED);
    releaseMedia();
    setPlaybackState(Player.STATE_IDLE);
    AnalyticsListener.EventTime eventTime = eventTime();
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onPlayerError(eventTime, error);
    }
    for (Player.Listener listener : listeners) {
      listener.onPlayerError(error);
    }
  }

  private void setPlaybackState(int state) {
    if (playbackInfo.playbackState == state) {
      return;
    }
    boolean wasPlaying = isPlaying();
    updatePosition();
    playbackInfo.playbackState = state;
    AnalyticsListener.EventTime eventTime = eventTime();
    // Media3 also tells each Player.Listener of state and isPlaying changes; here only analytics
    // listeners hear them, and Player listeners hear only errors.
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onPlaybackStateChanged(eventTime, state);
    }
    notifyIsPlaying(wasPlaying);
  }

  private void notifyIsPlaying(boolean wasPlaying) {
    boolean playing = isPlaying();
    if (playing != wasPlaying) {
      AnalyticsListener.EventTime eventTime = eventTime();
      for (AnalyticsListener listener : analyticsListeners) {
        listener.onIsPlayingChanged(eventTime, playing);
      }
    }
    // Nothing is decoded here: the first time playback runs on a surface, its first frame counts
    // as rendered.
    android.view.Surface surface = videoSurface;
    if (playing && surface != null && firstFrameSurface != surface) {
      firstFrameSurface = surface;
      AnalyticsListener.EventTime eventTime = eventTime();
      // The video renderer starts its decoder there, as Media3's does: the first one the renderer
      // offers for the selected video format. A device that lists none starts none here.
      String decoder = videoDecoderName();
      if (decoder != null) {
        for (AnalyticsListener listener : analyticsListeners) {
          listener.onVideoDecoderInitialized(eventTime, decoder, SystemClock.elapsedRealtime());
        }
      }
      for (AnalyticsListener listener : analyticsListeners) {
        listener.onRenderedFirstFrame(eventTime, surface, SystemClock.elapsedRealtime());
      }
    }
  }

  /** The decoder a video renderer offers first for the selected video track; null without one. */
  private String videoDecoderName() {
    TrackSelectorResult result = playbackInfo.trackSelectorResult;
    if (result == null) {
      return null;
    }
    for (Tracks.Group group : result.tracks.groups) {
      for (int t = 0; t < group.length; t++) {
        if (group.trackSelected[t] && group.mediaTrackGroup.type == C.TRACK_TYPE_VIDEO) {
          for (Renderer renderer : renderers) {
            if (renderer instanceof MediaCodecRenderer && renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
              String name = ((MediaCodecRenderer) renderer).firstDecoderName(group.getTrackFormat(t));
              if (name != null) {
                return name;
              }
            }
          }
        }
      }
    }
    return null;
  }

  private android.view.Surface firstFrameSurface;

  private AnalyticsListener.EventTime eventTime() {
    long positionMs = positionUs / 1000;
    return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), playbackInfo.timeline, 0,
        playbackInfo.periodId, positionMs, playbackInfo.timeline, 0, playbackInfo.periodId,
        positionMs, Math.max(0, getBufferedPosition() - positionMs));
  }

  private Timeline placeholderTimeline(MediaSource source) {
    return new SinglePeriodTimeline(C.TIME_UNSET, false, true, false, null, source.getMediaItem());
  }

  /** Releases the period and the source, keeping the playlist. */
  private void releaseMedia() {
    handler.removeCallbacks(doSomeWork);
    if (period != null) {
      preparedSource.releasePeriod(period);
      period = null;
    }
    if (preparedSource != null) {
      preparedSource.releaseSource(sourceCaller);
      preparedSource = null;
    }
    periodPrepared = false;
    firstFrameSurface = null;
    playbackInfo.periodId = null;
    playbackInfo.isLoading = false;
    playbackInfo.trackSelectorResult = new TrackSelectorResult(Tracks.EMPTY);
    if (!mediaSources.isEmpty()) {
      playbackInfo.timeline = placeholderTimeline(mediaSources.get(0));
    }
  }

  @Override
  public int getPlaybackState() {
    verifyApplicationThread();
    return playbackInfo.playbackState;
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    verifyApplicationThread();
    if (playbackInfo.playWhenReady == playWhenReady) {
      return;
    }
    boolean wasPlaying = isPlaying();
    updatePosition();
    playbackInfo.playWhenReady = playWhenReady;
    AnalyticsListener.EventTime eventTime = eventTime();
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onPlayWhenReadyChanged(eventTime, playWhenReady, 1);
    }
    notifyIsPlaying(wasPlaying);
  }

  @Override
  public boolean getPlayWhenReady() {
    verifyApplicationThread();
    return playbackInfo.playWhenReady;
  }

  @Override
  public void setPlaybackParameters(PlaybackParameters playbackParameters) {
    verifyApplicationThread();
    updatePosition();
    // Updating the position first makes the time before this call count at the old speed; unlike
    // Media3, no listener is told and no audio changes, the new speed only scales the position
    // clock from now on.
    playbackInfo.playbackParameters = playbackParameters;
  }

  @Override
  public PlaybackParameters getPlaybackParameters() {
    return playbackInfo.playbackParameters;
  }

  /** Takes no seek command argument, as nothing here reads it. */
  public void seekTo(int mediaItemIndex, long positionMs, boolean isRepeatingCurrentItem) {
    verifyApplicationThread();
    if (positionMs == C.TIME_UNSET) {
      Timeline timeline = playbackInfo.timeline;
      positionUs = timeline.isEmpty() ? 0 : timeline.getWindow(0, new Timeline.Window()).defaultPositionUs;
    } else {
      positionUs = positionMs * 1000;
    }
    positionUpdateRealtimeMs = SystemClock.elapsedRealtime();
    if (periodPrepared) {
      positionUs = period.seekToUs(positionUs);
    }
    // Media3 reports the seek to listeners as a position discontinuity; this stub sends none and
    // only returns a ready or ended player to buffering.
    int state = playbackInfo.playbackState;
    if (state == Player.STATE_READY || state == Player.STATE_ENDED) {
      setPlaybackState(Player.STATE_BUFFERING);
      scheduleWork();
    }
  }

  @Override
  public void stop() {
    verifyApplicationThread();
    releaseMedia();
    if (loadControl != null && playbackInfo.playbackState != Player.STATE_IDLE) {
      loadControl.onStopped(playerId);
    }
    setPlaybackState(Player.STATE_IDLE);
  }

  @Override
  public void release() {
    if (released) {
      return;
    }
    releaseMedia();
    if (loadControl != null) {
      loadControl.onReleased(playerId);
    }
    setPlaybackState(Player.STATE_IDLE);
    handler.removeCallbacksAndMessages(null);
    released = true;
  }

  @Override
  public void removeMediaItems(int fromIndex, int toIndex) {
    verifyApplicationThread();
    toIndex = Math.min(toIndex, mediaSources.size());
    if (fromIndex >= toIndex) {
      return;
    }
    // Media3 keeps playing when the current item survives the removal; here any removal releases
    // the media, empties the timeline and ends playback unless the player is idle.
    releaseMedia();
    mediaSources.subList(fromIndex, toIndex).clear();
    playbackInfo.timeline = Timeline.EMPTY;
    if (playbackInfo.playbackState != Player.STATE_IDLE) {
      setPlaybackState(Player.STATE_ENDED);
    }
  }

  @Override
  public Timeline getCurrentTimeline() {
    verifyApplicationThread();
    return playbackInfo.timeline;
  }

  @Override
  public int getCurrentPeriodIndex() {
    verifyApplicationThread();
    Timeline timeline = playbackInfo.timeline;
    if (timeline.isEmpty() || playbackInfo.periodId == null) {
      return 0;
    }
    return Math.max(0, timeline.getIndexOfPeriod(playbackInfo.periodId.periodUid));
  }

  @Override
  public int getCurrentMediaItemIndex() {
    verifyApplicationThread();
    // Media3 returns the current item's index; here the playlist keeps at most one source, so the
    // index is always 0.
    return 0;
  }

  @Override
  public long getDuration() {
    verifyApplicationThread();
    return C.usToMs(windowDurationUs());
  }

  @Override
  public long getCurrentPosition() {
    verifyApplicationThread();
    return getContentPositionInternal(playbackInfo);
  }

  public long getContentPositionInternal(PlaybackInfo playbackInfo) {
    updatePosition();
    return positionUs / 1000;
  }

  @Override
  public long getBufferedPosition() {
    verifyApplicationThread();
    updatePosition();
    if (!periodPrepared) {
      return positionUs / 1000;
    }
    long bufferedUs = period.getBufferedPositionUs();
    if (bufferedUs == C.TIME_END_OF_SOURCE) {
      long durationUs = windowDurationUs();
      bufferedUs = durationUs == C.TIME_UNSET ? positionUs : durationUs;
    }
    return Math.max(positionUs, bufferedUs) / 1000;
  }

  @Override
  public void setVolume(float volume) {
    verifyApplicationThread();
    // Clamped to 0 to 1 as in Media3, but unlike Media3 no listener hears of it and no audio
    // renderer gets the volume.
    this.volume = Math.max(0f, Math.min(volume, 1f));
  }

  /** The surface frames would go to; nothing is rendered here. */
  public android.view.Surface videoSurface;

  public void setVideoSurface(android.view.Surface surface) {
    verifyApplicationThread();
    videoSurface = surface;
  }

  public void clearVideoSurface() {
    verifyApplicationThread();
    videoSurface = null;
  }

  public void clearVideoSurface(android.view.Surface surface) {
    verifyApplicationThread();
    if (surface != null && surface == videoSurface) {
      videoSurface = null;
    }
  }
}
