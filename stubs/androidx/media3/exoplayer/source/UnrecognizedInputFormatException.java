// Stand-in for androidx.media3.exoplayer.source.UnrecognizedInputFormatException (Media3); only what the stand-in throws.
package androidx.media3.exoplayer.source;

import android.net.Uri;
import androidx.media3.common.ParserException;

/** No extractor recognised the input: a container that is not supported, not a malformed one. */
public class UnrecognizedInputFormatException extends ParserException {
  public final Uri uri;

  public UnrecognizedInputFormatException(String message, Uri uri) {
    super(message, null, false);
    this.uri = uri;
  }
}
