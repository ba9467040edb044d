/*
 * Eight resource actions, listed from NONE to DISPOSE.
 */
package dev.beltezo.yl_player_android;

public enum ReleaseStrategy {
  NONE,
  KEEP_PLAYER_DETACH_VIDEO,
  SHRINK_BUFFERS,
  PAUSE_KEEP_RESOURCES,
  RELEASE_AND_SAVE,
  REBUILD_IF_INTENDED,
  RESUME,
  DISPOSE
}
