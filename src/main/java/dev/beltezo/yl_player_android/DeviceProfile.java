/*
 * Holds the device facts and turns them into video limits on request, by way of
 * YlAndroidDeviceProfile.
 */
package dev.beltezo.yl_player_android;

/**
 * The device facts an ExoPlayerSession selects tracks by. videoCaps hands on to
 * YlAndroidDeviceProfile.resolveLimits.
 */
public final class DeviceProfile {
    public final MemoryProfile memory;
    public final DeviceTier tier;
    /**
     * Display size and refresh rate may be null; they are handed on unchanged.
     */
    public final Integer displayWidth;
    public final Integer displayHeight;
    public final Double refreshRate;
    public final boolean television;

    public DeviceProfile(MemoryProfile memory, DeviceTier tier, Integer displayWidth, Integer displayHeight, Double refreshRate,
            boolean television) {
        this.memory = memory;
        this.tier = tier;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.refreshRate = refreshRate;
        this.television = television;
    }

    /**
     * Nothing is cached: each call builds new signals and a new profile and resolves the limits
     * again.
     */
    public final VideoCapabilities videoCaps() {
        DeviceSignals signals = new DeviceSignals(memory.totalMemoryBytes, memory.memoryClass, memory.is64Bit, memory.sdkInt);
        // valueOf matches by name, so each DeviceTier needs a CapabilityLevel of the same name;
        // otherwise IllegalArgumentException is thrown.
        return new YlAndroidDeviceProfile(signals, CapabilityLevel.valueOf(tier.name()), displayWidth, displayHeight, refreshRate,
                television).resolveLimits();
    }
}
