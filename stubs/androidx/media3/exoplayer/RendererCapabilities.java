// Stand-in for androidx.media3.exoplayer.RendererCapabilities (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer;

public interface RendererCapabilities {
  int FORMAT_HANDLED = 4;
  int FORMAT_UNSUPPORTED_TYPE = 0;

  /** Packs format support (bits 0-2), adaptive (3-4), tunneling (5) and hardware (6-7) flags. */
  static int create(int formatSupport, int adaptiveSupport, int tunnelingSupport,
      int hardwareAccelerationSupport) {
    return formatSupport | adaptiveSupport | tunnelingSupport | hardwareAccelerationSupport;
  }
}
