/*
 * Holds a device's signals, capability tier, optional display size and refresh rate, and whether
 * it is a television, and turns them into playback display limits. resolveLimits caps only
 * constrained non-television devices, while equals, hashCode and toString treat all six fields as
 * one value.
 */
package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;

public final class YlAndroidDeviceProfile {
    public final DeviceSignals signals;
    public final boolean isTelevision;
    public final CapabilityLevel tier;
    /**
     * Width, height and refresh rate may be null; resolveLimits reads only the refresh rate.
     */
    public final Integer displayWidth;
    public final Integer displayHeight;
    public final Double displayRefreshRate;

    public YlAndroidDeviceProfile(DeviceSignals signals, CapabilityLevel tier, Integer displayWidth, Integer displayHeight, Double displayRefreshRate, boolean isTelevision) {
        this.signals = signals;
        this.tier = tier;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.displayRefreshRate = displayRefreshRate;
        this.isTelevision = isTelevision;
    }

    /**
     * A television gets no size limits and keeps its own refresh rate whatever its tier. A
     * non-television device is limited only when its tier is CONSTRAINED.
     */
    public final DisplayLimits resolveLimits() {
        if (this.isTelevision) {
            return new DisplayLimits((Integer) null, (Integer) null, this.displayRefreshRate);
        }
        Intrinsics.checkNotNullParameter(this.tier, "tier");
        // The frame-rate cap takes the lower of 30 and the display rate: 60.0 gives 30.0, 24.0
        // stays 24.0, and an unknown rate gives 30.0.
        if (this.tier == CapabilityLevel.CONSTRAINED) {
            // Constrained devices are capped at 1080p and at most 30 fps.
            return new DisplayLimits((Integer) 1920, (Integer) 1080, (Double) (this.displayRefreshRate != null ? Double.valueOf(Math.min(30.0d, this.displayRefreshRate.doubleValue())) : 30.0d));
        }
        return new DisplayLimits((Integer) null, (Integer) null, this.displayRefreshRate);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean sameTelevision;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof YlAndroidDeviceProfile)) {
            return false;
        }
        YlAndroidDeviceProfile other = (YlAndroidDeviceProfile) obj;
        if (!Intrinsics.areEqual(this.signals, other.signals)) {
            return false;
        }
        if (this.tier != other.tier) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayWidth, other.displayWidth) || !Intrinsics.areEqual(this.displayHeight, other.displayHeight) || !Intrinsics.areEqual(this.displayRefreshRate, other.displayRefreshRate)) {
            return false;
        }
        if (this.isTelevision == other.isTelevision) {
            sameTelevision = true;
        } else {
            sameTelevision = false;
        }
        if (!sameTelevision) {
            return false;
        }
        return true;
    }

    /**
     * Folds signals, tier, width, height, refresh rate and the television flag with multiplier 31,
     * counting a null field as 0; these are the same six fields equals compares.
     */
    @Override
    public final int hashCode() {
        int widthHash;
        int heightHash;
        int hashCode = (this.tier.hashCode() + (this.signals.hashCode() * 31)) * 31;
        int rateHash = 0;
        Integer width = this.displayWidth;
        if (width == null) {
            widthHash = 0;
        } else {
            widthHash = width.hashCode();
        }
        int withWidth = (hashCode + widthHash) * 31;
        Integer height = this.displayHeight;
        if (height == null) {
            heightHash = 0;
        } else {
            heightHash = height.hashCode();
        }
        int withHeight = (withWidth + heightHash) * 31;
        Double rate = this.displayRefreshRate;
        if (rate != null) {
            rateHash = rate.hashCode();
        }
        return Boolean.hashCode(this.isTelevision) + ((withHeight + rateHash) * 31);
    }

    @Override
    public final String toString() {
        return "YlAndroidDeviceProfile(signals=" + this.signals + ", tier=" + this.tier + ", displayWidth=" + this.displayWidth + ", displayHeight=" + this.displayHeight + ", displayRefreshRate=" + this.displayRefreshRate + ", isTelevision=" + this.isTelevision + ")";
    }
}
