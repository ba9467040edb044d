// Stand-in for androidx.media3.exoplayer.drm.DrmSession (Media3); only what this project implements and reads.
package androidx.media3.exoplayer.drm;

import androidx.media3.decoder.CryptoConfig;
import java.io.IOException;
import java.util.UUID;

public interface DrmSession {
  int STATE_RELEASED = 0;
  int STATE_ERROR = 1;
  int STATE_OPENING = 2;
  int STATE_OPENED = 3;
  int STATE_OPENED_WITH_KEYS = 4;

  class DrmSessionException extends IOException {
    public final int errorCode;

    public DrmSessionException(Throwable cause, int errorCode) {
      super(cause);
      this.errorCode = errorCode;
    }
  }

  int getState();

  /**
   * Abstract here, whereas Media3 makes this a default method returning false.
   */
  boolean playClearSamplesWithoutKeys();

  DrmSessionException getError();

  UUID getSchemeUuid();

  CryptoConfig getCryptoConfig();

  boolean requiresSecureDecoder(String mimeType);

  void acquire(DrmSessionEventListener.EventDispatcher eventDispatcher);

  void release(DrmSessionEventListener.EventDispatcher eventDispatcher);
}
