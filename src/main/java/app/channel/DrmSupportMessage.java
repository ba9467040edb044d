/*
 * Value object of three long fields and one boolean, all primitives, so none can be null. It
 * offers value equality, hashing, a readable toString and a four-slot list form for the channel
 * codec.
 */
package app.channel;

import util.Equality;
import hashing.HashCombiner;
import java.util.ArrayList;
import java.util.List;

public final class DrmSupportMessage {
    public final long contractVersion;
    public final long playerId;
    public final long androidApi;
    public final boolean schemeAvailable;

    public DrmSupportMessage(long contractVersion, long playerId, long androidApi, boolean schemeAvailable) {
        this.contractVersion = contractVersion;
        this.playerId = playerId;
        this.androidApi = androidApi;
        this.schemeAvailable = schemeAvailable;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks for the exact class, then compares field by field in declaration order; the first
        // mismatch returns false.
        if (obj == null || !obj.getClass().equals(DrmSupportMessage.class)) {
            return false;
        }
        if (this != obj) {
            DrmSupportMessage drmSupportMessage = (DrmSupportMessage) obj;
            if (!Equality.equal(this.contractVersion, drmSupportMessage.contractVersion) || !Equality.equal(this.playerId, drmSupportMessage.playerId) || !Equality.equal(this.androidApi, drmSupportMessage.androidApi) || !Equality.equal(this.schemeAvailable, drmSupportMessage.schemeAvailable)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seeds with classHash*31 and folds contractVersion, playerId and androidApi in turn
        // through combineLong with factor 31. It then adds the boolean's hash last, without a
        // further multiply.
        return Equality.hash(this.schemeAvailable) + HashCombiner.combineLong(this.androidApi, HashCombiner.combineLong(this.playerId, HashCombiner.combineLong(this.contractVersion, DrmSupportMessage.class.hashCode() * 31, 31), 31), 31);
    }

    @Override
    public String toString() {
        // Produces text such as AndroidDrmSupportMessage(contractVersion=1, playerId=7,
        // androidApi=34, schemeAvailable=true).
        StringBuilder sb = text.Strings.concatAll("AndroidDrmSupportMessage(contractVersion=", this.contractVersion, ", playerId=");
        sb.append(this.playerId);
        text.Strings.append(sb, ", androidApi=", this.androidApi, ", schemeAvailable=");
        sb.append(this.schemeAvailable);
        sb.append(")");
        return sb.toString();
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(4);
        list.add(this.contractVersion);
        list.add(this.playerId);
        list.add(this.androidApi);
        list.add(this.schemeAvailable);
        return list;
    }

    public static DrmSupportMessage fromList(List<Object> list) {
        // Numbers are read through Number.longValue, so a slot the codec decoded as Integer still
        // yields a long. Slot 3 unboxes to boolean, so a null there throws NullPointerException.
        return new DrmSupportMessage(
                ((Number) list.get(0)).longValue(),
                ((Number) list.get(1)).longValue(),
                ((Number) list.get(2)).longValue(),
                (Boolean) list.get(3));
    }
}
