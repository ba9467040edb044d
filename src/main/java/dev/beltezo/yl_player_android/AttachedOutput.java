/*
 * Abstract base for attached outputs that fixes the ready flag at construction, where it cannot
 * change afterwards; subclasses supply the SurfaceCallbacks methods.
 */
package dev.beltezo.yl_player_android;

/**
 * An output as the session's surface controller keeps it (render.SurfaceController.appOutput, and a placeholder output's
 * render.PlaceholderOutput.output): its identity ({@link OutputIdentity} is the one kind), read by the first-frame check,
 * for which the output is ready to show frames when it is public.
 */
public abstract class AttachedOutput implements SurfaceCallbacks {
    public final boolean ready;

    protected AttachedOutput(boolean ready) {
        this.ready = ready;
    }
}
