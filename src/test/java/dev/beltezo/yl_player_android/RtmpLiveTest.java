/*
 * Runs the Android plugin under Robolectric against a real RTMP server. nginx with its RTMP module
 * and an ffmpeg publisher are started once for the class on a free local port, and each test
 * creates and attaches a player through the Pigeon channels as Dart would. A stub answers the
 * plugin's messages to Dart and records every onState StateMessage, which the tests poll until
 * PLAYING or IDLE shows up. load builds an rtmp URL for a stream name on that server and returns
 * the raw reply list: a success is [null], and a failure carries its error code first.
 */
package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.channel.AndroidMessageCodec;
import app.channel.BufferKind;
import app.channel.BufferStrategyMessage;
import app.channel.CreateReply;
import app.channel.CreateRequest;
import app.channel.DecoderPolicy;
import app.channel.LoadOptionsMessage;
import app.channel.LoadRequest;
import app.channel.ManagementMode;
import app.channel.StreamFormat;
import app.channel.PlayerOptionsMessage;
import app.channel.PlayerStatus;
import app.channel.SessionCommand;
import app.channel.SourceKind;
import app.channel.SourceMessage;
import app.channel.StateMessage;
import app.channel.StreamIntent;
import app.channel.TrackMessage;
import app.channel.VideoConstraints;
import com.example.tvs.MainActivity;
import io.flutter.embedding.engine.dart.DartMessenger;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A live RTMP stream played through the plugin's own RTMP path: Debian's nginx with its RTMP
 * module on 127.0.0.1 (a free port), fed by ffmpeg publishing live/test.
 */
@RunWith(RobolectricTestRunner.class)
public class RtmpLiveTest {
  /**
   * Prefix of the host API channels; each call appends the method name, a dot and the player's
   * channel suffix.
   */
  private static final String PLAYER = "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.";
  private static Process nginx;
  private static Process ffmpeg;
  private static int port;
  /**
   * Filled by the messenger's Dart-side handler; a CopyOnWriteArrayList lets playing() and
   * runUntil iterate while states are being added.
   */
  private final List<StateMessage> states = new CopyOnWriteArrayList<>();
  private DartMessenger messenger;
  private String suffix;

  @BeforeClass
  public static void startServer() throws Exception {
    File dir = Files.createTempDirectory("rtmp").toFile();
    // Binding to port 0 lets the system pick a free port, and the socket is closed at once so
    // nginx can listen on it.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      port = socket.getLocalPort();
    }
    File log = new File(dir, "error.log");
    File conf = new File(dir, "nginx.conf");
    // idle_streams off: a stream nobody publishes is refused (NetStream.Play.StreamNotFound).
    Files.write(conf.toPath(), Arrays.asList(
        "load_module /usr/lib/nginx/modules/ngx_rtmp_module.so;",
        "daemon off;", "master_process off;", "pid " + dir + "/nginx.pid;", "error_log " + log + " info;",
        "events { worker_connections 64; }",
        "rtmp { server { listen 127.0.0.1:" + port + "; application live { live on; idle_streams off; } } }"));
    // -p, -e and -c keep the prefix, error log and config inside the temp directory, and output
    // goes to files there rather than to pipes.
    nginx = new ProcessBuilder("nginx", "-p", dir.getPath(), "-e", log.getPath(), "-c", conf.getPath())
        .redirectErrorStream(true).redirectOutput(new File(dir, "nginx.out")).start();
    // -re publishes at real-time speed for up to 120 s: a 320x240, 25 fps H.264 test pattern with
    // a keyframe every 25 frames, plus an AAC sine tone; the PLAYING test checks this size.
    ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-re",
        "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi", "-i", "sine",
        "-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast", "-g", "25", "-c:a", "aac", "-t", "120",
        "-f", "flv", "rtmp://127.0.0.1:" + port + "/live/test")
        .redirectErrorStream(true).redirectOutput(new File(dir, "ffmpeg.out")).start();
    long deadline = System.currentTimeMillis() + 20_000;
    // Waits for nginx to log the publish of live/test, so the tests load only once the stream
    // exists; it fails after 20 s or if ffmpeg exits first.
    while (!(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("publish: name='test'"))) {
      assertTrue("ffmpeg publishes live/test", System.currentTimeMillis() < deadline && ffmpeg.isAlive());
      Thread.sleep(100);
    }
  }

  @AfterClass
  public static void stopServer() throws Exception {
    // ffmpeg is stopped before the server it publishes to, and null entries are skipped in case
    // startServer failed before starting them.
    for (Process process : new Process[] {ffmpeg, nginx}) {
      if (process != null) {
        process.destroy();
        process.waitFor(5, TimeUnit.SECONDS);
      }
    }
  }

  @Before
  public void createPlayer() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    messenger = (DartMessenger) activity.provideFlutterEngine(activity).getDartExecutor().getBinaryMessenger();
    // Stands in for Dart: every message is answered with an empty encoded list, and onState calls
    // have their single StateMessage argument recorded.
    messenger.setDartSide((channel, message, reply) -> {
      Object value = AndroidMessageCodec.INSTANCE.decodeMessage(message);
      if (channel.startsWith("dev.flutter.pigeon.yl_player_android.AndroidPlayerFlutterApi.onState.")) {
        states.add((StateMessage) ((List<?>) value).get(0));
      }
      reply.reply(AndroidMessageCodec.INSTANCE.encodeMessage(new ArrayList<>()));
    });
    // Creates a player through the factory API; the returned channelSuffix names this player's
    // channels, and attach is then called before any load.
    CreateRequest create = new CreateRequest(8, new PlayerOptionsMessage(DecoderPolicy.SYSTEM_DEFAULT, ManagementMode.APP_MANAGED, 500L));
    suffix = ((CreateReply) send("dev.flutter.pigeon.yl_player_android.AndroidPlayerFactoryHostApi.create", create).get(0)).channelSuffix;
    send(PLAYER + "attach." + suffix);
  }

  /** Sends one Pigeon message as Dart does and runs the app until its reply (20 s at most). */
  private List<?> send(String channel, Object... arguments) {
    return (List<?>) DartSide.send(messenger, 20_000, channel, arguments);
  }

  private static void runUntil(java.util.function.BooleanSupplier done) {
    DartSide.runUntil(done, 20_000);
  }

  private List<?> load(String stream) {
    SourceMessage source = new SourceMessage(SourceKind.NETWORK, "rtmp://127.0.0.1:" + port + "/live/" + stream,
        StreamIntent.LIVE, StreamFormat.AUTOMATIC, null, null, null);
    LoadOptionsMessage options = new LoadOptionsMessage(null, true, new BufferStrategyMessage(BufferKind.AUTOMATIC, null, null, null),
        new VideoConstraints(null, null, null), DecoderPolicy.SYSTEM_DEFAULT, null);
    return send(PLAYER + "load." + suffix, new LoadRequest("load-1", source, options));
  }

  /**
   * Returns the first PLAYING state received, or null until one has arrived.
   */
  private StateMessage playing() {
    for (StateMessage state : states) {
      if (state.status == PlayerStatus.PLAYING) {
        return state;
      }
    }
    return null;
  }

  @Test
  public void playsALiveStreamUntilStopped() {
    // A successful load replies with a single null.
    assertEquals(Arrays.asList((Object) null), load("test"));
    runUntil(() -> playing() != null);
    StateMessage playing = playing();
    assertNotNull("Dart was told PLAYING", playing);
    // A live stream has no seekable timeline, and the video track must match ffmpeg's 320x240
    // H.264 output.
    assertEquals(false, playing.timeline.seekable);
    TrackMessage video = (TrackMessage) playing.videoTracks.get(0);
    assertTrue(video.codecs, video.codecs.startsWith("avc1."));
    assertEquals(Arrays.asList(320L, 240L), Arrays.asList(video.width, video.height));

    // stop is addressed by the session id taken from the PLAYING state; the wait then ends when
    // the newest state is IDLE.
    assertEquals(Arrays.asList((Object) null), send(PLAYER + "stop." + suffix, new SessionCommand(playing.sessionId)));
    runUntil(() -> states.get(states.size() - 1).status == PlayerStatus.IDLE);
    assertEquals(PlayerStatus.IDLE, states.get(states.size() - 1).status);
  }

  @Test
  public void aStreamTheServerDoesNotHaveFailsTheLoad() {
    List<?> reply = load("missing");
    // The server's refusal of an unpublished stream reaches Dart as a load reply whose first
    // element is this error code.
    assertEquals("rtmp.stream_unavailable", reply.get(0));
  }
}
