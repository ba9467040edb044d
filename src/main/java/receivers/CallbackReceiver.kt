/*
 * Runs a callback when a broadcast arrives with the expected kind and action.
 */
package receivers

import android.content.Context
import android.content.Intent
import android.media.AudioManager

/**
 * A broadcast receiver that runs [callback]. Kind 1: the audio is becoming noisy (headphones
 * unplugged), registered while a session holds audio focus (PlaybackSession.acquireFocus).
 */
class CallbackReceiver(val kind: Int, val callback: () -> Unit) : android.content.BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Both the kind and the action must match; a null intent, another action or another kind
        // is ignored.
        if (kind == 1 && intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            callback()
        }
    }
}
