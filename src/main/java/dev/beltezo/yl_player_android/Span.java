/*
 * A mutable pair of start and end times in milliseconds.
 */
package dev.beltezo.yl_player_android;

public final class Span {
  public long startMs;
  public long endMs;

  public Span() {
  }
}
