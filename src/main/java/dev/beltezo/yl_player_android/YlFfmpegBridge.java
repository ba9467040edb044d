/*
 * Demuxes and decodes media with FFmpeg through javacpp for Java and Kotlin callers that hold only
 * long handles. nativeOpen wires a YlNativeByteSource into FFmpeg through an AVIOContext whose
 * READ and SEEK callbacks find their Demuxer through the byOpaque map, then registers the demuxer
 * under a fresh handle. Callers then read stream info and pull packets in two steps
 * (nativeReadPacket, then nativeTakePacketData). They may also attach a software audio decoder,
 * whose PCM is taken the same two-step way. E-AC-3 decoders live in their own map under
 * caller-chosen handles, and nativeClose or nativeCloseEac3 frees the native memory behind a
 * handle.
 */
package dev.beltezo.yl_player_android;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swresample.*;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVCodecParameters;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVIOContext;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avformat.Read_packet_Pointer_BytePointer_int;
import org.bytedeco.ffmpeg.avformat.Seek_Pointer_long_int;
import org.bytedeco.ffmpeg.avutil.AVChannelLayout;
import org.bytedeco.ffmpeg.avutil.AVDictionaryEntry;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.avutil.AVRational;
import org.bytedeco.ffmpeg.swresample.SwrContext;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.PointerPointer;

/**
 * The plugin's native FFmpeg bridge, over FFmpeg's own libraries as org.bytedeco's binding serves
 * them: a demuxer read from a {@link YlNativeByteSource} through an AVIOContext, its streams and
 * packets, software audio decoding to 16-bit PCM and E-AC-3 decoding. A handle names one open
 * demuxer (or one E-AC-3 decoder); 0 is none. Static, so Kotlin calls
 * {@code YlFfmpegBridge.nativeSeek(...)} and Java calls {@code YlFfmpegBridge.INSTANCE.nativeSeek(...)}
 * reach the same members.
 */
public final class YlFfmpegBridge {
    public static final YlFfmpegBridge INSTANCE = new YlFfmpegBridge();

    /**
     * Microsecond time base (1/1000000): timestamps cross the bridge in microseconds and are
     * rescaled to and from each stream's own time base with it.
     */
    private static final AVRational MICROSECONDS = new AVRational().num(1).den(1000000);
    /**
     * FFmpeg reports errors as negated errno values; these are compared against or returned as
     * -EIO, -ENOMEM and -EAGAIN.
     */
    private static final int EIO = 5;
    private static final int ENOMEM = 12;
    private static final int EAGAIN = 11;

    /**
     * Handles count up from 1 (incrementAndGet on 0), so 0 stays free to mean failure.
     */
    private static final AtomicLong nextHandle = new AtomicLong();
    /**
     * ConcurrentHashMap lets handles be added and removed from any thread; the Demuxer objects
     * themselves carry no locking, so calls on one handle must not overlap.
     */
    private static final Map<Long, Demuxer> demuxers = new ConcurrentHashMap<>();
    /** Keyed by the opaque pointer FFmpeg hands the byte callbacks. */
    private static final Map<Long, Demuxer> byOpaque = new ConcurrentHashMap<>();
    /**
     * Kept apart from demuxers: an E-AC-3 handle is chosen by the caller rather than taken from
     * nextHandle, so it may equal a demuxer handle without clashing.
     */
    private static final Map<Long, AudioDecoder> eac3Decoders = new ConcurrentHashMap<>();

    /** One open demuxer: its byte source, the last packet read and the software audio decoder. */
    private static final class Demuxer {
        YlNativeByteSource source;
        /**
         * A one-byte native allocation used only for its unique address, which FFmpeg passes back
         * to READ and SEEK as opaque.
         */
        BytePointer opaque;
        AVIOContext io;
        AVFormatContext format;
        /**
         * One packet reused for every read; av_packet_unref empties it after each record is copied
         * out.
         */
        AVPacket packet = av_packet_alloc();
        /**
         * Bytes of the last packet read, waiting for nativeTakePacketData; each read replaces
         * them, and take or flush clears them.
         */
        byte[] packetData;
        /**
         * -1 means no video stream. nativeOpen sets it from av_find_best_stream (negative when
         * there is none), and nativeConfigureHardwareVideo can override it.
         */
        int videoIndex = -1;
        AudioDecoder audio;
    }

    /** A decoder to interleaved 16-bit PCM, at most two channels when [stereoAtMost]. */
    private static final class AudioDecoder {
        AVCodecContext codec;
        AVRational timeBase;
        boolean stereoAtMost;
        SwrContext resampler;
        /**
         * Channel count the current resampler outputs; 0 until the first frame builds one.
         */
        int outChannels;
        AVFrame frame = av_frame_alloc();
        AVPacket packet = av_packet_alloc();
        /**
         * PCM of the last nativeDecodeSoftwareAudio, held until nativeTakePcmData clears it.
         */
        byte[] pcm;
        /** The first decoded frame's pts of the last decode, in the decoder's time base. */
        long firstPts = AV_NOPTS_VALUE;

        /**
         * Returns null when no decoder exists for codecId or it fails to open; null parameters
         * skip the parameter copy and leave the context at its defaults.
         */
        static AudioDecoder open(AVCodecParameters parameters, int codecId, AVRational timeBase, boolean stereoAtMost) {
            AVCodec decoder = avcodec_find_decoder(codecId);
            if (decoder == null) {
                return null;
            }
            AudioDecoder audio = new AudioDecoder();
            audio.codec = avcodec_alloc_context3(decoder);
            audio.timeBase = timeBase;
            audio.stereoAtMost = stereoAtMost;
            // Either failure closes the half-made decoder, so its context, frame and packet are
            // freed before null is returned.
            if ((parameters != null && avcodec_parameters_to_context(audio.codec, parameters) < 0)
                    || avcodec_open2(audio.codec, decoder, (PointerPointer) null) < 0) {
                audio.close();
                return null;
            }
            return audio;
        }

        /** Decodes one packet; the PCM of every frame that came out, or null on a decoder error. */
        byte[] decode(byte[] data, long pts) {
            // The packet gets a fresh buffer of data.length bytes plus FFmpeg's zeroed padding; a
            // failed allocation is reported like a decoder error.
            if (av_new_packet(packet, data.length) < 0) {
                return null;
            }
            packet.data().put(data);
            packet.pts(pts);
            int sent = avcodec_send_packet(codec, packet);
            // Unreffed right after sending, whatever the result, so the reused packet holds
            // nothing between calls.
            av_packet_unref(packet);
            // -EAGAIN on send does not fail the call; the receive loop still drains frames already
            // decoded.
            if (sent < 0 && sent != -EAGAIN) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reset on each call, so firstPts describes only this packet's output, or stays unset
            // if no frame came out.
            firstPts = AV_NOPTS_VALUE;
            while (true) {
                int received = avcodec_receive_frame(codec, frame);
                // EAGAIN (needs more input) and EOF (fully drained) both end the loop normally
                // with whatever PCM was gathered.
                if (received == -EAGAIN || received == AVERROR_EOF) {
                    break;
                }
                if (received < 0) {
                    return null;
                }
                // Only the first frame's timestamp is kept; nativeDecodeSoftwareAudio takes it as
                // the start of all the returned PCM.
                if (firstPts == AV_NOPTS_VALUE) {
                    firstPts = frame.best_effort_timestamp();
                }
                byte[] converted = convert(frame);
                // The frame is unreffed before the conversion result is checked, so it is emptied
                // on both paths.
                av_frame_unref(frame);
                if (converted == null) {
                    return null;
                }
                out.write(converted, 0, converted.length);
            }
            return out.toByteArray();
        }

        /**
         * Converts one frame to interleaved signed 16-bit samples at the same sample rate,
         * downmixing through swresample when stereoAtMost caps the channels, for example 6 in to 2
         * out.
         */
        private byte[] convert(AVFrame frame) {
            int inChannels = frame.ch_layout().nb_channels();
            int channels = stereoAtMost ? Math.min(inChannels, 2) : inChannels;
            // The resampler is built on the first frame and rebuilt only when the output channel
            // count changes; its input side is set from the frame that built it.
            if (resampler == null || channels != outChannels) {
                if (resampler != null) {
                    swr_free(resampler);
                }
                // An empty pointer that swr_alloc_set_opts2 fills with a newly allocated context.
                resampler = new SwrContext(null);
                AVChannelLayout layout = new AVChannelLayout();
                // The output layout is FFmpeg's default order for that channel count, for example
                // plain stereo for 2.
                av_channel_layout_default(layout, channels);
                int status = swr_alloc_set_opts2(resampler, layout, AV_SAMPLE_FMT_S16, frame.sample_rate(),
                        frame.ch_layout(), frame.format(), frame.sample_rate(), 0, null);
                // The temporary layout is released as soon as the options are set.
                av_channel_layout_uninit(layout);
                // A failure returns before outChannels is updated, so a later frame with the same
                // channel count tries the build again.
                if (status < 0 || swr_init(resampler) < 0) {
                    return null;
                }
                outChannels = channels;
            }
            // swr_get_out_samples gives an upper bound on output samples for this input, counting
            // any delay buffered in the resampler, and the buffer is sized to hold that many.
            int capacity = swr_get_out_samples(resampler, frame.nb_samples());
            // Example: capacity 1024 with 2 channels allocates 1024 × 2 × 2 = 4096 bytes; one
            // plane is enough because S16 output is interleaved.
            try (BytePointer buffer = new BytePointer((long) capacity * channels * 2);
                    PointerPointer planes = new PointerPointer(1).put(0, buffer)) {
                int samples = swr_convert(resampler, planes, capacity, frame.extended_data(), frame.nb_samples());
                if (samples < 0) {
                    return null;
                }
                // swr_convert may return fewer samples than capacity, so only samples × channels ×
                // 2 bytes are copied out.
                byte[] bytes = new byte[samples * channels * 2];
                buffer.get(bytes);
                return bytes;
            }
        }

        /**
         * Drops frames buffered inside the decoder; nativeFlush and an E-AC-3 reset call it, and
         * the resampler is left as it is.
         */
        void flush() {
            avcodec_flush_buffers(codec);
        }

        /**
         * Frees the decoder's native parts; the object must not be used afterwards.
         */
        void close() {
            if (resampler != null) {
                swr_free(resampler);
            }
            avcodec_free_context(codec);
            av_frame_free(frame);
            av_packet_free(packet);
        }
    }

    /** FFmpeg reads the byte source through this: the count copied, or end of input, exit or error. */
    private static final Read_packet_Pointer_BytePointer_int READ = new Read_packet_Pointer_BytePointer_int() {
        @Override
        public int call(Pointer opaque, BytePointer buffer, int size) {
            // An unknown opaque means the demuxer is gone, and AVERROR_EXIT makes FFmpeg abandon
            // the operation.
            Demuxer demuxer = byOpaque.get(opaque.address());
            if (demuxer == null) {
                return AVERROR_EXIT;
            }
            try {
                // capacity(size) limits the ByteBuffer view to what FFmpeg asked for. Example: an
                // answer of 4096 passes through, 0 becomes AVERROR_EOF, -2 becomes AVERROR_EXIT
                // and any other negative becomes -EIO.
                int read = demuxer.source.read(buffer.capacity(size).asByteBuffer());
                // The sources answer 0 at the end and -2 once cancelled.
                return read > 0 ? read : read == 0 ? AVERROR_EOF : read == -2 ? AVERROR_EXIT : -EIO;
            } catch (Exception e) {
                // Exceptions from the source become -EIO, including the IOException
                // YlFailureRecordingByteSource rethrows after keeping the cause.
                return -EIO;
            }
        }
    };

    /**
     * Seek callback: AVSEEK_FORCE is masked off so the source sees plain whence values and
     * AVSEEK_SIZE queries; any negative answer or exception becomes -EIO.
     */
    private static final Seek_Pointer_long_int SEEK = new Seek_Pointer_long_int() {
        @Override
        public long call(Pointer opaque, long offset, int whence) {
            Demuxer demuxer = byOpaque.get(opaque.address());
            if (demuxer == null) {
                return -EIO;
            }
            try {
                long position = demuxer.source.seek(offset, whence & ~AVSEEK_FORCE);
                return position >= 0 ? position : -EIO;
            } catch (Exception e) {
                return -EIO;
            }
        }
    };

    private YlFfmpegBridge() {
    }

    /** Opens a demuxer over the source; 0 means it could not be opened. */
    public static long nativeOpen(YlNativeByteSource source) {
        Demuxer demuxer = new Demuxer();
        demuxer.source = source;
        demuxer.opaque = new BytePointer(1);
        // Registered before FFmpeg is first called, since avformat_open_input already reads
        // through READ and SEEK.
        byOpaque.put(demuxer.opaque.address(), demuxer);
        // A 64 KiB I/O buffer taken from av_malloc, as FFmpeg may swap it; close frees whatever
        // buffer io holds at the end.
        int size = 64 * 1024;
        // write_flag 0 makes the context read-only, and no write callback is given.
        demuxer.io = avio_alloc_context(new BytePointer(av_malloc(size)), size, 0, demuxer.opaque, READ, null, SEEK);
        long length;
        try {
            // Asks the source for its total size: an answer of 0 or more marks the context
            // seekable, while a negative answer or an exception leaves nativeSeek to restart by
            // time instead.
            length = source.seek(0, AVSEEK_SIZE);
        } catch (Exception e) {
            length = -1;
        }
        demuxer.io.seekable(length >= 0 ? AVIO_SEEKABLE_NORMAL : 0);
        AVFormatContext format = avformat_alloc_context();
        // The format context reads through the custom io instead of opening the url itself.
        format.pb(demuxer.io);
        // A file source names its file, so that the references in it resolve beside it. On failure
        // FFmpeg frees the context itself.
        String url = source instanceof YlFileByteSource ? ((YlFileByteSource) source).url : null;
        if (avformat_open_input(format, url, null, null) < 0) {
            // demuxer.format is still null here, so close frees the io, buffer, packet and opaque
            // but does not touch the context FFmpeg already freed.
            close(demuxer);
            return 0L;
        }
        demuxer.format = format;
        // Probing the streams can read ahead through the source; on failure format is already set,
        // so close also closes it.
        if (avformat_find_stream_info(format, (PointerPointer) null) < 0) {
            close(demuxer);
            return 0L;
        }
        // The best video stream becomes the default for nativeReadVideoPacket; a negative result
        // (no video) makes that reader return null.
        demuxer.videoIndex = av_find_best_stream(format, AVMEDIA_TYPE_VIDEO, -1, -1, (AVCodec) null, 0);
        // Only a fully opened demuxer gets a handle; until then it is reachable only through
        // byOpaque.
        long handle = nextHandle.incrementAndGet();
        demuxers.put(handle, demuxer);
        return handle;
    }

    public static int nativeStreamCount(long handle) {
        Demuxer demuxer = demuxers.get(handle);
        // An unknown or closed handle counts as zero streams instead of throwing.
        return demuxer == null ? 0 : demuxer.format.nb_streams();
    }

    /**
     * 20 values, as FfmpegStreamReader reads them: 0 kind (StreamKind ordinal), 1 codec (StreamCodec
     * ordinal), 2 width, 3 height, 5 profile, 6 level, 7 sample rate, 8 channels, 9 bit rate,
     * 10 duration us, 11 = 2, 12 = 20, 13/14 frame rate, 15 bit depth, 16 chroma, 17-19 colour.
     */
    public static long[] nativeStreamInfo(long handle, int index) {
        // Expects a live handle and an index below nativeStreamCount; an unknown handle throws
        // NullPointerException.
        AVStream stream = demuxers.get(handle).format.streams(index);
        AVCodecParameters parameters = stream.codecpar();
        int type = parameters.codec_type();
        // avg_frame_rate is preferred; when its numerator is 0 (unknown), r_frame_rate is used.
        AVRational rate = stream.avg_frame_rate().num() > 0 ? stream.avg_frame_rate() : stream.r_frame_rate();
        long[] info = new long[20];
        info[0] = type == AVMEDIA_TYPE_VIDEO ? StreamKind.VIDEO.ordinal()
                : type == AVMEDIA_TYPE_AUDIO ? StreamKind.AUDIO.ordinal() : StreamKind.UNKNOWN.ordinal();
        info[1] = codecOf(parameters.codec_id()).ordinal();
        info[2] = parameters.width();
        info[3] = parameters.height();
        info[5] = parameters.profile();
        info[6] = parameters.level();
        info[7] = parameters.sample_rate();
        info[8] = parameters.ch_layout().nb_channels();
        info[9] = parameters.bit_rate();
        // Example: duration 90000 in a 1/90000 time base becomes 1000000 us; an unknown duration
        // becomes -1.
        info[10] = stream.duration() == AV_NOPTS_VALUE ? -1L : av_rescale_q(stream.duration(), stream.time_base(), MICROSECONDS);
        info[11] = 2;
        info[12] = 20;
        info[13] = rate.num();
        info[14] = rate.den();
        info[15] = parameters.bits_per_raw_sample();
        info[16] = parameters.chroma_location();
        info[17] = parameters.color_range();
        info[18] = parameters.color_space();
        info[19] = parameters.color_trc();
        return info;
    }

    public static String nativeStreamLanguage(long handle, int index) {
        // The language tag from the stream's metadata dictionary, or null when it has none.
        AVDictionaryEntry entry = av_dict_get(demuxers.get(handle).format.streams(index).metadata(), "language", null, 0);
        return entry == null ? null : entry.value().getString();
    }

    /**
     * A Java copy of the stream's extradata, empty when there is none.
     */
    public static byte[] nativeStreamCodecConfig(long handle, int index) {
        return extradata(demuxers.get(handle).format.streams(index).codecpar());
    }

    public static long nativeDurationUs(long handle) {
        // Container duration is already in AV_TIME_BASE (microseconds), so only the unknown value
        // needs mapping, to -1.
        long duration = demuxers.get(handle).format.duration();
        return duration == AV_NOPTS_VALUE ? -1L : duration;
    }

    public static boolean nativeIsSeekable(long handle) {
        // Reflects what nativeOpen decided from the size query.
        return demuxers.get(handle).io.seekable() != 0;
    }

    /**
     * {stream index or status (-2 out of memory, other negatives a read failure), pts, dts,
     * duration, key frame, size}; the bytes follow through nativeTakePacketData. null: end of input,
     * or a failure the byte source recorded.
     */
    public static long[] nativeReadPacket(long handle) {
        Demuxer demuxer = demuxers.get(handle);
        int status = readNonEmpty(demuxer);
        if (status == AVERROR_EOF) {
            return null;
        }
        if (status < 0) {
            // Example: -ENOMEM (-12) gives {-2} and any other failure {-1}; a one-element array is
            // how callers tell a status from a packet.
            return new long[] {status == -ENOMEM ? -2L : -1L};
        }
        AVPacket packet = demuxer.packet;
        // Timestamps are rescaled with the packet's own stream time base, and an unset one becomes
        // Long.MIN_VALUE through toUs.
        AVRational timeBase = demuxer.format.streams(packet.stream_index()).time_base();
        // The bytes are copied to the Java heap before the native packet is unreffed, so they
        // outlive it.
        demuxer.packetData = new byte[packet.size()];
        packet.data().get(demuxer.packetData);
        long[] record = {packet.stream_index(), toUs(packet.pts(), timeBase), toUs(packet.dts(), timeBase),
                toUs(packet.duration(), timeBase), (packet.flags() & AV_PKT_FLAG_KEY) != 0 ? 1L : 0L, packet.size()};
        av_packet_unref(packet);
        return record;
    }

    /**
     * Hands over the bytes of the last nativeReadPacket once; a second call without a new read
     * gets an empty array.
     */
    public static byte[] nativeTakePacketData(long handle) {
        Demuxer demuxer = demuxers.get(handle);
        byte[] data = demuxer.packetData;
        demuxer.packetData = null;
        return data != null ? data : new byte[0];
    }

    /** The next packet of the video stream, the others skipped; null at the end or without video. */
    public static YlNativePacket nativeReadVideoPacket(long handle) {
        Demuxer demuxer = demuxers.get(handle);
        if (demuxer == null || demuxer.videoIndex < 0) {
            return null;
        }
        // Reads across every stream until one matches, discarding the packets of other streams.
        while (true) {
            long[] record = nativeReadPacket(handle);
            // A status record (length 1) ends the loop like end of input, so read failures also
            // come back as null here.
            if (record == null || record.length != 6) {
                return null;
            }
            byte[] data = nativeTakePacketData(handle);
            if (record[0] == demuxer.videoIndex) {
                return new YlNativePacket((int) record[0], data, record[1], record[2], record[3], record[4] != 0L);
            }
        }
    }

    /**
     * Seeks the demuxer to the key frame at or before the position; a source that seeks only by time
     * (an HLS playlist) restarts its byte stream there.
     */
    public static boolean nativeSeek(long handle, long positionUs) {
        Demuxer demuxer = demuxers.get(handle);
        // A seekable context lets FFmpeg pick the key frame: min Long.MIN_VALUE and max positionUs
        // keep the target at or before the position, and stream -1 means the positions are in
        // AV_TIME_BASE microseconds.
        if (demuxer.io.seekable() != 0) {
            return avformat_seek_file(demuxer.format, -1, Long.MIN_VALUE, positionUs, positionUs, 0) >= 0;
        }
        // Otherwise the source restarts at the time, and FFmpeg's buffered bytes must be dropped
        // by hand.
        if (demuxer.source.seekTime(positionUs) < 0) {
            return false;
        }
        AVIOContext io = demuxer.io;
        // Setting buf_ptr and buf_end to the start empties the read buffer, and clearing
        // eof_reached lets reads continue if the old stream had ended.
        io.buf_ptr(io.buffer());
        io.buf_end(io.buffer());
        io.eof_reached(0);
        // avformat_flush drops the demuxer's internal packet queues, so no packet from before the
        // jump is returned.
        avformat_flush(demuxer.format);
        return true;
    }

    public static void nativeFlush(long handle) {
        // Does nothing for an unknown handle. Otherwise it clears the demuxer queues, the pending
        // packet bytes and the audio decoder's buffered frames, but not the read position.
        Demuxer demuxer = demuxers.get(handle);
        if (demuxer == null) {
            return;
        }
        avformat_flush(demuxer.format);
        demuxer.packetData = null;
        if (demuxer.audio != null) {
            demuxer.audio.flush();
        }
    }

    public static void nativeClose(long handle) {
        // remove makes the handle unknown before anything is freed, so a later lookup with it
        // finds nothing.
        Demuxer demuxer = demuxers.remove(handle);
        if (demuxer != null) {
            close(demuxer);
        }
    }

    /**
     * Attaches a stereo-capped software decoder for one audio stream and replaces an earlier one
     * only after the new one has opened, so false leaves the old decoder in place.
     */
    public static boolean nativeConfigureSoftwareAudio(long handle, int streamIndex) {
        Demuxer demuxer = demuxers.get(handle);
        if (demuxer == null || streamIndex < 0 || streamIndex >= demuxer.format.nb_streams()) {
            return false;
        }
        AVStream stream = demuxer.format.streams(streamIndex);
        AVCodecParameters parameters = stream.codecpar();
        if (parameters.codec_type() != AVMEDIA_TYPE_AUDIO) {
            return false;
        }
        AudioDecoder audio = AudioDecoder.open(parameters, parameters.codec_id(), stream.time_base(), true);
        if (audio == null) {
            return false;
        }
        if (demuxer.audio != null) {
            demuxer.audio.close();
        }
        demuxer.audio = audio;
        return true;
    }

    /** {sample rate, channels, pts us} of 16-bit PCM taken through nativeTakePcmData; null: no output. */
    public static long[] nativeDecodeSoftwareAudio(long handle, byte[] data, long ptsUs) {
        AudioDecoder audio = demuxers.get(handle).audio;
        if (audio == null) {
            return null;
        }
        // Example: 1000000 us with a 1/48000 time base becomes pts 48000; Long.MIN_VALUE is passed
        // on as no timestamp.
        long pts = ptsUs == Long.MIN_VALUE ? AV_NOPTS_VALUE : av_rescale_q(ptsUs, MICROSECONDS, audio.timeBase);
        byte[] pcm = audio.decode(data, pts);
        // An empty result is also null, and in both cases pcm keeps its previous value.
        if (pcm == null || pcm.length == 0) {
            return null;
        }
        audio.pcm = pcm;
        // If no decoded frame carried a timestamp, the caller's ptsUs is echoed back.
        long outPts = audio.firstPts == AV_NOPTS_VALUE ? ptsUs : av_rescale_q(audio.firstPts, audio.timeBase, MICROSECONDS);
        // sample_rate is the decoder's, unchanged by conversion; outChannels is the count after
        // the stereo cap.
        return new long[] {audio.codec.sample_rate(), audio.outChannels, outPts};
    }

    public static byte[] nativeTakePcmData(long handle) {
        AudioDecoder audio = demuxers.get(handle).audio;
        // One-shot: the PCM is handed over and cleared, so a second take returns an empty array.
        byte[] pcm = audio == null ? null : audio.pcm;
        if (audio != null) {
            audio.pcm = null;
        }
        return pcm != null ? pcm : new byte[0];
    }

    /**
     * Decodes one E-AC-3 frame to interleaved 16-bit PCM, in all its channels; the decoder for the
     * handle is made on first use, and reset flushes it first. null: the packet was rejected.
     */
    public static byte[] nativeDecodeEac3(long handle, byte[] data, boolean reset) {
        AudioDecoder decoder = eac3Decoders.get(handle);
        if (decoder == null) {
            decoder = AudioDecoder.open(null, AV_CODEC_ID_EAC3, MICROSECONDS, false);
            if (decoder == null) {
                return null;
            }
            eac3Decoders.put(handle, decoder);
        } else if (reset) {
            decoder.flush();
        }
        // No timestamp is sent. An empty array, not null, means the frame produced no output yet.
        return decoder.decode(data, AV_NOPTS_VALUE);
    }

    public static void nativeCloseEac3(long handle) {
        AudioDecoder decoder = eac3Decoders.remove(handle);
        if (decoder != null) {
            decoder.close();
        }
    }

    /** Chooses the video stream whose packets nativeReadVideoPacket hands to a hardware decoder. */
    public static boolean nativeConfigureHardwareVideo(long handle, int streamIndex) {
        Demuxer demuxer = demuxers.get(handle);
        // Rejects an unknown handle, an out-of-range index, a non-video stream and a codec with no
        // MIME type (StreamCodec.UNKNOWN).
        if (demuxer == null || streamIndex < 0 || streamIndex >= demuxer.format.nb_streams()
                || demuxer.format.streams(streamIndex).codecpar().codec_type() != AVMEDIA_TYPE_VIDEO
                || codecOf(demuxer.format.streams(streamIndex).codecpar().codec_id()).mimeType == null) {
            return false;
        }
        // Only the chosen index changes; the read position and buffered packets are untouched.
        demuxer.videoIndex = streamIndex;
        return true;
    }

    /** The chosen video stream's codec config as the container holds it (avcC and such). */
    public static byte[] nativeHardwareCodecConfig(long handle) {
        Demuxer demuxer = demuxers.get(handle);
        // Empty when no video stream is chosen; an unknown handle throws NullPointerException.
        return demuxer.videoIndex < 0 ? new byte[0] : extradata(demuxer.format.streams(demuxer.videoIndex).codecpar());
    }

    /** Reads the next packet that carries bytes. */
    private static int readNonEmpty(Demuxer demuxer) {
        while (true) {
            int status = av_read_frame(demuxer.format, demuxer.packet);
            // Zero-size packets are unreffed and skipped; a failure or a packet with bytes ends
            // the loop.
            if (status < 0 || demuxer.packet.size() > 0) {
                // A byte source that failed ends the input with its error, not as an end.
                return status == AVERROR_EOF && demuxer.io.error() < 0 ? demuxer.io.error() : status;
            }
            av_packet_unref(demuxer.packet);
        }
    }

    /**
     * Example: pts 3000 in a 1/1000 time base gives 3000000 us; AV_NOPTS_VALUE maps to
     * Long.MIN_VALUE, the marker nativeDecodeSoftwareAudio reads as no timestamp.
     */
    private static long toUs(long value, AVRational timeBase) {
        return value == AV_NOPTS_VALUE ? Long.MIN_VALUE : av_rescale_q(value, timeBase, MICROSECONDS);
    }

    private static byte[] extradata(AVCodecParameters parameters) {
        // A negative extradata_size is treated as none, giving an empty array instead of throwing.
        byte[] config = new byte[Math.max(parameters.extradata_size(), 0)];
        if (config.length > 0) {
            parameters.extradata().get(config);
        }
        return config;
    }

    /**
     * Any codec id not listed maps to UNKNOWN, which nativeConfigureHardwareVideo refuses since it
     * has no MIME type; AV_CODEC_ID_MPEG4 is FFmpeg's MPEG-4 Part 2 video id.
     */
    private static StreamCodec codecOf(int id) {
        if (id == AV_CODEC_ID_H264) return StreamCodec.H264;
        if (id == AV_CODEC_ID_HEVC) return StreamCodec.HEVC;
        if (id == AV_CODEC_ID_VP8) return StreamCodec.VP8;
        if (id == AV_CODEC_ID_VP9) return StreamCodec.VP9;
        if (id == AV_CODEC_ID_AV1) return StreamCodec.AV1;
        if (id == AV_CODEC_ID_MPEG2VIDEO) return StreamCodec.MPEG2;
        if (id == AV_CODEC_ID_MPEG4) return StreamCodec.MPEG4;
        if (id == AV_CODEC_ID_AAC) return StreamCodec.AAC;
        if (id == AV_CODEC_ID_MP3) return StreamCodec.MP3;
        if (id == AV_CODEC_ID_AC3) return StreamCodec.AC3;
        if (id == AV_CODEC_ID_EAC3) return StreamCodec.EAC3;
        if (id == AV_CODEC_ID_DTS) return StreamCodec.DTS;
        if (id == AV_CODEC_ID_FLAC) return StreamCodec.FLAC;
        if (id == AV_CODEC_ID_OPUS) return StreamCodec.OPUS;
        if (id == AV_CODEC_ID_VORBIS) return StreamCodec.VORBIS;
        return StreamCodec.UNKNOWN;
    }

    /**
     * Frees in dependency order: audio decoder, format context, I/O buffer and context, packet,
     * and last the opaque entry.
     */
    private static void close(Demuxer demuxer) {
        if (demuxer.audio != null) {
            demuxer.audio.close();
        }
        if (demuxer.format != null) {
            avformat_close_input(demuxer.format);
        }
        // A custom AVIOContext and its buffer are the caller's to free.
        av_free(demuxer.io.buffer());
        avio_context_free(demuxer.io);
        av_packet_free(demuxer.packet);
        // Once the opaque entry is removed, READ and SEEK treat that pointer as unknown.
        byOpaque.remove(demuxer.opaque.address());
        demuxer.opaque.close();
    }
}
