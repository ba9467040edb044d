package dev.beltezo.yl_player_android;

import android.media.AudioTrack;
import app.channel.EngineStatus;

public final class PauseCoroutine extends k5.h implements s5.p_2
{

    public final FfmpegPlayer engine;

    public PauseCoroutine(FfmpegPlayer ffmpegPlayer, i5.c_2 continuation)
    {
        super(2, continuation);
        this.engine = ffmpegPlayer;
    }

    public final Object f(Object obj, Object obj2)
    {
        E5.z_2 scope = (E5.z_2) obj;
        // Each call runs on a fresh instance built by j, not on this one.
        PauseCoroutine pauseCoRo = (PauseCoroutine) j((i5.c_2) obj2, scope);
        e5.l_2 unit = e5.l_2.a;
        pauseCoRo.l(unit);
        return unit;
    }

    @Override
    public i5.c_2 j(i5.c_2 continuation, Object obj) {
        return new PauseCoroutine(this.engine, continuation);
    }

    public final Object l(Object obj)
    {
        e6.l_2.Y(obj);
        // The position is read while playing is still true and saved before the flag is cleared.
        this.engine.basePositionMs = this.engine.currentPosition();
        this.engine.playing = false;
        PcmAudioSink pcmAudioSink = this.engine.audioSink;
        // Pausing with no sink or no AudioTrack still clears playing and emits PAUSED.
        if (pcmAudioSink != null) {
            pcmAudioSink.playing = false;
            AudioTrack audioTrack = pcmAudioSink.audioTrack;
            if (audioTrack != null) {
                audioTrack.pause();
            }
        }
        // This is emitted after all flags are cleared, so listeners see the paused state.
        FfmpegPlayer.emitSnapshot(this.engine, EngineStatus.PAUSED, true);
        return e5.l_2.a;
    }
}
