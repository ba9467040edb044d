package dev.beltezo.yl_player_android;

import android.view.View;

public final class ViewVisibilityAction implements kotlin.jvm.functions.Function0 {
  public final int mode;
  public final View view;

  public ViewVisibilityAction(View view, int mode) {
    this.mode = mode;
    this.view = view;
  }

  @Override
  public final Object invoke() {
    switch (mode) {
      case 0:
        // Mode 1 sets View.INVISIBLE, which hides the view but keeps its layout
        // space.
        this.view.setVisibility(View.VISIBLE);
        break;
      case 1:
        this.view.setVisibility(View.INVISIBLE);
        break;
      // Any other mode also shows the view.
      default:
        this.view.setVisibility(View.VISIBLE);
        break;
    }
    return kotlin.Unit.INSTANCE;
  }

  /** The name VideoSurfaceController runs the action by. */
  public final void run() {
    invoke();
  }
}
