// Stand-in for androidx.media3.exoplayer.video.MediaCodecVideoRenderer (Media3); only what this project's renderer uses.
package androidx.media3.exoplayer.video;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import androidx.media3.common.C;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import java.util.Arrays;
import java.util.List;

public class MediaCodecVideoRenderer extends MediaCodecRenderer {

  public static final class Builder {
    public final Context context;
    public MediaCodecSelector mediaCodecSelector = MediaCodecSelector.DEFAULT;
    public MediaCodecAdapter.Factory codecAdapterFactory;
    public long allowedJoiningTimeMs;
    public boolean enableDecoderFallback;
    public Handler eventHandler;
    public VideoRendererEventListener eventListener;
    public int maxDroppedFramesToNotify;

    public Builder(Context context) {
      this.context = context;
    }
  }

  /** Devices whose decoders need the output surface workaround (part of the library's list). */
  private static final List<String> WORKAROUND_DEVICES =
      Arrays.asList("dangal", "dangalUHD", "dangalFHD", "magnolia", "machuca", "once", "oneday");

  protected final Context context;
  protected final long allowedJoiningTimeMs;
  protected final int maxDroppedFramesToNotify;

  public MediaCodecVideoRenderer(Builder builder) {
    super(C.TRACK_TYPE_VIDEO, builder.mediaCodecSelector);
    this.context = builder.context;
    this.allowedJoiningTimeMs = builder.allowedJoiningTimeMs;
    this.maxDroppedFramesToNotify = builder.maxDroppedFramesToNotify;
  }

  protected boolean codecNeedsSetOutputSurfaceWorkaround(String name) {
    // Ignores name and the API level; Media3 exempts OMX.google decoders and uses this device list
    // only up to API 28.
    return WORKAROUND_DEVICES.contains(Build.DEVICE);
  }

  protected void renderOutputBuffer(MediaCodecAdapter codec, int index, long presentationTimeUs,
      long releaseTimeNs) {
    codec.releaseOutputBuffer(index, releaseTimeNs);
    onProcessedOutputBuffer(presentationTimeUs);
  }
}
