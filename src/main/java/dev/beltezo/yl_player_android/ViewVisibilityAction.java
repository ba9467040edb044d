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
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, which hides the view but keeps its layout
        // space.
        this.view.setVisibility(0);
        break;
      case 1:
        this.view.setVisibility(4);
        break;
      // Any other mode also shows the view.
      default:
        this.view.setVisibility(0);
        break;
    }
    return kotlin.Unit.INSTANCE;
  }

  /** The name VideoSurfaceController runs the action by. */
  public final void a() {
    invoke();
  }
}
