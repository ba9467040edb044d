/*
 * Value object describing a software decode setup by device model, OS build fingerprint and
 * decoder build. The fingerprint is read from Build.FINGERPRINT whenever it is needed rather than
 * stored, and equality is decided by model and decoderBuild.
 */
package dev.beltezo.yl_player_android;

import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class SoftwareDecodeIdentity {
    public final String decoderBuild;
    public final String model;

    public SoftwareDecodeIdentity(String model, String decoderBuild) {
        // The fingerprint is null-checked along with the arguments, so construction throws if the
        // platform gives none, yet it is not kept in a field.
        String osBuild = Build.FINGERPRINT;
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(osBuild, "osBuild");
        Intrinsics.checkNotNullParameter(decoderBuild, "decoderBuild");
        this.model = model;
        this.decoderBuild = decoderBuild;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SoftwareDecodeIdentity)) {
            return false;
        }
        SoftwareDecodeIdentity other = (SoftwareDecodeIdentity) obj;
        if (!Intrinsics.areEqual(this.model, other.model)) {
            return false;
        }
        // The OS build is always the current device's fingerprint.
        String osBuild = Build.FINGERPRINT;
        return Intrinsics.areEqual(osBuild, osBuild)
                && Intrinsics.areEqual(this.decoderBuild, other.decoderBuild);
    }

    @Override
    public final int hashCode() {
        // The hash includes the fingerprint, which is the same for every instance in one process,
        // so equal objects still hash alike.
        return this.decoderBuild.hashCode() + hashing.HashCombiner.combineString(this.model.hashCode() * 31, 31, Build.FINGERPRINT);
    }

    @Override
    public final String toString() {
        return text.Strings.finish(
                text.Strings.concatAll("YlSoftwareDecodeIdentity(model=", this.model, ", osBuild=", Build.FINGERPRINT, ", decoderBuild="),
                this.decoderBuild,
                ")");
    }
}
