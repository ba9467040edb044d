/*
 * Decodes audio packets to 16-bit PCM through the native FFmpeg bridge and streams it to an
 * Android AudioTrack, which is built lazily from the first kept chunk's sample rate and channel
 * count. decodeChunk holds at most one chunk in pcmBuffer, and writePendingPcm drains it with
 * non-blocking writes, so callers must keep writing until the buffer clears before decoding the
 * next packet. The head snapshot from updatePlaybackHead, writtenFrames and firstPtsUs are exposed
 * through the getters, and seekTo and close reset them.
 */
package dev.beltezo.yl_player_android;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.PlaybackParams;

import kotlin.jvm.internal.Intrinsics;

public class AudioSink implements AutoCloseable {
    /**
     * Channels of the last kept chunk, used to turn written bytes into frames; 0 after seekTo.
     */
    public int channelCount;
    public AudioTrack audioTrack;
    public boolean playing;
    /**
     * Head position in frames read as an unsigned 32-bit value, paired with playbackHeadNanos
     * taken from System.nanoTime at the same moment.
     */
    public long playbackHeadBase;
    public long playbackHeadNanos;
    public final NativeStreamInfo stream;
    public final PcmBuffer pcmBuffer;
    /**
     * Frames handed to the track since the last seek, counted from the bytes that writePendingPcm
     * got accepted.
     */
    public long writtenFrames;
    public long firstPtsUs;
    /**
     * Position that decoded audio is trimmed against; frames earlier than it are dropped.
     */
    public long seekPositionUs;
    public float volume;
    public float playbackSpeed;
    public boolean playbackParamsApplied;
    public final FfmpegStreamReader source;

    public AudioSink(FfmpegStreamReader source, NativeStreamInfo stream) {
        Intrinsics.checkNotNullParameter(stream, "stream");
        this.source = source;
        this.stream = stream;
        this.pcmBuffer = new PcmBuffer();
        this.firstPtsUs = Long.MIN_VALUE;
        this.volume = 1.0f;
        this.playbackSpeed = 1.0f;
        // A failed native configuration leaves no usable sink, so construction throws
        // DECODER_UNSUPPORTED.
        if (!YlFfmpegBridge.INSTANCE.nativeConfigureSoftwareAudio(
                source.nativeHandle, stream.index)) {
            throw new PlaybackException(DecoderError.DECODER_UNSUPPORTED, null);
        }
    }

    /**
     * Volume is always applied. Speed params are skipped at 1.0 unless an earlier attempt set
     * playbackParamsApplied, which only close clears.
     */
    public final void applyPlaybackParams(AudioTrack track) {
        track.setVolume(this.volume);
        if (this.playbackParamsApplied || this.playbackSpeed != 1.0f) {
            Object result;
            try {
                track.setPlaybackParams(
                        new PlaybackParams()
                                .setSpeed(this.playbackSpeed)
                                .setPitch(1.0f)
                                .setAudioFallbackMode(PlaybackParams.AUDIO_FALLBACK_MODE_DEFAULT));
                result = kotlin.Unit.INSTANCE;
            } catch (Throwable e) {
                result = kotlin.ResultKt.createFailure(e);
            }
            if (!(result instanceof kotlin.Result.Failure)) {
                this.playbackParamsApplied = true;
            }
        }
    }

    public final void decodeChunk(YlNativePacket mediaPacket) {
        PcmChunk decoded;
        PcmBuffer pcmBuffer = this.pcmBuffer;
        // A chunk still waiting to be written blocks decoding; writePendingPcm clears it only
        // after every byte is accepted.
        if (!(pcmBuffer.data == null)) {
            throw new IllegalStateException("Check failed.");
        }
        YlFfmpegBridge bridge = YlFfmpegBridge.INSTANCE;
        FfmpegStreamReader streamReader = this.source;
        long[] decodedFrames =
                bridge.nativeDecodeSoftwareAudio(
                        streamReader.nativeHandle,
                        mediaPacket.data,
                        mediaPacket.presentationTimeUs);
        // A null result yields no chunk and the method returns with state unchanged. Otherwise
        // element 0 is the sample rate, 1 the channel count and 2 the pts, matching the PcmChunk
        // argument order used below.
        if (decodedFrames == null) {
            decoded = null;
        } else {
            decoded =
                    new PcmChunk(
                            decodedFrames[2],
                            bridge.nativeTakePcmData(streamReader.nativeHandle),
                            (int) decodedFrames[0],
                            (int) decodedFrames[1]);
        }
        PcmChunk pcmChunk = decoded;
        if (pcmChunk == null) {
            return;
        }
        long seekUs = this.seekPositionUs;
        byte[] pcm = pcmChunk.pcm;
        long pts = pcmChunk.ptsUs;
        int sampleRate = pcmChunk.sampleRate;
        DecoderError decoderError = DecoderError.DECODER_UNSUPPORTED;
        // Only mono or stereo with a positive rate, a set pts and a non-negative seek position is
        // accepted; anything else throws DECODER_UNSUPPORTED.
        if (sampleRate <= 0 || pcmChunk.channelCount < 1 || pcmChunk.channelCount >= 3 || pts == Long.MIN_VALUE || seekUs < 0) {
            throw new PlaybackException(decoderError, null);
        }
        int bytesPerSample = pcmChunk.channelCount * 2;
        // The bytes must split into whole frames of 2 bytes per channel, e.g. 4 per stereo frame.
        if (pcm.length % bytesPerSample != 0) {
            throw new PlaybackException(decoderError, null);
        }
        // Drop the frames that lie before the seek position.
        if (pts < seekUs) {
            DashTime skippedTime = dash.DashTimes.of(seekUs, 1000000L)
                    .subtract(dash.DashTimes.of(pts, 1000000L));
            long rate = sampleRate;
            // The gap is converted to frames at the sample rate. Example: pts 1,000,000 and seek
            // 1,010,000 at 48,000 Hz give 480 frames; in stereo 1,920 bytes are cut and the new
            // pts is 1,010,000.
            long skipFrames = skippedTime.toLongRounded(rate, true);
            // A gap that covers the whole chunk drops it entirely.
            if (skipFrames >= pcm.length / bytesPerSample) {
                pcmChunk = null;
            } else {
                long trimmedPtsUs = dash.DashTimes.of(skipFrames, rate)
                        .toLongRounded(1000000L, true) + pts;
                byte[] trimmedPcm =
                        kotlin.collections.ArraysKt.copyOfRange(pcm, ((int) skipFrames) * bytesPerSample, pcm.length);
                int chunkSampleRate = pcmChunk.sampleRate;
                int channelCount = pcmChunk.channelCount;
                pcmChunk = new PcmChunk(trimmedPtsUs, trimmedPcm, chunkSampleRate, channelCount);
            }
        }
        if (pcmChunk == null) {
            return;
        }
        int chunkChannels = pcmChunk.channelCount;
        // Only the first kept chunk after construction or a seek sets the start pts, clamped to 0.
        if (this.firstPtsUs == Long.MIN_VALUE) {
            long ptsUs = pcmChunk.ptsUs;
            if (ptsUs < 0) {
                ptsUs = 0;
            }
            this.firstPtsUs = ptsUs;
        }
        this.channelCount = chunkChannels >= 1 ? chunkChannels : 1;
        if (this.audioTrack == null) {
            // The track's format comes from the chunk that creates it; later chunks are written to
            // the same track.
            int trackSampleRate = pcmChunk.sampleRate;
            int channelMask = pcmChunk.channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int minBufferSize = AudioTrack.getMinBufferSize(trackSampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
            // The buffer holds half a second of audio unless the platform minimum is larger:
            // 48,000 Hz stereo gives 48,000 × 2 × 2 / 2 = 96,000 bytes.
            AudioTrack track =
                    new AudioTrack.Builder()
                            .setAudioAttributes(
                                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
                            .setAudioFormat(
                                    new AudioFormat.Builder()
                                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                            .setSampleRate(trackSampleRate)
                                            .setChannelMask(channelMask)
                                            .build())
                            .setTransferMode(AudioTrack.MODE_STREAM)
                            .setBufferSizeInBytes(
                                    Math.max(minBufferSize, (trackSampleRate * chunkChannels * 2) / 2))
                            .build();
            Intrinsics.checkNotNullExpressionValue(track, "build(...)");
            // When playing, a newly built track starts at once and its head is snapshotted right
            // after play.
            applyPlaybackParams(track);
            if (this.playing) {
                track.play();
                updatePlaybackHead(track);
            }
            this.audioTrack = track;
        }
        byte[] bytes = pcmChunk.pcm;
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        if (!(pcmBuffer.data == null)) {
            throw new IllegalStateException("Previous PCM data has not been written");
        }
        // An empty chunk is not stored, so it does not block the next decode.
        if (bytes.length == 0) {
            return;
        }
        pcmBuffer.data = bytes;
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        PcmBuffer pcmBuffer = this.pcmBuffer;
        pcmBuffer.data = null;
        pcmBuffer.position = 0;
        AudioTrack audioTrack = this.audioTrack;
        if (audioTrack != null) {
            // A failure to stop is swallowed so that release still runs.
            try {
                audioTrack.stop();
            } catch (Throwable e) {
                kotlin.ResultKt.createFailure(e);
            }
            audioTrack.release();
        }
        this.audioTrack = null;
        // Clearing the flag lets a later track at speed 1.0 skip setPlaybackParams again.
        this.playbackParamsApplied = false;
        this.playbackHeadBase = 0L;
        this.playbackHeadNanos = 0L;
    }

    public final void updatePlaybackHead(AudioTrack audioTrack) {
        // The platform reports the head as an int that is meant to be read as unsigned, so the
        // mask keeps it non-negative: -1 becomes 4,294,967,295.
        this.playbackHeadBase = audioTrack.getPlaybackHeadPosition() & 0xFFFFFFFFL;
        this.playbackHeadNanos = System.nanoTime();
    }

    public final int writePendingPcm() {
        AudioTrack audioTrack = this.audioTrack;
        if (audioTrack == null) {
            return 0;
        }
        PcmBuffer pcmBuffer = this.pcmBuffer;
        byte[] pending = (byte[]) pcmBuffer.data;
        int written = 0;
        if (pending != null) {
            int length = pending.length - pcmBuffer.position;
            // The write is non-blocking, so only part of the remaining bytes may be accepted;
            // position records where the next call resumes.
            written = audioTrack.write(pending, pcmBuffer.position, length, AudioTrack.WRITE_NON_BLOCKING);
            if (written < 0) {
                throw new PlaybackException(DecoderError.PLATFORM_FAILURE, null);
            }
            if (written < 0 || written > length) {
                throw new IllegalArgumentException("PCM writer returned an invalid byte count");
            }
            int position = pcmBuffer.position + written;
            pcmBuffer.position = position;
            // The buffer is freed for the next decodeChunk only once every byte is written.
            if (position == pending.length) {
                pcmBuffer.data = null;
                pcmBuffer.position = 0;
            }
        }
        // Bytes become frames at 2 bytes per channel, so 1,920 bytes in stereo add 480; the
        // divisor is at least 2 even when channelCount is 0.
        this.writtenFrames += written / (Math.max(this.channelCount, 1) * 2L);
        return written;
    }

    public final void seekTo(long positionUs) {
        this.seekPositionUs = positionUs;
        AudioTrack audioTrack = this.audioTrack;
        if (audioTrack != null) {
            // Pause then flush discards audio already queued in the track; when playing, playback
            // resumes at once with a fresh head snapshot.
            audioTrack.pause();
            audioTrack.flush();
            if (this.playing) {
                audioTrack.play();
                updatePlaybackHead(audioTrack);
            }
        }
        PcmBuffer pcmBuffer = this.pcmBuffer;
        pcmBuffer.data = null;
        pcmBuffer.position = 0;
        // Resetting the start pts and counters lets the next kept chunk, trimmed against the new
        // position, define the timeline again.
        this.firstPtsUs = Long.MIN_VALUE;
        this.writtenFrames = 0L;
        this.channelCount = 0;
        this.playbackHeadBase = 0L;
        this.playbackHeadNanos = 0L;
    }

    // The names FfmpegPlayer.kt and AudioPlaybackLoop.kt use for these members.

    public final AudioTrack getTrack() {
        return audioTrack;
    }

    /** The pts of the first kept chunk, Long.MIN_VALUE until one is kept. */
    public final long getStartPtsUs() {
        return firstPtsUs;
    }

    /** While the track plays, the clock extrapolates from the last head timestamp. */
    public final boolean getUseTimestamps() {
        return playing;
    }

    public final long getTimestampFrames() {
        return playbackHeadBase;
    }

    public final void setTimestampFrames(long frames) {
        playbackHeadBase = frames;
    }

    public final long getTimestampNanos() {
        return playbackHeadNanos;
    }

    public final void setTimestampNanos(long nanos) {
        playbackHeadNanos = nanos;
    }

    public final void refreshTimestamp(AudioTrack track) {
        updatePlaybackHead(track);
    }

    public final float getSpeed() {
        return playbackSpeed;
    }

    public final long getFramesWritten() {
        return writtenFrames;
    }

    public final void reset(long positionUs) {
        seekTo(positionUs);
    }

    public final PcmBuffer getPendingChunk() {
        return pcmBuffer;
    }

    public final int writePending() {
        return writePendingPcm();
    }

    public final void queuePacket(YlNativePacket packet) {
        decodeChunk(packet);
    }

    public final void applyPlaybackRate(AudioTrack track) {
        applyPlaybackParams(track);
    }

    public final void startPlayback(AudioTrack track) {
        updatePlaybackHead(track);
    }
}
