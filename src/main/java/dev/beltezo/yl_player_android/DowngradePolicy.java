/*
 * Two plain choices that carry no data; callers branch on the constant alone.
 */
package dev.beltezo.yl_player_android;

/** What a decoder failure (4001) leads to: one step down in quality, or a failed session. */
public enum DowngradePolicy {
    DOWNGRADE_ONCE,
    FAIL
}
