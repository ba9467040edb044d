/*
 * Pairs a binary messenger with a channel-name suffix and exposes the shared message codec, which
 * is built lazily on the first getCodec call.
 */
package app.channel;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
public final class MessengerApi {
   // Codec for the channels, created on first use.
   public static final kotlin.Lazy codec = kotlin.LazyKt.lazy(MessengerApi::createCodec);
   public final BinaryMessenger binaryMessenger;
   public final String messageChannelSuffix;

   /**
    * The codec shared by all instances (AndroidMessageCodec.INSTANCE).
    */
   @SuppressWarnings("unchecked")
   public static MessageCodec<Object> getCodec() {
      return (MessageCodec<Object>) codec.getValue();
   }

   /**
    * Returns the single AndroidMessageCodec instance, so this class, PlayerHostApi and
    * PlayerFactoryHostApi all share one codec object.
    */
   static MessageCodec<Object> createCodec() {
      return AndroidMessageCodec.INSTANCE;
   }

   /**
    * Both arguments must be non-null; an empty suffix is accepted.
    */
   public MessengerApi(BinaryMessenger binaryMessenger, String messageChannelSuffix) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(messageChannelSuffix, "messageChannelSuffix");
      this.binaryMessenger = binaryMessenger;
      this.messageChannelSuffix = messageChannelSuffix;
   }
}
