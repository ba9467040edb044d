/*
 * Pauses an FfmpegPlayer as a coroutine body. It saves the current position, clears the playing
 * flags on the player and its PCM sink, pauses the sink's AudioTrack and emits a PAUSED snapshot.
 * The body never suspends, so invoke runs it through to completion in one call.
 */
package dev.beltezo.yl_player_android;

import android.media.AudioTrack;
import app.channel.PlayerStatus;

public final class PauseCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object>
{

    public final FfmpegPlayer engine;

    public PauseCoroutine(FfmpegPlayer ffmpegPlayer, kotlin.coroutines.Continuation continuation)
    {
        super(2, continuation);
        this.engine = ffmpegPlayer;
    }

    public final Object invoke(Object scopeArg, Object completion)
    {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) scopeArg;
        // Each call runs on a fresh instance built by create, not on this one.
        PauseCoroutine coroutine = (PauseCoroutine) create(scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new PauseCoroutine(this.engine, continuation);
    }

    public final Object invokeSuspend(Object obj)
    {
        // Rethrows if the resumed value carries a failure; the Unit passed by invoke goes straight
        // through.
        kotlin.ResultKt.throwOnFailure(obj);
        // The position is read while playing is still true, before the flag is cleared on the next
        // line.
        this.engine.positionAnchorUs = this.engine.currentPosition();
        this.engine.playing = false;
        PcmAudioSink pcmAudioSink = this.engine.audioSink;
        // The sink and its AudioTrack may each be null; the player state still changes and the
        // snapshot is still emitted.
        if (pcmAudioSink != null) {
            pcmAudioSink.playing = false;
            AudioTrack audioTrack = pcmAudioSink.audioTrack;
            if (audioTrack != null) {
                audioTrack.pause();
            }
        }
        // The snapshot goes out last, after every flag and the track have been updated.
        FfmpegPlayer.emitSnapshot(this.engine, PlayerStatus.PAUSED, true);
        return kotlin.Unit.INSTANCE;
    }
}
