/*
 * Loads network sources through the plugin's Pigeon channels against a MockWebServer on 127.0.0.1.
 * Its dispatcher serves scripted responses by path and records every request. Each test registers
 * routes with serve, and load then creates, attaches and loads a player with autoplay. The
 * Dart-side handler turns everything sent on the flutter API channels into method and message
 * pairs, and awaitState runs the main looper until a matching onState arrives. After each test the
 * player is disposed if one was made, then the Dart side is cleared.
 */
package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.channel.AndroidMessageCodec;
import app.channel.BufferKind;
import app.channel.BufferStrategyMessage;
import app.channel.CreateReply;
import app.channel.CreateRequest;
import app.channel.DecoderPolicy;
import app.channel.LatencyMode;
import app.channel.LivePlaybackConfig;
import app.channel.LivePlaybackModeCommand;
import app.channel.LoadOptionsMessage;
import app.channel.LoadRequest;
import app.channel.ManagementMode;
import app.channel.StreamFormat;
import app.channel.NetworkPolicyKind;
import app.channel.NetworkPolicyMessage;
import app.channel.PlayerOptionsMessage;
import app.channel.PlayerStatus;
import app.channel.Rejection;
import app.channel.RetryScheduledMessage;
import app.channel.SourceKind;
import app.channel.SourceMessage;
import app.channel.StateMessage;
import app.channel.StreamIntent;
import app.channel.TrackMessage;
import app.channel.ValueMapsMessage;
import app.channel.VideoConstraints;
import com.example.tvs.MainActivity;
import io.flutter.embedding.engine.dart.DartMessenger;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;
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

/**
 * Network sources loaded through the plugin's channels as Dart loads them, from a server on
 * 127.0.0.1: DASH, HLS and progressive over the plugin's own HTTP stack.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSourceTest {
  private static final String FACTORY = "dev.flutter.pigeon.yl_player_android.AndroidPlayerFactoryHostApi.create";
  private static final String PLAYER = "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.";
  private static final String TO_DART = "dev.flutter.pigeon.yl_player_android.AndroidPlayerFlutterApi.";
  /**
   * Two variants, 360p then 720p; tests serve only the low variant's media playlist.
   */
  private static final String MASTER = "#EXTM3U\n"
      + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e,mp4a.40.2\"\n"
      + "low/index.m3u8\n"
      + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720,CODECS=\"avc1.64001f,mp4a.40.2\"\n"
      + "high/index.m3u8\n";
  /**
   * Two 6 s segments closed by EXT-X-ENDLIST, so the playlist is on demand; no route serves the
   * segments themselves.
   */
  private static final String MEDIA_PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:6\n"
      + "#EXTINF:6.0,\nseg0.ts\n#EXTINF:6.0,\nseg1.ts\n#EXT-X-ENDLIST\n";

  /** A programme of two entries, 0-10 s and 15-25 s, with a gap between them. */
  private static final String PROGRAMME = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT25S\" minBufferTime=\"PT2S\">\n"
      + period("news", "PT0S") + period("film", "PT15S") + "</MPD>\n";

  /**
   * Builds one period of fixed 10 s that starts at start, with one 720p H.264 and one English AAC
   * representation. Their ids and BaseURLs are prefixed with id, so the two periods differ only by
   * that prefix.
   */
  private static String period(String id, String start) {
    return "<Period id=\"" + id + "\" start=\"" + start + "\" duration=\"PT10S\">\n"
        + "<AdaptationSet id=\"1\" contentType=\"video\" mimeType=\"video/mp4\">\n"
        + "<Representation id=\"" + id + "-v720\" codecs=\"avc1.64001f\" bandwidth=\"2500000\" width=\"1280\" height=\"720\">"
        + "<BaseURL>" + id + "/video.mp4</BaseURL></Representation>\n"
        + "</AdaptationSet>\n"
        + "<AdaptationSet id=\"2\" contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"en\">\n"
        + "<Representation id=\"" + id + "-a\" codecs=\"mp4a.40.2\" bandwidth=\"128000\" audioSamplingRate=\"48000\">"
        + "<BaseURL>" + id + "/audio.mp4</BaseURL></Representation>\n"
        + "</AdaptationSet>\n</Period>\n";
  }

  private final MockWebServer server = new MockWebServer();
  /** Responses by path; the last one of a path is repeated. */
  private final Map<String, List<MockResponse>> routes = new HashMap<>();
  private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
  /** What the project sent to Dart's flutter API: method name and message. */
  private final List<Object[]> toDart = new CopyOnWriteArrayList<>();
  private DartMessenger messenger;
  private String suffix;

  @Before
  public void start() throws Exception {
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        // Dispatch runs on the server's own threads, and the remove-or-peek on a path's list
        // happens under the lock on routes.
        synchronized (routes) {
          List<MockResponse> responses = routes.get(request.getUrl().encodedPath());
          if (responses == null) {
            return new MockResponse.Builder().code(404).build();
          }
          // With 503, 503, 200 queued, the first two requests take the 503s and every later one
          // gets the 200.
          return responses.size() > 1 ? responses.remove(0) : responses.get(0);
        }
      }
    });
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    messenger = (DartMessenger) activity.provideFlutterEngine(activity).getDartExecutor().getBinaryMessenger();
    messenger.setDartSide((channel, message, reply) -> {
      if (!channel.startsWith(TO_DART)) {
        // No handler on the platform for it.
        reply.reply(null);
        return;
      }
      // The method name is the part after the prefix up to the first dot, so onState is kept and
      // any suffix after it is dropped.
      String method = channel.substring(TO_DART.length()).split("\\.")[0];
      // Only the first argument is kept, and the empty-list reply lets the app's call complete.
      toDart.add(new Object[] {method, ((List<?>) AndroidMessageCodec.INSTANCE.decodeMessage(message)).get(0)});
      reply.reply(AndroidMessageCodec.INSTANCE.encodeMessage(new ArrayList<>()));
    });
  }

  @After
  public void stop() throws Exception {
    // suffix is only set once load has created a player, so a test that never loaded has nothing
    // to dispose.
    if (suffix != null) {
      send(PLAYER + "dispose." + suffix);
    }
    // The engine outlives this test: the next one gets no Dart side.
    messenger.setDartSide(null);
    server.close();
  }

  private void serve(String path, MockResponse... responses) {
    routes.put(path, new ArrayList<>(Arrays.asList(responses)));
  }

  private static MockResponse ok(String body, String contentType) {
    return new MockResponse.Builder().code(200).setHeader("Content-Type", contentType).body(body).build();
  }

  private static MockResponse status(int code) {
    return new MockResponse.Builder().code(code).build();
  }

  private static SourceMessage network(String url, StreamFormat format, ValueMapsMessage request, NetworkPolicyMessage policy) {
    return new SourceMessage(SourceKind.NETWORK, url, StreamIntent.ON_DEMAND, format, request, policy, null);
  }

  /** A managed network policy: 2 retries, 20 ms growing to at most 100 ms apart. */
  private static NetworkPolicyMessage managed() {
    // The retry test's delays, 20 then 40 ms, start at this policy's 20 ms, and the second is
    // twice the first, still under the 100 ms cap.
    return new NetworkPolicyMessage(NetworkPolicyKind.MANAGED, 2000L, 2000L, 2L, 20L, 100L, 5L);
  }

  /** Creates and attaches a player, loads source with autoplay and returns the load's reply. */
  private List<?> load(SourceMessage source) {
    CreateRequest create = new CreateRequest(8L, new PlayerOptionsMessage(DecoderPolicy.SYSTEM_DEFAULT, ManagementMode.APP_MANAGED, 500L));
    // The suffix is kept in the field so later channel names and the teardown's dispose address
    // this player.
    suffix = ((CreateReply) ((List<?>) send(FACTORY, create)).get(0)).channelSuffix;
    send(PLAYER + "attach." + suffix);
    LoadOptionsMessage options = new LoadOptionsMessage(null, true, new BufferStrategyMessage(BufferKind.AUTOMATIC, null, null, null),
        new VideoConstraints(null, null, null), DecoderPolicy.SYSTEM_DEFAULT, null);
    // The reply is [null] on success or a three-element Pigeon error whose last element is a
    // Rejection.
    return (List<?>) send(PLAYER + "load." + suffix, new LoadRequest("load-1", source, options));
  }

  private Object send(String channel, Object... arguments) {
    return DartSide.send(messenger, 10_000, channel, arguments);
  }

  private static void runUntil(java.util.function.BooleanSupplier done) {
    DartSide.runUntil(done, 10_000);
  }

  @SuppressWarnings("unchecked")
  private <T> List<T> sent(String method) {
    return toDart.stream().filter(m -> m[0].equals(method)).map(m -> (T) m[1]).collect(Collectors.toList());
  }

  private StateMessage awaitState(Predicate<StateMessage> wanted) {
    // Runs the looper until some onState satisfies wanted, then returns the first state that does.
    runUntil(() -> sent("onState").stream().anyMatch(s -> wanted.test((StateMessage) s)));
    for (StateMessage state : this.<StateMessage>sent("onState")) {
      if (wanted.test(state)) {
        return state;
      }
    }
    // fail throws, so the return after it only satisfies the compiler.
    fail("no such state; statuses sent: " + sent("onState").stream().map(s -> ((StateMessage) s).status).collect(Collectors.toList()));
    return null;
  }

  private List<RecordedRequest> requestsTo(String path) {
    return requests.stream().filter(r -> r.getUrl().encodedPath().equals(path)).collect(Collectors.toList());
  }

  private static List<String> ids(List<?> tracks) {
    return tracks.stream().map(t -> ((TrackMessage) t).id).collect(Collectors.toList());
  }

  @Test
  public void dashProgrammeByPathPlaysWithItsTracks() {
    serve("/vod/programme.mpd", ok(PROGRAMME, "application/dash+xml"));

    // A load that succeeds replies with a one-element list holding null.
    assertEquals(Arrays.asList((Object) null), load(network(server.url("/vod/programme.mpd").toString(), StreamFormat.AUTOMATIC, null, null)));

    StateMessage playing = awaitState(s -> s.status == PlayerStatus.PLAYING);
    // Two entries of 10 s with 5 s of silence between them.
    assertEquals(Long.valueOf(25000), playing.timeline.durationMs);
    assertFalse(playing.timeline.live);
    // Only the first period's representation is listed: news-v720, not film-v720.
    assertEquals(Arrays.asList("news-v720"), ids(playing.videoTracks));
    assertEquals(1, playing.audioTracks.size());
  }

  @Test
  public void hlsByPathPlaysItsVariantsForTheMediaPlaylistsDuration() {
    serve("/hls/master.m3u8", ok(MASTER, "application/vnd.apple.mpegurl"));
    serve("/hls/low/index.m3u8", ok(MEDIA_PLAYLIST, "application/vnd.apple.mpegurl"));

    load(network(server.url("/hls/master.m3u8").toString(), StreamFormat.AUTOMATIC, null, null));

    StateMessage playing = awaitState(s -> s.status == PlayerStatus.PLAYING);
    // Two segments of 6 s, closed by #EXT-X-ENDLIST: 12 s on demand.
    assertEquals(Long.valueOf(12000), playing.timeline.durationMs);
    assertFalse(playing.timeline.live);
    List<TrackMessage> variants = (List<TrackMessage>) playing.videoTracks;
    assertEquals(2, variants.size());
    // Variants are listed by ascending height, 360 then 720.
    assertEquals(Long.valueOf(360), variants.get(0).height);
    assertEquals(Long.valueOf(720), variants.get(1).height);
  }

  @Test
  public void progressiveMp4PlaysWithItsTracksToItsEnd() throws Exception {
    // 4 s of H.264 160x90 and AAC (English), made with Debian's ffmpeg.
    byte[] mp4 = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("example/media/clip.mp4"));
    serve("/files/clip.mp4", new MockResponse.Builder().code(200).body(new okio.Buffer().write(mp4)).build());

    load(network(server.url("/files/clip.mp4").toString(), StreamFormat.AUTOMATIC, null, null));

    StateMessage playing = awaitState(s -> s.status == PlayerStatus.PLAYING);
    assertEquals(Long.valueOf(4000), playing.timeline.durationMs);
    TrackMessage video = (TrackMessage) playing.videoTracks.get(0);
    assertEquals(Arrays.asList("avc1.42C00A", 160L, 90L), Arrays.asList(video.codecs, video.width, video.height));
    TrackMessage audio = (TrackMessage) playing.audioTracks.get(0);
    assertEquals(Arrays.asList("mp4a.40.2", "eng"), Arrays.asList(audio.codecs, audio.language));
    StateMessage completed = awaitState(s -> s.status == PlayerStatus.COMPLETED);
    // The COMPLETED state reports the full 4000 ms as its position.
    assertEquals(4000, completed.timeline.positionMs);
    // The file is fetched with one request for the whole run.
    assertEquals(1, requestsTo("/files/clip.mp4").size());
  }

  @Test
  public void headersAndParamsReachThePlaylistAndWhatItLinks() {
    serve("/tv/channel", ok(MASTER, "application/vnd.apple.mpegurl"));
    serve("/tv/low/index.m3u8", ok(MEDIA_PLAYLIST, "application/vnd.apple.mpegurl"));
    Map<Object, Object> headers = new LinkedHashMap<>();
    headers.put("Authorization", "Bearer secret");
    headers.put("X-Client", "tv");
    Map<Object, Object> params = new LinkedHashMap<>();
    params.put("token", "abc");

    // HLS by its declared format (the path has no .m3u8); credentials send it through the
    // header-bound data source.
    load(network(server.url("/tv/channel").toString(), StreamFormat.HLS, new ValueMapsMessage(headers, params), null));

    awaitState(s -> s.status == PlayerStatus.PLAYING);
    // The playlist the URL names and the media playlist it links must both carry the headers and
    // the token query parameter.
    for (String path : Arrays.asList("/tv/channel", "/tv/low/index.m3u8")) {
      RecordedRequest request = requestsTo(path).get(0);
      assertEquals(path, "Bearer secret", request.getHeaders().get("Authorization"));
      assertEquals(path, "tv", request.getHeaders().get("X-Client"));
      assertEquals(path, "abc", request.getUrl().queryParameter("token"));
    }
  }

  @Test
  public void notFoundUnderAManagedPolicyFailsTheLoadWithoutRetrying() {
    // No route exists for this path, so the dispatcher answers 404.
    List<?> reply = load(network(server.url("/vod/missing.mpd").toString(), StreamFormat.AUTOMATIC, null, managed()));

    // A Pigeon error: code, message, details (the rejection).
    assertEquals(3, reply.size());
    assertEquals("network.retryable", ((Rejection) reply.get(2)).code);
    // The rejection is coded network.retryable, yet only one request was made: the 404 was not
    // retried.
    assertEquals(1, requestsTo("/vod/missing.mpd").size());
  }

  @Test
  public void aManifestThatDoesNotParseFailsTheLoadAtOnce() {
    // An HTML body served as DASH, which the manifest parser cannot read.
    serve("/vod/broken.mpd", ok("<html>moved</html>", "application/dash+xml"));

    List<?> reply = load(network(server.url("/vod/broken.mpd").toString(), StreamFormat.AUTOMATIC, null, null));

    assertEquals(3, reply.size());
    assertEquals("container.unsupported", ((Rejection) reply.get(2)).code);
    assertEquals(1, requestsTo("/vod/broken.mpd").size());
  }

  @Test
  public void serviceUnavailableIsRetriedAsTheManagedPolicySays() {
    serve("/vod/programme.mpd", status(503), status(503), ok(PROGRAMME, "application/dash+xml"));

    load(network(server.url("/vod/programme.mpd").toString(), StreamFormat.AUTOMATIC, null, managed()));

    awaitState(s -> s.status == PlayerStatus.PLAYING);
    // Two 503s and then the manifest make three requests in all.
    assertEquals(3, requestsTo("/vod/programme.mpd").size());
    List<RetryScheduledMessage> retries = sent("onRetryScheduled");
    // Retries are numbered from 0, one per 503.
    assertEquals(Arrays.asList(0L, 1L), retries.stream().map(r -> r.retryIndex).collect(Collectors.toList()));
    assertEquals(Arrays.asList(20L, 40L), retries.stream().map(r -> r.delayMs).collect(Collectors.toList()));
  }

  @Test
  public void aLiveHlsStreamSwitchesItsLatencyMode() {
    // No #EXT-X-ENDLIST: the playlist is live.
    serve("/live/index.m3u8", ok("#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXTINF:6.0,\nseg0.ts\n#EXTINF:6.0,\nseg1.ts\n",
        "application/vnd.apple.mpegurl"));

    load(new SourceMessage(SourceKind.NETWORK, server.url("/live/index.m3u8").toString(), StreamIntent.LIVE, StreamFormat.AUTOMATIC,
        null, null, null));

    StateMessage playing = awaitState(s -> s.status == PlayerStatus.PLAYING);
    assertTrue(playing.timeline.live);
    // A live stream starts in SMOOTH_PLAYBACK mode.
    assertEquals(LatencyMode.SMOOTH_PLAYBACK, playing.livePlayback.mode);
    LivePlaybackConfig switched = (LivePlaybackConfig) ((List<?>) send(PLAYER + "setLivePlaybackMode." + suffix,
        new LivePlaybackModeCommand(playing.sessionId, LatencyMode.LOW_LATENCY))).get(0);
    assertEquals(LatencyMode.LOW_LATENCY, switched.mode);
    // The switch replies with the new config, which lists every LatencyMode value as available.
    assertEquals(Arrays.asList(LatencyMode.values()), switched.availableModes);
  }
}
