/*
 * Eleven trigger constants, from surface loss in the foreground to user play, pause and dispose.
 */
package dev.beltezo.yl_player_android;

public enum PlaybackTrigger {
  SURFACE_LOST_FOREGROUND,
  RUNNING_LOW,
  RUNNING_CRITICAL,
  UI_HIDDEN,
  FOREGROUND,
  FOCUS_TRANSIENT_LOSS,
  FOCUS_GAIN,
  FOCUS_GRACE_EXPIRED,
  USER_PLAY,
  USER_PAUSE,
  DISPOSE
}
