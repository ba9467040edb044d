/*
 * A deferred player command. Mode 0 sets the ExoPlayer volume to value, and any other mode sets
 * the session's playback speed to value.
 */
package dev.beltezo.yl_player_android;

public final class VolumeAction implements kotlin.jvm.functions.Function0 {
  public final int mode;
  public final PlayerImpl controller;
  public final double value;

  public VolumeAction(PlayerImpl controller, double value, int mode) {
    this.mode = mode;
    this.controller = controller;
    this.value = value;
  }

  @Override
  public final Object invoke() {
    switch (mode) {
      case 0:
        PlayerImpl player = controller;
        double volume = value;
        // requireSession supplies the current session, whose player field holds the ExoPlayer.
        androidx.media3.exoplayer.ExoPlayerImpl exoPlayer = player.requireSession().player;
        if (exoPlayer != null) {
          // The double is narrowed to float, because setVolume takes a float.
          exoPlayer.setVolume((float) volume);
          return kotlin.Unit.INSTANCE;
        }
        // A null player throws UninitializedPropertyAccessException naming exoPlayer.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
        throw null;
      default:
        controller.requireSession().setPlaybackSpeed(value);
        return kotlin.Unit.INSTANCE;
    }
  }
}
