/*
 * An immutable pair of a generation number and a deadline in milliseconds, with value equality,
 * hashing and text over both fields.
 */
package dev.beltezo.yl_player_android;

public final class LeaseAttempt {
  public final long generation;
  public final long deadlineMs;

  public LeaseAttempt(long generation, long deadlineMs) {
    this.generation = generation;
    this.deadlineMs = deadlineMs;
  }

  public final String toString() {
    long generation = this.generation;
    return text.Strings.finish(
            text.Strings.concatAll("YlLeaseAttempt(generation=", generation, ", deadlineMs="),
            this.deadlineMs, ")");
  }

  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof LeaseAttempt)) {
      return false;
    }
    LeaseAttempt leaseAttempt = (LeaseAttempt) other;
    return this.generation == leaseAttempt.generation && this.deadlineMs == leaseAttempt.deadlineMs;
  }

  public final int hashCode() {
    // The hash is 31·hash(generation) + hash(deadlineMs). For example, generation 2 with deadline
    // 5 gives 31·2 + 5 = 67.
    return Long.hashCode(this.deadlineMs)
        + (Long.hashCode(this.generation) * 31);
  }
}
