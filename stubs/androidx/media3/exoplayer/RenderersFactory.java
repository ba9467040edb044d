// Stand-in for androidx.media3.exoplayer.RenderersFactory (Media3); only what the stand-in player uses.
package androidx.media3.exoplayer;

import android.os.Handler;

public interface RenderersFactory {
  /**
   * Media3 also passes four listener arguments.
   */
  Renderer[] createRenderers(Handler eventHandler);
}
