/*
 * Drives the plugin's DRM channels and its protected platform view in a Robolectric app. A Dart
 * side on the DartMessenger records every call to the DRM Flutter API and answers exchangeLicense
 * through the replaceable licenceServer function. Setup clears the process engine, creates a
 * player at schema 8, keeps its suffix and DRM player id, and attaches it. Teardown disposes the
 * player unless a test already did, then removes the Dart side. Some tests use channels only.
 * Others reach into the plugin's factories and registries to get this player's coordinator and
 * build a MediaDrmCallback, running one key request with runBlocking and reading the code of any
 * PlayerException. MockWebServer instances serve manifests on 127.0.0.1.
 */
package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import app.channel.AndroidMessageCodec;
import app.channel.AssessRequest;
import app.channel.AssessmentOutcome;
import app.channel.AssessmentReply;
import app.channel.BufferKind;
import app.channel.BufferStrategyMessage;
import app.channel.CreateReply;
import app.channel.CreateRequest;
import app.channel.DecoderPolicy;
import app.channel.DrmConfigMessage;
import app.channel.DrmExchangeId;
import app.channel.DrmLicenseReply;
import app.channel.DrmLicenseRequest;
import app.channel.DrmSupportMessage;
import app.channel.FailureScope;
import app.channel.LoadOptionsMessage;
import app.channel.LoadRequest;
import app.channel.ManagementMode;
import app.channel.StreamFormat;
import app.channel.PlayerOptionsMessage;
import app.channel.ProtectedSurfaceMessage;
import app.channel.ProtectedViewAck;
import app.channel.ProtectedViewCommand;
import app.channel.Rejection;
import app.channel.SourceKind;
import app.channel.SourceMessage;
import app.channel.StreamIntent;
import app.channel.VideoConstraints;
import com.example.tvs.MainActivity;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.platform.PlatformView;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import kotlin.coroutines.EmptyCoroutineContext;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;
import routing.ChannelRouter;

/**
 * DRM as Dart drives it through the plugin's channels: the DRM host API of a player (attach and
 * detach of protected views, cancel of a protected load), a DRM source on this device, and the
 * licence exchanges with Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectedPlaybackTest {
  private static final String PLAYER = "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.";
  private static final String DRM = "dev.flutter.pigeon.yl_player_android.AndroidDrmHostApi.";
  /**
   * The method name of a recorded call is the part of the channel after this prefix, up to the
   * first dot.
   */
  private static final String TO_DART = "dev.flutter.pigeon.yl_player_android.AndroidDrmFlutterApi.";
  /** What the project sent to Dart's DRM API: method name and message. */
  private final List<Object[]> toDart = new CopyOnWriteArrayList<>();
  /** How Dart answers exchangeLicense: the reply list for the request. */
  private Function<DrmLicenseRequest, List<Object>> licenceServer;
  private MainActivity activity;
  private DartMessenger messenger;
  /**
   * The create reply, which also carries the player's DRM support.
   */
  private CreateReply created;
  private String suffix;
  /**
   * Protected surface messages must carry this id; a different id gets player.id_mismatch.
   */
  private long playerId;
  /**
   * Set by a test that disposes the player itself, so that teardown does not dispose it a second
   * time.
   */
  private boolean disposed;

  @Before
  public void createPlayer() {
    // Each test is a new process of the app: its engine too (the app keeps one per process).
    provider.EngineProvider.engine = null;
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    messenger = (DartMessenger) activity.provideFlutterEngine(activity).getDartExecutor().getBinaryMessenger();
    messenger.setDartSide((channel, message, reply) -> {
      List<Object> answer = new ArrayList<>();
      // Messages on other channels get an empty-list answer and are not recorded.
      if (channel.startsWith(TO_DART)) {
        Object value = ((List<?>) AndroidMessageCodec.INSTANCE.decodeMessage(message)).get(0);
        String method = channel.substring(TO_DART.length()).split("\\.")[0];
        toDart.add(new Object[] {method, value});
        if (method.equals("exchangeLicense")) {
          // licenceServer has to be set before anything triggers an exchange, since it is called
          // here without a check.
          answer = licenceServer.apply((DrmLicenseRequest) value);
        }
      }
      // The answer goes back as the reply: either a list holding a DrmLicenseReply or a
      // three-element Pigeon error.
      reply.reply(AndroidMessageCodec.INSTANCE.encodeMessage(answer));
    });
    created = (CreateReply) send("dev.flutter.pigeon.yl_player_android.AndroidPlayerFactoryHostApi.create",
        new CreateRequest(8L, new PlayerOptionsMessage(DecoderPolicy.SYSTEM_DEFAULT, ManagementMode.APP_MANAGED, 500L))).get(0);
    suffix = created.channelSuffix;
    playerId = created.drmSupport.playerId;
    send(PLAYER + "attach." + suffix);
  }

  @After
  public void dispose() {
    if (!disposed) {
      send(PLAYER + "dispose." + suffix);
    }
    // The engine outlives this test: the next one gets no Dart side.
    messenger.setDartSide(null);
  }

  private List<?> send(String channel, Object... arguments) {
    return (List<?>) DartSide.send(messenger, 10_000, channel, arguments);
  }

  private void runUntil(java.util.function.BooleanSupplier done) {
    DartSide.runUntil(done, 10_000);
  }

  private static LoadOptionsMessage autoplay() {
    // Autoplay on, automatic buffering, no video limits and the system decoder policy.
    return new LoadOptionsMessage(null, true, new BufferStrategyMessage(BufferKind.AUTOMATIC, null, null, null),
        new VideoConstraints(null, null, null), DecoderPolicy.SYSTEM_DEFAULT, null);
  }

  // A17: the DRM host API.

  @Test
  public void attachAndDetachOfAProtectedViewAnswerWithTheirAcknowledgement() {
    // The same four values that the view params later carry as playerId, surfaceId, generation and
    // sessionId.
    ProtectedSurfaceMessage surface = new ProtectedSurfaceMessage(playerId, 3L, 1L, "a1-s1");
    // The ack echoes the surface and the view id 7; its third field goes from 1 on attach to 2 on
    // detach, and its flag goes from true to false.
    assertEquals(Arrays.asList(new ProtectedViewAck(surface, 7L, 1L, true)),
        send(DRM + "attachProtectedView." + suffix, new ProtectedViewCommand(surface, 7L)));
    assertEquals(Arrays.asList(new ProtectedViewAck(surface, 7L, 2L, false)),
        send(DRM + "detachProtectedView." + suffix, new ProtectedViewCommand(surface, 7L)));
  }

  @Test
  public void aCommandForAnUnknownSurfaceOrAnotherPlayerFailsWithItsDetails() {
    // Never attached (or detached already): stale.
    ProtectedSurfaceMessage unknown = new ProtectedSurfaceMessage(playerId, 4L, 1L, "a1-s1");
    // The error list has the code at index 0 and a Rejection as its details at index 2.
    List<?> stale = send(DRM + "detachProtectedView." + suffix, new ProtectedViewCommand(unknown, 7L));
    assertEquals("session.stale", stale.get(0));
    Rejection details = (Rejection) stale.get(2);
    assertEquals("session.stale", details.code);
    assertEquals(FailureScope.COMMAND, details.scope);
    // A surface of another player, on attach and on detach.
    ProtectedViewCommand other = new ProtectedViewCommand(new ProtectedSurfaceMessage(playerId + 100, 4L, 1L, "a1-s1"), 7L);
    List<?> attach = send(DRM + "attachProtectedView." + suffix, other);
    assertEquals("player.id_mismatch", attach.get(0));
    // Besides its code, the mismatch Rejection carries the category "player".
    assertEquals("player", ((Rejection) attach.get(2)).category);
    assertEquals("player.id_mismatch", send(DRM + "detachProtectedView." + suffix, other).get(0));
  }

  @Test
  public void cancelProtectedLoadCancelsThatLoad() throws Exception {
    // The manifest's server holds its answer, so the load stays pending.
    CountDownLatch answer = new CountDownLatch(1);
    MockWebServer server = new MockWebServer();
    // Each request is held for up to 20 seconds on the latch before a 404, so the load stays
    // pending until it is cancelled.
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        answer.await(20, TimeUnit.SECONDS);
        return new MockResponse.Builder().code(404).build();
      }
    });
    // Port 0 lets the server pick any free port; the source URL is read back from it below.
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    try {
      SourceMessage source = new SourceMessage(SourceKind.NETWORK, server.url("/clip.mpd").toString(), StreamIntent.ON_DEMAND,
          StreamFormat.DASH, null, null, null);
      Object[] loaded = new Object[1];
      // The load is sent raw with a callback rather than through send, which would wait for the
      // reply.
      messenger.send(PLAYER + "load." + suffix,
          AndroidMessageCodec.INSTANCE.encodeMessage(new ArrayList<>(Arrays.asList(new LoadRequest("load-7", source, autoplay())))),
          bytes -> loaded[0] = AndroidMessageCodec.INSTANCE.decodeMessage(bytes));
      // Cancelling only makes sense once the load has reached the server.
      runUntil(() -> server.getRequestCount() > 0);
      // Another load's id leaves it be.
      assertEquals(Arrays.asList((Object) null), send(DRM + "cancelProtectedLoad." + suffix, "load-6"));
      // Waits up to 500 ms for a reply that must not come, showing that cancelling load-6 left
      // load-7 running.
      long shortly = System.currentTimeMillis() + 500;
      runUntil(() -> loaded[0] != null || System.currentTimeMillis() > shortly);
      assertNull(loaded[0]);
      assertEquals(Arrays.asList((Object) null), send(DRM + "cancelProtectedLoad." + suffix, "load-7"));
      runUntil(() -> loaded[0] != null);
      // The cancelled load's pending reply becomes a Pigeon error with load.cancelled as its code.
      assertEquals("load.cancelled", ((List<?>) loaded[0]).get(0));
    } finally {
      // Releasing the latch lets the held dispatch return, so close need not wait out the 20
      // seconds.
      answer.countDown();
      server.close();
    }
  }

  // A18: a DRM source, and the licence exchange with Dart.

  @Test
  public void aDrmSourceGetsThisDevicesAnswer() {
    // Robolectric's MediaDrm knows no Widevine: the player says so, and a DRM source is refused.
    assertEquals(new DrmSupportMessage(1L, playerId, 35L, false), created.drmSupport);
    SourceMessage source = new SourceMessage(SourceKind.NETWORK, "https://127.0.0.1/clip.mpd", StreamIntent.ON_DEMAND,
        StreamFormat.DASH, null, null, new DrmConfigMessage(5000L, false));
    // Assess returns a reply rather than an error: the outcome INCOMPATIBLE, with the rejection
    // inside it.
    AssessmentReply assessed = (AssessmentReply) send(PLAYER + "assess." + suffix, new AssessRequest(source, autoplay())).get(0);
    assertEquals(AssessmentOutcome.INCOMPATIBLE, assessed.outcome);
    assertEquals("drm.unsupported", assessed.rejection.code);
    assertEquals("The DRM scheme is not supported on this device.", assessed.rejection.message);
    // The load itself is refused with the same code, drm.unsupported, as its first element.
    assertEquals("drm.unsupported", send(PLAYER + "load." + suffix, new LoadRequest("load-1", source, autoplay())).get(0));
  }

  @Test
  public void aSourceAssessedUnderTheHardwareRequiredPolicyNamesThatRequirement() {
    SourceMessage source = new SourceMessage(SourceKind.FILE, "/clip.mpd", StreamIntent.ON_DEMAND, StreamFormat.DASH, null, null, null);
    LoadOptionsMessage options = new LoadOptionsMessage(null, true, new BufferStrategyMessage(BufferKind.AUTOMATIC, null, null, null),
        new VideoConstraints(null, null, null), DecoderPolicy.HARDWARE_REQUIRED, null);
    AssessmentReply assessed = (AssessmentReply) send(PLAYER + "assess." + suffix, new AssessRequest(source, options)).get(0);
    // The satisfied requirements come in order: the buffer strategy first, then the decoder
    // policy.
    assertEquals(Arrays.asList("buffer.automatic", "decoder.hardwareRequired"), assessed.satisfiedRequirements);
  }

  /** The plugin's protected view factory whose router holds this player's DRM coordinator. */
  private VideoPlatformViewFactory protectedViews() {
    // Scans every factory the plugin registered and skips closed entries, so a factory still
    // holding a disposed player's service is passed over.
    for (Object factory : BelteZoPlugin.protectedVideoFactories.values()) {
      Object service = ((VideoPlatformViewFactory) factory).registry.entries.get(playerId);
      if (service != null && !((ProtectedViewService) service).closed) {
        return (VideoPlatformViewFactory) factory;
      }
    }
    // Thrown when no factory holds an open service for this player, which is the case once it has
    // been disposed.
    throw new AssertionError("no DRM coordinator for player " + playerId);
  }

  /** The player's DRM coordinator, as the plugin's router holds it by player id. */
  private ProtectedViewService coordinator() {
    return (ProtectedViewService) protectedViews().registry.entries.get(playerId);
  }

  /**
   * One licence exchange as a key session of the protected load "load-1" starts it with its key
   * request (DrmSession hands it to its licence source): the licence, or what it failed with.
   */
  private Object exchange(long requestId, byte[] challenge) {
    // A session config for this player and surface, with a licence URL and three limits; "load-1"
    // is the load the exchange is filed under.
    MediaDrmCallback licences = new MediaDrmCallback(
        new DrmSessionConfig(playerId, new ProtectedSurfaceMessage(playerId, 3L, 1L, "a1-s1"), "https://127.0.0.1/licence", 8000L, 15000L, 500L),
        coordinator(), "load-1");
    // The request id varies per call so that each exchange has its own id; the challenge bytes go
    // to Dart unchanged.
    DrmKeyRequest request = new DrmKeyRequest(licences.provider, 1L, requestId, challenge);
    try {
      // runBlocking runs the suspending executeKeyRequest on this thread and returns the licence
      // bytes it produces.
      return kotlinx.coroutines.BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
          (scope, continuation) -> licences.executeKeyRequest(request, continuation));
    } catch (PlayerException failure) {
      // A failure is returned as its kind's code, so callers compare strings whether the exchange
      // succeeded or failed.
      return failure.kind.code;
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Returns the recorded calls for one method, in the order they were sent.
   */
  private List<Object[]> sent(String method) {
    List<Object[]> calls = new ArrayList<>();
    for (Object[] call : toDart) {
      if (call[0].equals(method)) {
        calls.add(call);
      }
    }
    return calls;
  }

  @Test
  @Config(shadows = WidevineMediaDrm.class)
  public void aProtectedLoadPlaysWithTheLicenceDartGives() throws Exception {
    // A device with Widevine and a hardware AVC decoder; the protected programme on 127.0.0.1.
    ShadowMediaCodecList.addCodec(com.example.tvs.MainActivityChannelsTest.avcDecoder("OMX.device.avc.decoder", true));
    byte[] manifest = Files.readAllBytes(Paths.get("example/media/protected.mpd"));
    MockWebServer server = new MockWebServer();
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // Every request, whatever its path, gets the manifest with status 200.
        return new MockResponse.Builder().code(200).body(new okio.Buffer().write(manifest)).build();
      }
    });
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    try {
      // The licence is two bytes: 9, then the first byte of the challenge.
      licenceServer = request -> Arrays.asList(new DrmLicenseReply(request.id, new byte[] {9, request.challenge[0]}, null));
      SourceMessage source = new SourceMessage(SourceKind.NETWORK, server.url("/protected.mpd").toString(), StreamIntent.ON_DEMAND,
          StreamFormat.DASH, null, null, new DrmConfigMessage(5000L, false));
      // A load answers once its keys are loaded. Each exchange ends, so the next load's goes through too.
      for (String load : new String[] {"load-1", "load-2"}) {
        // Each load must answer with [null]; a load that never ended its exchange would block the
        // next one.
        assertEquals(Arrays.asList((Object) null), send(PLAYER + "load." + suffix, new LoadRequest(load, source, autoplay())));
      }
      List<Object[]> exchanged = sent("exchangeLicense");
      // Two loads lead to exactly two licence exchanges with Dart.
      assertEquals(2, exchanged.size());
      DrmLicenseRequest second = (DrmLicenseRequest) exchanged.get(1)[1];
      assertEquals("load-2", second.id.loadRequestId);
      assertEquals(playerId, second.id.surface.playerId);
      // The device's key request, computed from the manifest's Widevine init data (its pssh box).
      byte[] pssh = android.util.Base64.decode("AAAAMnBzc2gAAAAA7e+LqXnWSs6jyCfc1R0h7QAAABISEBAREhMUFRYXGBkaGxwdHh8=", 0);
      // The challenge Dart receives must equal the SHA-256 digest of those init-data bytes.
      assertArrayEquals(java.security.MessageDigest.getInstance("SHA-256").digest(pssh), second.challenge);
      // Dart's licence call fails: so does the load, with the licence's error.
      licenceServer = request -> Arrays.asList("licence-server", "HTTP 403", null);
      assertEquals("drm.license_failed", send(PLAYER + "load." + suffix, new LoadRequest("load-3", source, autoplay())).get(0));
    } finally {
      server.close();
    }
  }

  @Test
  public void aReplyWithAnotherExchangesIdIsRefused() {
    // Collects each exchange's id in the order the exchanges reach Dart.
    List<DrmExchangeId> ids = new ArrayList<>();
    licenceServer = request -> {
      ids.add(request.id);
      // The first exchange's id, given again to the second.
      return Arrays.asList(new DrmLicenseReply(ids.get(0), new byte[] {9}, null));
    };
    // The first exchange gets its own id back, so its licence {9} is returned.
    assertArrayEquals(new byte[] {9}, (byte[]) exchange(1L, new byte[] {1}));
    // The second exchange receives the first one's id and is refused with request.invalid.
    assertEquals("request.invalid", exchange(2L, new byte[] {2}));
  }

  @Test
  public void dartsLicenceErrorFailsTheExchange() {
    // Dart's licence call failed (a Pigeon error): the licence could not be obtained.
    licenceServer = request -> Arrays.asList("licence-server", "HTTP 403", null);
    assertEquals("drm.license_failed", exchange(1L, new byte[] {1}));
    // Dart names the failure: it is kept; a code the plugin doesn't know is a failed licence.
    licenceServer = request -> Arrays.asList(new DrmLicenseReply(request.id, null, "drm.license_expired"));
    assertEquals("drm.license_expired", exchange(2L, new byte[] {2}));
    licenceServer = request -> Arrays.asList(new DrmLicenseReply(request.id, null, "server.said_no"));
    assertEquals("drm.license_failed", exchange(3L, new byte[] {3}));
    // An empty licence.
    licenceServer = request -> Arrays.asList(new DrmLicenseReply(request.id, new byte[0], null));
    // A licence of zero bytes fails with network.empty_response.
    assertEquals("network.empty_response", exchange(4L, new byte[] {4}));
    // Confirms that these exchanges really went through Dart.
    assertFalse(sent("exchangeLicense").isEmpty());
  }

  @Test
  public void aClosedCoordinatorExchangesNothing() {
    // Any exchange reaching Dart fails the test at once.
    licenceServer = request -> {
      fail("no exchange once the player is disposed");
      return null;
    };
    // The coordinator is fetched before dispose, because protectedViews skips closed services and
    // would throw afterwards.
    ProtectedViewService service = coordinator();
    send(PLAYER + "dispose." + suffix);
    // Tells teardown that the player is already disposed.
    disposed = true;
    assertTrue(service.closed);
    MediaDrmCallback licences = new MediaDrmCallback(
        new DrmSessionConfig(playerId, new ProtectedSurfaceMessage(playerId, 3L, 1L, "a1-s1"), "https://127.0.0.1/licence", 8000L, 15000L, 500L),
        service, "load-1");
    DrmKeyRequest request = new DrmKeyRequest(licences.provider, 1L, 1L, new byte[] {1});
    try {
      kotlinx.coroutines.BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
          (scope, continuation) -> licences.executeKeyRequest(request, continuation));
      fail("exchanged");
    } catch (PlayerException failure) {
      // A closed coordinator fails the key request with load.cancelled and never calls Dart.
      assertEquals("load.cancelled", failure.kind.code);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  // A20: the yl_player_android/protected_video platform view.

  /**
   * What Dart's AndroidView of yl_player_android/protected_video leads to: the engine has the
   * plugin's factory create view [viewId] from its creation params (decoded by the standard codec,
   * which gives small numbers as Integer).
   */
  private PlatformView createProtectedView(VideoPlatformViewFactory factory, int viewId, Object playerId, Object surfaceId,
      Object generation, Object sessionId) {
    // Insertion order keeps the params in the order Dart would send them.
    Map<String, Object> params = new LinkedHashMap<>();
    params.put("playerId", playerId);
    params.put("surfaceId", surfaceId);
    params.put("generation", generation);
    params.put("sessionId", sessionId);
    // The activity is the view's context; viewId is passed through unchanged.
    return factory.create(activity, viewId, params);
  }

  private static int children(PlatformView view) {
    return ((FrameLayout) view.getView()).getChildCount();
  }

  @Test
  public void aProtectedViewClaimsTheSurfaceDartAttachedAndHoldsItsSecureSurface() {
    VideoPlatformViewFactory factory = protectedViews();
    ProtectedSurfaceMessage surface = new ProtectedSurfaceMessage(playerId, 3L, 1L, "a1-s1");
    send(DRM + "attachProtectedView." + suffix, new ProtectedViewCommand(surface, 7L));
    // playerId is passed as an int, because the standard codec gives small numbers as Integer.
    PlatformView view = createProtectedView(factory, 7, (int) playerId, 3, 1, "a1-s1");
    FrameLayout layout = (FrameLayout) view.getView();
    // The surface view under its black cover.
    assertEquals(2, layout.getChildCount());
    SurfaceView surfaceView = (SurfaceView) layout.getChildAt(0);
    View cover = layout.getChildAt(1);
    // The window gives the view its surface: the attached surface's session holds it while it lasts.
    SurfaceTexture texture = new SurfaceTexture(0);
    Surface secure = new Surface(texture);
    // A holder whose surface is the test's own, so the test can check that the session stores it.
    SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
      @Override
      public Surface getSurface() {
        return secure;
      }
    };
    ShadowSurfaceView.FakeSurfaceHolder viewHolder = Shadows.shadowOf(surfaceView).getFakeSurfaceHolder();
    // The registry keys sessions by the surface message, so the one attached above finds its
    // session.
    SurfaceSession session = (SurfaceSession) factory.registry.sessions.get(surface);
    // The callbacks are copied first, so that the list can change while they run without breaking
    // the loop.
    for (SurfaceHolder.Callback callback : new ArrayList<>(viewHolder.getCallbacks())) {
      callback.surfaceCreated(holder);
    }
    assertEquals(secure, session.surface);
    // The cover is hidden here so that the check after surfaceDestroyed shows it was made visible
    // again.
    cover.setVisibility(View.INVISIBLE);
    for (SurfaceHolder.Callback callback : new ArrayList<>(viewHolder.getCallbacks())) {
      callback.surfaceDestroyed(holder);
    }
    assertNull(session.surface);
    assertEquals(View.VISIBLE, cover.getVisibility());
    secure.release();
    texture.release();

    // One view at a time: a second view of the surface is a black stand-in, until the first goes.
    assertEquals(0, children(createProtectedView(factory, 8, (int) playerId, 3, 1, "a1-s1")));
    view.dispose();
    // Disposing the view removes its holder callbacks, and with them its claim on the surface.
    assertTrue(viewHolder.getCallbacks().isEmpty());
    PlatformView again = createProtectedView(factory, 9, (int) playerId, 3, 1, "a1-s1");
    assertEquals(2, children(again));
    // Detached, the surface is let go: its view's claim goes, and a new view gets the stand-in.
    send(DRM + "detachProtectedView." + suffix, new ProtectedViewCommand(surface, 9L));
    // Detach clears the session's claim, so no view holds the surface any more.
    assertNull(session.claim);
    assertEquals(0, children(createProtectedView(factory, 10, (int) playerId, 3, 1, "a1-s1")));
  }

  @Test
  public void aViewOfASurfaceNotAttachedOrOfBadParamsIsABlackStandIn() {
    VideoPlatformViewFactory factory = protectedViews();
    send(DRM + "attachProtectedView." + suffix, new ProtectedViewCommand(new ProtectedSurfaceMessage(playerId, 3L, 1L, "a1-s1"), 7L));
    // Another generation of the surface was never attached.
    assertEquals(0, children(createProtectedView(factory, 7, (int) playerId, 3, 2, "a1-s1")));
    // Ids below 0, an empty session id, one of 257 characters, a missing id.
    assertEquals(0, children(createProtectedView(factory, 7, (int) playerId, -3, 1, "a1-s1")));
    assertEquals(0, children(createProtectedView(factory, 7, (int) playerId, 3, 1, "")));
    // 257 's' characters.
    assertEquals(0, children(createProtectedView(factory, 7, (int) playerId, 3, 1, new String(new char[257]).replace('\0', 's'))));
    assertEquals(0, children(createProtectedView(factory, 7, null, 3, 1, "a1-s1")));
    // Numbers over 32 bits come as Long, and the surface is claimed.
    assertEquals(2, children(createProtectedView(factory, 7, playerId + 0L, 3L, 1L, "a1-s1")));
  }
}
