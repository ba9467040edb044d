/*
 * Runs the seek on an FfmpegPlayer and then publishes a snapshot whose status follows the player's
 * playing flag, so listeners see the new position with the state as it is at that moment.
 */
package dev.beltezo.yl_player_android;

import app.channel.PlayerStatus;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend block that seeks the player to positionMs and then publishes a fresh state snapshot.
 */
public final class PlayerSeekCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long positionMs;
    public final FfmpegPlayer player;

    public PlayerSeekCoroutine(long positionMs, FfmpegPlayer player, Continuation completion) {
        super(2, completion);
        this.positionMs = positionMs;
        this.player = player;
    }

    @Override // Function2
    public final Object invoke(Object scope, Object completion) {
        PlayerSeekCoroutine coroutine = (PlayerSeekCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (Continuation) completion);
        // The result of invokeSuspend is dropped, and every call completes with Unit.
        coroutine.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new PlayerSeekCoroutine(this.positionMs, this.player, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        long positionMs = this.positionMs;
        // Negative positions are clamped to 0, so −200 ms seeks to the start.
        if (positionMs < 0) {
            positionMs = 0;
        }
        // Converts milliseconds to the microseconds seekToChecked takes: 1500 ms becomes 1,500,000
        // µs.
        long positionUs = positionMs * 1000;
        FfmpegPlayer.seekToChecked(player, positionUs);
        // The snapshot is PLAYING or PAUSED depending on player.playing after the seek, and it is
        // sent with the flag true.
        FfmpegPlayer.emitSnapshot(player, player.playing ? PlayerStatus.PLAYING : PlayerStatus.PAUSED, true);
        return Unit.INSTANCE;
    }
}
