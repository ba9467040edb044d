/*
 * Maps each codec the native side can name to the MIME type a platform decoder is looked up by.
 * YlFfmpegBridge.codecOf picks the constant and nativeStreamInfo sends its ordinal, so reordering
 * the constants changes what those numbers mean.
 */
package dev.beltezo.yl_player_android;

import kotlin.enums.EnumEntries;

/**
 * Codec of a native stream, video or audio, with its MIME type (null for UNKNOWN). The native
 * bridge reports it by ordinal; UNKNOWN is any codec the bridge does not name.
 */
public enum StreamCodec implements VideoCodec {
    UNKNOWN(null),
    H264("video/avc"),
    HEVC("video/hevc"),
    VP8("video/x-vnd.on2.vp8"),
    VP9("video/x-vnd.on2.vp9"),
    AV1("video/av01"),
    MPEG2("video/mpeg2"),
    MPEG4("video/mp4v-es"),
    AAC("audio/mp4a-latm"),
    MP3("audio/mpeg"),
    AC3("audio/ac3"),
    EAC3("audio/eac3"),
    DTS("audio/vnd.dts"),
    FLAC("audio/flac"),
    OPUS("audio/opus"),
    VORBIS("audio/vorbis");

    /**
     * Built from values(), so its order is declaration order, the same order the bridge's ordinals
     * index into.
     */
    public static final EnumEntries<StreamCodec> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public final String mimeType;

    StreamCodec(String mimeType) {
        this.mimeType = mimeType;
    }
}
