/*
 * Groups a port, its render target and its first-frame callback, each set once. Because target is
 * an Object, the binding sets no limit on what the port renders into.
 */
package dev.beltezo.yl_player_android;

/**
 * What an output is bound to: the engine port that drives it, the target the port renders into,
 * and the callback run once the first frame for the output has come (RtmpSourceGuard).
 */
public final class YlPortBinding {
    public final app.media.bridge.MultiCallback port;
    public final Object target;
    public final YlPortCallback callback;

    public YlPortBinding(app.media.bridge.MultiCallback port, Object target, YlPortCallback callback) {
        this.port = port;
        this.target = target;
        this.callback = callback;
    }
}
