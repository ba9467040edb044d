// Stand-in for androidx.media3.exoplayer.video.PlaceholderSurface (Media3); a Surface over its own SurfaceTexture.
package androidx.media3.exoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class PlaceholderSurface extends Surface {
  public final boolean secure;
  private final SurfaceTexture surfaceTexture;

  private PlaceholderSurface(SurfaceTexture surfaceTexture, boolean secure) {
    super(surfaceTexture);
    this.surfaceTexture = surfaceTexture;
    this.secure = secure;
  }

  public static PlaceholderSurface newInstance(Context context, boolean secure) {
    // Unlike Media3, sets up no EGL thread and accepts secure without checking device support.
    return new PlaceholderSurface(new SurfaceTexture(0), secure);
  }

  @Override
  public void release() {
    super.release();
    surfaceTexture.release();
  }
}
