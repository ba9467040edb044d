// Stand-in for androidx.media3.decoder.SimpleDecoder (Media3); only what this project's decoder uses.
package androidx.media3.decoder;

/**
 * Holds the decoder's input and output buffer pools, filled from createInputBuffer and
 * createOutputBuffer. The stand-in runs no decode thread: nothing feeds it.
 */
public abstract class SimpleDecoder<
    I extends DecoderInputBuffer, O extends DecoderOutputBuffer, E extends DecoderException> {
  protected final I[] availableInputBuffers;
  protected final O[] availableOutputBuffers;
  protected int availableInputBufferCount;
  protected int availableOutputBufferCount;

  protected SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
    availableInputBuffers = inputBuffers;
    availableInputBufferCount = inputBuffers.length;
    for (int i = 0; i < availableInputBufferCount; i++) {
      availableInputBuffers[i] = createInputBuffer();
    }
    availableOutputBuffers = outputBuffers;
    availableOutputBufferCount = outputBuffers.length;
    for (int i = 0; i < availableOutputBufferCount; i++) {
      availableOutputBuffers[i] = createOutputBuffer();
    }
  }

  protected abstract I createInputBuffer();

  protected abstract O createOutputBuffer();

  protected abstract E createUnexpectedDecodeException(Throwable error);

  protected abstract E decode(I inputBuffer, O outputBuffer, boolean reset);

  /** Gives an output buffer back to the pool. */
  protected void releaseOutputBuffer(O outputBuffer) {
    synchronized (this) {
      // Media3 also clears the buffer and wakes its decode loop; this stub only puts it back.
      availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
    }
  }

  /** Gives the buffers up; the stand-in has no decode thread to stop. */
  public void release() {
    synchronized (this) {
      // Media3 keeps these counts and joins its decode thread.
      availableInputBufferCount = 0;
      availableOutputBufferCount = 0;
    }
  }
}
