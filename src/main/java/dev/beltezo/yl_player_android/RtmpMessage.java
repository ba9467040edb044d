/*
 * Immutable RTMP message holding a type id, a message stream id, a timestamp and the payload
 * bytes.
 */
package dev.beltezo.yl_player_android;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class RtmpMessage {
  public final int type;
  public final int streamId;
  public final long timestamp;
  public final byte[] payload;

  /**
   * Argument order differs from field order: timestamp and payload come first, then type and
   * streamId. payload is stored as given, without a copy.
   */
  public RtmpMessage(long timestamp, byte[] payload, int type, int streamId) {
    Intrinsics.checkNotNullParameter(payload, "payload");
    this.type = type;
    this.streamId = streamId;
    this.timestamp = timestamp;
    this.payload = payload;
  }

  @Override
  public String toString() {
    // Arrays.toString prints every payload byte, so large messages produce very long strings.
    String arrayStr = Arrays.toString(payload);
    return "YlRtmpMessage(type=" + type
        + ", streamId=" + streamId
        + ", timestamp=" + timestamp
        + ", payload=" + arrayStr + ")";
  }

  @Override
  public int hashCode() {
    int result = Integer.hashCode(type);
    result = 31 * result + Integer.hashCode(streamId);
    result = 31 * result + Long.hashCode(timestamp);
    // Arrays.hashCode hashes the payload contents, not the array identity.
    result = 31 * result + Arrays.hashCode(payload);
    return result;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof RtmpMessage)) return false;
    RtmpMessage that = (RtmpMessage) other;
    if (type != that.type) return false;
    if (streamId != that.streamId) return false;
    if (timestamp != that.timestamp) return false;
    if (!Intrinsics.areEqual(payload, that.payload)) return false;
    return true;
  }
}
