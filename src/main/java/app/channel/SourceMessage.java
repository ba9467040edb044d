/*
 * Describes a media source to load: its kind, a locator string, and typed parts for intent,
 * format, request maps, network policy and DRM configuration. The constructor checks nothing, so
 * any field may be null. Equality, hashing and toString cover all seven fields, and toList and
 * fromList carry them as a seven-slot positional list.
 */
package app.channel;

import util.Equality;
import hashing.HashCombiner;
import java.util.ArrayList;
import java.util.List;

public final class SourceMessage {
    public final SourceKind kind;
    public final String locator;
    public final StreamIntent intent;
    public final StreamFormat format;
    public final ValueMapsMessage request;
    public final NetworkPolicyMessage networkPolicy;
    public final DrmConfigMessage drm;

    public SourceMessage(SourceKind kind, String locator, StreamIntent intent, StreamFormat format, ValueMapsMessage request, NetworkPolicyMessage networkPolicy, DrmConfigMessage drm) {
        this.kind = kind;
        this.locator = locator;
        this.intent = intent;
        this.format = format;
        this.request = request;
        this.networkPolicy = networkPolicy;
        this.drm = drm;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(SourceMessage.class)) {
            return false;
        }
        if (this != obj) {
            SourceMessage sourceMessage = (SourceMessage) obj;
            // Requires the exact class, then compares all seven fields in order after the identity
            // shortcut.
            if (!Equality.equal(this.kind, sourceMessage.kind) || !Equality.equal(this.locator, sourceMessage.locator) || !Equality.equal(this.intent, sourceMessage.intent) || !Equality.equal(this.format, sourceMessage.format) || !Equality.equal(this.request, sourceMessage.request) || !Equality.equal(this.networkPolicy, sourceMessage.networkPolicy) || !Equality.equal(this.drm, sourceMessage.drm)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seeds with (classHash*31 + h(kind))*31 and folds locator via combineString. Each later
        // field is then added and the sum multiplied by 31 in turn, with drm added last and not
        // multiplied.
        return Equality.hash(this.drm) + ((Equality.hash(this.networkPolicy) + ((Equality.hash(this.request) + ((Equality.hash(this.format) + ((Equality.hash(this.intent) + HashCombiner.combineString((Equality.hash(this.kind) + (SourceMessage.class.hashCode() * 31)) * 31, 31, this.locator)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AndroidSourceMessage(kind=");
        sb.append(this.kind);
        sb.append(", locator=");
        sb.append(this.locator);
        sb.append(", intent=");
        sb.append(this.intent);
        sb.append(", format=");
        sb.append(this.format);
        sb.append(", request=");
        sb.append(this.request);
        sb.append(", networkPolicy=");
        sb.append(this.networkPolicy);
        sb.append(", drm=");
        sb.append(this.drm);
        sb.append(")");
        return sb.toString();
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        // Slots hold the enum and the nested objects themselves, not their wire values or lists.
        ArrayList<Object> list = new ArrayList<>(7);
        list.add(this.kind);
        list.add(this.locator);
        list.add(this.intent);
        list.add(this.format);
        list.add(this.request);
        list.add(this.networkPolicy);
        list.add(this.drm);
        return list;
    }

    /**
     * Casts each slot straight to its type, so slot 0 must already be a SourceKind rather than an
     * integer. Nulls pass through for every slot.
     */
    public static SourceMessage fromList(List<Object> list) {
        return new SourceMessage(
                (SourceKind) list.get(0),
                (String) list.get(1),
                (StreamIntent) list.get(2),
                (StreamFormat) list.get(3),
                (ValueMapsMessage) list.get(4),
                (NetworkPolicyMessage) list.get(5),
                (DrmConfigMessage) list.get(6));
    }
}
