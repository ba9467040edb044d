// Stand-in for androidx.media3.exoplayer.ExoPlaybackException (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer;

import androidx.media3.common.PlaybackException;

public final class ExoPlaybackException extends PlaybackException {
  public static final int TYPE_SOURCE = 0;
  public static final int TYPE_UNEXPECTED = 2;

  public final int type;

  private ExoPlaybackException(int type, Throwable cause, int errorCode) {
    // Media3 derives the message from the type; this stub reuses the cause's message.
    super(cause == null ? null : cause.getMessage(), cause, errorCode);
    this.type = type;
  }

  public static ExoPlaybackException createForSource(java.io.IOException cause, int errorCode) {
    return new ExoPlaybackException(TYPE_SOURCE, cause, errorCode);
  }

  public static ExoPlaybackException createForUnexpected(RuntimeException cause, int errorCode) {
    return new ExoPlaybackException(TYPE_UNEXPECTED, cause, errorCode);
  }
}
