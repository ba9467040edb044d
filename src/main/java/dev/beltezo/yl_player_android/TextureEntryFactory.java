package dev.beltezo.yl_player_android;

import android.content.Context;
import android.os.Build;

import kotlinx.coroutines.CoroutineDispatcher;
import actions.PlayerAction;
import app.channel.PlayerOptionsMessage;
import routing.ChannelRouter;
import kotlin.jvm.functions.Function1;
import io.flutter.view.TextureRegistry;
import sessions.SessionRegistry;
import app.stream.TaskRunner;

public final class TextureEntryFactory implements Function1 {
    public final SessionIdFactory host;
    public final long textureId;
    public final PlayerOptionsMessage eventSink;

    public TextureEntryFactory(SessionIdFactory playerHost, long textureId, PlayerOptionsMessage playerOptionsMessage) {
        this.host = playerHost;
        this.textureId = textureId;
        this.eventSink = playerOptionsMessage;
    }

    /**
     * Builds a PlaybackSession for one Flutter surface texture entry.
     */
    @Override
    public final Object invoke(Object texture) {
        TextureRegistry.SurfaceTextureEntry surfaceTextureEntry = (TextureRegistry.SurfaceTextureEntry) texture;
        // On other devices this stays null, and null is what SurfaceTextureOutput and the player
        // receive.
        VideoSurfaceController videoSurfaceView = null;
        // television UI mode below Android 10 gets its own registered surface view
        if (this.host.surfaceRegistry != null && Build.VERSION.SDK_INT < 29 && (((Context) this.host.context).getResources().getConfiguration().uiMode & 15) == 4) {
            SessionRegistry surfaceRegistry = (SessionRegistry) this.host.surfaceRegistry;
            if (surfaceRegistry != null) {
                long entryId = surfaceTextureEntry.id();
                videoSurfaceView = new VideoSurfaceController();
                // Registry entries are keyed by texture entry id. Registering the same id twice
                // throws.
                if (surfaceRegistry.entries.put(entryId, videoSurfaceView) != null) {
                    throw new IllegalStateException("Check failed.");
                }
            }
        }
        SessionIdFactory playerHost = this.host;
        PlayerAction playerSession2 = new PlayerAction(playerHost, 8, surfaceTextureEntry);
        SurfaceTextureHolder surfaceTextureOutput = new SurfaceTextureHolder(surfaceTextureEntry, videoSurfaceView, playerSession2);
        return new PlaybackSession(this.textureId, this.eventSink, surfaceTextureOutput, new com.google.android.gms.internal.measurement.c5_2(playerHost, this.eventSink, videoSurfaceView, 4), (CoroutineDispatcher) playerHost.scope, new TaskRunner(7, playerHost), (ChannelRouter) playerHost.config);
    }
}
