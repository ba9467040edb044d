// Stand-in for androidx.media3.decoder.DecoderOutputBuffer (Media3); only what this project uses.
package androidx.media3.decoder;

public abstract class DecoderOutputBuffer {

  public interface Owner<S extends DecoderOutputBuffer> {
    void releaseOutputBuffer(S outputBuffer);
  }

  public long timeUs;
  public boolean shouldBeSkipped;

  public abstract void release();
}
