package dev.beltezo.yl_player_android;

/** A reply channel the router still holds; the plugin closes what is left on detach. */
public interface ReplyChannel {
    void close();
}
