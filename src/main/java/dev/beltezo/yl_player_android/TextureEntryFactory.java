package dev.beltezo.yl_player_android;

import android.content.Context;
import android.os.Build;

import async.TaskScope;
import callbacks.PlayerSession2;
import app.channel.PlayerOptionsMessage;
import config.PlayerConfig;
import functions.DebugLogger;
import io.flutter.view.TextureRegistry;
import registry.SurfaceRegistry;
import app.stream.TaskRunner;

public final class TextureEntryFactory implements DebugLogger {
    public final PlayerHost host;
    public final long textureId;
    public final PlayerOptionsMessage eventSink;

    public TextureEntryFactory(PlayerHost playerHost, long textureId, PlayerOptionsMessage playerOptionsMessage) {
        this.host = playerHost;
        this.textureId = textureId;
        this.eventSink = playerOptionsMessage;
    }

    /**
     * Builds a Player for one Flutter surface texture entry.
     */
    @Override
    public final Object invoke(Object texture) {
        TextureRegistry.SurfaceTextureEntry surfaceTextureEntry = (TextureRegistry.SurfaceTextureEntry) texture;
        // On other devices this stays null, and null is what SurfaceTextureOutput and the player
        // receive.
        VideoSurfaceView videoSurfaceView = null;
        // television UI mode below Android 10 gets its own registered surface view
        if (this.host.surfaceRegistry != null && Build.VERSION.SDK_INT < 29 && (((Context) this.host.context).getResources().getConfiguration().uiMode & 15) == 4) {
            SurfaceRegistry surfaceRegistry = (SurfaceRegistry) this.host.surfaceRegistry;
            if (surfaceRegistry != null) {
                long entryId = surfaceTextureEntry.id();
                videoSurfaceView = new VideoSurfaceView();
                // Registry entries are keyed by texture entry id. Registering the same id twice
                // throws.
                if (surfaceRegistry.surfaces.put(entryId, videoSurfaceView) != null) {
                    throw new IllegalStateException("Check failed.");
                }
            }
        }
        PlayerHost playerHost = this.host;
        PlayerSession2 playerSession2 = new PlayerSession2(playerHost, 8, surfaceTextureEntry);
        SurfaceTextureOutput surfaceTextureOutput = new SurfaceTextureOutput(surfaceTextureEntry, videoSurfaceView, playerSession2);
        return new Player(this.textureId, this.eventSink, surfaceTextureOutput, new com.google.android.gms.internal.measurement.c5_2(playerHost, this.eventSink, videoSurfaceView, 4), (TaskScope) playerHost.scope, new TaskRunner(7, playerHost), (PlayerConfig) playerHost.config);
    }
}
