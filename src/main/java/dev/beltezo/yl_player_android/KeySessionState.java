/*
 * Seven states a key session can be in, listed from IDLE to DISPOSED.
 */
package dev.beltezo.yl_player_android;

public enum KeySessionState {
  IDLE,
  REQUESTING,
  AWAITING_KEYS,
  USABLE,
  SUSPENDED,
  FAILED,
  DISPOSED
}
