/*
 * Three levels of decoder choice, from default up to hardware required.
 */
package dev.beltezo.yl_player_android;

public enum DecoderPreference {
    DEFAULT,
    PREFERRED,
    HARDWARE_REQUIRED
}
