package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;

/**
 * Equality and hashing cover every field. hashCode dereferences tier and signals, so both must be
 * non-null.
 */
public final class YlAndroidDeviceProfile {
    public final DeviceSignals signals;
    public final boolean isTelevision;
    public final CapabilityLevel tier;
    public final Integer displayWidth;
    public final Integer displayHeight;
    public final Double displayRefreshRate;

    public YlAndroidDeviceProfile(DeviceSignals deviceSignals, CapabilityLevel capabilityLevel, Integer num, Integer num2, Double d3, boolean z) {
        this.signals = deviceSignals;
        this.tier = capabilityLevel;
        this.displayWidth = num;
        this.displayHeight = num2;
        this.displayRefreshRate = d3;
        this.isTelevision = z;
    }

    /**
     * The television check comes first, so a television with a constrained tier still gets no size
     * cap.
     */
    public final DisplayLimits resolveLimits() {
        if (this.isTelevision) {
            return new DisplayLimits((Integer) null, (Integer) null, this.displayRefreshRate);
        }
        Intrinsics.checkNotNullParameter(this.tier, "tier");
        // For example, a 60 Hz display is limited to 30, a 24 Hz display keeps 24, and an unknown
        // rate becomes 30.
        if (this.tier == CapabilityLevel.CONSTRAINED) {
            // Constrained devices are capped at 1080p and at most 30 fps.
            return new DisplayLimits((Integer) 1920, (Integer) 1080, (Double) (this.displayRefreshRate != null ? Double.valueOf(Math.min(30.0d, this.displayRefreshRate.doubleValue())) : 30.0d));
        }
        return new DisplayLimits((Integer) null, (Integer) null, this.displayRefreshRate);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof YlAndroidDeviceProfile)) {
            return false;
        }
        YlAndroidDeviceProfile androidDeviceProfile = (YlAndroidDeviceProfile) obj;
        if (!Intrinsics.areEqual(this.signals, androidDeviceProfile.signals)) {
            return false;
        }
        if (this.tier != androidDeviceProfile.tier) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayWidth, androidDeviceProfile.displayWidth) || !Intrinsics.areEqual(this.displayHeight, androidDeviceProfile.displayHeight) || !Intrinsics.areEqual(this.displayRefreshRate, androidDeviceProfile.displayRefreshRate)) {
            return false;
        }
        if (this.isTelevision == androidDeviceProfile.isTelevision) {
            z = true;
        } else {
            z = false;
        }
        if (!z) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i3;
        int i4;
        int hashCode = (this.tier.hashCode() + (this.signals.hashCode() * 31)) * 31;
        int i5 = 0;
        Integer num = this.displayWidth;
        if (num == null) {
            i3 = 0;
        } else {
            i3 = num.hashCode();
        }
        int i6 = (hashCode + i3) * 31;
        Integer num2 = this.displayHeight;
        if (num2 == null) {
            i4 = 0;
        } else {
            i4 = num2.hashCode();
        }
        int i7 = (i6 + i4) * 31;
        Double d3 = this.displayRefreshRate;
        if (d3 != null) {
            i5 = d3.hashCode();
        }
        return Boolean.hashCode(this.isTelevision) + ((i7 + i5) * 31);
    }

    @Override
    public final String toString() {
        return "YlAndroidDeviceProfile(signals=" + this.signals + ", tier=" + this.tier + ", displayWidth=" + this.displayWidth + ", displayHeight=" + this.displayHeight + ", displayRefreshRate=" + this.displayRefreshRate + ", isTelevision=" + this.isTelevision + ")";
    }
}
