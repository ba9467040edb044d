package dev.beltezo.yl_player_android;

import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.Set;

/**
 * Switches playback to the audio stream named by an "ffmpeg-audio-" id and rebuilds the PCM sink
 * at the current position.
 */
public final class AudioTrackSetup extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final FfmpegPlayer result;
    public final String resultValue;

    public AudioTrackSetup(String str, FfmpegPlayer ffmpegPlayer, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.resultValue = str;
        this.result = ffmpegPlayer;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new AudioTrackSetup(this.resultValue, this.result, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        kotlin.ResultKt.throwOnFailure(obj);
        Integer trackId = kotlin.text.StringsKt.toIntOrNull(kotlin.text.StringsKt.removePrefix(this.resultValue, "ffmpeg-audio-"));
        // An id that yields no integer index is treated as a missing source.
        if (trackId == null) {
            throw new PlayerException(DecoderError.SOURCE_MISSING, null);
        }
        int trackIndex = trackId.intValue();
        Set set = FfmpegPlayer.supportedCodecs;
        ArrayList streams = this.result.requireSession().streamInfo.streams;
        int size = streams.size();
        NativeStreamInfo streamInfo = null;
        for (int i = 0; i < size; i++) {
            NativeStreamInfo candidate = (NativeStreamInfo) streams.get(i);
            if (candidate.index == trackIndex && candidate.kind == StreamKind.AUDIO) {
                streamInfo = candidate;
                break;
            }
        }
        if (streamInfo == null) {
            throw new PlayerException(DecoderError.SOURCE_MISSING, null);
        }
        // Reselecting the current track does nothing. This check comes after the lookup, so an
        // unknown index still fails.
        if (trackIndex == this.result.selectedAudioTrack) {
            return unit;
        }
        if (!FfmpegPlayer.supportedCodecs.contains(streamInfo.codec)) {
            throw new PlayerException(DecoderError.DECODER_UNSUPPORTED, null);
        }
        long position = this.result.currentPosition();
        // A negative position is clamped to 0 before seeking.
        if (position < 0) {
            position = 0;
        }
        FfmpegStreamReader session = this.result.requireSession();
        // The seek must succeed before any new sink is built. If it fails, the old sink stays in
        // place.
        if (!((Boolean) this.result.seekValidator.f(session, new Long(position))).booleanValue()) {
            throw new PlayerException(DecoderError.SEEK_FAILED, null);
        }
        PcmAudioSink pcmAudioSink;
        try {
            // The new sink takes the player's volume and rate before it replaces the old one, so
            // switching tracks keeps both.
            pcmAudioSink = new PcmAudioSink(session, streamInfo);
            FfmpegPlayer player = this.result;
            float volume = pcmAudioSink.volume = (float) player.volume;
            AudioTrack track = pcmAudioSink.audioTrack;
            if (track != null) {
                track.setVolume(volume);
            }
            pcmAudioSink.playbackSpeed = (float) player.playbackRate();
            AudioTrack rateTrack = pcmAudioSink.audioTrack;
            if (rateTrack != null) {
                pcmAudioSink.applyPlaybackRate(rateTrack);
            }
        } catch (Throwable e) {
            // Restore the previous audio stream in the native decoder when possible.
            NativeStreamInfo nativeStreamInfo = this.result.pendingStream;
            // When there is no previous stream, or restoring it fails, the failure is reported. In
            // every case the original error is rethrown.
            if (nativeStreamInfo == null) {
                FfmpegPlayer.handleFailure(this.result, e);
            } else if (YlFfmpegBridge.INSTANCE.nativeConfigureSoftwareAudio(session.nativeHandle, nativeStreamInfo.index)) {
                this.result.flushForSeek(position);
            } else {
                FfmpegPlayer.handleFailure(this.result, e);
            }
            throw e;
        }
        // The old sink is closed only after the new one is fully built, so a failed build never
        // leaves the player without audio.
        PcmAudioSink previousSink = this.result.audioSink;
        if (previousSink != null) {
            previousSink.close();
        }
        this.result.audioSink = pcmAudioSink;
        this.result.selectedAudioTrack = trackIndex;
        this.result.pendingStream = streamInfo;
        this.result.flushForSeek(position);
        // Playback restarts only if the player was playing. The snapshot is emitted either way.
        if (this.result.playing) {
            pcmAudioSink.playing = true;
            AudioTrack track = pcmAudioSink.audioTrack;
            if (track != null) {
                track.play();
                pcmAudioSink.startPlayback(track);
            }
        }
        FfmpegPlayer.emitSnapshot(this.result, this.result.playing ? app.channel.PlayerStatus.PLAYING : app.channel.PlayerStatus.PAUSED, true);
        return unit;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AudioTrackSetup audioTrackSetup = (AudioTrackSetup) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        audioTrackSetup.invokeSuspend(unit);
        return unit;
    }
}
