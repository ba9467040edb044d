package dev.beltezo.yl_player_android;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Opens the player's source, selects the video and audio streams, checks that the video can be
 * decoded, and then emits LOADING.
 */
public final class PlayerSourceLoader extends k5.h implements s5.p_2 {
    public final FfmpegPlayer owner;

    public PlayerSourceLoader(FfmpegPlayer player, i5.c_2 continuation) {
        super(2, continuation);
        this.owner = player;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        E5.z_2 scope = (E5.z_2) obj;
        PlayerSourceLoader loader = (PlayerSourceLoader) j((i5.c_2) obj2, scope);
        e5.l_2 unit = e5.l_2.a;
        loader.l(unit);
        return unit;
    }

    @Override
    public final i5.c_2 j(i5.c_2 continuation, Object obj) {
        return new PlayerSourceLoader(this.owner, continuation);
    }

    @Override
    public final Object l(Object obj) {
        try {
            e6.l_2.Y(obj);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            FfmpegPlayer player = this.owner;
            // elapsedRealtime is monotonic, so later offsets are unaffected by changes to the wall
            // clock.
            player.clockOffset = elapsedRealtime;
            Context context = player.appContext;
            E4.u0_2 config = player.sourceConfig;
            E4.K options = player.playerConfig;
            Y0.d bytesRead = player.bytesRead;
            C5.s_2 callback = new C5.s_2(2, player);
            t5.k_2.e("context", context);
            t5.k_2.e("source", config);
            E4.N_2 format = config.d;
            String uri = config.b;
            t5.k_2.e("options", options);
            E4.t0_2 sourceKind = config.a;
            YlNativeByteSource source;
            if (sourceKind == E4.t0_2.FILE) {
                // Falls back to the raw string when the parsed URI has no path. A missing file
                // throws FileNotFoundException here, which the error mapper reports as
                // SOURCE_MISSING.
                String path = Uri.parse(uri).getPath();
                String filePath = path != null ? path : uri;
                File file = new File(filePath);
                FileChannel channel = new FileInputStream(file).getChannel();
                t5.k_2.d("getChannel(...)", channel);
                source = new YlFileByteSource(channel, null);
            } else if (sourceKind == E4.t0_2.CONTENT) {
                // openFileDescriptor can return null, and that case becomes an IOException. The
                // descriptor is handed to the source together with its channel.
                ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(Uri.parse(uri), "r");
                if (descriptor == null) {
                    throw new IOException("Content source is unavailable");
                }
                FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                FileChannel channel = new FileInputStream(fileDescriptor).getChannel();
                t5.k_2.d("getChannel(...)", channel);
                source = new YlFileByteSource(channel, descriptor);
            } else {
                W5.o_2 urlBuilder = new W5.o_2();
                urlBuilder.c(null, uri);
                W5.p_2 url = urlBuilder.a();
                Object companion = HttpSourceRequest.Companion;
                E4.F_2 headers = config.e;
                Map primaryMap = headers != null ? headers.a : null;
                Map secondaryMap = f5.q_2.y;
                // When the config or a header map is null, that map defaults to f5.q_2.y.
                if (primaryMap == null) {
                    primaryMap = secondaryMap;
                }
                Map configuredSecondary = headers != null ? headers.b : null;
                if (configuredSecondary != null) {
                    secondaryMap = configuredSecondary;
                }
                E4.N_2 hls = E4.N_2.HLS;
                boolean isHls;
                // Locale.ROOT keeps the lowercasing independent of the device locale. The same
                // test is repeated below for useHls, and the two results must agree.
                if (format != hls) {
                    String lowerPath = url.b().toLowerCase(Locale.ROOT);
                    t5.k_2.d("toLowerCase(...)", lowerPath);
                    isHls = C5.r_2.y0(lowerPath, ".m3u8", false);
                } else {
                    isHls = true;
                }
                HttpSourceRequest request = new HttpSourceRequest(url, primaryMap, secondaryMap, isHls);
                E4.S_2 protection = config.f_2;
                ProtectionHandle protectionHandle;
                // A protection handle is created only for MANAGED protection. In every other case
                // the loader gets null.
                if (protection != null && protection.a == E4.Q_2.MANAGED) {
                    protectionHandle = c0.h.z(config, options, new E4.l0_2(E4.l_2.HARDWARE_PREFERRED, E4.d.APP_MANAGED, 250L)).d;
                } else {
                    protectionHandle = null;
                }
                HttpDataLoader loader = new HttpDataLoader(request, protectionHandle, callback, null, bytesRead, 180);
                boolean useHls = true;
                if (format != hls) {
                    String lowerPath = url.b().toLowerCase(Locale.ROOT);
                    t5.k_2.d("toLowerCase(...)", lowerPath);
                    useHls = C5.r_2.y0(lowerPath, ".m3u8", false);
                }
                YlNativeByteSource inner = useHls
                        ? new YlHlsByteSource(uri, loader, request)
                        : new YlHttpRangeByteSource(uri, loader, request);
                source = new YlFailureRecordingByteSource(inner);
            }
            // The monitor covers only the blocking open. finally calls a(null) on it whether K
            // returns or throws.
            E5.l0_2 monitor = E5.C_2.o(player.scope, new SourceOpenMonitor(player, null));
            FfmpegStreamReader reader;
            try {
                reader = r2.f.K(source);
            } finally {
                monitor.a(null);
            }
            // Set before stream selection, so the session is stored even if a later check throws.
            player.session = reader;
            NativeMediaInfo info = reader.streamInfo;
            ArrayList streams = info.streams;
            E4.E0_2 limits = options.d;
            ArrayList candidates = new ArrayList<>();
            for (Object stream : streams) {
                NativeStreamInfo candidate = (NativeStreamInfo) stream;
                if (candidate.type != StreamKind.VIDEO) {
                    continue;
                }
                // A null limit means no limit. A bitrate of 0 or less counts as unknown and is
                // never filtered out.
                Long maxWidth = limits.a;
                if (maxWidth != null && candidate.width > maxWidth) {
                    continue;
                }
                Long maxHeight = limits.b;
                if (maxHeight != null && candidate.height > maxHeight) {
                    continue;
                }
                Long maxBitrate = limits.c;
                if (maxBitrate != null && candidate.bitrate > 0L && candidate.bitrate > maxBitrate) {
                    continue;
                }
                candidates.add(candidate);
            }
            // Keep the earliest video stream with the largest pixel area.
            NativeStreamInfo selectedVideo = null;
            long largestArea = 0L;
            for (int index = 0; index < candidates.size(); index++) {
                NativeStreamInfo candidate = (NativeStreamInfo) candidates.get(index);
                // Uses long arithmetic so large dimensions cannot overflow int. 1920x1080 and
                // 1080x1920 tie at 2,073,600, and the strict < keeps the earlier one.
                long area = (long) candidate.width * candidate.height;
                if (selectedVideo == null || largestArea < area) {
                    selectedVideo = candidate;
                    largestArea = area;
                }
            }
            // If the limits exclude every video stream, the first video stream is used anyway,
            // ignoring the limits.
            if (selectedVideo == null) {
                for (Object stream : streams) {
                    if (((NativeStreamInfo) stream).type == StreamKind.VIDEO) {
                        selectedVideo = (NativeStreamInfo) stream;
                        break;
                    }
                }
            }
            player.videoStream = selectedVideo;
            NativeStreamInfo selectedAudio = null;
            for (Object stream : info.streams) {
                NativeStreamInfo candidate = (NativeStreamInfo) stream;
                if (candidate.type == StreamKind.AUDIO && FfmpegPlayer.SUPPORTED_AUDIO_CODECS.contains(candidate.codec)) {
                    selectedAudio = candidate;
                    break;
                }
            }
            player.pendingStream = selectedAudio;
            // -1 means there is no supported audio stream.
            player.selectedAudioTrack = selectedAudio != null ? selectedAudio.index : -1;
            NativeStreamInfo videoStream = player.videoStream;
            if (videoStream != null) {
                player.url = (String) player.dataFactory.b(videoStream);
                CodecAdmissionPolicy admissionPolicy = (CodecAdmissionPolicy) player.lazyValue.getValue();
                E5.g0_2 admission = new E5.g0_2(1, admissionPolicy, CodecAdmissionPolicy.class, "isAdmitted",
                        "isAdmitted(Ldev/beltezo/yl_player_android/YlNativeStreamInfo;)Z", 0, 0, 12);
                PlayerCallback decisionCallback = new PlayerCallback(player, 2);
                DecodeMode mode = new DecodeModeResolver(admission, decisionCallback).resolve(videoStream);
                player.state = mode;
                E4.l_2 decoderPolicy = player.defaultConfig;
                DecoderError unavailable = DecoderError.DECODER_UNAVAILABLE;
                // Under HARDWARE_REQUIRED, any mode other than HARDWARE fails, and UNSUPPORTED
                // always fails. DECODER_UNAVAILABLE is not an ignored kind, so the error mapper
                // keeps it.
                if (decoderPolicy == E4.l_2.HARDWARE_REQUIRED && mode != DecodeMode.HARDWARE) {
                    throw new PlayerException(unavailable, null);
                }
                if (mode == DecodeMode.UNSUPPORTED) {
                    throw new PlayerException(unavailable, null);
                }
            }
            // Video alone or audio alone is enough. Only a source with neither fails.
            if (player.videoStream == null && player.pendingStream == null) {
                throw new PlayerException(DecoderError.DECODER_UNSUPPORTED, null);
            }
            NativeStreamInfo audioStream = player.pendingStream;
            if (audioStream != null) {
                player.audioSink = new PcmAudioSink(reader, audioStream);
            }
            FfmpegPlayer.emitSnapshot(player, E4.U_2.LOADING, false);
            return e5.l_2.a;
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves this method unchanged.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Never returns normally. The RuntimeException return type only lets the caller write
        // throw.
        throw (T) thrown;
    }
}
