/*
 * A Flutter platform view that hands its FrameLayout to the engine and keeps an integer type
 * alongside it.
 */
package dev.beltezo.yl_player_android;

import android.widget.FrameLayout;

public final class PlatformViewHolder implements io.flutter.plugin.platform.PlatformView {
  public final FrameLayout layout;
  public final int type;

  public PlatformViewHolder(FrameLayout frameLayout, int type) {
    this.type = type;
    this.layout = frameLayout;
  }

  @Override
  public final void dispose() {
    int type = this.type;
  }

  @Override
  public final FrameLayout getView() {
    // Both branches return the same layout, so type has no effect on the view that is returned.
    if (this.type != 0) {
      return this.layout;
    }
    return this.layout;
  }

  private void releaseState() {
  }

  private void resetState() {
  }
}
