/*
 * An immutable buffering profile made of minimum and maximum buffer durations in milliseconds and
 * a target buffer size in bytes. Equality, hashing and text cover all three values.
 */
package dev.beltezo.yl_player_android;

public final class BufferProfile {
  public final int minBufferMs;
  public final int maxBufferMs;
  public final int targetBufferBytes;

  public BufferProfile(int minBufferMs, int maxBufferMs, int targetBufferBytes) {
    this.minBufferMs = minBufferMs;
    this.maxBufferMs = maxBufferMs;
    this.targetBufferBytes = targetBufferBytes;
  }

  /**
   * Keeps the minimum and maximum from bufferProfile and puts the new target in place. For
   * example, (1000, 5000, 0) with 65536 gives (1000, 5000, 65536); the original is left unchanged.
   */
  public static BufferProfile withTargetBuffer(BufferProfile bufferProfile, int targetBufferBytes) {
    int minBufferMs = bufferProfile.minBufferMs;
    int maxBufferMs = bufferProfile.maxBufferMs;
    bufferProfile.getClass();
    return new BufferProfile(minBufferMs, maxBufferMs, targetBufferBytes);
  }

  public final String toString() {
    StringBuilder sb = new StringBuilder("YlBufferProfile(minBufferMs=")
            .append(this.minBufferMs)
            .append(", maxBufferMs=")
            .append(this.maxBufferMs)
            .append(", targetBufferBytes=");
    return sb.append(this.targetBufferBytes).append(")").toString();
  }

  public final int hashCode() {
    // minBufferMs, then maxBufferMs, then targetBufferBytes are folded in, the same three fields
    // that equals compares.
    return Integer.hashCode(this.targetBufferBytes)
        + hashing.HashCombiner.combineInt(this.maxBufferMs, Integer.hashCode(this.minBufferMs) * 31, 31);
  }

  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof BufferProfile)) {
      return false;
    }
    BufferProfile bufferProfile = (BufferProfile) other;
    // Two profiles are equal only when all three numbers match.
    return this.minBufferMs == bufferProfile.minBufferMs
        && this.maxBufferMs == bufferProfile.maxBufferMs
        && this.targetBufferBytes == bufferProfile.targetBufferBytes;
  }
}
