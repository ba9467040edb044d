package dev.beltezo.yl_player_android;

import e5.Unit;
import i5.Continuation;
import k5.SuspendLambda;
import s5.Function2;

/**
 * Suspend block that flushes the player and returns the flush count from before this flush.
 */
public final class PlayerFlushCoroutine extends SuspendLambda implements Function2 {
    public final /* synthetic */ FfmpegPlayer this$0;

    public PlayerFlushCoroutine(FfmpegPlayer ffmpegPlayer, Continuation completion) {
        super(2, completion);
        this.this$0 = ffmpegPlayer;
    }

    @Override // s5.Function2
    public final Object f(Object scope, Object completion) {
        return ((PlayerFlushCoroutine) j((Continuation) completion, (E5.CoroutineScope) scope)).l(Unit.a);
    }

    @Override
    public final Continuation j(Continuation completion, Object scope) {
        return new PlayerFlushCoroutine(this.this$0, completion);
    }

    @Override
    public final Object l(Object result) {
        e6.l_2.Y(result);
        FfmpegPlayer ffmpegPlayer = this.this$0;
        // Only a true result from seekValidator allows the flush; otherwise it fails with
        // FLUSH_FAILED and nothing is reset.
        if ((Boolean) ffmpegPlayer.seekValidator.f(ffmpegPlayer.requireSession(), new Long(Long.MAX_VALUE))) {
            VideoDecoder videoDecoder = this.this$0.bitstreamFilter;
            if (videoDecoder != null) {
                // The decoder and the sink are each reset to position 0 only when present.
                videoDecoder.seekTo(0L);
            }
            PcmAudioSink pcmAudioSink = this.this$0.audioSink;
            if (pcmAudioSink != null) {
                pcmAudioSink.seekTo(0L);
            }
            long nativeHandle = this.this$0.requireSession().nativeHandle;
            YlFfmpegBridge.INSTANCE.nativeFlush(nativeHandle);
            this.this$0.playbackStarted = false;
            this.this$0.startRealtime = 0L;
            // The returned value is the count before the increment, e.g. the first flush returns 0
            // and leaves flushCount at 1.
            Long previousFlushCount = new Long(this.this$0.flushCount);
            this.this$0.flushCount++;
            return previousFlushCount;
        }
        throw new PlayerException(DecoderError.FLUSH_FAILED, null);
    }
}
