/*
 * Suspend block that flushes an FfmpegPlayer. If seekValidator accepts the session, the video
 * decoder and the audio sink are seeked to 0, the native side is flushed, the start timing is
 * reset, and flushCount is advanced; otherwise it throws FLUSH_FAILED. invoke builds a fresh copy
 * through create and runs it at once.
 */
package dev.beltezo.yl_player_android;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PlayerFlushCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FfmpegPlayer player;

    public PlayerFlushCoroutine(FfmpegPlayer ffmpegPlayer, Continuation completion) {
        super(2, completion);
        this.player = ffmpegPlayer;
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        return ((PlayerFlushCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new PlayerFlushCoroutine(this.player, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        FfmpegPlayer ffmpegPlayer = this.player;
        // check gets the current session and Long.MAX_VALUE and must return a Boolean; a false
        // result skips every step below.
        if ((Boolean) ffmpegPlayer.seekValidator.check(ffmpegPlayer.requireSession(), new Long(Long.MAX_VALUE))) {
            VideoDecoder videoDecoder = this.player.bitstreamFilter;
            if (videoDecoder != null) {
                // The decoder and the sink are each optional and are seeked only when present,
                // both to 0 before the native flush.
                videoDecoder.seekTo(0L);
            }
            PcmAudioSink pcmAudioSink = this.player.audioSink;
            if (pcmAudioSink != null) {
                pcmAudioSink.seekTo(0L);
            }
            long nativeHandle = this.player.requireSession().nativeHandle;
            YlFfmpegBridge.INSTANCE.nativeFlush(nativeHandle);
            // With playbackStarted false and startRealtime 0, playback timing starts over after
            // the flush.
            this.player.playbackStarted = false;
            this.player.startRealtime = 0L;
            // The count before the increment is returned, so with flushCount 3 the block returns 3
            // and leaves the field at 4.
            Long previousFlushCount = new Long(this.player.flushCount);
            this.player.flushCount++;
            return previousFlushCount;
        }
        throw new PlayerException(DecoderError.FLUSH_FAILED, null);
    }
}
