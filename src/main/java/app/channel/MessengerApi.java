package app.channel;

/**
 * Keeps the messenger and channel-name suffix per instance, while the codec is static and shared
 * by all instances.
 */
public final class MessengerApi {
   // Codec for the channels, created on first use.
   public static final e5.i_2 codec$delegate = new e5.i_2(MessengerApi::codec_delegate$lambda$0);
   public final R4.f binaryMessenger;
   public final String messageChannelSuffix;

   static R4.m_2 codec_delegate$lambda$0() {
      return AndroidMessageCodec.INSTANCE;
   }

   public MessengerApi(R4.f binaryMessenger, String messageChannelSuffix) {
      t5.k_2.e("binaryMessenger", binaryMessenger);
      t5.k_2.e("messageChannelSuffix", messageChannelSuffix);
      this.binaryMessenger = binaryMessenger;
      this.messageChannelSuffix = messageChannelSuffix;
   }
}
