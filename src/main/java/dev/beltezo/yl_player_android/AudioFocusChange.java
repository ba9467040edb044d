/*
 * Audio focus events, including ducking and a noisy-output signal, that AudioFocusManager handles.
 */
package dev.beltezo.yl_player_android;

public enum AudioFocusChange {
    GAIN,
    LOSS_TRANSIENT,
    DUCK,
    LOSS,
    NOISY
}
