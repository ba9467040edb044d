/*
 * Coroutine body that opens an FfmpegPlayer's configured source and prepares it for playback. It
 * builds a byte source from the source kind: a local file, a content URI, or HTTP (HLS playlist or
 * byte-range). It opens a reader while a monitor coroutine runs, then chooses a video stream
 * within the configured limits and the first supported audio stream. It resolves the decode mode
 * against the decoder policy, creates an audio sink when there is audio, and emits a LOADING
 * snapshot. Any failure, checked or not, propagates unchanged to the caller.
 */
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

public final class PlayerSourceLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final FfmpegPlayer owner;

    public PlayerSourceLoader(FfmpegPlayer player, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.owner = player;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        PlayerSourceLoader loader = (PlayerSourceLoader) create(scope, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The result is discarded; the body has no suspension points, so it either runs to
        // completion or throws.
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new PlayerSourceLoader(this.owner, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            // Rethrows at once if the coroutine was resumed with a failure.
            kotlin.ResultKt.throwOnFailure(obj);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            FfmpegPlayer player = this.owner;
            // Records the elapsedRealtime at the start of this load.
            player.clockOffset = elapsedRealtime;
            Context context = player.appContext;
            app.channel.SourceMessage config = player.sourceConfig;
            app.channel.LoadOptionsMessage options = player.playerConfig;
            playback.SessionStateHolder bytesRead = player.bytesRead;
            C5.s_2 callback = new C5.s_2(2, player);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(config, "source");
            app.channel.StreamFormat format = config.format;
            String uri = config.locator;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(options, "options");
            app.channel.SourceKind sourceKind = config.kind;
            YlNativeByteSource source;
            if (sourceKind == app.channel.SourceKind.FILE) {
                String path = Uri.parse(uri).getPath();
                // The locator may be a URI or a plain path; when parsing yields no path, the raw
                // string is used as the path.
                String filePath = path != null ? path : uri;
                File file = new File(filePath);
                FileChannel channel = new FileInputStream(file).getChannel();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(channel, "getChannel(...)");
                source = new YlFileByteSource(channel, null);
            } else if (sourceKind == app.channel.SourceKind.CONTENT) {
                // The descriptor is handed to YlFileByteSource together with its channel; for
                // plain files that slot is null.
                ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(Uri.parse(uri), "r");
                if (descriptor == null) {
                    // IOException is a type that PlaybackErrorMapper reports as IO_ERROR.
                    throw new IOException("Content source is unavailable");
                }
                FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                FileChannel channel = new FileInputStream(fileDescriptor).getChannel();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(channel, "getChannel(...)");
                source = new YlFileByteSource(channel, descriptor);
            } else {
                // HttpUrl.get throws IllegalArgumentException for a locator that is not a valid
                // http or https URL.
                okhttp3.HttpUrl url = okhttp3.HttpUrl.get(uri);
                app.channel.ValueMapsMessage headers = config.request;
                Map primaryMap = headers != null ? headers.headers : null;
                Map secondaryMap = kotlin.collections.MapsKt.emptyMap();
                // When the config or a header map is null, that map defaults to kotlin.collections.MapsKt.emptyMap().
                if (primaryMap == null) {
                    primaryMap = secondaryMap;
                }
                Map configuredSecondary = headers != null ? headers.queryParameters : null;
                if (configuredSecondary != null) {
                    secondaryMap = configuredSecondary;
                }
                app.channel.StreamFormat hls = app.channel.StreamFormat.HLS;
                boolean isHls;
                if (format != hls) {
                    String lowerPath = url.encodedPath().toLowerCase(Locale.ROOT);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerPath, "toLowerCase(...)");
                    // Without an explicit HLS format, a case-insensitive .m3u8 suffix on the
                    // encoded path marks HLS, so /live/Index.M3U8 matches but a query ending in
                    // .m3u8 does not.
                    isHls = kotlin.text.StringsKt.endsWith(lowerPath, ".m3u8", false);
                } else {
                    isHls = true;
                }
                CookieStore request = new CookieStore(url, primaryMap, secondaryMap, isHls);
                app.channel.NetworkPolicyMessage protection = config.networkPolicy;
                NetworkConfiguration protectionHandle;
                // Only a MANAGED network policy yields a NetworkConfiguration, taken from field d
                // of the c0.h.z result; otherwise the factory receives null.
                if (protection != null && protection.kind == app.channel.NetworkPolicyKind.MANAGED) {
                    protectionHandle = c0.h.z(config, options, new app.channel.PlayerOptionsMessage(app.channel.DecoderPolicy.HARDWARE_PREFERRED, app.channel.ManagementMode.APP_MANAGED, 250L)).d;
                } else {
                    protectionHandle = null;
                }
                HttpCallFactory loader = new HttpCallFactory(request, protectionHandle, callback, null, bytesRead);
                boolean useHls = true;
                if (format != hls) {
                    String lowerPath = url.encodedPath().toLowerCase(Locale.ROOT);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerPath, "toLowerCase(...)");
                    useHls = kotlin.text.StringsKt.endsWith(lowerPath, ".m3u8", false);
                }
                // Both source types share the call factory and CookieStore, and the result is
                // always wrapped in YlFailureRecordingByteSource.
                YlNativeByteSource inner = useHls
                        ? new YlHlsByteSource(uri, loader, request)
                        : new YlHttpRangeByteSource(uri, loader, request);
                source = new YlFailureRecordingByteSource(inner);
            }
            // The monitor lives only while openReader runs: the finally block cancels it whether
            // opening succeeds or throws.
            kotlinx.coroutines.Job monitor = kotlinx.coroutines.BuildersKt.launch(player.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SourceOpenMonitor(player, null));
            FfmpegStreamReader reader;
            try {
                reader = input.FfmpegHelpers.openReader(source);
            } finally {
                monitor.cancel(null);
            }
            // Assigned before stream checks, so a later PlayerException still leaves the opened
            // reader on the player.
            player.session = reader;
            NativeMediaInfo info = reader.streamInfo;
            ArrayList streams = info.streams;
            app.channel.VideoConstraints limits = options.videoConstraints;
            ArrayList candidates = new ArrayList<>();
            for (Object stream : streams) {
                NativeStreamInfo candidate = (NativeStreamInfo) stream;
                if (candidate.type != StreamKind.VIDEO) {
                    continue;
                }
                Long maxWidth = limits.maxWidth;
                if (maxWidth != null && candidate.width > maxWidth) {
                    continue;
                }
                Long maxHeight = limits.maxHeight;
                if (maxHeight != null && candidate.height > maxHeight) {
                    continue;
                }
                Long maxBitrate = limits.maxBitrate;
                // The bitrate limit applies only when the stream reports a positive bitrate, so 0
                // always passes.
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
                long area = (long) candidate.width * candidate.height;
                // The strict comparison keeps the earliest stream when areas tie; for example,
                // 1920x1080 followed by 1080x1920 (both 2,073,600) keeps the first.
                if (selectedVideo == null || largestArea < area) {
                    selectedVideo = candidate;
                    largestArea = area;
                }
            }
            // When no video stream meets the limits, the first video stream is used anyway, so
            // limits never remove video entirely.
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
                // Picks the first audio stream whose codec is in SUPPORTED_AUDIO_CODECS;
                // unsupported audio is ignored, and the track index becomes -1 when none
                // qualifies.
                if (candidate.type == StreamKind.AUDIO && FfmpegPlayer.SUPPORTED_AUDIO_CODECS.contains(candidate.codec)) {
                    selectedAudio = candidate;
                    break;
                }
            }
            player.pendingStream = selectedAudio;
            player.selectedAudioTrack = selectedAudio != null ? selectedAudio.index : -1;
            NativeStreamInfo videoStream = player.videoStream;
            if (videoStream != null) {
                player.url = (String) player.dataFactory.b(videoStream);
                CodecAdmissionPolicy admissionPolicy = (CodecAdmissionPolicy) player.lazyValue.getValue();
                actions.MethodReference admission = new actions.MethodReference(1, admissionPolicy, CodecAdmissionPolicy.class, "isAdmitted",
                        "isAdmitted(Ldev/beltezo/yl_player_android/YlNativeStreamInfo;)Z", 0, 0, 12);
                PlayerCallback decisionCallback = new PlayerCallback(player, 2);
                // The resolver receives CodecAdmissionPolicy.isAdmitted as a function reference
                // plus a callback bound to the player.
                DecodeMode mode = new DecodeModeResolver(admission, decisionCallback).resolve(videoStream);
                player.state = mode;
                app.channel.DecoderPolicy decoderPolicy = player.defaultConfig;
                DecoderError unavailable = DecoderError.DECODER_UNAVAILABLE;
                // HARDWARE_REQUIRED rejects every mode except HARDWARE, and UNSUPPORTED is
                // rejected under any policy. Both raise DECODER_UNAVAILABLE, which toPlayerError
                // reports as that kind.
                if (decoderPolicy == app.channel.DecoderPolicy.HARDWARE_REQUIRED && mode != DecodeMode.HARDWARE) {
                    throw new PlayerException(unavailable, null);
                }
                if (mode == DecodeMode.UNSUPPORTED) {
                    throw new PlayerException(unavailable, null);
                }
            }
            // Video-only and audio-only sources proceed; only a source with neither usable video
            // nor supported audio fails here.
            if (player.videoStream == null && player.pendingStream == null) {
                throw new PlayerException(DecoderError.DECODER_UNSUPPORTED, null);
            }
            NativeStreamInfo audioStream = player.pendingStream;
            if (audioStream != null) {
                // The sink reads from the same reader as video.
                player.audioSink = new PcmAudioSink(reader, audioStream);
            }
            // LOADING is emitted only after every check above has passed.
            FfmpegPlayer.emitSnapshot(player, app.channel.PlayerStatus.LOADING, false);
            return kotlin.Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * T is erased, so the cast is unchecked and the throwable is thrown as it is, checked or not;
     * the return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
