/*
 * Starts or resumes playback of an FfmpegPlayer as a coroutine body. It anchors the position and a
 * nanoTime start stamp, sets the playing flags, starts the sink's AudioTrack, emits a PLAYING
 * snapshot and then starts the playback loop. As in PauseCoroutine, invoke builds a fresh instance
 * through create and runs the body through in one call.
 */
package dev.beltezo.yl_player_android;

import android.media.AudioTrack;
import app.channel.PlayerStatus;

public final class PlayCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object>
{

    public final FfmpegPlayer engine;

    public PlayCoroutine(FfmpegPlayer ffmpegPlayer, kotlin.coroutines.Continuation continuation)
    {
        super(2, continuation);
        this.engine = ffmpegPlayer;
    }

    public final Object invoke(Object obj, Object obj2)
    {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        // The body runs on the fresh instance from create, not on this one.
        PlayCoroutine playCoroutine = (PlayCoroutine) create(scope, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        playCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new PlayCoroutine(this.engine, continuation);
    }

    public final Object invokeSuspend(Object obj)
    {
        kotlin.ResultKt.throwOnFailure(obj);
        // The position anchor and the nanoTime stamp are taken one after the other, before playing
        // becomes true.
        this.engine.positionAnchorMs = this.engine.currentPosition();
        this.engine.playStartNanos = System.nanoTime();
        this.engine.playing = true;
        PcmAudioSink pcmAudioSink = this.engine.audioSink;
        if (pcmAudioSink != null) {
            pcmAudioSink.playing = true;
            AudioTrack audioTrack = pcmAudioSink.audioTrack;
            if (audioTrack != null) {
                // updatePlaybackHead runs only when a track exists, and only after play has been
                // called on it.
                audioTrack.play();
                pcmAudioSink.updatePlaybackHead(audioTrack);
            }
        }
        FfmpegPlayer.emitSnapshot(this.engine, PlayerStatus.PLAYING, true);
        // The loop starts only after the PLAYING snapshot is emitted, so the status goes out
        // before any loop work begins.
        FfmpegPlayer.startPlaybackLoop(this.engine);
        return kotlin.Unit.INSTANCE;
    }
}
