/*
 * Immutable value holding a buffering mode name and three optional limits, two in milliseconds and
 * one in bytes. Equality and hashing cover all four fields, so two requests with the same mode and
 * the same limits are equal.
 */
package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;

public final class BufferRequest {
  public final String mode;
  public final Integer minBufferMs;
  public final Integer maxBufferMs;
  public final Integer maxBufferBytes;

  public BufferRequest(
      String mode,
      Integer minBufferMs,
      Integer maxBufferMs,
      Integer maxBufferBytes) {
    this.mode = mode;
    this.minBufferMs = minBufferMs;
    this.maxBufferMs = maxBufferMs;
    this.maxBufferBytes = maxBufferBytes;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof BufferRequest)) {
      return false;
    } else {
      BufferRequest that = (BufferRequest) other;
      // Intrinsics.areEqual treats two nulls as equal, so requests that both leave a limit unset
      // still compare equal on that field.
      if (!Intrinsics.areEqual(this.mode, that.mode)) {
        return false;
      } else if (!Intrinsics.areEqual(this.minBufferMs, that.minBufferMs)) {
        return false;
      } else if (!Intrinsics.areEqual(this.maxBufferMs, that.maxBufferMs)) {
        return false;
      } else {
        return Intrinsics.areEqual(this.maxBufferBytes, that.maxBufferBytes);
      }
    }
  }

  /**
   * Folds the fields in declaration order with factor 31, counting a null limit as 0: mode hash m
   * with limits 1, null, 2 gives ((m*31 + 1)*31 + 0)*31 + 2. mode must not be null here, since its
   * hashCode is called directly.
   */
  @Override
  public int hashCode() {
    int absent = 0;
    int result = this.mode.hashCode() * 31;
    Integer value = this.minBufferMs;
    int valueHash;
    if (value == null) {
      valueHash = 0;
    } else {
      valueHash = value.hashCode();
    }

    result = (result + valueHash) * 31;
    value = this.maxBufferMs;
    if (value == null) {
      valueHash = 0;
    } else {
      valueHash = value.hashCode();
    }

    result = (result + valueHash) * 31;
    value = this.maxBufferBytes;
    valueHash = absent;
    if (value != null) {
      valueHash = value.hashCode();
    }

    return result + valueHash;
  }

  @Override
  public String toString() {
    return "YlBufferRequest(mode="
        + this.mode
        + ", minBufferMs="
        + this.minBufferMs
        + ", maxBufferMs="
        + this.maxBufferMs
        + ", maxBufferBytes="
        + this.maxBufferBytes
        + ")";
  }
}
