/*
 * Binds fifteen per-player channels on a messenger, covering attach, assess, load, playback
 * control, seeking, speed, track and constraint selection, live mode, volume, stop and dispose.
 * Each channel is named by a fixed prefix plus an optional suffix. setUp creates each channel with
 * the shared AndroidMessageCodec. It then either installs an ApiHandler bound to the given bridge
 * or, when the bridge is null, clears the handler. Calling setUp again with a null bridge and the
 * same suffix therefore unregisters the channels an earlier call set up, and different suffixes
 * keep the channels of separate players apart.
 */
package app.channel;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import dev.beltezo.yl_player_android.PlayerBridge;

public final class PlayerHostApi {
  public static final PlayerHostApi INSTANCE = new PlayerHostApi();
  // Codec for the channels, created on first use.
  public static final kotlin.Lazy codec = kotlin.LazyKt.lazy(PlayerHostApi::createCodec);

  /**
   * Casts the lazily built codec to MessageCodec<Object>; the first call runs createCodec, and
   * later calls return the same instance.
   */
  public static MessageCodec<Object> getCodec() {
    return (MessageCodec<Object>) codec.getValue();
  }

  static MessageCodec<Object> createCodec() {
    return AndroidMessageCodec.INSTANCE;
  }

  /**
   * binaryMessenger and messageChannelSuffix must be non-null; playerBridge may be null, which
   * sends every channel down the clearing path.
   */
  public static void setUp(BinaryMessenger binaryMessenger, PlayerBridge playerBridge, String messageChannelSuffix) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(messageChannelSuffix, "messageChannelSuffix");
    BasicMessageChannel<Object> attachChannel;
    String attachName = "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.attach";
    // The suffix is overwritten with the dotted form, and every later name appends it as is.
    if (messageChannelSuffix.length() > 0) {
      // For example, the suffix "3" gives names ending in ".3", such as
      // ...AndroidPlayerHostApi.play.3, while an empty suffix leaves the base names unchanged.
      messageChannelSuffix = ".".concat(messageChannelSuffix);
    } else {
      messageChannelSuffix = "";
    }
    // The attach channel comes first; creating a BasicMessageChannel installs nothing on the
    // messenger until setMessageHandler is called.
    attachChannel = new BasicMessageChannel<>(binaryMessenger, attachName + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      // Each channel gives ApiHandler the bridge plus its own integer; across the fifteen
      // channels, the integers 0 to 14 each appear exactly once.
      attachChannel.setMessageHandler(new ApiHandler(playerBridge, 6));
    } else {
      // Passing null unregisters any handler previously set on the messenger for this channel
      // name.
      attachChannel.setMessageHandler(null);
    }
    // assess is built from its literal name plus the dotted suffix, the same pattern each later
    // channel follows.
    BasicMessageChannel<Object> assessChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.assess" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      assessChannel.setMessageHandler(new ApiHandler(playerBridge, 12));
    } else {
      assessChannel.setMessageHandler(null);
    }
    BasicMessageChannel<Object> loadChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.load" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      loadChannel.setMessageHandler(new ApiHandler(playerBridge, 13));
    } else {
      loadChannel.setMessageHandler(null);
    }
    BasicMessageChannel<Object> playChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.play" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      playChannel.setMessageHandler(new ApiHandler(playerBridge, 2));
    } else {
      playChannel.setMessageHandler(null);
    }
    BasicMessageChannel<Object> pauseChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.pause" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      pauseChannel.setMessageHandler(new ApiHandler(playerBridge, 14));
    } else {
      pauseChannel.setMessageHandler(null);
    }
    // seekTo and seekToLiveEdge stay distinct because the suffix goes after the method name, so
    // ...seekTo.3 and ...seekToLiveEdge.3 never clash.
    BasicMessageChannel<Object> seekToChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.seekTo" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      seekToChannel.setMessageHandler(new ApiHandler(playerBridge, 1));
    } else {
      seekToChannel.setMessageHandler(null);
    }
    BasicMessageChannel<Object> seekToLiveEdgeChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.seekToLiveEdge" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      seekToLiveEdgeChannel.setMessageHandler(new ApiHandler(playerBridge, 10));
    } else {
      seekToLiveEdgeChannel.setMessageHandler(null);
    }
    // setPlaybackSpeed, the two track selectors, setVideoConstraints, setLivePlaybackMode and
    // setVolume each follow the same create-then-bind-or-clear pattern with their own integer.
    BasicMessageChannel<Object> setPlaybackSpeedChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.setPlaybackSpeed" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      setPlaybackSpeedChannel.setMessageHandler(new ApiHandler(playerBridge, 3));
    } else {
      setPlaybackSpeedChannel.setMessageHandler(null);
    }
    BasicMessageChannel<Object> selectAudioTrackChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.selectAudioTrack" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      selectAudioTrackChannel.setMessageHandler(new ApiHandler(playerBridge, 4));
    } else {
      selectAudioTrackChannel.setMessageHandler(null);
    }
    BasicMessageChannel<Object> selectVideoTrackChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.selectVideoTrack" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      selectVideoTrackChannel.setMessageHandler(new ApiHandler(playerBridge, 5));
    } else {
      selectVideoTrackChannel.setMessageHandler(null);
    }
    BasicMessageChannel<Object> setVideoConstraintsChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.setVideoConstraints" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      setVideoConstraintsChannel.setMessageHandler(new ApiHandler(playerBridge, 7));
    } else {
      setVideoConstraintsChannel.setMessageHandler(null);
    }
    BasicMessageChannel<Object> setLivePlaybackModeChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.setLivePlaybackMode" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      setLivePlaybackModeChannel.setMessageHandler(new ApiHandler(playerBridge, 8));
    } else {
      setLivePlaybackModeChannel.setMessageHandler(null);
    }
    BasicMessageChannel<Object> setVolumeChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.setVolume" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      setVolumeChannel.setMessageHandler(new ApiHandler(playerBridge, 9));
    } else {
      setVolumeChannel.setMessageHandler(null);
    }
    // stop and dispose are separate channels with separate handlers, so the bridge receives them
    // through different ApiHandler instances.
    BasicMessageChannel<Object> stopChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.stop" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      stopChannel.setMessageHandler(new ApiHandler(playerBridge, 0));
    } else {
      stopChannel.setMessageHandler(null);
    }
    // dispose is the last channel set up; an exception from any earlier constructor or
    // setMessageHandler call leaves the channels after it untouched.
    BasicMessageChannel<Object> disposeChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerHostApi.dispose" + messageChannelSuffix, getCodec());
    if (playerBridge != null) {
      disposeChannel.setMessageHandler(new ApiHandler(playerBridge, 11));
    } else {
      disposeChannel.setMessageHandler(null);
    }
  }
}
