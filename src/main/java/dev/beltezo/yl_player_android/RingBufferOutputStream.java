/*
 * Queues writes in a 64 KiB ring and sends them to out on flush, capped by an optional peer
 * bandwidth window. readIndex marks the oldest queued byte and count how many follow it, so the
 * next free slot is (readIndex + count) mod 65536. watchdog runs before every operation and after
 * each write to out and each flush of out.
 */
package dev.beltezo.yl_player_android;

import kotlin.jvm.functions.Function0;
import kotlin.collections.ArraysKt;
import java.io.IOException;
import java.io.OutputStream;
import app.protocol.ProtocolUtils;
import kotlin.jvm.internal.Intrinsics;

/** Output stream that queues writes in a fixed-size ring buffer until they are flushed. */
public final class RingBufferOutputStream extends OutputStream {
  public final OutputStream out;
  public final Function0 watchdog;
  public byte[] buffer;
  public int readIndex;
  public int count;
  public Long peerBandwidth;
  public long bytesAcked;
  public long bytesWritten;
  public int peerBandwidthLimitType;

  public RingBufferOutputStream(OutputStream out, Function0 watchdog) {
    this.out = out;
    this.watchdog = watchdog;
    this.buffer = new byte[65536];
    this.bytesWritten = 3073;
    this.peerBandwidthLimitType = 2;
  }

  @Override
  public void write(int byteVal) throws IOException {
    watchdog.invoke();
    // A full ring is flushed first. If the window lets nothing out, count stays at 65536 and the
    // write fails.
    if (count == buffer.length) {
      flush();
      if (count == buffer.length) {
        ProtocolUtils.failOverflow();
      }
    }
    byte[] ring = buffer;
    int start = readIndex;
    int queued = count;
    // Example: readIndex 65530 and count 10 put the byte at 65540 mod 65536 = 4.
    ring[(start + queued) % ring.length] = (byte) byteVal;
    count = queued + 1;
  }

  @Override
  public void write(byte[] bytes, int offset, int length) throws IOException {
    Intrinsics.checkNotNullParameter(bytes, "bytes");
    watchdog.invoke();
    // The whole array must fit in free space after at most one flush; it is never written in part.
    if (length > buffer.length - count) {
      flush();
      if (length > buffer.length - count) {
        ProtocolUtils.failOverflow();
      }
    }

    int chunk;
    for (int copied = 0; copied < length; copied += chunk) {
      int writeIndex = readIndex;
      int queued = count;
      writeIndex = (writeIndex + queued) % buffer.length;
      // Each pass copies only up to the physical end of the ring. With readIndex 65000 and count
      // 100, a 1000-byte write puts 436 bytes at 65100, then 564 at 0.
      chunk = Math.min(length - copied, buffer.length - writeIndex);
      byte[] ring = buffer;
      int sourceStart = offset + copied;
      ArraysKt.copyInto(bytes, ring, writeIndex, sourceStart, sourceStart + chunk);
      count = queued + chunk;
    }
  }

  @Override
  public void flush() throws IOException {
    watchdog.invoke();
    OutputStream out = this.out;

    while (true) {
      int count = this.count;
      long allowed;
      if (count > 0) {
        Number limit = this.peerBandwidth;
        if (limit != null) {
          // The limit caps bytes sent but not acknowledged: limit 100 with 60 of them pending lets
          // 40 more bytes out.
          allowed = limit.longValue() - (bytesWritten - bytesAcked);
          if (allowed < 0L) {
            allowed = 0L;
          }
        } else {
          allowed = Long.MAX_VALUE;
        }

        // One write covers only the contiguous run up to the ring end, within the window, so a
        // wrapped queue takes two passes. The loop ends when nothing is queued or the window is
        // closed, and any remaining bytes stay queued.
        int localCount = (int) Math.min(this.count, Math.min(buffer.length - readIndex, allowed));
        if (localCount != 0) {
          out.write(this.buffer, readIndex, localCount);
          watchdog.invoke();
          readIndex = ((readIndex + localCount) % buffer.length);
          this.count -= localCount;
          bytesWritten += localCount;
          continue;
        }
      }

      out.flush();
      watchdog.invoke();
      return;
    }
  }
}
