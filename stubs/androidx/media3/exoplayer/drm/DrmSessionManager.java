// Stand-in for androidx.media3.exoplayer.drm.DrmSessionManager (Media3); only what this project implements and uses.
package androidx.media3.exoplayer.drm;

import android.os.Looper;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.analytics.PlayerId;

public interface DrmSessionManager {
  int CRYPTO_TYPE_NONE = 0;
  int CRYPTO_TYPE_UNSUPPORTED = 1;

  /** Plays clear content only: DRM content is unsupported and gets no session. */
  DrmSessionManager DRM_UNSUPPORTED =
      new DrmSessionManager() {
        @Override
        public void setPlayer(Looper playbackLooper, PlayerId playerId) {}

        @Override
        public int getCryptoType(Format format) {
          return format.drmInitData != null ? CRYPTO_TYPE_UNSUPPORTED : CRYPTO_TYPE_NONE;
        }

        @Override
        public DrmSession acquireSession(DrmSessionEventListener.EventDispatcher eventDispatcher,
            Format format) {
          if (format.drmInitData == null) {
            return null;
          }
          // Media3 instead returns a session already in the error state, which carries an
          // UnsupportedDrmException. A caller that expects a session for DRM content gets this
          // exception here.
          throw new UnsupportedOperationException("DRM is unsupported");
        }
      };

  default void prepare() {}

  default void release() {}

  void setPlayer(Looper playbackLooper, PlayerId playerId);

  int getCryptoType(Format format);

  DrmSession acquireSession(DrmSessionEventListener.EventDispatcher eventDispatcher, Format format);
}
