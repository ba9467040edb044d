/*
 * Claims E-AC-3 audio for the player and keeps the event handler, listener and sink it was built
 * with. super(1) gives it Media3's audio track type.
 */
package dev.beltezo.yl_player_android;

import android.os.Handler;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;

/**
 * Audio renderer backed by the plugin's FFmpeg E-AC-3 decoder (Eac3Decoder), added after the
 * MediaCodec audio renderers so it takes E-AC-3 tracks that no platform decoder handles.
 */
public final class YlLibraryAudioRenderer extends androidx.media3.exoplayer.BaseRenderer {
    public final Handler eventHandler;
    public final AudioRendererEventListener eventListener;
    public final AudioSink audioSink;

    public YlLibraryAudioRenderer(Handler eventHandler, AudioRendererEventListener eventListener, AudioSink audioSink) {
        super(1);
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.audioSink = audioSink;
    }

    @Override
    public int supportsFormat(Format format) {
        // Only the sample MIME type is compared, so codecs, channel count and rate never change
        // the answer. A null type is unsupported, because equals on the literal accepts null.
        return "audio/eac3".equals(format.sampleMimeType)
                ? RendererCapabilities.FORMAT_HANDLED
                : RendererCapabilities.FORMAT_UNSUPPORTED_TYPE;
    }
}
