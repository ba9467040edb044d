/*
 * A mutable record of one chunk's header values and payload: timestamp, delta, length, type,
 * stream, an extended flag with its value, a payload array and a filled count. It gives
 * field-by-field text, hashing and equality.
 */
package dev.beltezo.yl_player_android;

import java.util.Arrays;

public final class ChunkState {
  /**
   * Every field is mutable and feeds hashCode, so changing an instance while it is a key in a hash
   * map or set makes lookups miss it.
   */
  public long timestamp;
  public long delta;
  public int length;
  public int type;
  public int stream;
  public boolean extended;
  public long extendedValue;
  public byte[] payload;
  public int filled;

  @Override
  public final String toString() {
    long timestamp = this.timestamp;
    long delta = this.delta;
    int length = this.length;
    int type = this.type;
    int stream = this.stream;
    boolean extended = this.extended;
    long extendedValue = this.extendedValue;
    // Arrays.toString prints the payload bytes themselves, or "null" when no array is set.
    String payloadText = Arrays.toString(this.payload);
    int filled = this.filled;
    StringBuilder builder = text.Strings.concatAll("State(timestamp=", timestamp, ", delta=");
    builder.append(delta);
    builder.append(", length=");
    builder.append(length);
    builder.append(", type=").append(type).append(", stream=").append(stream);
    return builder
        .append(", extended=")
        .append(extended)
        .append(", extendedValue=")
        .append(extendedValue)
        .append(", payload=")
        .append(payloadText)
        .append(", filled=")
        .append(filled)
        .append(")")
        .toString();
  }

  @Override
  public final int hashCode() {
    // The fields are folded in declaration order from timestamp to filled, and the payload is
    // hashed by its contents through Arrays.hashCode.
    return Integer.hashCode(this.filled)
        + ((Arrays.hashCode(this.payload)
                + hashing.HashCombiner.combineLong(
                    this.extendedValue,
                    (Boolean.hashCode(this.extended)
                            + hashing.HashCombiner.combineInt(
                                this.stream,
                                hashing.HashCombiner.combineInt(
                                    this.type,
                                    hashing.HashCombiner.combineInt(
                                        this.length,
                                        hashing.HashCombiner.combineLong(
                                            this.delta, Long.hashCode(this.timestamp) * 31, 31),
                                        31),
                                    31),
                                31))
                        * 31,
                    31))
            * 31);
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ChunkState)) {
      return false;
    }
    ChunkState chunkState = (ChunkState) other;
    if (this.timestamp != chunkState.timestamp
        || this.delta != chunkState.delta
        || this.length != chunkState.length
        || this.type != chunkState.type
        || this.stream != chunkState.stream
        || this.extended != chunkState.extended
        || this.extendedValue != chunkState.extendedValue
        || !kotlin.jvm.internal.Intrinsics.areEqual(this.payload, chunkState.payload)) {
      return false;
    }
    return this.filled == chunkState.filled;
  }
}
