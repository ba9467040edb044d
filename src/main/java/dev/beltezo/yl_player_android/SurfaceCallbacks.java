package dev.beltezo.yl_player_android;

/**
 * What a session's surface controller (render.SurfaceController.appOutput) keeps about the surface its output stands for,
 * as a placeholder output (render.PlaceholderOutput.output) hands it on when it is reattached (PlayerTask 11, 14, 15): the
 * output's identity (an OutputIdentity, through AttachedOutput).
 */
public interface SurfaceCallbacks {
}
