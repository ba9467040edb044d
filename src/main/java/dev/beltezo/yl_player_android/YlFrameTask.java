package dev.beltezo.yl_player_android;

/** A frame renderer's pending frame work, run again when the geometry changes (RtmpSourceGuard). */
public interface YlFrameTask extends Runnable {
}
