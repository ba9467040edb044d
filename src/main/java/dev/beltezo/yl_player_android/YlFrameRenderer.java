/*
 * Holds one replaceable frame task, which is null until one is assigned.
 */
package dev.beltezo.yl_player_android;

/** The renderer a decoder session draws its frames with; frameTask is its pending frame work, if any. */
public final class YlFrameRenderer {
    public YlFrameTask frameTask;
}
