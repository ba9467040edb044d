package app.channel;

import equality.Equality;
import hashing.HashCombiner;

/**
 * Four plain values, none of them validated. All four decide equality and hashing.
 */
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
        // Folds in contractVersion, playerId and androidApi, then schemeAvailable. A field added
        // to equals must be added here too.
        return Equality.hash(this.schemeAvailable) + HashCombiner.combineLong(this.androidApi, HashCombiner.combineLong(this.playerId, HashCombiner.combineLong(this.contractVersion, DrmSupportMessage.class.hashCode() * 31, 31), 31), 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = io.flutter.view.g_2.h(this.contractVersion, "AndroidDrmSupportMessage(contractVersion=", ", playerId=");
        sb.append(this.playerId);
        io.flutter.view.g_2.l(sb, ", androidApi=", this.androidApi, ", schemeAvailable=");
        sb.append(this.schemeAvailable);
        sb.append(")");
        return sb.toString();
    }
}
