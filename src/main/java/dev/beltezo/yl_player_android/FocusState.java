/*
 * An immutable record of four independent flags about a session's audio focus; the constructor
 * takes them in field order, so swapped arguments silently mix two flags.
 */
package dev.beltezo.yl_player_android;

/**
 * Audio focus as a session sees it: whether playback is wanted, whether focus loss suspended it,
 * whether focus is held, and whether resources were released while suspended.
 */
public final class FocusState {
    public final boolean playWhenReady;
    public final boolean focusSuspended;
    public final boolean hasFocus;
    public final boolean resourcesReleased;

    public FocusState(boolean playWhenReady, boolean focusSuspended, boolean hasFocus, boolean resourcesReleased) {
        this.playWhenReady = playWhenReady;
        this.focusSuspended = focusSuspended;
        this.hasFocus = hasFocus;
        this.resourcesReleased = resourcesReleased;
    }
}
