/*
 * Two choices: downgrade a single time, or fail without downgrading.
 */
package dev.beltezo.yl_player_android;

public enum DowngradeAction {
    DOWNGRADE_ONCE,
    FAIL
}
