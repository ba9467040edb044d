// Stand-in for androidx.media3.exoplayer.audio.MediaCodecAudioRenderer (Media3); only what this project's renderer uses.
package androidx.media3.exoplayer.audio;

import android.content.Context;
import android.os.Handler;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import java.nio.ByteBuffer;

public class MediaCodecAudioRenderer extends MediaCodecRenderer {
  protected final Context context;
  protected final AudioSink audioSink;

  /** The arguments in the order this project passes them. */
  public MediaCodecAudioRenderer(Context context, Handler eventHandler,
      AudioRendererEventListener eventListener, AudioSink audioSink,
      MediaCodecAdapter.Factory codecAdapterFactory, MediaCodecSelector mediaCodecSelector,
      boolean enableDecoderFallback) {
    // The event handler, listener, codec adapter factory and decoder-fallback flag are ignored
    // here; Media3 uses all of them.
    super(C.TRACK_TYPE_AUDIO, mediaCodecSelector);
    this.context = context;
    this.audioSink = audioSink;
  }

  /**
   * The stand-in sink plays nothing: a decode-only buffer is dropped and any other one counts as
   * consumed; either way the codec gets the buffer back.
   */
  protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs,
      MediaCodecAdapter codec, ByteBuffer buffer, int bufferIndex, int bufferFlags,
      int sampleCount, long bufferPresentationTimeUs, boolean isDecodeOnlyBuffer,
      boolean isLastBuffer, Format format) throws ExoPlaybackException {
    if (codec != null) {
      codec.releaseOutputBuffer(bufferIndex, -1);
    }
    return true;
  }
}
