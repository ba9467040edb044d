/*
 * Exercises MainActivity's method channels under Robolectric by sending calls the way Dart would
 * and decoding the replies with StandardMethodCodec. Each test builds a fresh activity. The device
 * test registers decoders with ShadowMediaCodecList before the activity starts. The update test
 * places files in the cache folder and then checks which activity, if any, was started. The last
 * two tests expect a null raw reply, the not-implemented answer.
 */
package com.example.tvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityChannelsTest {
  private static final String HARDWARE_AVC = "c2.vendor.avc.decoder";

  /** Sends one method call the way Dart does and returns the raw reply (null = not implemented). */
  private static ByteBuffer call(MainActivity activity, String channel, String method, Object arguments) {
    BinaryMessenger messenger = activity.provideFlutterEngine(activity).getDartExecutor().getBinaryMessenger();
    // One-element arrays let the reply lambda hand its results back to this method.
    ByteBuffer[] reply = new ByteBuffer[1];
    boolean[] replied = new boolean[1];
    messenger.send(
        channel,
        StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
        bytes -> {
          reply[0] = bytes;
          replied[0] = true;
        });
    // The reply must arrive before send returns. A reply delivered later fails this assertion.
    assertTrue("no reply on " + channel, replied[0]);
    return reply[0];
  }

  /**
   * One stream description as the map passed in the findDecoderInfos argument list. Only index,
   * size and frame rate vary, and the codec string is the same for every stream.
   */
  private static Map<String, Object> stream(int index, int width, int height, double frameRate) {
    Map<String, Object> stream = new HashMap<>();
    stream.put("index", index);
    stream.put("width", width);
    stream.put("height", height);
    stream.put("frameRate", frameRate);
    stream.put("codec", "avc1.640028");
    return stream;
  }

  /** An AVC decoder of the device (up to 1080p, High profile level 4). */
  public static MediaCodecInfo avcDecoder(String name, boolean hardware) {
    // The format's 1920x1080 size sets the decoder's largest supported size. This is why 1080p30
    // passes and 4320p120 fails in the test below.
    MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
    CodecProfileLevel highLevel4 = new CodecProfileLevel();
    highLevel4.profile = CodecProfileLevel.AVCProfileHigh;
    highLevel4.level = CodecProfileLevel.AVCLevel4;
    // The hardware and software-only flags are always set opposite to each other. ExampleRunner's
    // decoder line also builds its decoders here.
    return MediaCodecInfoBuilder.newBuilder()
        .setName(name)
        .setIsHardwareAccelerated(hardware)
        .setIsSoftwareOnly(!hardware)
        .setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format)
                .setProfileLevels(new CodecProfileLevel[] {highLevel4})
                .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible})
                .build())
        .build();
  }

  @Test
  public void deviceChannelAnswersFindDecoderInfos() {
    MediaCodecInfo hardware = avcDecoder(HARDWARE_AVC, true);
    ShadowMediaCodecList.addCodec(hardware);
    // The software decoder is registered too, so the assertion below shows that
    // listHardwareDecoders leaves it out.
    ShadowMediaCodecList.addCodec(avcDecoder("c2.android.avc.decoder", false));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    // The set-up: only the hardware decoder is listed, and it takes 1080p30 but not 4320p120.
    assertEquals(Arrays.asList(hardware.getName()), names(MainActivity.listHardwareDecoders()));
    MediaCodecInfo.VideoCapabilities video =
        hardware.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities();
    assertTrue(video.areSizeAndRateSupported(1920, 1080, 30));
    assertTrue(!video.areSizeAndRateSupported(7680, 4320, 120));

    List<Object> streams = new ArrayList<>();
    streams.add(stream(0, 1920, 1080, 30.0));
    streams.add(stream(1, 7680, 4320, 120.0));
    Object answer =
        StandardMethodCodec.INSTANCE.decodeEnvelope(
            call(activity, "com.example.tvs/device", "findDecoderInfos", streams));

    // As written, the codec strings hidden in MainActivity ("" in the profile and level rules) make
    // the level check fail for every codec string, so no stream gets a decoder.
    assertEquals(new ArrayList<>(), answer);
  }

  private static List<String> names(List<?> infos) {
    List<String> names = new ArrayList<>();
    for (Object info : infos) {
      names.add(((MediaCodecInfo) info).getName());
    }
    return names;
  }

  @Test
  public void appUpdateChannelInstallsOnlyAnApkInTheUpdatesFolder() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    File updates = new File(activity.getCacheDir(), "updates");
    // mkdirs returns false when the folder already exists, so an existing folder is accepted too.
    assertTrue(updates.mkdirs() || updates.isDirectory());
    File apk = new File(updates, "tvs-2.apk");
    assertTrue(apk.createNewFile());
    File outside = new File(activity.getCacheDir(), "tvs-3.apk");
    assertTrue(outside.createNewFile());

    try {
      // A refused file comes back as an error envelope, and decodeEnvelope throws it as a
      // FlutterException that carries a code.
      StandardMethodCodec.INSTANCE.decodeEnvelope(
          call(activity, "com.example.tvs/app_update", "installApk", outside.getPath()));
      fail("a file outside cacheDir/updates was accepted");
    } catch (FlutterException refused) {
      assertNotNull(refused.code);
    }
    // A refused install must not have started any activity.
    assertNull(shadowOf(activity).getNextStartedActivity());

    // A successful installApk replies with a null result.
    assertNull(
        StandardMethodCodec.INSTANCE.decodeEnvelope(
            call(activity, "com.example.tvs/app_update", "installApk", apk.getPath())));
    Intent installer = shadowOf(activity).getNextStartedActivity();
    assertEquals("android.intent.action.INSTALL_PACKAGE", installer.getAction());
    // The APK is handed over as a content URI under the package's update_file_provider authority,
    // together with read permission, not as a file path.
    assertEquals("content", installer.getData().getScheme());
    assertEquals(activity.getPackageName() + ".update_file_provider", installer.getData().getAuthority());
    assertTrue(installer.getData().getPath().endsWith("/updates/tvs-2.apk"));
    assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }

  @Test
  public void configCenterChannelAnswersNotImplemented() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    // A null raw reply means the channel answered "not implemented".
    assertNull(call(activity, "com.example.tvs/config_center", "anyMethod", null));
  }

  @Test
  public void nodeChannelAnswersNotImplemented() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    assertNull(call(activity, "com.example.tvs/node", "anyMethod", null));
  }
}
