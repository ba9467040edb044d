package dev.beltezo.yl_player_android;

/**
 * The limits a YlSoftwareDecodeBudget was given. The budget keeps it but reads nothing of it.
 */
public final class DecodeLimits {
}
