package dev.beltezo.yl_player_android;

import java.io.IOException;

/** An I/O failure carrying a numeric code. */
public final class ErrorCodeException extends IOException {
  public final int code;

  /**
   * Carries no message, so the code is the only detail it holds.
   */
  public ErrorCodeException(int code) {
    this.code = code;
  }
}
