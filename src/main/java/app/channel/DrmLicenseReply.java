/*
 * Value object for the Dart answer to a licence exchange: an exchange id, optional response bytes
 * and an optional failure code. It converts to and from a positional list for the channel codec
 * and has value-style equals, hashCode and toString.
 */
package app.channel;

import util.Equality;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

public final class DrmLicenseReply {
    public final DrmExchangeId id;
    public final byte[] response;
    public final String failureCode;

    public DrmLicenseReply(DrmExchangeId id, byte[] response, String failureCode) {
        this.id = id;
        this.response = response;
        this.failureCode = failureCode;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class. It then short-circuits on identity before comparing the
        // three fields pairwise with Equality.equal.
        if (obj == null || !obj.getClass().equals(DrmLicenseReply.class)) {
            return false;
        }
        if (this != obj) {
            DrmLicenseReply drmLicenseReply = (DrmLicenseReply) obj;
            if (!Equality.equal(this.id, drmLicenseReply.id) || !Equality.equal(this.response, drmLicenseReply.response) || !Equality.equal(this.failureCode, drmLicenseReply.failureCode)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier chain seeded with the class hash: ((classHash*31 + h(id))*31 +
        // h(response))*31 + h(failureCode).
        return Equality.hash(this.failureCode) + ((Equality.hash(this.response) + ((Equality.hash(this.id) + (DrmLicenseReply.class.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public String toString() {
        String responseText;
        StringBuilder sb = new StringBuilder();
        sb.append("AndroidDrmLicenseReply(id=");
        sb.append(this.id);
        sb.append(", response=");
        byte[] responseBytes = this.response;
        // A null response prints as "null"; otherwise Arrays.toString lists every byte, for
        // example [1, -2].
        if (responseBytes != null) {
            String arrayText = Arrays.toString(responseBytes);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(arrayText, "toString(...)");
            responseText = arrayText;
        } else {
            responseText = null;
        }
        sb.append(responseText);
        sb.append(", failureCode=");
        return text.Strings.finish(sb, this.failureCode, ")");
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(3);
        list.add(this.id);
        list.add(this.response);
        list.add(this.failureCode);
        return list;
    }

    /**
     * Reads slots 0 to 2 in toList order. A shorter list throws IndexOutOfBoundsException and a
     * wrongly typed slot throws ClassCastException, while null slots pass through as nulls.
     */
    public static DrmLicenseReply fromList(List<Object> list) {
        return new DrmLicenseReply(
                (DrmExchangeId) list.get(0),
                (byte[]) list.get(1),
                (String) list.get(2));
    }
}
