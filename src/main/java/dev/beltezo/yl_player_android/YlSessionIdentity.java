/*
 * Value type naming a playback session by a required sessionId and an optional loadRequestId, with
 * equality, hashing and toString over both fields.
 */
package dev.beltezo.yl_player_android;

public final class YlSessionIdentity {

    public final String sessionId;

    public final String loadRequestId;

    public YlSessionIdentity(final String sessionId, final String loadRequestId) {
        // A null sessionId fails at once with Kotlin's null-check exception; loadRequestId may be
        // null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        this.sessionId = sessionId;
        this.loadRequestId = loadRequestId;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof YlSessionIdentity)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.sessionId, ((YlSessionIdentity) other).sessionId)) return false;
        // Two identities with the same sessionId are unequal when only one of them has a null
        // loadRequestId.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.loadRequestId, ((YlSessionIdentity) other).loadRequestId);
    }

    @Override
    public final int hashCode() {
        int result = this.sessionId.hashCode();
        // A null loadRequestId contributes 0, so ("a", null) hashes to "a".hashCode() * 31.
        result = (31 * result) + (this.loadRequestId == null ? 0 : this.loadRequestId.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("YlSessionIdentity(sessionId=");
        sb.append(this.sessionId);
        sb.append(", loadRequestId=");
        sb.append(this.loadRequestId);
        sb.append(")");
        return sb.toString();
    }
}
