package c6;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * The platform side of the process-wide audio focus (AudioFocusManager.owner): the platform level
 * (a), the application context (b), the main-thread handler focus changes are posted to (c), the
 * becoming-noisy receiver (g), and the focus request held now. i() gives that focus back.
 */
public class g_2 {
  public final int a;
  public final Object b;
  public final Object c;
  public Object g;
  public AudioManager audioManager;
  public AudioFocusRequest request;
  public AudioManager.OnAudioFocusChangeListener listener;

  public g_2(Context context) {
    this.a = Build.VERSION.SDK_INT;
    this.b = context;
    this.c = new Handler(Looper.getMainLooper());
  }

  /** Abandons the focus request held now, if any. */
  @SuppressWarnings("deprecation")
  public final void i() {
    AudioManager manager = this.audioManager;
    AudioFocusRequest focusRequest = this.request;
    AudioManager.OnAudioFocusChangeListener focusListener = this.listener;
    this.audioManager = null;
    this.request = null;
    this.listener = null;
    if (manager != null) {
      if (focusRequest != null && this.a >= 26) {
        manager.abandonAudioFocusRequest(focusRequest);
      } else if (focusListener != null) {
        manager.abandonAudioFocus(focusListener);
      }
    }
  }

  // The names PlaybackSession.acquireFocus uses (PlaybackSession.kt).
  public final int getSdkInt() {
    return a;
  }

  public final Context getContext() {
    return (Context) b;
  }

  public final Handler getHandler() {
    return (Handler) c;
  }

  public final Object getNoisyReceiver() {
    return g;
  }

  public final void setNoisyReceiver(Object receiver) {
    this.g = receiver;
  }

  public final void release() {
    i();
  }
}
