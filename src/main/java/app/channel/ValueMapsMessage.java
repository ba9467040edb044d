/*
 * Holds two raw maps, headers and query parameters, with value equality and a two-element list
 * form. The constructor stores the maps as given rather than copying them. Changes made through
 * the caller's references therefore show up here, and in equals and hashCode too.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Request headers and query parameters of a SourceMessage.
 */
public final class ValueMapsMessage {
    public final Map headers;
    public final Map queryParameters;

    public ValueMapsMessage(Map headers, Map queryParameters) {
        this.headers = headers;
        this.queryParameters = queryParameters;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(ValueMapsMessage.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ValueMapsMessage that = (ValueMapsMessage) obj;
        // Map equality compares entries, so maps of different implementations with the same
        // entries match. Two null maps are also equal.
        return Objects.equals(this.headers, that.headers)
                && Objects.equals(this.queryParameters, that.queryParameters);
    }

    @Override
    public int hashCode() {
        int result = ValueMapsMessage.class.hashCode();
        result = result * 31 + Objects.hashCode(this.headers);
        result = result * 31 + Objects.hashCode(this.queryParameters);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidValueMapsMessage"
                + "(headers=" + this.headers
                + ", queryParameters=" + this.queryParameters
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(2);
        list.add(this.headers);
        list.add(this.queryParameters);
        return list;
    }

    public static ValueMapsMessage fromList(List<Object> list) {
        // Either entry may be null. Anything other than a Map throws ClassCastException, and the
        // entry types inside are not checked.
        return new ValueMapsMessage((Map) list.get(0), (Map) list.get(1));
    }
}
