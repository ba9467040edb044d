// Stand-in for androidx.media3.exoplayer.mediacodec.MediaCodecUtil (Media3); reads the platform's codec list.
package androidx.media3.exoplayer.mediacodec;

import android.media.MediaCodecList;
import java.util.ArrayList;

public final class MediaCodecUtil {

  public static class DecoderQueryException extends Exception {
    public DecoderQueryException(Throwable cause) {
      super("Failed to query underlying media codecs", cause);
    }
  }

  private MediaCodecUtil() {}

  /** The platform decoders that declare mimeType, secure ones only when asked for. */
  public static ArrayList<MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure,
      boolean tunneling) throws DecoderQueryException {
    ArrayList<MediaCodecInfo> decoders = new ArrayList<>();
    if (mimeType == null) {
      return decoders;
    }
    try {
      // This stub lists decoders in the platform's order and queries the platform on every call;
      // Media3 caches results per query and skips alias codec names.
      for (android.media.MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
        if (info.isEncoder()) {
          continue;
        }
        for (String type : info.getSupportedTypes()) {
          if (!type.equalsIgnoreCase(mimeType)) {
            continue;
          }
          android.media.MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
          boolean secureSupported = capabilities.isFeatureSupported(
              android.media.MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);
          boolean tunnelingSupported = capabilities.isFeatureSupported(
              android.media.MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback);
          if ((secure && !secureSupported) || (tunneling && !tunnelingSupported)) {
            continue;
          }
          decoders.add(new MediaCodecInfo(info.getName(), mimeType, type,
              info.isHardwareAccelerated(), secureSupported));
        }
      }
    } catch (RuntimeException e) {
      throw new DecoderQueryException(e);
    }
    return decoders;
  }
}
