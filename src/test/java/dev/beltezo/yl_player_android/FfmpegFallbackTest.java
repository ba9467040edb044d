package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.view.Surface;
import app.channel.AndroidMessageCodec;
import app.channel.BufferKind;
import app.channel.BufferStrategyMessage;
import app.channel.CandidateEngine;
import app.channel.CreateReply;
import app.channel.CreateRequest;
import app.channel.DecoderPolicy;
import app.channel.FallbackMessage;
import app.channel.LoadOptionsMessage;
import app.channel.LoadRequest;
import app.channel.ManagementMode;
import app.channel.MediaFormat2;
import app.channel.PlayerOptionsMessage;
import app.channel.SourceKind;
import app.channel.SourceMessage;
import app.channel.StateMessage;
import app.channel.StreamIntent;
import app.channel.TrackMessage;
import app.channel.VideoConstraints;
import com.example.tvs.MainActivity;
import io.flutter.embedding.engine.dart.DartMessenger;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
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
import org.robolectric.shadows.MediaCodecInfoBuilder;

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
  private static final AtomicLong VIDEO_BYTES = new AtomicLong();
  private static final List<String> VIDEO_SURFACES = new CopyOnWriteArrayList<>();

  @Test
  public void refusedDecoderMovesTheLoadToFfmpeg() throws Exception {
    // The device's first AVC decoder is a software one; a hardware one follows.
    ShadowMediaCodecList.addCodec(avcDecoder("c2.android.avc.decoder", false));
    ShadowMediaCodecList.addCodec(avcDecoder("OMX.vendor.avc.decoder", true));
    // The hardware decoder: the surface it is configured on and the bytes it is given.
    ShadowMediaCodec.addDecoder("OMX.vendor.avc.decoder", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16,
        new ShadowMediaCodec.CodecConfig.Codec() {
          @Override public void process(ByteBuffer in, ByteBuffer out) {
            VIDEO_BYTES.addAndGet(in.remaining());
            in.position(in.limit());
          }

          @Override public void onConfigured(MediaFormat format, Surface surface, android.media.MediaCrypto crypto, int flags) {
            VIDEO_SURFACES.add(String.valueOf(surface));
          }
        }));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    DartMessenger messenger = (DartMessenger) activity.provideFlutterEngine(activity).getDartExecutor().getBinaryMessenger();
    List<Object> toDart = new CopyOnWriteArrayList<>();
    messenger.setDartSide((channel, message, reply) -> {
      if (channel.startsWith(TO_DART)) {
        toDart.add(((List<?>) AndroidMessageCodec.INSTANCE.decodeMessage(message)).get(0));
      }
      reply.reply(AndroidMessageCodec.INSTANCE.encodeMessage(new ArrayList<>()));
    });
    try {
      playFallback(activity, messenger, toDart);
    } finally {
      // The app keeps its engine for the process: later tests get it without this Dart side.
      messenger.setDartSide(null);
    }
  }

  private static void playFallback(MainActivity activity, DartMessenger messenger, List<Object> toDart) throws Exception {
    File media = new File(activity.getCacheDir(), "media");
    media.mkdirs();
    for (String name : new String[] {"fallback.mpd", "fallback-video.mp4", "fallback-audio.mp4"}) {
      Files.copy(new File("example/media", name).toPath(), new File(media, name).toPath());
    }

    CreateReply created = (CreateReply) send(messenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerFactoryHostApi.create",
        new CreateRequest(8L, new PlayerOptionsMessage(DecoderPolicy.SYSTEM_DEFAULT, ManagementMode.APP_MANAGED, 500L)));
    String suffix = created.channelSuffix;
    try {
      loadAndCheck(messenger, toDart, media, suffix);
    } finally {
      // The app's engine lives on for later tests: the player lets its decoders go.
      send(messenger, PLAYER + "dispose." + suffix);
    }
  }

  private static void loadAndCheck(DartMessenger messenger, List<Object> toDart, File media, String suffix) throws Exception {
    // What the FFmpeg engine's audio sink writes to its AudioTrack.
    AtomicLong pcmBytes = new AtomicLong();
    ShadowAudioTrack.OnAudioDataWrittenListener pcm = (track, data, format) -> pcmBytes.addAndGet(data.length);
    ShadowAudioTrack.addAudioDataListener(pcm);
    try {
      loadAndPlay(messenger, toDart, media, suffix, pcmBytes);
    } finally {
      ShadowAudioTrack.removeAudioDataListener(pcm);
    }
  }

  private static void loadAndPlay(DartMessenger messenger, List<Object> toDart, File media, String suffix, AtomicLong pcmBytes) throws Exception {
    send(messenger, PLAYER + "attach." + suffix);
    send(messenger, PLAYER + "load." + suffix, new LoadRequest("load-1",
        new SourceMessage(SourceKind.FILE, new File(media, "fallback.mpd").getPath(), StreamIntent.ON_DEMAND, MediaFormat2.AUTOMATIC, null, null, null),
        new LoadOptionsMessage(null, true, new BufferStrategyMessage(BufferKind.AUTOMATIC, null, null, null),
            new VideoConstraints(null, null, null), DecoderPolicy.HARDWARE_REQUIRED, null)));
    StateMessage[] found = new StateMessage[1];
    DartSide.runUntil(() -> {
      for (Object message : toDart) {
        // The FFmpeg engine's own state: its track ids name the stream index.
        if (message instanceof StateMessage && ((StateMessage) message).engine == CandidateEngine.MANAGED_FALLBACK
            && !((StateMessage) message).audioTracks.isEmpty()
            && ((TrackMessage) ((StateMessage) message).audioTracks.get(0)).id.startsWith("ffmpeg-audio-")) {
          found[0] = (StateMessage) message;
        }
      }
      return found[0] != null;
    }, 10_000);
    StateMessage playing = found[0];

    List<FallbackMessage> fallbacks = new ArrayList<>();
    for (Object message : toDart) {
      if (message instanceof FallbackMessage) {
        fallbacks.add((FallbackMessage) message);
      }
    }
    assertEquals(1, fallbacks.size());
    assertEquals(CandidateEngine.MEDIA3, fallbacks.get(0).fromEngine);
    assertEquals(CandidateEngine.MANAGED_FALLBACK, fallbacks.get(0).toEngine);
    // What FFmpeg reports of the programme: 2 s, seekable, its one audio stream (index 1).
    assertTrue(String.valueOf(toDart), playing != null);
    assertEquals(Long.valueOf(2000L), playing.timeline.durationMs);
    assertTrue(String.valueOf(playing), playing.timeline.seekable);
    assertEquals("ffmpeg-audio-1", ((TrackMessage) playing.audioTracks.get(0)).id);
    assertEquals("en", ((TrackMessage) playing.audioTracks.get(0)).language);

    // The programme's AAC plays as PCM on an AudioTrack.
    DartSide.runUntil(() -> pcmBytes.get() > 0, 10_000);
    assertTrue(pcmBytes.get() > 0);

    // The video goes to the hardware decoder, which renders onto the output's surface.
    DartSide.runUntil(() -> VIDEO_BYTES.get() > 0, 10_000);
    assertTrue(String.valueOf(VIDEO_SURFACES), !VIDEO_SURFACES.isEmpty() && !VIDEO_SURFACES.contains("null"));
    assertTrue(VIDEO_BYTES.get() > 0);
  }

  /** Sends one Pigeon message as Dart does and runs the main looper until it is answered; the reply's first value. */
  private static Object send(DartMessenger messenger, String channel, Object... arguments) {
    List<?> values = (List<?>) DartSide.send(messenger, 10_000, channel, arguments);
    return values.isEmpty() ? null : values.get(0);
  }

  private static MediaCodecInfo avcDecoder(String name, boolean hardware) {
    CodecProfileLevel level = new CodecProfileLevel();
    level.profile = CodecProfileLevel.AVCProfileHigh;
    level.level = CodecProfileLevel.AVCLevel4;
    return MediaCodecInfoBuilder.newBuilder()
        .setName(name)
        .setIsHardwareAccelerated(hardware)
        .setIsSoftwareOnly(!hardware)
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
            .setProfileLevels(new CodecProfileLevel[] {level})
            .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible})
            .build())
        .build();
  }
}
