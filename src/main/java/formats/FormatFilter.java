/*
 * Remembers the first non-null sample type it is given.
 */
package formats;

/**
 * Keeps a session's video to one format type: selectedType is the sample MIME type of the first
 * video track recorded, and other types are then left out (AndroidTrackSelector).
 */
public final class FormatFilter {
    public Object selectedType;

    /** A format's type: its sample MIME type, null when unknown. */
    public static String typeOf(androidx.media3.common.Format format) {
        return format.sampleMimeType;
    }

    /** The first recorded type is kept. */
    public final void record(androidx.media3.common.Format format) {
        // A format with no type leaves this null, so a later one can still set it: null, then
        // video/avc, keeps video/avc.
        if (selectedType == null) {
            selectedType = typeOf(format);
        }
    }
}
