/*
 * Two phases, each paired with a fixed camel-case label.
 */
package dev.beltezo.yl_player_android;

/** Which stall timer is armed: waiting for the first frame, or a rebuffer after it. */
public enum TimeoutPhase {
    FIRST_FRAME("firstFrame"),
    REBUFFER("rebuffer");

    public final String label;

    TimeoutPhase(String label) {
        this.label = label;
    }
}
