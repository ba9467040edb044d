/*
 * Subclasses audio.AudioFocusPlatform without adding anything, passing the context straight to its
 * constructor.
 */
package app.context;

import android.content.Context;

/** The name TaskRunner (kind 7) builds the audio focus platform side by: audio.AudioFocusPlatform over [context]. */
public final class AndroidContextProvider extends audio.AudioFocusPlatform {
  public AndroidContextProvider(Context context) {
    super(context);
  }
}
