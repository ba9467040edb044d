package app.channel;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import dev.beltezo.yl_player_android.PlayerBridge;

/**
 * Singleton that opens fifteen channels for one player, one per operation, all under a common name
 * prefix.
 */
public final class PlayerHostApi {
  public static final PlayerHostApi INSTANCE = new PlayerHostApi();
  // Codec for the channels, created on first use.
  public static final kotlin.Lazy codec$delegate = kotlin.LazyKt.lazy(PlayerHostApi::codec_delegate$lambda$0);

  /**
   * Each call casts the same lazily built codec.
   */
  public static MessageCodec<Object> getCodec() {
    return (MessageCodec<Object>) codec$delegate.getValue();
  }

  static MessageCodec<Object> codec_delegate$lambda$0() {
    return AndroidMessageCodec.INSTANCE;
  }

  /**
   * An empty suffix leaves the names unchanged, while a suffix "7" turns ".play" into ".play.7". A
   * null bridge passes null for every channel.
   */
  public static void setUp(BinaryMessenger binaryMessenger, PlayerBridge playerBridge, String str) {
    // This is the same reference as playerBridge; only its null check uses this copy.
    PlayerBridge playerBridge2 = playerBridge;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "messageChannelSuffix");
    BasicMessageChannel<Object> messageChannel;
    // This holds only the attach name; the other fourteen names are written inline.
    String strConcat = "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.attach";
    // str is overwritten with the dotted form, and every later name appends it as is.
    if (str.length() > 0) {
      str = ".".concat(str);
    } else {
      str = "";
    }
    messageChannel = new BasicMessageChannel<>(binaryMessenger, strConcat + str, getCodec());
    if (playerBridge2 != null) {
      // The numbers given to ApiHandler do not follow channel order, so keep each name paired with
      // its own number if channels are reordered.
      messageChannel.setMessageHandler(new ApiHandler(playerBridge, 6));
    } else {
      messageChannel.setMessageHandler(null);
    }
    // Every channel uses the same codec from getCodec().
    BasicMessageChannel<Object> messageChannel2 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.assess" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel2.setMessageHandler(new ApiHandler(playerBridge, 12));
    } else {
      messageChannel2.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel3 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.load" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel3.setMessageHandler(new ApiHandler(playerBridge, 13));
    } else {
      messageChannel3.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel4 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.play" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel4.setMessageHandler(new ApiHandler(playerBridge, 2));
    } else {
      messageChannel4.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel5 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.pause" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel5.setMessageHandler(new ApiHandler(playerBridge, 14));
    } else {
      messageChannel5.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel6 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.seekTo" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel6.setMessageHandler(new ApiHandler(playerBridge, 1));
    } else {
      messageChannel6.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel7 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.seekToLiveEdge" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel7.setMessageHandler(new ApiHandler(playerBridge, 10));
    } else {
      messageChannel7.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel8 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.setPlaybackSpeed" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel8.setMessageHandler(new ApiHandler(playerBridge, 3));
    } else {
      messageChannel8.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel9 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.selectAudioTrack" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel9.setMessageHandler(new ApiHandler(playerBridge, 4));
    } else {
      messageChannel9.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel10 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.selectVideoTrack" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel10.setMessageHandler(new ApiHandler(playerBridge, 5));
    } else {
      messageChannel10.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel11 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.setVideoConstraints" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel11.setMessageHandler(new ApiHandler(playerBridge, 7));
    } else {
      messageChannel11.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel12 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.setLivePlaybackMode" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel12.setMessageHandler(new ApiHandler(playerBridge, 8));
    } else {
      messageChannel12.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel13 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.setVolume" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel13.setMessageHandler(new ApiHandler(playerBridge, 9));
    } else {
      messageChannel13.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel14 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.stop" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel14.setMessageHandler(new ApiHandler(playerBridge, 0));
    } else {
      messageChannel14.setMessageHandler(null);
    }
    BasicMessageChannel<Object> messageChannel15 = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.dispose" + str, getCodec());
    if (playerBridge2 != null) {
      messageChannel15.setMessageHandler(new ApiHandler(playerBridge, 11));
    } else {
      messageChannel15.setMessageHandler(null);
    }
  }
}
