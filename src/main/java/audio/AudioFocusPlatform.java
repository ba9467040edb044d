/*
 * Holds what is needed to hold and give back audio focus: the SDK level, context and main-looper
 * handler fixed at construction, plus the manager, request and listener of the focus held now,
 * which other code sets. abandonFocus clears those three fields before calling the platform, so a
 * second call, or release after it, does nothing.
 */
package audio;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * The platform side of the process-wide audio focus (AudioFocusManager.platform): the platform level
 * (sdkLevel), the application context, the main-thread handler focus changes are posted to, the
 * becoming-noisy receiver, and the focus request held now. abandonFocus() gives that focus back.
 */
public class AudioFocusPlatform {
  public final int sdkLevel;
  public final Object appContext;
  public final Object mainHandler;
  public Object noisyReceiver;
  public AudioManager audioManager;
  public AudioFocusRequest request;
  public AudioManager.OnAudioFocusChangeListener listener;

  public AudioFocusPlatform(Context context) {
    this.sdkLevel = Build.VERSION.SDK_INT;
    this.appContext = context;
    // The handler is bound to the main looper whatever thread builds this object, so everything
    // posted to it runs on the main thread.
    this.mainHandler = new Handler(Looper.getMainLooper());
  }

  /** Abandons the focus request held now, if any. */
  @SuppressWarnings("deprecation")
  public final void abandonFocus() {
    AudioManager manager = this.audioManager;
    AudioFocusRequest focusRequest = this.request;
    AudioManager.OnAudioFocusChangeListener focusListener = this.listener;
    // The fields are cleared before the platform call, so even if abandoning throws, the same
    // focus is not abandoned again later.
    this.audioManager = null;
    this.request = null;
    this.listener = null;
    if (manager != null) {
      // The request form needs API 26; below it, or when only a listener is stored, the
      // listener-based call is used, and with neither stored the focus is only forgotten.
      if (focusRequest != null && this.sdkLevel >= 26) {
        manager.abandonAudioFocusRequest(focusRequest);
      } else if (focusListener != null) {
        manager.abandonAudioFocus(focusListener);
      }
    }
  }

  // The names PlaybackSession.acquireFocus uses (PlaybackSession.kt).
  public final int getSdkInt() {
    return sdkLevel;
  }

  public final Context getContext() {
    return (Context) appContext;
  }

  public final Handler getHandler() {
    return (Handler) mainHandler;
  }

  public final Object getNoisyReceiver() {
    return noisyReceiver;
  }

  public final void setNoisyReceiver(Object receiver) {
    this.noisyReceiver = receiver;
  }

  public final void release() {
    abandonFocus();
  }
}
