/*
 * Immutable set of four lifecycle flags: playback intended, paused for focus, resources released
 * and disposed. New states come from copy, which takes replacement values and a bit mask choosing
 * which fields keep their old value. Equality, hashing and toString cover all four flags.
 */
package dev.beltezo.yl_player_android;

public final class LifecycleState {
  public final boolean playbackIntended;
  public final boolean focusPaused;
  public final boolean resourcesReleased;
  public final boolean disposed;

  public LifecycleState(
      boolean playbackIntended,
      boolean focusPaused,
      boolean resourcesReleased,
      boolean disposed) {
    this.playbackIntended = playbackIntended;
    this.focusPaused = focusPaused;
    this.resourcesReleased = resourcesReleased;
    this.disposed = disposed;
  }

  /** Copies the state; bits set in {@code mask} keep the old value, a cleared bit 8 marks it disposed. */
  public static LifecycleState copy(
      LifecycleState state, boolean playbackIntended, boolean focusPaused, boolean resourcesReleased, int mask) {
    // Bits 1, 2 and 4 each keep one field: mask 6 keeps focusPaused and resourcesReleased, while
    // playbackIntended takes the argument.
    if ((mask & 1) != 0) {
      playbackIntended = state.playbackIntended;
    }
    if ((mask & 2) != 0) {
      focusPaused = state.focusPaused;
    }
    if ((mask & 4) != 0) {
      resourcesReleased = state.resourcesReleased;
    }
    // disposed has no argument of its own, so without bit 8 the copy is always disposed. Mask 15
    // keeps all four old values; mask 7 keeps the first three but disposes.
    boolean disposed = true;
    if ((mask & 8) != 0) {
      disposed = state.disposed;
    }
    return new LifecycleState(playbackIntended, focusPaused, resourcesReleased, disposed);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof LifecycleState)) return false;
    LifecycleState that = (LifecycleState) other;
    if (playbackIntended != that.playbackIntended) return false;
    if (focusPaused != that.focusPaused) return false;
    if (resourcesReleased != that.resourcesReleased) return false;
    return disposed == that.disposed;
  }

  @Override
  public int hashCode() {
    int result = Boolean.hashCode(playbackIntended);
    result = 31 * result + Boolean.hashCode(focusPaused);
    result = 31 * result + Boolean.hashCode(resourcesReleased);
    result = 31 * result + Boolean.hashCode(disposed);
    return result;
  }

  @Override
  public String toString() {
    return "YlLifecycleState(playbackIntended=" + playbackIntended
        + ", focusPaused=" + focusPaused
        + ", resourcesReleased=" + resourcesReleased
        + ", disposed=" + disposed + ")";
  }
}
