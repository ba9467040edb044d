/*
 * Turns raw AudioManager focus codes into AudioFocusChange values and posts each one as a task to
 * the main-thread handler of the shared AudioFocusPlatform, where the CallbackAction gets it. GAIN
 * and LOSS map directly, a transient loss keeps LOSS_TRANSIENT, a can-duck loss depends on the SDK
 * level, and any other code is dropped.
 */
package dev.beltezo.yl_player_android;

import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

/** A listener for changes in audio focus. */
public final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

  public final audio.AudioFocusPlatform platformFocus;
  public final CallbackAction listener;

  /**
   * Creates an instance which reports audio focus changes to {@code listener} on the handler held
   * by {@code platformFocus}.
   */
  public AudioFocusChangeListener(audio.AudioFocusPlatform platformFocus, CallbackAction listener) {
    this.platformFocus = platformFocus;
    this.listener = listener;
  }

  @Override
  public final void onAudioFocusChange(int focusChange) {
    // Starts at LOSS_TRANSIENT, so a transient-loss code keeps this value without its own
    // assignment.
    AudioFocusChange audioFocusChange = AudioFocusChange.LOSS_TRANSIENT;
    // The SDK check reads the level stored in platformFocus, so the same can-duck code gives DUCK
    // on API 25 and LOSS_TRANSIENT on API 30.
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        audioFocusChange = AudioFocusChange.GAIN;
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        audioFocusChange = AudioFocusChange.LOSS;
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        // Below API 26 a can-duck loss is reported as a duck; otherwise as a transient loss.
        if (platformFocus.sdkLevel < Build.VERSION_CODES.O) {
          audioFocusChange = AudioFocusChange.DUCK;
        }
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        break;
      default:
        // Unknown codes post nothing.
        audioFocusChange = null;
        break;
    }
    // The change reaches the listener later, on the handler's thread, not inside this callback.
    if (audioFocusChange != null) {
      ((Handler) platformFocus.mainHandler).post(new tasks.FocusChangeTask(listener, 19, audioFocusChange));
    }
  }
}
