// Stand-in for androidx.media3.decoder.DecoderException (Media3); only what this project uses.
package androidx.media3.decoder;

public class DecoderException extends Exception {
  public DecoderException(String message) {
    super(message);
  }

  public DecoderException(String message, Throwable cause) {
    super(message, cause);
  }
}
