/*
 * Thin static wrappers over Android audio-focus, notification-channel, broadcast-receiver and file
 * APIs. The focus helpers work on one AudioFocusRequest.Builder: createFocusRequestBuilder starts
 * a full-gain request, and withPauseWhenDucked and withoutDelayedFocusGain each return that same
 * builder, so a caller can nest them before building. Both channel helpers use one fixed channel
 * id, so getAvailabilityChannel finds a channel made by createAvailabilityChannel once it has been
 * registered with the manager.
 */
package dev.beltezo.yl_player_android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

public abstract class AudioHelper {

    /**
     * With delayed gain off, a request that cannot get focus right away fails instead of being
     * granted later.
     */
    public static AudioFocusRequest.Builder withoutDelayedFocusGain(AudioFocusRequest.Builder builder) {
        return builder.setAcceptsDelayedFocusGain(false);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
        // Returns null while no channel with this id has been created.
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel(
                "com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static AudioFocusRequest.Builder createFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    public static AudioFocusRequest.Builder withPauseWhenDucked(AudioFocusRequest.Builder builder) {
        return builder.setWillPauseWhenDucked(true);
    }

    public static void registerReceiverCompat(Context context, android.content.BroadcastReceiver receiver, IntentFilter filter, Handler handler) {
        // Not exported, so other apps cannot send to this receiver; onReceive runs on the
        // handler's thread, and the null permission means no sender permission is required.
        context.registerReceiver(receiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void abandonFocusRequest(AudioManager manager, AudioFocusRequest request) {
        // Pass the same request object that was used to gain focus.
        manager.abandonAudioFocusRequest(request);
    }

    public static void createDirectories(Path dir, FileAttribute[] attrs) throws IOException {
        // Creates any missing parent directories and does not fail if dir already exists as a
        // directory.
        Files.createDirectories(dir, attrs);
    }
}
