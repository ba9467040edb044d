// Stand-in for androidx.media3.common.ParserException (Media3); only what this project and the stand-in use.
package androidx.media3.common;

import java.io.IOException;

public class ParserException extends IOException {
  /**
   * Media3's ParserException also keeps a dataType field, which this stub lacks.
   */
  public final boolean contentIsMalformed;

  protected ParserException(String message, Throwable cause, boolean contentIsMalformed) {
    super(message, cause);
    this.contentIsMalformed = contentIsMalformed;
  }

  public static ParserException createForMalformedManifest(String message, Throwable cause) {
    return new ParserException(message, cause, true);
  }

  public static ParserException createForMalformedContainer(String message, Throwable cause) {
    return new ParserException(message, cause, true);
  }

  public static ParserException createForUnsupportedContainerFeature(String message) {
    return new ParserException(message, null, false);
  }
}
