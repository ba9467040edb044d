// Stand-in for androidx.media3.exoplayer.mediacodec.MediaCodecRenderer (Media3); only what this project's renderers use.
package androidx.media3.exoplayer.mediacodec;

import android.media.MediaFormat;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.source.MediaSource;
import java.util.ArrayList;

public abstract class MediaCodecRenderer extends BaseRenderer {

  public static final class OutputStreamInfo {
    public final long previousStreamLastBufferTimeUs;
    public final long startPositionUs;
    public final long streamOffsetUs;

    public OutputStreamInfo(long previousStreamLastBufferTimeUs, long startPositionUs,
        long streamOffsetUs) {
      this.previousStreamLastBufferTimeUs = previousStreamLastBufferTimeUs;
      this.startPositionUs = startPositionUs;
      this.streamOffsetUs = streamOffsetUs;
    }
  }

  protected final MediaCodecSelector mediaCodecSelector;
  protected OutputStreamInfo outputStreamInfo = new OutputStreamInfo(C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET);

  protected MediaCodecRenderer(int trackType, MediaCodecSelector mediaCodecSelector) {
    super(trackType);
    this.mediaCodecSelector = mediaCodecSelector;
  }

  @Override
  protected void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs,
      MediaSource.MediaPeriodId mediaPeriodId) {
    super.onStreamChanged(formats, startPositionUs, offsetUs, mediaPeriodId);
    // This stub swaps the info in at once and never records the previous stream's last buffer
    // time; Media3 queues pending stream changes until output reaches the new stream.
    outputStreamInfo = new OutputStreamInfo(C.TIME_UNSET, startPositionUs, offsetUs);
  }

  /** The decoders the selector offers for the format's sample MIME type. */
  protected ArrayList<MediaCodecInfo> getDecoderInfos(MediaCodecSelector mediaCodecSelector,
      Format format, boolean requiresSecureDecoder) throws MediaCodecUtil.DecoderQueryException {
    // Media3 leaves this method abstract for each renderer to implement; this stub asks the
    // selector directly, with tunneling always off.
    return new ArrayList<>(mediaCodecSelector.getDecoderInfos(format.sampleMimeType, requiresSecureDecoder, false));
  }

  /** The decoder this renderer would start for the format (the stand-in player's): the first offered, null with none. */
  public final String firstDecoderName(Format format) {
    try {
      ArrayList<MediaCodecInfo> decoders = getDecoderInfos(mediaCodecSelector, format, false);
      return decoders.isEmpty() ? null : decoders.get(0).name;
    } catch (MediaCodecUtil.DecoderQueryException e) {
      return null;
    }
  }

  protected void onOutputFormatChanged(Format format, MediaFormat mediaFormat) {}

  protected void onProcessedOutputBuffer(long presentationTimeUs) {}
}
