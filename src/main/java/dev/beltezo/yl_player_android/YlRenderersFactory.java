/*
 * Extends Media3's DefaultRenderersFactory to choose the audio and video renderers a player gets.
 * buildAudioSink produces either the default sink or a DefaultAudioSink with a custom buffer-size
 * provider. It wraps that sink in FrameDropState whenever observer.formatSink is set.
 * buildAudioRenderers then checks the sink type it receives to choose between the default list and
 * TimedFrameDropRenderer. Video gets a single YlVideoRenderer sharing the same PlaybackObserver,
 * and the two flags are read only when the build methods run.
 */
package dev.beltezo.yl_player_android;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public final class YlRenderersFactory extends androidx.media3.exoplayer.DefaultRenderersFactory {

    /**
     * Shared with each YlVideoRenderer built here; its formatSink decides whether audio goes
     * through the frame-drop path.
     */
    public final PlaybackObserver observer;

    /**
     * When true, a YlLibraryAudioRenderer is appended after the default audio renderers; it has no
     * effect on the FrameDropState path.
     */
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
            final androidx.media3.exoplayer.mediacodec.MediaCodecSelector mediaCodecSelector,
            final boolean enableDecoderFallback,
            final androidx.media3.exoplayer.audio.AudioSink audioSink,
            final Handler handler,
            final androidx.media3.exoplayer.audio.AudioRendererEventListener eventListener,
            final ArrayList out
    ) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // A FrameDropState sink is created by buildAudioSink only while observer.formatSink is set. In that
        // case TimedFrameDropRenderer is the only audio renderer added, and both the default
        // renderers and the library renderer are skipped.
        if (!(audioSink instanceof FrameDropState)) {
            // The default renderers are added first, and the library renderer is appended after
            // them.
            super.buildAudioRenderers(context, mediaCodecSelector, enableDecoderFallback, audioSink, handler, eventListener, out);
            if (this.enableLibraryAudio) {
                out.add(new YlLibraryAudioRenderer(handler, eventListener, audioSink));
            }
        } else {
            // The codec adapter factory is cast to DefaultMediaCodecAdapterFactory, so any other
            // factory type throws ClassCastException here.
            out.add(new TimedFrameDropRenderer(
                context,
                handler,
                eventListener,
                audioSink,
                (androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory) codecAdapterFactory,
                mediaCodecSelector,
                enableDecoderFallback
            ));
        }
    }

    @Override
    public final androidx.media3.exoplayer.audio.AudioSink buildAudioSink(final Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        final androidx.media3.exoplayer.audio.AudioSink audioSink;
        if (useCustomAudioSink) {
            final androidx.media3.exoplayer.audio.DefaultAudioSink.Builder sinkBuilder = new androidx.media3.exoplayer.audio.DefaultAudioSink.Builder(context);
            // YlCallbacks(6) supplies the AudioTrack buffer size; every other builder setting
            // stays at its default.
            sinkBuilder.audioTrackBufferSizeProvider = new YlCallbacks(6);
            audioSink = sinkBuilder.build();
        } else {
            audioSink = super.buildAudioSink(context);
        }
        // formatSink is read each time a sink is built, so setting it later does not change sinks
        // that were already returned; the wrapper requires a DefaultAudioSink.
        return (observer.formatSink != null) ? new FrameDropState((androidx.media3.exoplayer.audio.DefaultAudioSink) audioSink) : audioSink;
    }

    @Override
    public final void buildVideoRenderers(
            final Context context,
            final androidx.media3.exoplayer.mediacodec.MediaCodecSelector mediaCodecSelector,
            final boolean enableDecoderFallback,
            final Handler handler,
            final androidx.media3.exoplayer.video.VideoRendererEventListener eventListener,
            final ArrayList out
    ) {
        // super.buildVideoRenderers is never called, so the only video renderer in the list is the YlVideoRenderer
        // built here.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        final androidx.media3.exoplayer.video.MediaCodecVideoRenderer.Builder builder = new androidx.media3.exoplayer.video.MediaCodecVideoRenderer.Builder(context);
        builder.codecAdapterFactory = (androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory) codecAdapterFactory;
        builder.mediaCodecSelector = mediaCodecSelector;
        // Allows a joining window of 5000 ms and reports dropped frames to the event listener at
        // least every 50 drops.
        builder.allowedJoiningTimeMs = 5000L;
        builder.enableDecoderFallback = enableDecoderFallback;
        builder.eventHandler = handler;
        builder.eventListener = eventListener;
        builder.maxDroppedFramesToNotify = 50;
        out.add(new YlVideoRenderer(
                builder,
                observer
        ));
    }
}
