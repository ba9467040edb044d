package dev.beltezo.yl_player_android;

/**
 * What a session's surface controller (E0.r_2.f) keeps about the surface its output stands for,
 * as a placeholder output (W5.j_2.d) hands it on when it is reattached (PlayerTask 11, 14, 15): the
 * output's identity (an OutputIdentity, through VideoGeometry).
 */
public interface SurfaceCallbacks {
}
