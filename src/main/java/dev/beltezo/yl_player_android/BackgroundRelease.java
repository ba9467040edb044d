/*
 * Value record of a session identity, the controller lease tied to it and a Deferred for
 * completion, compared and hashed by all three fields.
 */
package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;

public final class BackgroundRelease {
    public final kotlinx.coroutines.Deferred completion;
    public final PlaybackController lease;
    public final YlSessionIdentity identity;

    public BackgroundRelease(
            YlSessionIdentity identity,
            PlaybackController lease,
            kotlinx.coroutines.Deferred completion) {
        // Only identity is null-checked; equals and hashCode call methods on lease and completion
        // directly, so both must be non-null there.
        Intrinsics.checkNotNullParameter(identity, "identity");
        this.identity = identity;
        this.lease = lease;
        this.completion = completion;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BackgroundRelease)) {
            return false;
        }
        BackgroundRelease backgroundRelease = (BackgroundRelease) other;
        return Intrinsics.areEqual(this.identity, backgroundRelease.identity)
                && this.lease.equals(backgroundRelease.lease)
                && this.completion.equals(backgroundRelease.completion);
    }

    @Override
    public final int hashCode() {
        // The usual 31-multiplier mix in field order: ((identity × 31) + lease) × 31 + completion.
        return this.completion.hashCode() + ((this.lease.hashCode() + (this.identity.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "BackgroundRelease(identity=" + this.identity + ", lease=" + this.lease + ", completion=" + this.completion + ")";
    }
}
