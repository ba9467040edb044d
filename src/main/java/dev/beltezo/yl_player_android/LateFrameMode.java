/*
 * Names the single policy for late decode-only audio, and DEFAULT is its only value.
 */
package dev.beltezo.yl_player_android;

/** How late decode-only audio is treated; DEFAULT drops it up to the frame limit. */
public enum LateFrameMode {
    DEFAULT
}
