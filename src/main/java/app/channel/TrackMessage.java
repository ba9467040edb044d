/*
 * Immutable description of one track, with value equality across all nine fields and a positional
 * list form. toList and fromList share one index order, from id at 0 to selected at 8, so the two
 * must change together. bitrate, width and height are boxed Longs and may be null. selected is a
 * primitive and must be present when decoded.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One audio or video track of the current source.
 */
public final class TrackMessage {
    public final String id;
    public final TrackKind kind;
    public final String label;
    public final String language;
    public final String codecs;
    public final Long bitrate;
    public final Long width;
    public final Long height;
    public final boolean selected;

    public TrackMessage(String id, TrackKind kind, String label, String language, String codecs, Long bitrate, Long width, Long height, boolean selected) {
        this.id = id;
        this.kind = kind;
        this.label = label;
        this.language = language;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(TrackMessage.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        TrackMessage that = (TrackMessage) obj;
        // kind compares by enum identity. The three Long fields compare by value, so a null
        // bitrate equals only another null.
        return Objects.equals(this.id, that.id)
                && Objects.equals(this.kind, that.kind)
                && Objects.equals(this.label, that.label)
                && Objects.equals(this.language, that.language)
                && Objects.equals(this.codecs, that.codecs)
                && Objects.equals(this.bitrate, that.bitrate)
                && Objects.equals(this.width, that.width)
                && Objects.equals(this.height, that.height)
                && Objects.equals(this.selected, that.selected);
    }

    @Override
    public int hashCode() {
        // Seeds with the class identity hash, then takes nine 31-multiplied steps. Int overflow
        // simply wraps, and the hashes are only comparable within one process.
        int result = TrackMessage.class.hashCode();
        result = result * 31 + Objects.hashCode(this.id);
        result = result * 31 + Objects.hashCode(this.kind);
        result = result * 31 + Objects.hashCode(this.label);
        result = result * 31 + Objects.hashCode(this.language);
        result = result * 31 + Objects.hashCode(this.codecs);
        result = result * 31 + Objects.hashCode(this.bitrate);
        result = result * 31 + Objects.hashCode(this.width);
        result = result * 31 + Objects.hashCode(this.height);
        result = result * 31 + Objects.hashCode(this.selected);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidTrackMessage"
                + "(id=" + this.id
                + ", kind=" + this.kind
                + ", label=" + this.label
                + ", language=" + this.language
                + ", codecs=" + this.codecs
                + ", bitrate=" + this.bitrate
                + ", width=" + this.width
                + ", height=" + this.height
                + ", selected=" + this.selected
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(9);
        list.add(this.id);
        // kind is added as the TrackKind constant, not as its wireValue.
        list.add(this.kind);
        list.add(this.label);
        list.add(this.language);
        list.add(this.codecs);
        list.add(this.bitrate);
        list.add(this.width);
        list.add(this.height);
        list.add(this.selected);
        return list;
    }

    public static TrackMessage fromList(List<Object> list) {
        // Example: ["v1", VIDEO, null, null, "avc1", 2000000, 1920, 1080, true] gives a selected
        // 1920x1080 track with bitrate 2000000, and Integer entries widen to long. Index 1 must
        // already be a TrackKind and index 8 a non-null Boolean, or the cast or the unboxing
        // throws.
        return new TrackMessage(
                (String) list.get(0),
                (TrackKind) list.get(1),
                (String) list.get(2),
                (String) list.get(3),
                (String) list.get(4),
                list.get(5) == null ? null : ((Number) list.get(5)).longValue(),
                list.get(6) == null ? null : ((Number) list.get(6)).longValue(),
                list.get(7) == null ? null : ((Number) list.get(7)).longValue(),
                (Boolean) list.get(8));
    }
}
