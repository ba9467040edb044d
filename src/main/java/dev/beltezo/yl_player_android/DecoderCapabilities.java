/*
 * Answers two playback questions about the device: whether an E-AC-3 Format falls within fixed
 * sample-rate and channel limits, and which video decoders the device has, returned in a
 * DecoderPolicy together with the SDK level. Both methods are static and keep no state.
 */
package dev.beltezo.yl_player_android;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

public final class DecoderCapabilities {
  /** E-AC-3 포맷 중 샘플레이트(32/44.1/48kHz)와 채널 수(1~8)가 허용 범위인 경우만 true. */
  public static boolean isSupportedEac3Format(androidx.media3.common.Format format) {
    // Anything other than "audio/eac3" with cryptoType 0 and no drmInitData is rejected.
    if (!Intrinsics.areEqual(format.sampleMimeType, "audio/eac3") || format.cryptoType != 0 || format.drmInitData != null) {
      return false;
    } else if (!kotlin.collections.CollectionsKt.listOf(new Integer[]{32000, 44100, 48000})
        .contains(format.sampleRate)) {
      // Only these three exact rates pass: 48000 passes, while 96000 or 22050 returns false.
      return false;
    }
    int channels = format.channelCount;
    // Channels 1 through 8 pass, so a 6-channel 48 kHz stream returns true, while 0 or 9 channels
    // returns false.
    return 1 <= channels && channels < 9;
  }

  /** API 29 이상에서 video 디코더 목록을 수집한다. 조회에 실패하면 빈 목록을 쓴다. */
  public static DecoderPolicy queryDecoderInfo() {
    int sdkInt = Build.VERSION.SDK_INT;
    Object videoDecoders;
    // isHardwareAccelerated, isSoftwareOnly and getCanonicalName exist on MediaCodecInfo from API
    // 29, so older devices get an empty list.
    if (sdkInt >= Build.VERSION_CODES.Q) {
      try {
        ArrayList videoCodecs = new ArrayList();
        MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();

        for (MediaCodecInfo info : codecInfos) {
          if (!info.isEncoder()) {
            for (String type : info.getSupportedTypes()) {
              // Locale.ROOT keeps the lowercase result the same whatever the device locale is.
              String lowerCase = type.toLowerCase(Locale.ROOT);
              if (kotlin.text.StringsKt.startsWith(lowerCase, "video/", false)) {
                videoCodecs.add(info);
                // The break adds a decoder once, even if it lists several video types.
                break;
              }
            }
          }
        }

        ArrayList descriptors = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(videoCodecs, 10));
        for (Object videoCodec : videoCodecs) {
          MediaCodecInfo codecInfo = (MediaCodecInfo) videoCodec;
          String name = codecInfo.getName();
          boolean isHardwareAccelerated = codecInfo.isHardwareAccelerated();
          boolean isSoftwareOnly = codecInfo.isSoftwareOnly();
          String canonicalName = codecInfo.getCanonicalName();
          String[] supportedTypes = codecInfo.getSupportedTypes();
          CodecDescriptor codecDescriptor =
              new CodecDescriptor(name, isHardwareAccelerated, isSoftwareOnly, canonicalName, kotlin.collections.ArraysKt.toList(supportedTypes));
          descriptors.add(codecDescriptor);
        }

        videoDecoders = descriptors;
      } catch (Throwable e) {
        // Any Throwable during enumeration becomes a failure, and the check below replaces it with
        // an empty list, so the caller never sees the exception.
        videoDecoders = kotlin.ResultKt.createFailure(e);
      }

      if (videoDecoders instanceof Result.Failure) {
        videoDecoders = kotlin.collections.EmptyList.INSTANCE;
      }
    } else {
      videoDecoders = kotlin.collections.EmptyList.INSTANCE;
    }

    return new DecoderPolicy(sdkInt, (List) videoDecoders);
  }
}
