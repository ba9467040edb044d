package dev.beltezo.yl_player_android;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public final class YlRenderersFactory extends androidx.media3.exoplayer.DefaultRenderersFactory {

    public final PlaybackObserver observer;

    public boolean enableLibraryAudio;

    /**
     * When true, the audio sink is built from a customized sink builder instead of the default one.
     */
    public boolean useCustomAudioSink;

    public YlRenderersFactory(
            final Context context,
            final PlaybackObserver playbackObserver
    ) {
        super(context);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackObserver, "observer");
        observer = playbackObserver;
    }

    @Override
    public final void buildAudioRenderers(
            final Context context,
            final androidx.media3.exoplayer.mediacodec.MediaCodecSelector r_2,
            final boolean enableDecoderFallback,
            final androidx.media3.exoplayer.audio.AudioSink x,
            final Handler handler,
            final androidx.media3.exoplayer.audio.AudioRendererEventListener x_2,
            final ArrayList arrayList
    ) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // A FrameDropState sink is created by d only while observer.formatSink is set. In that
        // case TimedFrameDropRenderer is the only audio renderer added, and both the default
        // renderers and the library renderer are skipped.
        if (!(x instanceof FrameDropState)) {
            super.buildAudioRenderers(context, r_2, enableDecoderFallback, x, handler, x_2, arrayList);
            // The library audio renderer is added after the default ones, so it comes later in the
            // list.
            if (this.enableLibraryAudio) {
                arrayList.add(new YlLibraryAudioRenderer(handler, x_2, x));
            }
        } else {
            arrayList.add(new TimedFrameDropRenderer(
                context,
                handler,
                x_2,
                x,
                (androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory) codecAdapterFactory,
                r_2,
                enableDecoderFallback
            ));
        }
    }

    @Override
    public final androidx.media3.exoplayer.audio.AudioSink buildAudioSink(final Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        final androidx.media3.exoplayer.audio.AudioSink x;
        if (useCustomAudioSink) {
            final androidx.media3.exoplayer.audio.DefaultAudioSink.Builder sinkBuilder = new androidx.media3.exoplayer.audio.DefaultAudioSink.Builder(context);
            sinkBuilder.audioTrackBufferSizeProvider = new YlCallbacks(6);
            x = sinkBuilder.build();
        } else {
            x = super.buildAudioSink(context);
        }
        // The wrap is applied after either sink branch, so a custom sink is also wrapped whenever
        // formatSink is non-null.
        return (observer.formatSink != null) ? new FrameDropState((androidx.media3.exoplayer.audio.DefaultAudioSink) x) : x;
    }

    @Override
    public final void buildVideoRenderers(
            final Context context,
            final androidx.media3.exoplayer.mediacodec.MediaCodecSelector r_2,
            final boolean b,
            final Handler handler,
            final androidx.media3.exoplayer.video.VideoRendererEventListener x,
            final ArrayList arrayList
    ) {
        // super.e is never called, so the only video renderer in the list is the YlVideoRenderer
        // built here.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        final androidx.media3.exoplayer.video.MediaCodecVideoRenderer.Builder builder_2 = new androidx.media3.exoplayer.video.MediaCodecVideoRenderer.Builder(context);
        builder_2.codecAdapterFactory = (androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory) codecAdapterFactory;
        builder_2.mediaCodecSelector = r_2;
        builder_2.allowedJoiningTimeMs = 5000L;
        builder_2.enableDecoderFallback = b;
        builder_2.eventHandler = handler;
        builder_2.eventListener = x;
        builder_2.maxDroppedFramesToNotify = 50;
        arrayList.add(new YlVideoRenderer(
                builder_2,
                observer
        ));
    }
}
