/*
 * Plays a DASH manifest from the app's cache through one player's Pigeon channels, with the test
 * standing in for Dart. Setup clears the process engine, builds MainActivity and installs a Dart
 * side on the DartMessenger. That Dart side records the channel of every message the plugin sends
 * and decodes full states and state deltas into the states and positions lists. Setup then copies
 * the manifest into the cache directory, creates a player at schema 8 and attaches it; teardown
 * disposes whichever player the suffix names. Tests send commands, then wait on the recorded
 * lists. Those lists are shared with the callback, so tests clear states before waiting for a
 * status that may already have been reported.
 */
package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.channel.AndroidMessageCodec;
import app.channel.BufferKind;
import app.channel.BufferStrategyMessage;
import app.channel.CreateReply;
import app.channel.CreateRequest;
import app.channel.DecoderPolicy;
import app.channel.LatencyMode;
import app.channel.LivePlaybackModeCommand;
import app.channel.LoadOptionsMessage;
import app.channel.LoadRequest;
import app.channel.ManagementMode;
import app.channel.StreamFormat;
import app.channel.PlayerOptionsMessage;
import app.channel.PlayerStatus;
import app.channel.SeekCommand;
import app.channel.SessionCommand;
import app.channel.SourceKind;
import app.channel.SourceMessage;
import app.channel.SpeedCommand;
import app.channel.StateDeltaMessage;
import app.channel.StateMessage;
import app.channel.StreamIntent;
import app.channel.TrackCommand;
import app.channel.TrackMessage;
import app.channel.VideoConstraints;
import app.channel.VideoConstraintsCommand;
import app.channel.VideoTrackCommand;
import com.example.tvs.MainActivity;
import io.flutter.embedding.engine.dart.DartMessenger;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A DASH programme from the app's cache played on the Media3 engine, driven as Dart drives it: the
 * state the plugin sends back, and the commands on a playing session.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
  /**
   * Each method's channel is this prefix, the method name, a dot and the player's channel suffix.
   */
  private static final String PLAYER = "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.";
  /**
   * Every full state in arrival order; tests clear it so that awaitState only sees states sent
   * after a given command.
   */
  private final List<StateMessage> states = new ArrayList<>();
  /**
   * One entry for each full state or delta, in order; tests read the last one or two entries to
   * follow playback.
   */
  private final List<Long> positions = new ArrayList<>();
  /**
   * Holds every channel the plugin sent to, including messages that are not decoded, such as
   * onFirstFrame.
   */
  private final List<String> toDart = new ArrayList<>();
  private DartMessenger messenger;
  private org.robolectric.android.controller.ActivityController<MainActivity> app;
  private File cache;
  private String suffix;

  @Before
  public void createPlayer() throws Exception {
    // Each test is a new process of the app: its engine too (the app keeps one per process).
    provider.EngineProvider.engine = null;
    app = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = app.get();
    cache = activity.getCacheDir();
    // The cast is needed because setDartSide, used next, is called on DartMessenger rather than on
    // the BinaryMessenger interface.
    messenger = (DartMessenger) activity.provideFlutterEngine(activity).getDartExecutor().getBinaryMessenger();
    messenger.setDartSide((channel, message, reply) -> {
      toDart.add(channel);
      Object value = AndroidMessageCodec.INSTANCE.decodeMessage(message);
      // A message whose first element is a StateMessage is a full state; its timeline position is
      // also appended, so positions gets one entry per full state or delta.
      if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof StateMessage) {
        states.add((StateMessage) ((List<?>) value).get(0));
        positions.add(states.get(states.size() - 1).timeline.positionMs);
      } else if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof StateDeltaMessage) {
        positions.add(((StateDeltaMessage) ((List<?>) value).get(0)).positionMs);
      }
      // Every message is answered with an empty encoded list, so every call the plugin makes to
      // Dart gets a reply.
      reply.reply(AndroidMessageCodec.INSTANCE.encodeMessage(new ArrayList<>()));
    });
    // Files.copy without REPLACE_EXISTING throws if clip.mpd is already in the cache directory;
    // the source path is relative to the test run's working directory.
    Files.copy(Paths.get("example/media/clip.mpd"), new File(cache, "clip.mpd").toPath());
    CreateRequest create = new CreateRequest(8L, new PlayerOptionsMessage(DecoderPolicy.SYSTEM_DEFAULT, ManagementMode.APP_MANAGED, 500L));
    // The first element of the create reply carries the suffix that names this player's channels.
    suffix = ((CreateReply) send("dev.flutter.pigeon.yl_player_android.AndroidPlayerFactoryHostApi.create", create).get(0)).channelSuffix;
    // The player is attached right after it is created, before any test loads a source.
    send(PLAYER + "attach." + suffix);
  }

  @org.junit.After
  public void disposePlayer() {
    // The suffix is read when teardown runs, so a test that replaces it gets its own player
    // disposed.
    send(PLAYER + "dispose." + suffix);
  }

  private List<?> send(String channel, Object... arguments) {
    // Returns the decoded reply list: a one-element list on success, or a Pigeon error whose code
    // comes first.
    return (List<?>) DartSide.send(messenger, 10_000, channel, arguments);
  }

  private void runUntil(java.util.function.BooleanSupplier done) {
    DartSide.runUntil(done, 10_000);
  }

  /**
   * Returns the first matching state, not the latest one, or null if none arrived before runUntil
   * stopped waiting.
   */
  private StateMessage awaitState(Predicate<StateMessage> wanted) {
    runUntil(() -> states.stream().anyMatch(wanted));
    return states.stream().filter(wanted).findFirst().orElse(null);
  }

  private List<?> load(String file, boolean autoPlay) {
    // A FILE source at the cached copy's absolute path, with on-demand intent and automatic
    // format; the three trailing fields are left null.
    SourceMessage source = new SourceMessage(SourceKind.FILE, new File(cache, file).getPath(), StreamIntent.ON_DEMAND, StreamFormat.AUTOMATIC, null, null, null);
    LoadOptionsMessage options = new LoadOptionsMessage(null, autoPlay, new BufferStrategyMessage(BufferKind.AUTOMATIC, null, null, null),
        new VideoConstraints(null, null, null), DecoderPolicy.SYSTEM_DEFAULT, null);
    // Every load uses the request id "load-1", whether it is the first load or a repeat.
    return send(PLAYER + "load." + suffix, new LoadRequest("load-1", source, options));
  }

  private static TrackMessage track(List<?> tracks, String id) {
    // Returns null when no track has the id, which is why the awaitState predicate below checks
    // for null before reading selected.
    return (TrackMessage) tracks.stream().filter(t -> ((TrackMessage) t).id.equals(id)).findFirst().orElse(null);
  }

  @Test
  public void loadPlaysThenPausesPlaysAndStops() {
    // A successful load answers with a one-element list holding null.
    assertEquals(Arrays.asList((Object) null), load("clip.mpd", true));
    // The state must also list video tracks, so the track counts below are read from a state that
    // has them.
    StateMessage playing = awaitState(s -> s.status == PlayerStatus.PLAYING && !s.videoTracks.isEmpty());
    assertNotNull(states.toString(), playing);
    assertEquals(Long.valueOf(30000), playing.timeline.durationMs);
    assertEquals(2, playing.audioTracks.size());
    assertEquals(2, playing.videoTracks.size());
    String firstFrame = "dev.flutter.pigeon.yl_player_android.AndroidPlayerFlutterApi.onFirstFrame." + suffix;
    // onFirstFrame is not decoded; only its channel name reaches toDart.
    runUntil(() -> toDart.contains(firstFrame));
    assertTrue(toDart.toString(), toDart.contains(firstFrame));

    SessionCommand session = new SessionCommand(playing.sessionId);
    send(PLAYER + "pause." + suffix, session);
    assertNotNull(awaitState(s -> s.status == PlayerStatus.PAUSED));
    // Without this clear, the wait below would match the PLAYING state found earlier, before the
    // pause.
    states.clear();
    send(PLAYER + "play." + suffix, session);
    assertNotNull(awaitState(s -> s.status == PlayerStatus.PLAYING));
    send(PLAYER + "stop." + suffix, session);
    assertNotNull(awaitState(s -> s.status == PlayerStatus.IDLE && s.videoTracks.isEmpty()));
    // Loaded again, the player plays in a new session.
    states.clear();
    assertEquals(Arrays.asList((Object) null), load("clip.mpd", true));
    StateMessage again = awaitState(s -> s.status == PlayerStatus.PLAYING);
    assertNotNull(states.toString(), again);
    // The second load must run in a session whose id differs from the first session's.
    assertNotEquals(playing.sessionId, again.sessionId);
    assertTrue(states.toString(), states.stream().noneMatch(s -> s.status == PlayerStatus.FAILED));
  }

  @Test
  public void aLoadRightAfterAStopIsAnsweredAndPlays() {
    load("clip.mpd", true);
    String sessionId = awaitState(s -> s.status == PlayerStatus.PLAYING).sessionId;
    // The session's thread is busy a while, so the stop's work and the next load's release of the
    // old session wait there together.
    android.os.HandlerThread session = (android.os.HandlerThread) Thread.getAllStackTraces().keySet().stream()
        .filter(t -> t.getName().equals("yl_player_session") && t.isAlive()).max(java.util.Comparator.comparingLong(Thread::getId)).get();
    // A 300 ms sleep posted to that looper blocks it, so the stop and the next load's release
    // queue up behind it.
    new android.os.Handler(session.getLooper()).post(() -> {
      try {
        Thread.sleep(300);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    });
    // Dart sends the stop and the next load without waiting for the stop's answer.
    messenger.send(PLAYER + "stop." + suffix, AndroidMessageCodec.INSTANCE.encodeMessage(new ArrayList<>(Arrays.asList(new SessionCommand(sessionId)))), null);
    states.clear();
    assertEquals(Arrays.asList((Object) null), load("clip.mpd", true));
    assertNotNull(states.toString(), awaitState(s -> s.status == PlayerStatus.PLAYING));
  }

  @Test
  public void tracksAreChosenAndConstraintsMayNotLeaveTheChosenTrackOut() {
    load("clip.mpd", true);
    String sessionId = awaitState(s -> s.status == PlayerStatus.PLAYING && !s.videoTracks.isEmpty()).sessionId;
    // The audio track id comes from the manifest; selecting it answers with [null] before the
    // state shows it as selected.
    assertEquals(Arrays.asList((Object) null), send(PLAYER + "selectAudioTrack." + suffix, new TrackCommand(sessionId, "audio-0:3")));
    assertNotNull(awaitState(s -> track(s.audioTracks, "audio-0:3") != null && track(s.audioTracks, "audio-0:3").selected));

    send(PLAYER + "selectVideoTrack." + suffix, new VideoTrackCommand(sessionId, "v1080"));
    // Pinning a video track by id changes the reported video selection mode to "fixed".
    StateMessage pinned = awaitState(s -> "fixed".equals(s.videoSelection.mode));
    assertTrue(track(pinned.videoTracks, "v1080").selected);
    // 720p limits would leave the chosen 1080p track out: refused, with the Pigeon error's code first.
    VideoConstraintsCommand limits = new VideoConstraintsCommand(sessionId, new VideoConstraints(1280L, 720L, null));
    // Constraints of 1280 by 720 would exclude v1080, the pinned track.
    assertEquals("request.unsupported_configuration", send(PLAYER + "setVideoConstraints." + suffix, limits).get(0));
    send(PLAYER + "selectVideoTrack." + suffix, new VideoTrackCommand(sessionId, "v720"));
    // Once v720 is pinned, the same constraints are accepted.
    assertEquals(Arrays.asList((Object) null), send(PLAYER + "setVideoConstraints." + suffix, limits));
    // A limit outside 1 to 2^31 - 1.
    VideoConstraintsCommand zero = new VideoConstraintsCommand(sessionId, new VideoConstraints(null, 0L, null));
    // A height of 0 is below the lower limit of 1.
    assertEquals("request.value_out_of_range", send(PLAYER + "setVideoConstraints." + suffix, zero).get(0));
    // An id the programme doesn't have.
    assertEquals("source.missing", send(PLAYER + "selectVideoTrack." + suffix, new VideoTrackCommand(sessionId, "v4k")).get(0));
  }

  @Test
  public void playWithoutAutoplayThenSeekSpeedVolumeAndLiveCommands() {
    load("clip.mpd", false);
    String sessionId = awaitState(s -> !s.videoTracks.isEmpty()).sessionId;
    send(PLAYER + "play." + suffix, new SessionCommand(sessionId));
    assertNotNull(states.toString(), awaitState(s -> s.status == PlayerStatus.PLAYING));
    send(PLAYER + "seekTo." + suffix, new SeekCommand(sessionId, 12000L));
    // runUntil returns when its wait limit runs out even if the condition never held, which is why
    // the assertion below checks the position again.
    runUntil(() -> positions.get(positions.size() - 1) >= 12000L);
    assertTrue(positions.toString(), positions.get(positions.size() - 1) >= 12000L);
    // At speed 2 the position moves two seconds each second.
    send(PLAYER + "setPlaybackSpeed." + suffix, new SpeedCommand(sessionId, 2.0));
    int counted = positions.size();
    // Three more position reports are awaited, so the step is measured between two reports that
    // both came after the speed change.
    runUntil(() -> positions.size() >= counted + 3);
    long step = positions.get(positions.size() - 1) - positions.get(positions.size() - 2);
    // At speed 2 the position should move about 2000 ms between reports; the 1900 to 2100 window
    // allows 5% either way.
    assertTrue(positions.toString(), step >= 1900L && step <= 2100L);
    // The volume is sent as a bare double, not as a session command; 1.5 is refused with
    // request.invalid_volume.
    assertEquals("request.invalid_volume", send(PLAYER + "setVolume." + suffix, 1.5).get(0));
    // Live controls have nothing to act on in an on-demand programme.
    assertEquals("live.latency_unavailable",
        send(PLAYER + "setLivePlaybackMode." + suffix, new LivePlaybackModeCommand(sessionId, LatencyMode.LOW_LATENCY)).get(0));
    assertEquals("player.invalid_state", send(PLAYER + "seekToLiveEdge." + suffix, new SessionCommand(sessionId)).get(0));
  }

  @Test
  public void theAppInTheBackgroundPausesThePlayerThatPlaysAgainWhenBack() {
    load("clip.mpd", true);
    String sessionId = awaitState(s -> s.status == PlayerStatus.PLAYING).sessionId;
    states.clear();
    // Pausing and stopping the activity sends it to the background; the plugin pauses playback
    // without any call from Dart.
    app.pause().stop();
    assertNotNull(states.toString(), awaitState(s -> s.status == PlayerStatus.PAUSED));
    states.clear();
    // Back, with no call from Dart: it plays again by itself.
    app.start().resume();
    assertNotNull(states.toString(), awaitState(s -> s.status == PlayerStatus.PLAYING));
    // Paused by Dart before the background, it stays paused on return.
    send(PLAYER + "pause." + suffix, new SessionCommand(sessionId));
    assertNotNull(awaitState(s -> s.status == PlayerStatus.PAUSED));
    states.clear();
    app.pause().stop();
    app.start().resume();
    // The condition is never true, so this just runs the loop for the full 2_000 limit, giving the
    // player time to resume if it were going to.
    DartSide.runUntil(() -> false, 2_000);
    assertTrue(states.toString(), states.stream().noneMatch(s -> s.status == PlayerStatus.PLAYING));
    // Playing again, the most severe memory trim pauses it.
    send(PLAYER + "play." + suffix, new SessionCommand(sessionId));
    assertNotNull(states.toString(), awaitState(s -> s.status == PlayerStatus.PLAYING));
    states.clear();
    // The trim is sent to the Application object, not to the activity.
    app.get().getApplication().onTrimMemory(80);
    assertNotNull(states.toString(), awaitState(s -> s.status == PlayerStatus.PAUSED));
  }

  @Test
  public void disposingAPlayingPlayerGivesBackAudioFocus() {
    // Disposes the APP_MANAGED player from setup and replaces it with a
    // PLUGIN_MANAGED_MEDIA_PLAYBACK one; the suffix is overwritten, so teardown's dispose targets
    // the new player.
    send(PLAYER + "dispose." + suffix);
    CreateRequest create = new CreateRequest(8L, new PlayerOptionsMessage(DecoderPolicy.SYSTEM_DEFAULT, ManagementMode.PLUGIN_MANAGED_MEDIA_PLAYBACK, 500L));
    suffix = ((CreateReply) send("dev.flutter.pigeon.yl_player_android.AndroidPlayerFactoryHostApi.create", create).get(0)).channelSuffix;
    send(PLAYER + "attach." + suffix);
    load("clip.mpd", true);
    assertNotNull(states.toString(), awaitState(s -> s.status == PlayerStatus.PLAYING));
    android.media.AudioManager audio = app.get().getSystemService(android.media.AudioManager.class);
    // Robolectric's AudioManager shadow records the focus request made when playback starts.
    assertNotNull(org.robolectric.Shadows.shadowOf(audio).getLastAudioFocusRequest());
    send(PLAYER + "dispose." + suffix);
    // Audio focus is released asynchronously after dispose, so the test waits until the shadow
    // records the abandoned request.
    runUntil(() -> org.robolectric.Shadows.shadowOf(audio).getLastAbandonedAudioFocusRequest() != null);
    assertNotNull(org.robolectric.Shadows.shadowOf(audio).getLastAbandonedAudioFocusRequest());
  }

  @Test
  public void aMissingFileFailsTheLoad() {
    // A file that is not in the cache makes the load answer with the source.missing error code
    // first.
    assertEquals("source.missing", load("none.mpd", true).get(0));
  }
}
