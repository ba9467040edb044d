/*
 * Function that turns a Flutter surface texture entry into a PlaybackSession bound to a fixed
 * texture id and player options. On a television UI below Android 10, with a surface registry
 * present, it also creates a VideoSurfaceController and registers it under the entry's id. The
 * controller, or null, is shared by the SurfaceTextureHolder and the session measurement, and the
 * host supplies the dispatcher, router and task runner.
 */
package dev.beltezo.yl_player_android;

import android.os.Build;

import actions.PlayerAction;
import app.channel.PlayerOptionsMessage;
import kotlin.jvm.functions.Function1;
import io.flutter.view.TextureRegistry;
import sessions.SessionRegistry;
import app.stream.TaskRunner;

public final class TextureEntryFactory implements Function1 {
    public final SessionIdFactory host;
    public final long textureId;
    public final PlayerOptionsMessage options;

    public TextureEntryFactory(SessionIdFactory host, long textureId, PlayerOptionsMessage options) {
        this.host = host;
        this.textureId = textureId;
        this.options = options;
    }

    /**
     * Builds a PlaybackSession for one Flutter surface texture entry.
     */
    @Override
    public final Object invoke(Object texture) {
        TextureRegistry.SurfaceTextureEntry surfaceTextureEntry = (TextureRegistry.SurfaceTextureEntry) texture;
        // On other devices this stays null, and null is what SurfaceTextureHolder and the player
        // receive.
        VideoSurfaceController surfaceController = null;
        // television UI mode below Android 10 gets its own registered surface view
        if (this.host.surfaceRegistry != null && Build.VERSION.SDK_INT < 29 && (this.host.context.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_TYPE_MASK) == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) {
            SessionRegistry surfaceRegistry = this.host.surfaceRegistry;
            if (surfaceRegistry != null) {
                long entryId = surfaceTextureEntry.id();
                surfaceController = new VideoSurfaceController();
                // put returns the previous mapping, so a second registration for the same entry id
                // throws IllegalStateException, after the map entry has already been replaced.
                if (surfaceRegistry.entries.put(entryId, surfaceController) != null) {
                    throw new IllegalStateException("Check failed.");
                }
            }
        }
        SessionIdFactory host = this.host;
        // Release action handed to the holder, built from the host and this texture entry.
        PlayerAction onRelease = new PlayerAction(host, 8, surfaceTextureEntry);
        SurfaceTextureHolder output = new SurfaceTextureHolder(surfaceTextureEntry, surfaceController, onRelease);
        // The measurement receives the same controller as the holder, so both see null on
        // non-television devices.
        return new PlaybackSession(this.textureId, this.options, output, new playback.SessionMeasurement(host, this.options, surfaceController, 4), host.dispatcher, new TaskRunner(7, host), host.router);
    }
}
