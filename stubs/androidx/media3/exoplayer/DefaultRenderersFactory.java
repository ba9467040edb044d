// Stand-in for androidx.media3.exoplayer.DefaultRenderersFactory (Media3); only what this project overrides and calls.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer;
import androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;
import java.util.ArrayList;

/**
 * Builds the video renderers, then the audio sink and audio renderers. It takes no extension
 * renderer mode (nor output flags for the sink), as nothing here reads them.
 */
public class DefaultRenderersFactory implements RenderersFactory {
  private final Context context;
  protected final DefaultMediaCodecAdapterFactory codecAdapterFactory;

  public DefaultRenderersFactory(Context context) {
    this.context = context;
    this.codecAdapterFactory = new DefaultMediaCodecAdapterFactory();
  }

  @Override
  public Renderer[] createRenderers(Handler eventHandler) {
    ArrayList<Renderer> renderersList = new ArrayList<>();
    // Media3 takes the player's video, audio, text and metadata listeners here and also adds text,
    // metadata and camera-motion renderers; this stub builds only video and audio renderers and
    // passes them null listeners.
    buildVideoRenderers(context, MediaCodecSelector.DEFAULT, false, eventHandler, null, renderersList);
    AudioSink audioSink = buildAudioSink(context);
    buildAudioRenderers(context, MediaCodecSelector.DEFAULT, false, audioSink, eventHandler, null, renderersList);
    return renderersList.toArray(new Renderer[0]);
  }

  protected void buildVideoRenderers(Context context, MediaCodecSelector mediaCodecSelector,
      boolean enableDecoderFallback, Handler eventHandler,
      VideoRendererEventListener eventListener, ArrayList<Renderer> out) {
    MediaCodecVideoRenderer.Builder builder = new MediaCodecVideoRenderer.Builder(context);
    builder.mediaCodecSelector = mediaCodecSelector;
    builder.codecAdapterFactory = codecAdapterFactory;
    builder.enableDecoderFallback = enableDecoderFallback;
    builder.eventHandler = eventHandler;
    builder.eventListener = eventListener;
    out.add(new MediaCodecVideoRenderer(builder));
  }

  protected AudioSink buildAudioSink(Context context) {
    return new DefaultAudioSink.Builder(context).build();
  }

  protected void buildAudioRenderers(Context context, MediaCodecSelector mediaCodecSelector,
      boolean enableDecoderFallback, AudioSink audioSink, Handler eventHandler,
      AudioRendererEventListener eventListener, ArrayList<Renderer> out) {
    out.add(new MediaCodecAudioRenderer(context, eventHandler, eventListener, audioSink,
        codecAdapterFactory, mediaCodecSelector, enableDecoderFallback));
  }
}
