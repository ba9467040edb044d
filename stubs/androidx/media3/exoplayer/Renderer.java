// Stand-in for androidx.media3.exoplayer.Renderer (Media3); only what the stand-in player uses.
package androidx.media3.exoplayer;

import androidx.media3.common.Format;

/**
 * Media3 reaches supportsFormat through getCapabilities().
 */
public interface Renderer {
  int getTrackType();

  /** RendererCapabilities.FORMAT_HANDLED for a format of this renderer's track type. */
  int supportsFormat(Format format);
}
