// Stand-in for androidx.media3.common.PlaybackException (Media3); only what this project and the stand-in use.
package androidx.media3.common;

public class PlaybackException extends Exception {
  public static final int ERROR_CODE_UNSPECIFIED = 1000;
  public static final int ERROR_CODE_IO_UNSPECIFIED = 2000;
  public static final int ERROR_CODE_IO_FILE_NOT_FOUND = 2005;
  public static final int ERROR_CODE_PARSING_CONTAINER_MALFORMED = 3001;
  public static final int ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED = 3003;

  /**
   * Media3's PlaybackException also records a timestampMs; this stub keeps only the code.
   */
  public final int errorCode;

  public PlaybackException(String message, Throwable cause, int errorCode) {
    super(message, cause);
    this.errorCode = errorCode;
  }
}
