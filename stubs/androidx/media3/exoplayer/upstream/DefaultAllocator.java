// Stand-in for androidx.media3.exoplayer.upstream.DefaultAllocator (Media3); only what this project calls.
package androidx.media3.exoplayer.upstream;

/**
 * Keeps the target size and the count of bytes handed out. The stand-in's periods load no
 * samples, so nothing is allocated and the count stays 0.
 */
public final class DefaultAllocator implements Allocator {
  private int targetBufferSize;
  private int allocatedBytes;

  public DefaultAllocator() {}

  public synchronized void reset() {
    // Always trims to 0, whereas Media3 does so only when built with trimOnReset.
    setTargetBufferSize(0);
  }

  public synchronized void setTargetBufferSize(int targetBufferSize) {
    boolean targetBufferSizeReduced = targetBufferSize < this.targetBufferSize;
    this.targetBufferSize = targetBufferSize;
    if (targetBufferSizeReduced) {
      trim();
    }
  }

  public synchronized void trim() {
    allocatedBytes = Math.min(allocatedBytes, targetBufferSize);
  }

  @Override
  public synchronized int getTotalBytesAllocated() {
    return allocatedBytes;
  }
}
