/*
 * Two presentation states, WAIT and PRESENT, with no further behavior.
 */
package dev.beltezo.yl_player_android;

public enum PresentMode {
    WAIT,
    PRESENT;

    private PresentMode() {
    }
}
