/*
 * Decoding paths: hardware, software, or neither supported.
 */
package dev.beltezo.yl_player_android;

public enum DecodeMode {
  HARDWARE,

  SOFTWARE,

  UNSUPPORTED,
}
