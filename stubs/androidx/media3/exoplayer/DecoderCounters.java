// Stand-in for androidx.media3.exoplayer.DecoderCounters (Media3); only the counts this project reads.
package androidx.media3.exoplayer;

public final class DecoderCounters {
  public int droppedBufferCount;
  public int renderedOutputBufferCount;
}
