package dev.beltezo.yl_player_android;

import android.media.AudioTrack;

/**
 * Two-argument coroutine step that writes one volume value to the player and its current audio
 * sink.
 */
public final class SetVolumeAction extends k5.h implements s5.p_2 {

    public SetVolumeAction(FfmpegPlayer player, double volume, i5.c_2 continuation) {
        super(2, continuation);
        this.player = player;
        this.volume = volume;
    }

    @Override
    public final Object f(Object p1, Object p2) {
        // Builds a fresh step for these arguments and runs it at once, returning unit.
        SetVolumeAction action = (SetVolumeAction) j((i5.c_2) p2, (E5.z_2) p1);
        e5.l_2 unit = e5.l_2.a;
        action.l(unit);
        return unit;
    }

    @Override
    public final i5.c_2 j(i5.c_2 continuation, Object value) {
        return new SetVolumeAction(player, volume, continuation);
    }

    @Override
    public final Object l(Object result) {
        e6.l_2.Y(result);
        // The player keeps the value even when no sink or track exists yet; the sink and track get
        // it narrowed to float.
        player.volume = volume;
        PcmAudioSink sink = player.audioSink;
        if (sink != null) {
            sink.volume = (float) volume;
            AudioTrack track = sink.audioTrack;
            if (track != null) {
                track.setVolume((float) volume);
            }
        }
        return e5.l_2.a;
    }

    public final FfmpegPlayer player;
    public final double volume;
}
