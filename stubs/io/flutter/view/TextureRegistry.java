// Stand-in for the Flutter embedding's TextureRegistry and SurfaceTextureEntry (io.flutter.view); only what this project calls.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
  SurfaceTextureEntry createSurfaceTexture();

  interface SurfaceTextureEntry {
    SurfaceTexture surfaceTexture();

    long id();

    void release();
  }
}
