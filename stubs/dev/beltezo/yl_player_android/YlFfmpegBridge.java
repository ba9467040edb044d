// Stand-in for the plugin's native FFmpeg bridge (libyl_player_ffmpeg.so, JNI); only what this project calls. It opens nothing.
package dev.beltezo.yl_player_android;

/**
 * No FFmpeg library is loaded here: {@link #nativeOpen} gives the handle 0, which the open path
 * reports as DECODER_UNAVAILABLE, so no stream, packet or PCM ever comes out of this bridge.
 * Static, so Kotlin calls {@code YlFfmpegBridge.nativeSeek(...)} and Java calls
 * {@code YlFfmpegBridge.INSTANCE.nativeSeek(...)} reach the same members.
 */
public final class YlFfmpegBridge {
    public static final YlFfmpegBridge INSTANCE = new YlFfmpegBridge();

    private YlFfmpegBridge() {
    }

    /** Opens a demuxer over the source; 0 means it could not be opened. */
    public static long nativeOpen(YlNativeByteSource source) {
        return 0L;
    }

    public static int nativeStreamCount(long handle) {
        return 0;
    }

    /**
     * 20 values, as FfmpegStreamReader reads them: 0 kind (StreamKind ordinal), 1 codec (StreamCodec
     * ordinal), 2 width, 3 height, 5 profile, 6 level, 7 sample rate, 8 channels, 9 bit rate,
     * 10 duration us, 11 = 2, 12 = 20, 13/14 frame rate, 15 bit depth, 16 chroma, 17-19 colour.
     */
    public static long[] nativeStreamInfo(long handle, int index) {
        return new long[0];
    }

    public static String nativeStreamLanguage(long handle, int index) {
        return null;
    }

    public static byte[] nativeStreamCodecConfig(long handle, int index) {
        return new byte[0];
    }

    public static long nativeDurationUs(long handle) {
        return 0L;
    }

    public static boolean nativeIsSeekable(long handle) {
        return false;
    }

    /**
     * {stream index or status (-2 out of memory, other negatives a read failure), pts, dts,
     * duration, key frame, size}; the bytes follow through nativeTakePacketData. null: end of input,
     * or a failure the byte source recorded.
     */
    public static long[] nativeReadPacket(long handle) {
        return null;
    }

    public static byte[] nativeTakePacketData(long handle) {
        return new byte[0];
    }

    public static YlNativePacket nativeReadVideoPacket(long handle) {
        return null;
    }

    public static boolean nativeSeek(long handle, long positionUs) {
        return false;
    }

    public static void nativeFlush(long handle) {
    }

    public static void nativeClose(long handle) {
    }

    public static boolean nativeConfigureSoftwareAudio(long handle, int streamIndex) {
        return false;
    }

    /** {sample rate, channels, pts us} of 16-bit PCM taken through nativeTakePcmData; null: no output. */
    public static long[] nativeDecodeSoftwareAudio(long handle, byte[] data, long ptsUs) {
        return null;
    }

    public static byte[] nativeTakePcmData(long handle) {
        return new byte[0];
    }

    public static byte[] nativeDecodeEac3(long handle, byte[] data, boolean reset) {
        return null;
    }

    public static void nativeCloseEac3(long handle) {
    }

    public static boolean nativeConfigureHardwareVideo(long handle, int streamIndex) {
        return false;
    }

    public static byte[] nativeHardwareCodecConfig(long handle) {
        return new byte[0];
    }
}
