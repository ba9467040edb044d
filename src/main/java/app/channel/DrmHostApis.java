/*
 * Wires the protected-view calls from Dart onto Flutter message channels. setUp builds one
 * BasicMessageChannel per operation, naming each by a fixed prefix plus an optional suffix, and
 * all three share the lazily built codec. When a ProtectedViewService is given, each channel gets
 * a ProtectedViewHandler over that same service with its own selector 0, 1 or 2. When null is
 * given, every handler is removed, so calling setUp again with null undoes an earlier
 * registration.
 */
package app.channel;

import dev.beltezo.yl_player_android.ProtectedViewService;
import app.stream.ModuleFactory;
import text.Strings;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class DrmHostApis {
    public static final DrmHostApis INSTANCE = new DrmHostApis();
    /**
     * Built by ModuleFactory(2) on the first getValue call; every channel made in setUp then
     * reuses that same codec instance.
     */
    public static final kotlin.Lazy codec = kotlin.LazyKt.lazy(new ModuleFactory(2));

    // Registers the three protected-view channel handlers, or clears them when no service is given.
    public static void setUp(BinaryMessenger binaryMessenger, ProtectedViewService protectedViewService, String messageChannelSuffix) {
        String channelSuffix;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(messageChannelSuffix, "messageChannelSuffix");
        // A non-empty suffix gets a leading dot, so "tv" yields names ending in
        // ".cancelProtectedLoad.tv". An empty suffix leaves the bare names.
        if (messageChannelSuffix.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append('.');
            sb.append(messageChannelSuffix);
            channelSuffix = sb.toString();
        } else {
            channelSuffix = "";
        }
        BasicMessageChannel<Object> cancelChannel = new BasicMessageChannel<>(binaryMessenger, Strings.concat("dev.flutter.pigeon.yl_player_android.AndroidDrmHostApi.cancelProtectedLoad", channelSuffix), (MessageCodec<Object>) codec.getValue());
        // Passing a null handler clears whatever was registered under this channel name, so Dart
        // calls on it no longer reach native code.
        if (protectedViewService != null) {
            cancelChannel.setMessageHandler(new ProtectedViewHandler(protectedViewService, 0));
        } else {
            cancelChannel.setMessageHandler(null);
        }
        BasicMessageChannel<Object> attachChannel = new BasicMessageChannel<>(binaryMessenger, Strings.concat("dev.flutter.pigeon.yl_player_android.AndroidDrmHostApi.attachProtectedView", channelSuffix), (MessageCodec<Object>) codec.getValue());
        if (protectedViewService != null) {
            attachChannel.setMessageHandler(new ProtectedViewHandler(protectedViewService, 1));
        } else {
            attachChannel.setMessageHandler(null);
        }
        BasicMessageChannel<Object> detachChannel = new BasicMessageChannel<>(binaryMessenger, Strings.concat("dev.flutter.pigeon.yl_player_android.AndroidDrmHostApi.detachProtectedView", channelSuffix), (MessageCodec<Object>) codec.getValue());
        if (protectedViewService != null) {
            detachChannel.setMessageHandler(new ProtectedViewHandler(protectedViewService, 2));
        } else {
            detachChannel.setMessageHandler(null);
        }
    }
}
