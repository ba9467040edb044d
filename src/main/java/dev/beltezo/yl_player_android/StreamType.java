package dev.beltezo.yl_player_android;

/** The name some callers give the native stream kinds (NativeStreamInfo.kind). */
public final class StreamType {
    public static final StreamKind AUDIO = StreamKind.AUDIO;
    public static final StreamKind VIDEO = StreamKind.VIDEO;
    /** The source class PlayerTask compares a session's sourceClass with. */
    public static final SourceClass HTTP_FLV_LIVE = SourceClass.HTTP_FLV_LIVE;

    private StreamType() {
    }
}
