/*
 * Three tiers, lowest first; DeviceProfile maps each one by name onto CapabilityLevel.
 */
package dev.beltezo.yl_player_android;

/** How capable the device is, as ExoPlayerSession judges it from memory, ABI and SDK level. */
public enum DeviceTier {
    CONSTRAINED,
    STANDARD,
    CAPABLE
}
