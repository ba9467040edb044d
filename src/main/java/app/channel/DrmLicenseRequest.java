/*
 * Value object carrying an exchange id and the challenge bytes, with value-style equals, hashCode
 * and toString and a two-slot list form for the channel codec.
 */
package app.channel;

import util.Equality;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

public final class DrmLicenseRequest {
    public final DrmExchangeId id;
    public final byte[] challenge;

    public DrmLicenseRequest(DrmExchangeId id, byte[] challenge) {
        this.id = id;
        this.challenge = challenge;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks for the exact class, takes the identity shortcut, then compares id and challenge
        // with Equality.equal.
        if (obj == null || !obj.getClass().equals(DrmLicenseRequest.class)) {
            return false;
        }
        if (this != obj) {
            DrmLicenseRequest drmLicenseRequest = (DrmLicenseRequest) obj;
            if (!Equality.equal(this.id, drmLicenseRequest.id) || !Equality.equal(this.challenge, drmLicenseRequest.challenge)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Equality.hash(this.challenge) + ((Equality.hash(this.id) + (DrmLicenseRequest.class.hashCode() * 31)) * 31);
    }

    @Override
    public String toString() {
        // Arrays.toString renders a null challenge as "null", so the non-null check on its result
        // holds either way.
        String challengeText = Arrays.toString(this.challenge);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(challengeText, "toString(...)");
        return text.Strings.finish(new StringBuilder("AndroidDrmLicenseRequest(id=").append(this.id).append(", challenge="), challengeText, ")");
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(2);
        list.add(this.id);
        list.add(this.challenge);
        return list;
    }

    public static DrmLicenseRequest fromList(List<Object> list) {
        // Slot 0 is the id and slot 1 the challenge. Casts fail on wrong types, and nulls pass
        // through.
        return new DrmLicenseRequest((DrmExchangeId) list.get(0), (byte[]) list.get(1));
    }
}
