package app.channel;

import app.stream.ModuleFactory;

public final class DrmFlutterApi {
    /**
     * The codec is static, so every instance shares one codec built when the class is initialised.
     */
    public static final e5.i_2 codec = new e5.i_2(new ModuleFactory(1));
    public final R4.f binaryMessenger;
    public final String messageChannelSuffix;

    public DrmFlutterApi(R4.f binaryMessenger, String messageChannelSuffix) {
        t5.k_2.e("binaryMessenger", binaryMessenger);
        t5.k_2.e("messageChannelSuffix", messageChannelSuffix);
        this.binaryMessenger = binaryMessenger;
        this.messageChannelSuffix = messageChannelSuffix;
    }
}
