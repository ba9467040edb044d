package app.channel;

import dev.beltezo.yl_player_android.PlayerSessionHost;
import handler.DispatchHandler;

/**
 * Singleton that exposes one channel, the ".create" one, wired to a PlayerSessionHost.
 */
public final class PlayerFactoryHostApi {
  public static final PlayerFactoryHostApi INSTANCE = new PlayerFactoryHostApi();
  // Codec for the channel, created on first use.
  public static final e5.i_2 codec$delegate = new e5.i_2(PlayerFactoryHostApi::codec_delegate$lambda$0);

  static R4.m_2 codec_delegate$lambda$0() {
    return AndroidMessageCodec.INSTANCE;
  }

  /**
   * With a null host, null is passed in place of a DispatchHandler for the ".create" channel.
   */
  public static void setUp(PlayerFactoryHostApi playerFactoryHostApi, R4.f binaryMessenger, PlayerSessionHost playerSessionHost) {
    playerFactoryHostApi.getClass();
    t5.k_2.e("binaryMessenger", binaryMessenger);
    // The suffix here is empty, so the channel name is the base name alone, with no trailing dot.
    android.support.v4.media.session.t_2 messageChannel = new android.support.v4.media.session.t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerFactoryHostApi.create".concat("".length() > 0 ? ".".concat("") : ""), (R4.m_2) codec$delegate.getValue(), 16);
    if (playerSessionHost != null) {
      messageChannel.E(new DispatchHandler(2, playerSessionHost));
    } else {
      messageChannel.E(null);
    }
  }
}
