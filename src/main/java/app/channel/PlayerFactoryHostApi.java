/*
 * Registers or clears the handler of the single player-creation channel on a messenger, using the
 * shared AndroidMessageCodec.
 */
package app.channel;

import dev.beltezo.yl_player_android.PlayerSessionHost;
import handler.DispatchHandler;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class PlayerFactoryHostApi {
  public static final PlayerFactoryHostApi INSTANCE = new PlayerFactoryHostApi();
  // Codec for the channel, created on first use.
  public static final kotlin.Lazy codec = kotlin.LazyKt.lazy(PlayerFactoryHostApi::createCodec);

  static MessageCodec<Object> createCodec() {
    return AndroidMessageCodec.INSTANCE;
  }

  public static void setUp(PlayerFactoryHostApi playerFactoryHostApi, BinaryMessenger binaryMessenger, PlayerSessionHost playerSessionHost) {
    // Calling getClass on the instance throws NullPointerException when it is null, so the
    // argument is checked before anything else runs.
    playerFactoryHostApi.getClass();
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
    // The suffix expression works on an empty string, so the channel name is always the base
    // ...create name with no suffix.
    BasicMessageChannel<Object> createChannel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.yl_player_android.AndroidPlayerFactoryHostApi.create".concat("".length() > 0 ? ".".concat("") : ""), (MessageCodec<Object>) codec.getValue());
    if (playerSessionHost != null) {
      createChannel.setMessageHandler(new DispatchHandler(2, playerSessionHost));
    } else {
      // A null host removes any handler previously set for this channel name.
      createChannel.setMessageHandler(null);
    }
  }
}
