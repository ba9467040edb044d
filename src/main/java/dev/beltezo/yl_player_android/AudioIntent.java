/*
 * An immutable pair of a non-null id and a dash flag, with equality, hash and text built from both
 * fields.
 */
package dev.beltezo.yl_player_android;

public class AudioIntent {
  public final String id;
  public final boolean dash;

  public AudioIntent(String id, boolean dash) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
    this.id = id;
    this.dash = dash;
  }

  public final String toString() {
    return "YlAudioIntent(id=" + this.id + ", dash=" + this.dash + ")";
  }

  public final int hashCode() {
    // If the id hashes to h, then dash true gives 31·h + 1231 and dash false gives 31·h + 1237.
    return Boolean.hashCode(this.dash) + (this.id.hashCode() * 31);
  }

  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof AudioIntent)) {
      return false;
    }
    AudioIntent audioIntent = (AudioIntent) other;
    return kotlin.jvm.internal.Intrinsics.areEqual(this.id, audioIntent.id) && this.dash == audioIntent.dash;
  }
}
