// Stand-in for androidx.media3.extractor.DefaultExtractorInput (Media3); only what this project and the stand-in use.
package androidx.media3.extractor;

import androidx.media3.common.C;
import androidx.media3.common.DataReader;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads from a DataReader, keeping peeked bytes in a buffer until they are read. Like the
 * project's callers expect, the peek declares no checked exception: an IOException of the
 * reader passes through unchanged, undeclared.
 */
public final class DefaultExtractorInput implements ExtractorInput {
  private final DataReader dataReader;
  private final long streamLength;
  private long position;
  private byte[] peekBuffer = new byte[64 * 1024];
  public int peekBufferPosition;
  private int peekBufferLength;

  public DefaultExtractorInput(DataReader dataReader, long position, long length) {
    this.dataReader = dataReader;
    this.position = position;
    this.streamLength = length;
  }

  @Override
  public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
    int end = peekBufferPosition + length;
    if (end > peekBuffer.length) {
      peekBuffer = Arrays.copyOf(peekBuffer, Math.max(peekBuffer.length * 2, end));
    }
    try {
      while (peekBufferLength < end) {
        int read = dataReader.read(peekBuffer, peekBufferLength, end - peekBufferLength);
        if (read == C.RESULT_END_OF_INPUT) {
          if (allowEndOfInput && peekBufferLength == peekBufferPosition) {
            return false;
          }
          throw new EOFException();
        }
        peekBufferLength += read;
      }
    } catch (IOException e) {
      throw DefaultExtractorInput.<RuntimeException>sneakyThrow(e);
    }
    System.arraycopy(peekBuffer, peekBufferPosition, target, offset, length);
    peekBufferPosition = end;
    return true;
  }

  @Override
  public void resetPeekPosition() {
    peekBufferPosition = 0;
  }

  @Override
  public long getPosition() {
    return position;
  }

  @Override
  public long getLength() {
    return streamLength;
  }

  /** Reads up to length bytes, peeked bytes first; C.RESULT_END_OF_INPUT at the end. */
  public int read(byte[] target, int offset, int length) throws IOException {
    int read;
    if (peekBufferLength > 0) {
      read = Math.min(length, peekBufferLength);
      System.arraycopy(peekBuffer, 0, target, offset, read);
      System.arraycopy(peekBuffer, read, peekBuffer, 0, peekBufferLength - read);
      peekBufferLength -= read;
      peekBufferPosition = Math.max(0, peekBufferPosition - read);
    } else {
      // Neither read path here checks for thread interruption, which Media3 reports as an
      // InterruptedIOException.
      read = dataReader.read(target, offset, length);
      if (read == C.RESULT_END_OF_INPUT) {
        return C.RESULT_END_OF_INPUT;
      }
    }
    position += read;
    return read;
  }

  @Override
  public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
    int done = 0;
    while (done < length) {
      int read = read(target, offset + done, length - done);
      if (read == C.RESULT_END_OF_INPUT) {
        if (allowEndOfInput && done == 0) {
          return false;
        }
        throw new EOFException();
      }
      done += read;
    }
    return true;
  }

  @Override
  public void skipFully(int length) throws IOException {
    readFully(new byte[length], 0, length, false);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
