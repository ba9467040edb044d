package dev.beltezo.yl_player_android;

import java.util.Arrays;

/**
 * Mutable state for one chunk stream. equals and hashCode read the current fields, so an instance
 * changes hash when mutated.
 */
public final class ChunkState {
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
    // The payload is printed element by element, so large payloads give long strings.
    String payloadText = Arrays.toString(this.payload);
    int filled = this.filled;
    StringBuilder builder = io.flutter.view.g_2.h(timestamp, "State(timestamp=", ", delta=");
    builder.append(delta);
    builder.append(", length=");
    builder.append(length);
    r1.a_2.n(builder, ", type=", type, ", stream=", stream);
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
    // Folds every field in declaration order with multiplier 31. The payload is hashed by content.
    return Integer.hashCode(this.filled)
        + ((Arrays.hashCode(this.payload)
                + io.flutter.view.g_2.c(
                    this.extendedValue,
                    (Boolean.hashCode(this.extended)
                            + U3.a_2.z(
                                this.stream,
                                U3.a_2.z(
                                    this.type,
                                    U3.a_2.z(
                                        this.length,
                                        io.flutter.view.g_2.c(
                                            this.delta, Long.hashCode(this.timestamp) * 31, 31),
                                        31),
                                    31),
                                31))
                        * 31,
                    31))
            * 31);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ChunkState)) {
      return false;
    }
    ChunkState chunkState = (ChunkState) obj;
    // Every field must match, including the payload and filled.
    if (this.timestamp != chunkState.timestamp
        || this.delta != chunkState.delta
        || this.length != chunkState.length
        || this.type != chunkState.type
        || this.stream != chunkState.stream
        || this.extended != chunkState.extended
        || this.extendedValue != chunkState.extendedValue
        || !t5.k_2.a(this.payload, chunkState.payload)) {
      return false;
    }
    return this.filled == chunkState.filled;
  }
}
