/*
 * Changes FfmpegPlayer's playback rate inside a coroutine. It re-anchors the position clock at the
 * current position and the present System.nanoTime, stores the new rate, and pushes it to the
 * active PcmAudioSink.
 */
package dev.beltezo.yl_player_android;

import android.media.AudioTrack;

import java.util.Set;

public final class PlaybackRateUpdate extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final FfmpegPlayer player;
    public final double rate;

    public PlaybackRateUpdate(FfmpegPlayer ffmpegPlayer, double d, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.player = ffmpegPlayer;
        this.rate = d;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new PlaybackRateUpdate(this.player, this.rate, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        kotlin.ResultKt.throwOnFailure(obj);
        Set set = FfmpegPlayer.supportedCodecs;
        // The position is read before playbackRate is replaced, so the anchors capture where
        // playback stood under the old rate; both anchor fields get the same value.
        this.player.positionAnchorUs = this.player.currentPosition();
        this.player.positionAnchorMs = this.player.positionAnchorUs;
        this.player.playStartNanos = System.nanoTime();
        double newRate = this.player.playbackRate = this.rate;
        PcmAudioSink pcmAudioSink = this.player.audioSink;
        // With no sink, only the player fields change; a sink without an AudioTrack still stores
        // the rate as a float, but applyPlaybackRate is not called.
        if (pcmAudioSink != null) {
            pcmAudioSink.playbackRate = (float) newRate;
            AudioTrack track = pcmAudioSink.audioTrack;
            if (track != null) {
                pcmAudioSink.applyPlaybackRate(track);
            }
        }
        return unit;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PlaybackRateUpdate playbackRateUpdate = (PlaybackRateUpdate) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        playbackRateUpdate.invokeSuspend(unit);
        return unit;
    }
}
