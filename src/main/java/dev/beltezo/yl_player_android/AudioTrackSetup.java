/*
 * Switches FfmpegPlayer to another audio stream, named by an id such as "ffmpeg-audio-3". It
 * resolves the id to an audio entry in the session's stream list and does nothing if that stream
 * is already selected. It rejects unsupported codecs or a failed seek check before any state
 * changes. A new PcmAudioSink is built with the player's volume and rate. Only once that succeeds
 * are the old sink closed and the new sink, index and stream recorded, followed by a flush to the
 * current position and a snapshot reporting PLAYING or PAUSED.
 */
package dev.beltezo.yl_player_android;

import android.media.AudioTrack;

import java.util.ArrayList;

public final class AudioTrackSetup extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final FfmpegPlayer player;
    public final String audioTrackId;

    public AudioTrackSetup(String audioTrackId, FfmpegPlayer player, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.audioTrackId = audioTrackId;
        this.player = player;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new AudioTrackSetup(this.audioTrackId, this.player, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        kotlin.ResultKt.throwOnFailure(result);
        // Trace: "ffmpeg-audio-3" becomes "3" and then 3; an id without the prefix, such as "3",
        // parses unchanged; "abc" yields null and SOURCE_MISSING.
        Integer trackId = kotlin.text.StringsKt.toIntOrNull(kotlin.text.StringsKt.removePrefix(this.audioTrackId, "ffmpeg-audio-"));
        if (trackId == null) {
            throw new PlayerException(DecoderError.SOURCE_MISSING, null);
        }
        int trackIndex = trackId.intValue();
        ArrayList streams = this.player.requireSession().streamInfo.streams;
        int size = streams.size();
        NativeStreamInfo streamInfo = null;
        for (int i = 0; i < size; i++) {
            NativeStreamInfo candidate = (NativeStreamInfo) streams.get(i);
            // Both the index and the AUDIO kind must match; the first such entry wins.
            if (candidate.index == trackIndex && candidate.kind == StreamKind.AUDIO) {
                streamInfo = candidate;
                break;
            }
        }
        if (streamInfo == null) {
            throw new PlayerException(DecoderError.SOURCE_MISSING, null);
        }
        // Reselecting the current track returns before the codec check, the seek check and any
        // sink work.
        if (trackIndex == this.player.selectedAudioTrack) {
            return unit;
        }
        if (!FfmpegPlayer.supportedCodecs.contains(streamInfo.codec)) {
            throw new PlayerException(DecoderError.DECODER_UNSUPPORTED, null);
        }
        long position = this.player.currentPosition();
        // A negative position is clamped to 0 before it is validated and used for flushing.
        if (position < 0) {
            position = 0;
        }
        FfmpegStreamReader session = this.player.requireSession();
        if (!((Boolean) this.player.seekValidator.check(session, new Long(position))).booleanValue()) {
            throw new PlayerException(DecoderError.SEEK_FAILED, null);
        }
        PcmAudioSink pcmAudioSink;
        try {
            pcmAudioSink = new PcmAudioSink(session, streamInfo);
            FfmpegPlayer player = this.player;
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
            NativeStreamInfo previousStream = this.player.pendingStream;
            // The player's audioSink and selectedAudioTrack are still untouched here.
            // handleFailure runs when pendingStream is null or the native call returns false, and
            // the exception is rethrown either way.
            if (previousStream == null) {
                FfmpegPlayer.handleFailure(this.player, e);
            } else if (YlFfmpegBridge.INSTANCE.nativeConfigureSoftwareAudio(session.nativeHandle, previousStream.index)) {
                this.player.flushForSeek(position);
            } else {
                FfmpegPlayer.handleFailure(this.player, e);
            }
            throw e;
        }
        // The old sink is closed only after the new one exists, so a failed build leaves it in
        // place.
        PcmAudioSink previousSink = this.player.audioSink;
        if (previousSink != null) {
            previousSink.close();
        }
        this.player.audioSink = pcmAudioSink;
        this.player.selectedAudioTrack = trackIndex;
        this.player.pendingStream = streamInfo;
        this.player.flushForSeek(position);
        if (this.player.playing) {
            pcmAudioSink.playing = true;
            AudioTrack track = pcmAudioSink.audioTrack;
            if (track != null) {
                track.play();
                pcmAudioSink.startPlayback(track);
            }
        }
        FfmpegPlayer.emitSnapshot(this.player, this.player.playing ? app.channel.PlayerStatus.PLAYING : app.channel.PlayerStatus.PAUSED, true);
        return unit;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        AudioTrackSetup audioTrackSetup = (AudioTrackSetup) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        audioTrackSetup.invokeSuspend(unit);
        return unit;
    }
}
