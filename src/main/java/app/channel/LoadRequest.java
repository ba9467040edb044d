/*
 * Immutable load request holding an id, a SourceMessage and its LoadOptionsMessage, with value
 * equality and a three-element positional list for the channel. loadCall passes it to the bridge
 * unchanged. Equality and hashing delegate to the nested messages' own equals and hashCode.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Loads a source into the player.
 */
public final class LoadRequest {
    public final String loadRequestId;
    public final SourceMessage source;
    public final LoadOptionsMessage options;

    public LoadRequest(String loadRequestId, SourceMessage source, LoadOptionsMessage options) {
        this.loadRequestId = loadRequestId;
        this.source = source;
        this.options = options;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(LoadRequest.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        LoadRequest that = (LoadRequest) obj;
        return Objects.equals(this.loadRequestId, that.loadRequestId)
                && Objects.equals(this.source, that.source)
                && Objects.equals(this.options, that.options);
    }

    @Override
    public int hashCode() {
        // The hash changes when any nested message changes, because it folds in their own hashCode
        // after the class seed.
        int result = LoadRequest.class.hashCode();
        result = result * 31 + Objects.hashCode(this.loadRequestId);
        result = result * 31 + Objects.hashCode(this.source);
        result = result * 31 + Objects.hashCode(this.options);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidLoadRequest"
                + "(loadRequestId=" + this.loadRequestId
                + ", source=" + this.source
                + ", options=" + this.options
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        // Capacity 3 matches the three fields, so the list never grows.
        ArrayList<Object> list = new ArrayList<>(3);
        list.add(this.loadRequestId);
        list.add(this.source);
        list.add(this.options);
        return list;
    }

    public static LoadRequest fromList(List<Object> list) {
        // Elements 1 and 2 are cast directly, so the codec must already have turned nested
        // messages into SourceMessage and LoadOptionsMessage objects. A raw list in either
        // position throws ClassCastException. Null elements become null fields.
        return new LoadRequest(
                (String) list.get(0),
                (SourceMessage) list.get(1),
                (LoadOptionsMessage) list.get(2));
    }
}
