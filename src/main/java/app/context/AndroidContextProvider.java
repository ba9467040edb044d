package app.context;

import android.content.Context;

/** The name TaskRunner (kind 7) builds the audio focus platform side by: c6.g_2 over [context]. */
public final class AndroidContextProvider extends c6.g_2 {
  public AndroidContextProvider(Context context) {
    super(context);
  }
}
