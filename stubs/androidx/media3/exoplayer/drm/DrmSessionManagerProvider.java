// Stand-in for androidx.media3.exoplayer.drm.DrmSessionManagerProvider (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.drm;

import androidx.media3.common.MediaItem;

public interface DrmSessionManagerProvider {
  DrmSessionManager get(MediaItem mediaItem);
}
