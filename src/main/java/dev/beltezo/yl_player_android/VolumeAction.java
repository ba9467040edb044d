package dev.beltezo.yl_player_android;

/**
 * Deferred player call. Mode 0 sets the volume; every other mode uses the same value as the
 * playback speed.
 */
public final class VolumeAction implements s5.a_2 {
  public final int mode;
  public final PlayerImpl controller;
  public final double volume;

  public VolumeAction(PlayerImpl controller, double volume, int mode) {
    this.mode = mode;
    this.controller = controller;
    this.volume = volume;
  }

  @Override
  public final Object a() {
    switch (mode) {
      case 0:
        PlayerImpl player = controller;
        double value = volume;
        j0.C_2 exoPlayer = player.requireTrackInfo().player;
        if (exoPlayer != null) {
          // The value is narrowed to float for the player call.
          exoPlayer.Z((float) value);
          return e5.l_2.a;
        }
        t5.k_2.j("exoPlayer");
        throw null;
      default:
        controller.requireTrackInfo().setPlaybackSpeed(volume);
        return e5.l_2.a;
    }
  }
}
