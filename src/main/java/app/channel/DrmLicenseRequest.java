package app.channel;

import equality.Equality;
import java.util.Arrays;

/**
 * challenge keeps the caller's array without copying it, so later writes to that array show
 * through.
 */
public final class DrmLicenseRequest {
    public final DrmExchangeId id;
    public final byte[] challenge;

    public DrmLicenseRequest(DrmExchangeId id, byte[] challenge) {
        this.id = id;
        this.challenge = challenge;
    }

    @Override
    public boolean equals(Object obj) {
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
        // No null branch is needed here, because Arrays.toString renders a null array as "null".
        String challengeText = Arrays.toString(this.challenge);
        t5.k_2.d("toString(...)", challengeText);
        return io.flutter.view.g_2.g(new StringBuilder("AndroidDrmLicenseRequest(id=").append(this.id).append(", challenge="), challengeText, ")");
    }
}
