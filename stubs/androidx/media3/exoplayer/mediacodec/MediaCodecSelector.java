// Stand-in for androidx.media3.exoplayer.mediacodec.MediaCodecSelector (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.mediacodec;

import java.util.List;

public interface MediaCodecSelector {
  MediaCodecSelector DEFAULT = MediaCodecUtil::getDecoderInfos;

  List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder,
      boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException;
}
