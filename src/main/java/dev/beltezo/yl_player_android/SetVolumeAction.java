/*
 * Coroutine block that applies a new volume to an FfmpegPlayer. invoke makes a fresh copy through
 * create and runs it at once, and invokeSuspend stores the volume on the player, then passes it to
 * the current PCM sink and that sink's AudioTrack when they exist.
 */
package dev.beltezo.yl_player_android;

import android.media.AudioTrack;

public final class SetVolumeAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public SetVolumeAction(FfmpegPlayer player, double volume, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.player = player;
        this.volume = volume;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Unit can be returned directly because invokeSuspend has no suspension point and finishes
        // in this call.
        SetVolumeAction action = (SetVolumeAction) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new SetVolumeAction(player, volume, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the incoming result holds a failure.
        kotlin.ResultKt.throwOnFailure(result);
        // Stored on the player even when there is no sink or track.
        player.volume = volume;
        PcmAudioSink sink = player.audioSink;
        if (sink != null) {
            // Narrowed to float for the sink and AudioTrack, so a value such as 0.1 becomes the
            // nearest float.
            sink.volume = (float) volume;
            AudioTrack track = sink.audioTrack;
            if (track != null) {
                track.setVolume((float) volume);
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    public final FfmpegPlayer player;
    public final double volume;
}
