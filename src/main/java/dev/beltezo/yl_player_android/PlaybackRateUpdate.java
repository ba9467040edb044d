package dev.beltezo.yl_player_android;

import android.media.AudioTrack;

import java.util.Set;

public final class PlaybackRateUpdate extends k5.h implements s5.p_2 {
    public final FfmpegPlayer player;
    public final double rate;

    public PlaybackRateUpdate(FfmpegPlayer ffmpegPlayer, double d, i5.c_2 continuation) {
        super(2, continuation);
        this.player = ffmpegPlayer;
        this.rate = d;
    }

    @Override
    public final i5.c_2 j(i5.c_2 continuation, Object obj) {
        return new PlaybackRateUpdate(this.player, this.rate, continuation);
    }

    @Override
    public final Object l(Object obj) {
        e5.l_2 unit = e5.l_2.a;
        e6.l_2.Y(obj);
        Set set = FfmpegPlayer.supportedCodecs;
        // Rebases the position clock before the rate changes, so time already played at the old
        // rate is not recomputed at the new one.
        this.player.basePositionMs = this.player.currentPosition();
        this.player.positionAnchorMs = this.player.basePositionMs;
        this.player.playStartNanos = System.nanoTime();
        double newRate = this.player.playbackRate = this.rate;
        PcmAudioSink pcmAudioSink = this.player.audioSink;
        if (pcmAudioSink != null) {
            // The sink keeps the new rate even without an AudioTrack. It is applied now only when
            // a track exists.
            pcmAudioSink.playbackRate = (float) newRate;
            AudioTrack track = pcmAudioSink.audioTrack;
            if (track != null) {
                pcmAudioSink.applyPlaybackRate(track);
            }
        }
        return unit;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        PlaybackRateUpdate playbackRateUpdate = (PlaybackRateUpdate) j((i5.c_2) obj2, (E5.z_2) obj);
        e5.l_2 unit = e5.l_2.a;
        playbackRateUpdate.l(unit);
        return unit;
    }
}
