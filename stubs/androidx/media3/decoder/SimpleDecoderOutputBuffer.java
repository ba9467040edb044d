// Stand-in for androidx.media3.decoder.SimpleDecoderOutputBuffer (Media3); only what this project uses.
package androidx.media3.decoder;

import java.nio.ByteBuffer;

public class SimpleDecoderOutputBuffer extends DecoderOutputBuffer {
  private final Owner<SimpleDecoderOutputBuffer> owner;
  public ByteBuffer data;

  public SimpleDecoderOutputBuffer(Owner<SimpleDecoderOutputBuffer> owner) {
    this.owner = owner;
  }

  @Override
  public void release() {
    owner.releaseOutputBuffer(this);
  }
}
