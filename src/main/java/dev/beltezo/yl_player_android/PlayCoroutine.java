package dev.beltezo.yl_player_android;

import android.media.AudioTrack;
import app.channel.EngineStatus;

public final class PlayCoroutine extends k5.h implements s5.p_2
{

    public final FfmpegPlayer engine;

    public PlayCoroutine(FfmpegPlayer ffmpegPlayer, i5.c_2 continuation)
    {
        super(2, continuation);
        this.engine = ffmpegPlayer;
    }

    public final Object f(Object obj, Object obj2)
    {
        E5.z_2 scope = (E5.z_2) obj;
        PlayCoroutine playCoroutine = (PlayCoroutine) j((i5.c_2) obj2, scope);
        e5.l_2 unit = e5.l_2.a;
        playCoroutine.l(unit);
        return unit;
    }

    @Override
    public i5.c_2 j(i5.c_2 continuation, Object obj) {
        return new PlayCoroutine(this.engine, continuation);
    }

    public final Object l(Object obj)
    {
        e6.l_2.Y(obj);
        // The position anchor and the nanoTime start are taken together, before playing is set.
        // nanoTime does not follow wall-clock changes.
        this.engine.positionAnchorMs = this.engine.currentPosition();
        this.engine.playStartNanos = System.nanoTime();
        this.engine.playing = true;
        PcmAudioSink pcmAudioSink = this.engine.audioSink;
        if (pcmAudioSink != null) {
            pcmAudioSink.playing = true;
            AudioTrack audioTrack = pcmAudioSink.audioTrack;
            if (audioTrack != null) {
                audioTrack.play();
                // The head update runs only after play() on the same track.
                pcmAudioSink.updatePlaybackHead(audioTrack);
            }
        }
        FfmpegPlayer.emitSnapshot(this.engine, EngineStatus.PLAYING, true);
        // The loop starts only after playing is true and PLAYING has been emitted.
        FfmpegPlayer.startPlaybackLoop(this.engine);
        return e5.l_2.a;
    }
}
