/*
 * A Kotlin suspend lambda that releases an FfmpegPlayer's playback resources when run inside a
 * coroutine. create makes a fresh instance bound to the same player, invoke builds one through
 * create and runs it, and invokeSuspend does all the work in a single step without suspending.
 */
package dev.beltezo.yl_player_android;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.Job;

/**
 * Coroutine body that stops the player: clears the playing flag, cancels the load job and closes and
 * clears the bitstream filter, the audio sink and the stream reader.
 */
public final class CleanupContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FfmpegPlayer player;

    public CleanupContinuation(FfmpegPlayer player, Continuation continuation) {
        super(2, continuation);
        this.player = player;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new CleanupContinuation(player, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The body never suspends, so running invokeSuspend directly always finishes the cleanup
        // before invoke returns, and the result is always Unit unless it throws.
        CleanupContinuation body = (CleanupContinuation) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        body.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed resume result before any player state is changed.
        ResultKt.throwOnFailure(result);
        player.playing = false;
        Job job = player.loadJob;
        if (job != null) {
            job.cancel(null);
        }
        player.loadJob = null;
        VideoDecoder filter = player.bitstreamFilter;
        if (filter != null) {
            filter.close();
        }
        // Each resource field is set to null right after its close, so running this body a second
        // time finds nulls and closes nothing twice.
        player.bitstreamFilter = null;
        PcmAudioSink sink = player.audioSink;
        if (sink != null) {
            sink.close();
        }
        player.audioSink = null;
        FfmpegStreamReader reader = player.session;
        if (reader != null) {
            reader.close();
        }
        player.session = null;
        return Unit.INSTANCE;
    }
}
