package dev.beltezo.yl_player_android;

/**
 * The geometry of an output surface as the surface controller holds it: the geometry message
 * (null until known) and whether the output is ready to show frames.
 */
public final class VideoGeometry implements SurfaceCallbacks {
    public final app.channel.VideoGeometry geometry;
    public final boolean ready;

    public VideoGeometry(app.channel.VideoGeometry geometry, boolean ready) {
        this.geometry = geometry;
        this.ready = ready;
    }
}
