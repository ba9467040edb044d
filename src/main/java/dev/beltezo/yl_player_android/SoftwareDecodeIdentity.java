package dev.beltezo.yl_player_android;

import android.os.Build;

import t5.k_2;

/**
 * Only model and decoderBuild are stored. The OS build is read from Build.FINGERPRINT on each use.
 */
public final class SoftwareDecodeIdentity {
    public final String decoderBuild;
    public final String model;

    /**
     * The fingerprint is null-checked even though it is not kept.
     */
    public SoftwareDecodeIdentity(String model, String decoderBuild) {
        String osBuild = Build.FINGERPRINT;
        k_2.e("model", model);
        k_2.e("osBuild", osBuild);
        k_2.e("decoderBuild", decoderBuild);
        this.model = model;
        this.decoderBuild = decoderBuild;
    }

    /**
     * In effect, equality compares only model and decoderBuild.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SoftwareDecodeIdentity)) {
            return false;
        }
        SoftwareDecodeIdentity softwareDecodeIdentity = (SoftwareDecodeIdentity) obj;
        if (!k_2.a(this.model, softwareDecodeIdentity.model)) {
            return false;
        }
        // The OS build is always the current device's fingerprint.
        String osBuild = Build.FINGERPRINT;
        return k_2.a(osBuild, osBuild)
                && k_2.a(this.decoderBuild, softwareDecodeIdentity.decoderBuild);
    }

    /**
     * The fingerprint is constant within a process, so including it keeps the hash consistent with
     * equals.
     */
    @Override
    public final int hashCode() {
        return this.decoderBuild.hashCode() + U3.a_2.h(this.model.hashCode() * 31, 31, Build.FINGERPRINT);
    }

    @Override
    public final String toString() {
        return io.flutter.view.g_2.g(
                U3.a_2.s("YlSoftwareDecodeIdentity(model=", this.model, ", osBuild=", Build.FINGERPRINT, ", decoderBuild="),
                this.decoderBuild,
                ")");
    }
}
