/*
 * Runs the app as an Android 9 television with SDK_INT patched before the activity starts and
 * restored after. It creates and attaches a player over Pigeon and loads a local DASH clip until
 * Dart hears PLAYING. It then creates the native_video platform view through the
 * flutter/platform_views channel as Dart's AndroidView would. The view is a FrameLayout of a
 * SurfaceView and a cover. The test calls the plugin's holder callback by hand and checks that the
 * playing ExoPlayer moves onto the surface with the cover hidden, and off it with the cover back.
 */
package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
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
import app.channel.SourceKind;
import app.channel.SourceMessage;
import app.channel.StateMessage;
import app.channel.StreamIntent;
import app.channel.VideoConstraints;
import androidx.media3.exoplayer.ExoPlayerImpl;
import com.example.tvs.MainActivity;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The native_video platform view on an Android 9 TV: Dart creates it for a player whose create
 * reply named the view type, the engine hands the create on to the plugin's factory, and the
 * SurfaceView's surface goes to the playing engine while it exists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class NativeVideoViewTest {
  private static final String PLAYER = "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.";
  /**
   * Every StateMessage the app sends to Dart, in arrival order, recorded by the Dart-side handler.
   */
  private final List<StateMessage> states = new ArrayList<>();
  /**
   * The real SDK level, read when the test instance is built and before createPlayer changes it,
   * so restoreSdk can put it back.
   */
  private final int sdk = Build.VERSION.SDK_INT;
  private MainActivity activity;
  private DartMessenger messenger;
  private CreateReply created;

  @Before
  public void createPlayer() throws Exception {
    // Android 9: the plugin gives a TV below Android 10 its own surface view. The app starts
    // afresh there, so its engine (kept by provider.EngineProvider for the process) is made anew.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
    provider.EngineProvider.engine = null;
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    messenger = (DartMessenger) activity.provideFlutterEngine(activity).getDartExecutor().getBinaryMessenger();
    // Any message whose first decoded value is a StateMessage is kept, and every message is
    // answered with an empty list so the app's calls complete.
    messenger.setDartSide((channel, message, reply) -> {
      Object value = AndroidMessageCodec.INSTANCE.decodeMessage(message);
      if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof StateMessage) {
        states.add((StateMessage) ((List<?>) value).get(0));
      }
      reply.reply(AndroidMessageCodec.INSTANCE.encodeMessage(new ArrayList<>()));
    });
    CreateRequest create = new CreateRequest(8L, new PlayerOptionsMessage(DecoderPolicy.SYSTEM_DEFAULT, ManagementMode.APP_MANAGED, 500L));
    // The create reply carries the channel suffix that per-player channel names end with, the
    // texture id and the native view type used below.
    created = (CreateReply) send("dev.flutter.pigeon.yl_player_android.AndroidPlayerFactoryHostApi.create", create).get(0);
    send(PLAYER + "attach." + created.channelSuffix);
  }

  @After
  public void restoreSdk() {
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
  }

  private List<?> send(String channel, Object... arguments) {
    return (List<?>) DartSide.send(messenger, 10_000, channel, arguments);
  }

  private void runUntil(java.util.function.BooleanSupplier done) {
    DartSide.runUntil(done, 10_000);
  }

  /** Dart's AndroidView: the platform_views channel's create, with creationParams in the standard codec. */
  private View createView(int viewId, Object textureId) {
    Map<String, Object> params = new LinkedHashMap<>();
    params.put("textureId", textureId);
    ByteBuffer encoded = StandardMessageCodec.INSTANCE.encodeMessage(params);
    // The codec leaves the buffer's position at the end of what it wrote, so position() is the
    // encoded length; flip then rewinds so get copies exactly those bytes.
    byte[] bytes = new byte[encoded.position()];
    encoded.flip();
    encoded.get(bytes);
    Map<String, Object> args = new LinkedHashMap<>();
    args.put("id", viewId);
    args.put("viewType", "yl_player_android/native_video");
    args.put("direction", 0);
    // The create asks for hybrid composition; params carries the encoded creationParams holding
    // the texture id.
    args.put("hybrid", true);
    args.put("params", bytes);
    messenger.send("flutter/platform_views", StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("create", args)));
    // The view the plugin's factory made is read back from the engine's platform views controller
    // by its id.
    return activity.provideFlutterEngine(activity).getPlatformViewsController().getPlatformViewById(viewId);
  }

  @Test
  public void theSurfaceGoesToThePlayingEngineWhileItLastsAndTheCoverLiftsMeanwhile() throws Exception {
    assertEquals("yl_player_android/native_video", created.nativeVideoSurfaceViewType);
    Files.copy(Paths.get("example/media/clip.mpd"), new File(activity.getCacheDir(), "clip.mpd").toPath(),
        StandardCopyOption.REPLACE_EXISTING);
    SourceMessage source = new SourceMessage(SourceKind.FILE, new File(activity.getCacheDir(), "clip.mpd").getPath(),
        StreamIntent.ON_DEMAND, StreamFormat.AUTOMATIC, null, null, null);
    LoadOptionsMessage options = new LoadOptionsMessage(null, true, new BufferStrategyMessage(BufferKind.AUTOMATIC, null, null, null),
        new VideoConstraints(null, null, null), DecoderPolicy.SYSTEM_DEFAULT, null);
    send(PLAYER + "load." + created.channelSuffix, new LoadRequest("load-1", source, options));
    runUntil(() -> states.stream().anyMatch(s -> s.status == PlayerStatus.PLAYING));

    // The create reply's texture id is a long and is narrowed to an int for the creation params.
    FrameLayout layout = (FrameLayout) createView(1, (int) created.textureId);
    // The layout's children are read by position: the SurfaceView at 0 and the cover above it at
    // 1.
    SurfaceView surfaceView = (SurfaceView) layout.getChildAt(0);
    View cover = layout.getChildAt(1);
    assertEquals(View.VISIBLE, cover.getVisibility());
    // The device creates the SurfaceView's surface: the engine draws on it, uncovered.
    ShadowSurfaceView.FakeSurfaceHolder viewHolder = Shadows.shadowOf(surfaceView).getFakeSurfaceHolder();
    // The plugin's callback is the only one on the fake holder. Through its controller and port
    // the test reaches the session's ExoPlayer to watch its videoSurface.
    SurfaceCallback callback = (SurfaceCallback) viewHolder.getCallbacks().iterator().next();
    ExoPlayerImpl engine = ((PlayerImpl) callback.controller.port.target).session.player;
    Surface surface = new Surface(new SurfaceTexture(0));
    // A fake holder whose getSurface returns a real Surface over a SurfaceTexture, standing in for
    // the one the device would create.
    SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
      @Override
      public Surface getSurface() {
        return surface;
      }
    };
    callback.surfaceCreated(holder);
    // The surface reaches the engine after the callback returns, so the looper runs until the
    // field changes.
    runUntil(() -> engine.videoSurface == surface);
    assertSame(surface, engine.videoSurface);
    assertEquals(View.INVISIBLE, cover.getVisibility());
    // The surface goes: the engine is taken off it, and the cover is back.
    callback.surfaceDestroyed(holder);
    runUntil(() -> engine.videoSurface != surface);
    assertNotSame(surface, engine.videoSurface);
    // After destroy the engine sits on another non-null surface rather than on none.
    assertNotNull(engine.videoSurface);
    assertEquals(View.VISIBLE, cover.getVisibility());
  }
}
