/*
 * Runs the whole app under Robolectric with two AVC decoders, software first and hardware second,
 * and loads a local DASH programme under HARDWARE_REQUIRED so the player moves from Media3 to the
 * FFmpeg engine. Every message the app sends on the flutter API channels is decoded into toDart. A
 * shadow listener counts PCM written to AudioTracks, and the hardware decoder's shadow counts its
 * input bytes and records its surface. Tests wait on these collections with DartSide.runUntil,
 * send host API commands and check the states, selection, audio rate, speed and volume that
 * result. The HLS test adds a local server and checks message order and the paths fetched.
 */
package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.view.Surface;
import app.channel.AndroidMessageCodec;
import app.channel.BufferKind;
import app.channel.BufferStrategyMessage;
import app.channel.CandidateEngine;
import app.channel.CreateReply;
import app.channel.CreateRequest;
import app.channel.DecoderPolicy;
import app.channel.FailureMessage;
import app.channel.FallbackMessage;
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
import app.channel.StateMessage;
import app.channel.StreamIntent;
import app.channel.TrackCommand;
import app.channel.TrackMessage;
import app.channel.VideoConstraints;
import app.channel.VideoConstraintsCommand;
import com.example.tvs.MainActivity;
import io.flutter.embedding.engine.dart.DartMessenger;
import java.io.File;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import mockwebserver3.Dispatcher;
import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The FFmpeg fallback as Dart starts it: a load that Media3 plays on a decoder the load's policy
 * refuses moves once to the FFmpeg engine, which demuxes the programme's files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FfmpegFallbackTest.CodecsByName.class)
public class FfmpegFallbackTest {
  /** A codec's info is the one of its name, as on a device (Robolectric's list gives the first codec's). */
  @Implements(MediaCodecList.class)
  public static class CodecsByName extends ShadowMediaCodecList {
    @Implementation
    protected static int findCodecByName(String name) {
      // Returns the index of the codec with this exact name in the full list, or -1 if none has
      // it, so a decoder chosen by name gets its own info. Asking for OMX.vendor.avc.decoder
      // yields 1, after the software decoder added first.
      MediaCodecInfo[] codecs = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
      for (int i = 0; i < codecs.length; i++) {
        if (codecs[i].getName().equals(name)) {
          return i;
        }
      }
      return -1;
    }
  }

  private static final String PLAYER = "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.";
  private static final String TO_DART = "dev.flutter.pigeon.yl_player_android.AndroidPlayerFlutterApi.";
  /**
   * Input bytes handed to the hardware decoder, summed by its shadow's process callback.
   */
  private final AtomicLong videoBytes = new AtomicLong();
  /**
   * String forms of the surfaces the hardware decoder was configured with; the string null marks a
   * configure without a surface.
   */
  private final List<String> videoSurfaces = new CopyOnWriteArrayList<>();
  /** What the project sent to Dart's flutter API, decoded. */
  private final List<Object> toDart = new CopyOnWriteArrayList<>();
  /** The AudioTracks the FFmpeg engine's sink wrote PCM to, and how many bytes. */
  private final List<AudioTrack> pcmTracks = new CopyOnWriteArrayList<>();
  private final AtomicLong pcmBytes = new AtomicLong();
  /**
   * Adds each write's length to pcmBytes and records its track only on first sight, so pcmTracks
   * keeps first-write order and its last entry is the newest sink.
   */
  private final ShadowAudioTrack.OnAudioDataWrittenListener pcm = (track, data, format) -> {
    pcmBytes.addAndGet(data.length);
    if (!pcmTracks.contains(track)) {
      pcmTracks.add(track);
    }
  };
  private final MockWebServer server = new MockWebServer();
  /**
   * Paths the HLS test's server was asked for, in arrival order.
   */
  private final List<String> requested = new CopyOnWriteArrayList<>();
  private DartMessenger messenger;
  private File media;
  private String suffix;

  @Before
  public void startApp() throws Exception {
    // The device's first AVC decoder is a software one; a hardware one follows.
    ShadowMediaCodecList.addCodec(com.example.tvs.MainActivityChannelsTest.avcDecoder("c2.android.avc.decoder", false));
    ShadowMediaCodecList.addCodec(com.example.tvs.MainActivityChannelsTest.avcDecoder("OMX.vendor.avc.decoder", true));
    // The hardware decoder: the surface it is configured on and the bytes it is given.
    ShadowMediaCodec.addDecoder("OMX.vendor.avc.decoder", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16,
        new ShadowMediaCodec.CodecConfig.Codec() {
          @Override public void process(ByteBuffer in, ByteBuffer out) {
            videoBytes.addAndGet(in.remaining());
            in.position(in.limit());
          }

          @Override public void onConfigured(MediaFormat format, Surface surface, android.media.MediaCrypto crypto, int flags) {
            videoSurfaces.add(String.valueOf(surface));
          }
        }));
    // The listener is registered on ShadowAudioTrack itself, not on one track, so stopApp removes
    // it again.
    ShadowAudioTrack.addAudioDataListener(pcm);
    // Each test is a new process of the app: its engine too.
    provider.EngineProvider.engine = null;
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    messenger = (DartMessenger) activity.provideFlutterEngine(activity).getDartExecutor().getBinaryMessenger();
    // Only messages on the flutter API channels are recorded, by their first argument. Every
    // message, recorded or not, is answered with an empty list so the app's calls complete.
    messenger.setDartSide((channel, message, reply) -> {
      if (channel.startsWith(TO_DART)) {
        toDart.add(((List<?>) AndroidMessageCodec.INSTANCE.decodeMessage(message)).get(0));
      }
      reply.reply(AndroidMessageCodec.INSTANCE.encodeMessage(new ArrayList<>()));
    });
    media = new File(activity.getCacheDir(), "media");
    media.mkdirs();
    // The manifest and its three media files are copied into the app's cache so the load can name
    // a local path.
    for (String name : new String[] {"fallback.mpd", "fallback-video.mp4", "fallback-audio.mp4", "fallback-audio-de.mp4"}) {
      Files.copy(new File("example/media", name).toPath(), new File(media, name).toPath());
    }
    // The create reply's channel suffix addresses every later host API call for this player, and
    // attach comes before any load.
    CreateReply created = (CreateReply) send("dev.flutter.pigeon.yl_player_android.AndroidPlayerFactoryHostApi.create",
        new CreateRequest(8L, new PlayerOptionsMessage(DecoderPolicy.SYSTEM_DEFAULT, ManagementMode.APP_MANAGED, 500L)));
    suffix = created.channelSuffix;
    send(PLAYER + "attach." + suffix);
  }

  @After
  public void stopApp() throws Exception {
    // The player lets its decoders go.
    send(PLAYER + "dispose." + suffix);
    // Clearing the Dart side stops this messenger from answering anything sent after the test.
    messenger.setDartSide(null);
    ShadowAudioTrack.removeAudioDataListener(pcm);
    server.close();
  }

  @Test
  public void refusedDecoderMovesTheLoadToFfmpeg() throws Exception {
    load(new SourceMessage(SourceKind.FILE, new File(media, "fallback.mpd").getPath(), StreamIntent.ON_DEMAND, StreamFormat.AUTOMATIC, null, null, null));
    StateMessage playing = awaitFfmpegState();

    // Exactly one fallback message: the move from Media3 to the managed fallback engine happens
    // once per load.
    assertEquals(1, count(FallbackMessage.class));
    FallbackMessage fallback = first(FallbackMessage.class);
    assertEquals(CandidateEngine.MEDIA3, fallback.fromEngine);
    assertEquals(CandidateEngine.MANAGED_FALLBACK, fallback.toEngine);
    // Dart hears of the move before any state that carries FFmpeg's streams.
    for (Object message : toDart.subList(0, toDart.indexOf(fallback))) {
      assertTrue(String.valueOf(message), !(message instanceof StateMessage) || !isFfmpegState((StateMessage) message));
    }
    // What FFmpeg reports of the programme: 2 s, seekable, its audio streams (English first, index 1),
    assertEquals(Long.valueOf(2000L), playing.timeline.durationMs);
    assertTrue(String.valueOf(playing), playing.timeline.seekable);
    // Track ids carry the stream index: the English stream is index 1, so ffmpeg-audio-1 is listed
    // first.
    assertEquals("ffmpeg-audio-1", ((TrackMessage) playing.audioTracks.get(0)).id);
    assertEquals("en", ((TrackMessage) playing.audioTracks.get(0)).language);
    // and the hardware decoder its video plays on.
    assertEquals(app.channel.DecoderMode.HARDWARE, playing.decoderMode);
    assertEquals("OMX.vendor.avc.decoder", playing.decoderIdentity);

    // The programme's AAC plays as PCM on an AudioTrack.
    DartSide.runUntil(() -> pcmBytes.get() > 0, 10_000);
    assertTrue(pcmBytes.get() > 0);

    // The video goes to the hardware decoder, which renders onto the output's surface.
    DartSide.runUntil(() -> videoBytes.get() > 0, 10_000);
    // Every configure must have had a real surface; the string null would mean a configure without
    // one.
    assertTrue(String.valueOf(videoSurfaces), !videoSurfaces.isEmpty() && !videoSurfaces.contains("null"));
    assertTrue(videoBytes.get() > 0);
    // No failure reached Dart at any point in the run.
    assertEquals(String.valueOf(toDart), 0, count(FailureMessage.class));

    // Dispose lets the engine go: its PCM sink's AudioTrack is released.
    AudioTrack played = lastTrack();
    send(PLAYER + "dispose." + suffix);
    // Release happens after the dispose reply, so the looper runs until the track reaches
    // STATE_UNINITIALIZED.
    DartSide.runUntil(() -> played.getState() == AudioTrack.STATE_UNINITIALIZED, 10_000);
    assertEquals(AudioTrack.STATE_UNINITIALIZED, played.getState());
  }

  @Test
  public void seekSpeedConstraintsAndAudioTrackReachTheFfmpegEngine() throws Exception {
    // The programme's second audio stream is German, in stereo at 44.1 kHz.
    load(new SourceMessage(SourceKind.FILE, new File(media, "fallback.mpd").getPath(), StreamIntent.ON_DEMAND, StreamFormat.AUTOMATIC, null, null, null));
    StateMessage playing = awaitFfmpegState();
    assertEquals(2, playing.audioTracks.size());
    TrackMessage track = (TrackMessage) playing.audioTracks.get(1);
    assertEquals("de", track.language);

    // Speed 2, the German track and a seek to 0.5 s; a pause shows Dart the position.
    String session = playing.sessionId;
    // A command that succeeds answers [null]; a refused one answers a Pigeon error whose first
    // element is its code.
    assertEquals(Arrays.asList((Object) null), sendAll(PLAYER + "setPlaybackSpeed." + suffix, new SpeedCommand(session, 2.0)));
    assertEquals(Arrays.asList((Object) null), sendAll(PLAYER + "selectAudioTrack." + suffix, new TrackCommand(session, track.id)));
    // A stream the programme does not have is refused (AudioTrackSetup: source.missing).
    assertEquals("source.missing", sendAll(PLAYER + "selectAudioTrack." + suffix, new TrackCommand(session, "ffmpeg-audio-9")).get(0));
    assertEquals(Arrays.asList((Object) null), sendAll(PLAYER + "seekTo." + suffix, new SeekCommand(session, 500L)));
    // The engine has one video stream (64x36): limits that leave it out are refused.
    assertEquals("feature.unsupported", sendAll(PLAYER + "setVideoConstraints." + suffix,
        new VideoConstraintsCommand(session, new VideoConstraints(null, 20L, null))).get(0));
    // The list's size before the pause marks where the search for the pause's state starts, so no
    // earlier PAUSED state can satisfy it.
    int seek = toDart.size();
    sendAll(PLAYER + "pause." + suffix, new SessionCommand(session));
    DartSide.runUntil(() -> pausedSince(seek) != null, 10_000);
    assertNotNull(String.valueOf(toDart), pausedSince(seek));
    // At least 500 ms: the seek target plus anything played at 2x before the pause took hold.
    assertTrue(String.valueOf(pausedSince(seek)), pausedSince(seek).timeline.positionMs >= 500L);
    // Some state Dart received must show the German track selected.
    assertNotNull(String.valueOf(toDart), selected(track.id));

    // Played on: the German PCM plays on an AudioTrack of its own, at 2x.
    sendAll(PLAYER + "play." + suffix, new SessionCommand(session));
    // The wait checks the newest track, which only becomes the German sink's once that sink writes
    // PCM after play.
    DartSide.runUntil(() -> lastTrack() != null && lastTrack().getSampleRate() == 44100 && lastTrack().getPlaybackParams() != null, 10_000);
    assertEquals(44100, lastTrack().getSampleRate());
    // The speed set before the track switch carries over to the new AudioTrack.
    assertEquals(2.0f, lastTrack().getPlaybackParams().getSpeed(), 0f);
  }

  @Test
  public void volumeSetWhileTheNewAudioTrackWaitsReachesIt() throws Exception {
    load(new SourceMessage(SourceKind.FILE, new File(media, "fallback.mpd").getPath(), StreamIntent.ON_DEMAND, StreamFormat.AUTOMATIC, null, null, null));
    String session = awaitFfmpegState().sessionId;
    // Paused (or played to its end), the German stream's sink has no AudioTrack until play.
    int sent = toDart.size();
    sendAll(PLAYER + "pause." + suffix, new SessionCommand(session));
    // Any state after the pause that is not PLAYING will do, which covers both paused and
    // completed.
    DartSide.runUntil(() -> toDart.subList(sent, toDart.size()).stream().anyMatch(m -> m instanceof StateMessage && ((StateMessage) m).status != PlayerStatus.PLAYING), 10_000);
    sendAll(PLAYER + "selectAudioTrack." + suffix, new TrackCommand(session, "ffmpeg-audio-2"));
    sendAll(PLAYER + "setVolume." + suffix, 0.25);
    // The condition never holds, so this just runs the looper for 300 ms while the selection and
    // volume are taken with no AudioTrack yet.
    DartSide.runUntil(() -> false, 300);
    sendAll(PLAYER + "play." + suffix, new SessionCommand(session));
    DartSide.runUntil(() -> lastTrack() != null && lastTrack().getSampleRate() == 44100, 10_000);
    // The volume is read from the track's mLeftVolume field by reflection; 0.25 shows the value
    // set while no track existed reached the track made on play.
    assertEquals(0.25f, (float) org.robolectric.util.ReflectionHelpers.getField(lastTrack(), "mLeftVolume"), 0f);
  }

  @Test
  public void playAfterStopGoesOnFromWhereItStopped() throws Exception {
    load(new SourceMessage(SourceKind.FILE, new File(media, "fallback.mpd").getPath(), StreamIntent.ON_DEMAND, StreamFormat.AUTOMATIC, null, null, null));
    String session = awaitFfmpegState().sessionId;
    // A second of play.
    DartSide.runUntil(() -> false, 1000);
    int stop = toDart.size();
    sendAll(PLAYER + "stop." + suffix, new SessionCommand(session));
    DartSide.runUntil(() -> stateSince(stop, PlayerStatus.STOPPED) != null, 10_000);
    StateMessage stopped = stateSince(stop, PlayerStatus.STOPPED);
    assertNotNull(String.valueOf(toDart), stopped);
    // The list's size before play marks where the search for the PLAYING state starts, so only
    // states after play count.
    int play = toDart.size();
    sendAll(PLAYER + "play." + suffix, new SessionCommand(session));
    DartSide.runUntil(() -> stateSince(play, PlayerStatus.PLAYING) != null, 10_000);
    StateMessage playing = stateSince(play, PlayerStatus.PLAYING);
    assertNotNull(String.valueOf(toDart), playing);
    // Play after stop goes on at or past the stopped position instead of starting over at zero.
    assertTrue(stopped + " then " + playing, playing.timeline.positionMs >= stopped.timeline.positionMs);
  }

  private StateMessage pausedSince(int index) {
    return stateSince(index, PlayerStatus.PAUSED);
  }

  /**
   * Searches only the messages from index on and returns the first state with this status, or
   * null.
   */
  private StateMessage stateSince(int index, PlayerStatus status) {
    return (StateMessage) toDart.subList(index, toDart.size()).stream()
        .filter(m -> m instanceof StateMessage && ((StateMessage) m).status == status).findFirst().orElse(null);
  }

  private AudioTrack lastTrack() {
    // Null when no PCM has been written yet, otherwise the track most recently added.
    return pcmTracks.isEmpty() ? null : pcmTracks.get(pcmTracks.size() - 1);
  }

  /**
   * An AES-128 keyed HLS stream (example/media/hls) on 127.0.0.1 moves to the FFmpeg engine, whose
   * byte source (YlHlsByteSource) asks for the playlist; the playlist parser's literals are blank in
   * this tree (MediaUtils.parsePlaylist), so every playlist is refused and the FFmpeg engine's open fails.
   */
  @Test
  public void hlsOnTheFfmpegEngineStopsAtItsPlaylist() throws Exception {
    // Serves any path from the files under example/media, answers 404 when the file is missing,
    // and records each path asked for.
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String path = request.getUrl().encodedPath();
        requested.add(path);
        try {
          return new MockResponse.Builder().code(200).body(new okio.Buffer().write(Files.readAllBytes(new File("example/media" + path).toPath()))).build();
        } catch (java.io.IOException missing) {
          return new MockResponse.Builder().code(404).build();
        }
      }
    });
    // Port 0 lets the server choose a free port; server.url builds URLs that use it.
    server.start(InetAddress.getByName("127.0.0.1"), 0);

    load(new SourceMessage(SourceKind.NETWORK, server.url("/hls/master.m3u8").toString(), StreamIntent.ON_DEMAND, StreamFormat.HLS, null, null, null));
    DartSide.runUntil(() -> count(FailureMessage.class) > 0, 10_000);

    // Dart hears of the move, then of the FFmpeg engine's failure.
    assertEquals(String.valueOf(toDart), 1, count(FallbackMessage.class));
    // The fallback message must come before the failure message in toDart.
    assertTrue(String.valueOf(toDart), toDart.indexOf(first(FallbackMessage.class)) < toDart.indexOf(first(FailureMessage.class)));
    // The FFmpeg engine's failed open reaches Dart as decoder.unavailable.
    assertEquals("decoder.unavailable", first(FailureMessage.class).failure.code);
    // Media3 read the master and media playlists; the FFmpeg engine's byte source the master again,
    // and neither the key nor a segment.
    assertEquals(Arrays.asList("/hls/master.m3u8", "/hls/index.m3u8", "/hls/master.m3u8"), requested);
  }

  /**
   * Every load in this class uses autoplay, an automatic buffer, no video limits and
   * HARDWARE_REQUIRED, the policy that moves the programme to the FFmpeg engine.
   */
  private void load(SourceMessage source) {
    send(PLAYER + "load." + suffix, new LoadRequest("load-1", source,
        new LoadOptionsMessage(null, true, new BufferStrategyMessage(BufferKind.AUTOMATIC, null, null, null),
            new VideoConstraints(null, null, null), DecoderPolicy.HARDWARE_REQUIRED, null)));
  }

  /** The FFmpeg engine's own state (its track ids name the stream index), once Dart has it. */
  private StateMessage awaitFfmpegState() {
    // Returns the first FFmpeg state, the one that carries the session id and stream list the
    // tests reuse.
    DartSide.runUntil(() -> toDart.stream().anyMatch(m -> m instanceof StateMessage && isFfmpegState((StateMessage) m)), 10_000);
    StateMessage state = (StateMessage) toDart.stream().filter(m -> m instanceof StateMessage && isFfmpegState((StateMessage) m)).findFirst().orElse(null);
    assertNotNull(String.valueOf(toDart), state);
    return state;
  }

  private static boolean isFfmpegState(StateMessage state) {
    // A state with no audio tracks never counts; otherwise the first track's id prefix decides.
    return !state.audioTracks.isEmpty() && ((TrackMessage) state.audioTracks.get(0)).id.startsWith("ffmpeg-audio-");
  }

  private TrackMessage selected(String trackId) {
    // Scans every state in arrival order and returns the first entry for trackId that is marked
    // selected, or null.
    for (Object message : toDart) {
      if (message instanceof StateMessage) {
        for (Object track : ((StateMessage) message).audioTracks) {
          if (((TrackMessage) track).id.equals(trackId) && ((TrackMessage) track).selected) {
            return (TrackMessage) track;
          }
        }
      }
    }
    return null;
  }

  private int count(Class<?> type) {
    return (int) toDart.stream().filter(type::isInstance).count();
  }

  /**
   * The first message of type in arrival order, or null when none arrived.
   */
  private <T> T first(Class<T> type) {
    return type.cast(toDart.stream().filter(type::isInstance).findFirst().orElse(null));
  }

  /** Sends one Pigeon message as Dart does and runs the main looper until it is answered; the reply's first value. */
  private Object send(String channel, Object... arguments) {
    List<?> values = sendAll(channel, arguments);
    // An empty reply list gives null; otherwise the first value, which is null for a command that
    // succeeded.
    return values.isEmpty() ? null : values.get(0);
  }

  private List<?> sendAll(String channel, Object... arguments) {
    // Each reply is awaited for at most 10 s of looper time.
    return (List<?>) DartSide.send(messenger, 10_000, channel, arguments);
  }
}
