// Stand-in for androidx.media3.decoder.DecoderInputBuffer (Media3); only what this project uses.
package androidx.media3.decoder;

import java.nio.ByteBuffer;

public class DecoderInputBuffer {
  public static final int BUFFER_REPLACEMENT_MODE_DISABLED = 0;
  public static final int BUFFER_REPLACEMENT_MODE_NORMAL = 1;
  public static final int BUFFER_REPLACEMENT_MODE_DIRECT = 2;

  public ByteBuffer data;
  public long timeUs;
  private int flags;
  private final int bufferReplacementMode;

  public DecoderInputBuffer(int bufferReplacementMode) {
    this.bufferReplacementMode = bufferReplacementMode;
  }

  public final boolean getFlag(int flag) {
    return (flags & flag) == flag;
  }

  /** Makes room for length more bytes, replacing data (keeping its content) when it is short. */
  public void ensureSpaceForWrite(int length) {
    if (data == null) {
      data = createReplacementByteBuffer(length);
      return;
    }
    int position = data.position();
    int requiredCapacity = position + length;
    if (data.capacity() >= requiredCapacity) {
      return;
    }
    // The new buffer keeps the default big-endian order; Media3 copies the old buffer's byte order
    // onto it.
    ByteBuffer newData = createReplacementByteBuffer(requiredCapacity);
    data.flip();
    newData.put(data);
    data = newData;
  }

  private ByteBuffer createReplacementByteBuffer(int requiredCapacity) {
    if (bufferReplacementMode == BUFFER_REPLACEMENT_MODE_NORMAL) {
      return ByteBuffer.allocate(requiredCapacity);
    } else if (bufferReplacementMode == BUFFER_REPLACEMENT_MODE_DIRECT) {
      return ByteBuffer.allocateDirect(requiredCapacity);
    }
    // Media3 throws its InsufficientCapacityException, a subclass of IllegalStateException, here;
    // this stub throws a plain IllegalStateException.
    throw new IllegalStateException(
        "Buffer too small (" + (data == null ? 0 : data.capacity()) + " < " + requiredCapacity + ")");
  }
}
