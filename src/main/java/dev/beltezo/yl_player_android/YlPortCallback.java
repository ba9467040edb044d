/*
 * A no-argument, no-result callback, so a lambda can supply it.
 */
package dev.beltezo.yl_player_android;

/** Run when the first frame of a bound output has come (YlPortBinding.callback). */
public interface YlPortCallback {
    void invoke();
}
