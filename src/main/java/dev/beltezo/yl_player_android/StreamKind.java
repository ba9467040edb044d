/*
 * Three constants whose ordinals YlFfmpegBridge.nativeStreamInfo writes into slot 0, so their
 * order must stay VIDEO, AUDIO, UNKNOWN.
 */
package dev.beltezo.yl_player_android;

import kotlin.enums.EnumEntries;

/**
 * Kind of a native stream. The native bridge reports it by ordinal (0 video, 1 audio, as FFmpeg's
 * media types); any other value is UNKNOWN.
 */
public enum StreamKind {
    VIDEO,
    AUDIO,
    UNKNOWN;

    public static final EnumEntries<StreamKind> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
