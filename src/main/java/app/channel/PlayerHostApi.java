package app.channel;

import android.support.v4.media.session.t_2;
import dev.beltezo.yl_player_android.PlayerBridge;

/**
 * Singleton that opens fifteen channels for one player, one per operation, all under a common name
 * prefix.
 */
public final class PlayerHostApi {
  public static final PlayerHostApi INSTANCE = new PlayerHostApi();
  // Codec for the channels, created on first use.
  public static final e5.i_2 codec$delegate = new e5.i_2(PlayerHostApi::codec_delegate$lambda$0);

  /**
   * Each call casts the same lazily built codec.
   */
  public static R4.m_2 getCodec() {
    return (R4.m_2) codec$delegate.getValue();
  }

  static R4.m_2 codec_delegate$lambda$0() {
    return AndroidMessageCodec.INSTANCE;
  }

  /**
   * An empty suffix leaves the names unchanged, while a suffix "7" turns ".play" into ".play.7". A
   * null bridge passes null for every channel.
   */
  public static void setUp(R4.f binaryMessenger, PlayerBridge playerBridge, String str) {
    // This is the same reference as playerBridge; only its null check uses this copy.
    PlayerBridge playerBridge2 = playerBridge;
    t5.k_2.e("binaryMessenger", binaryMessenger);
    t5.k_2.e("messageChannelSuffix", str);
    t_2 messageChannel;
    // This holds only the attach name; the other fourteen names are written inline.
    String strConcat = "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.attach";
    // str is overwritten with the dotted form, and every later name appends it as is.
    if (str.length() > 0) {
      str = ".".concat(str);
    } else {
      str = "";
    }
    messageChannel = new t_2(binaryMessenger, strConcat + str, getCodec(), 16);
    if (playerBridge2 != null) {
      // The numbers given to ApiHandler do not follow channel order, so keep each name paired with
      // its own number if channels are reordered.
      messageChannel.E(new ApiHandler(playerBridge, 6));
    } else {
      messageChannel.E(null);
    }
    // Every channel uses the same codec from getCodec().
    t_2 messageChannel2 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.assess" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel2.E(new ApiHandler(playerBridge, 12));
    } else {
      messageChannel2.E(null);
    }
    t_2 messageChannel3 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.load" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel3.E(new ApiHandler(playerBridge, 13));
    } else {
      messageChannel3.E(null);
    }
    t_2 messageChannel4 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.play" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel4.E(new ApiHandler(playerBridge, 14));
    } else {
      messageChannel4.E(null);
    }
    t_2 messageChannel5 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.pause" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel5.E(new ApiHandler(playerBridge, 0));
    } else {
      messageChannel5.E(null);
    }
    t_2 messageChannel6 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.seekTo" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel6.E(new ApiHandler(playerBridge, 1));
    } else {
      messageChannel6.E(null);
    }
    t_2 messageChannel7 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.seekToLiveEdge" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel7.E(new ApiHandler(playerBridge, 2));
    } else {
      messageChannel7.E(null);
    }
    t_2 messageChannel8 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.setPlaybackSpeed" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel8.E(new ApiHandler(playerBridge, 3));
    } else {
      messageChannel8.E(null);
    }
    t_2 messageChannel9 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.selectAudioTrack" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel9.E(new ApiHandler(playerBridge, 4));
    } else {
      messageChannel9.E(null);
    }
    t_2 messageChannel10 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.selectVideoTrack" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel10.E(new ApiHandler(playerBridge, 5));
    } else {
      messageChannel10.E(null);
    }
    t_2 messageChannel11 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.setVideoConstraints" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel11.E(new ApiHandler(playerBridge, 7));
    } else {
      messageChannel11.E(null);
    }
    t_2 messageChannel12 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.setLivePlaybackMode" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel12.E(new ApiHandler(playerBridge, 8));
    } else {
      messageChannel12.E(null);
    }
    t_2 messageChannel13 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.setVolume" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel13.E(new ApiHandler(playerBridge, 9));
    } else {
      messageChannel13.E(null);
    }
    t_2 messageChannel14 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.stop" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel14.E(new ApiHandler(playerBridge, 10));
    } else {
      messageChannel14.E(null);
    }
    t_2 messageChannel15 = new t_2(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.dispose" + str, getCodec(), 16);
    if (playerBridge2 != null) {
      messageChannel15.E(new ApiHandler(playerBridge, 11));
    } else {
      messageChannel15.E(null);
    }
  }
}
