package app.channel;

import dev.beltezo.yl_player_android.ProtectedViewService;
import app.stream.ModuleFactory;
import text.Strings;

/**
 * Host side of the three protected-view channels. All of the work happens in the static setUp.
 */
public final class DrmHostApis {
    public static final DrmHostApis INSTANCE = new DrmHostApis();
    /**
     * One codec instance is shared by all three channels below.
     */
    public static final e5.i_2 codec = new e5.i_2(new ModuleFactory(2));

    // Registers the three protected-view channel handlers, or clears them when no service is given.
    public static void setUp(R4.f binaryMessenger, ProtectedViewService protectedViewService, String messageChannelSuffix) {
        String channelSuffix;
        t5.k_2.e("binaryMessenger", binaryMessenger);
        t5.k_2.e("messageChannelSuffix", messageChannelSuffix);
        // An empty suffix leaves channel names bare; otherwise a dot is inserted. For example,
        // suffix "tv" gives "...detachProtectedView.tv".
        if (messageChannelSuffix.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append('.');
            sb.append(messageChannelSuffix);
            channelSuffix = sb.toString();
        } else {
            channelSuffix = "";
        }
        // Each handler index must stay paired with its channel: 0 for cancelProtectedLoad, 1 for
        // attachProtectedView, 2 for detachProtectedView.
        android.support.v4.media.session.t_2 messageChannel = new android.support.v4.media.session.t_2(binaryMessenger, Strings.concat("dev.flutter.pigeon.yl_player_android.AndroidDrmHostApi.cancelProtectedLoad", channelSuffix), (R4.m_2) codec.getValue(), 16);
        if (protectedViewService != null) {
            messageChannel.E(new ProtectedViewHandler(protectedViewService, 0));
        } else {
            messageChannel.E(null);
        }
        android.support.v4.media.session.t_2 messageChannel2 = new android.support.v4.media.session.t_2(binaryMessenger, Strings.concat("dev.flutter.pigeon.yl_player_android.AndroidDrmHostApi.attachProtectedView", channelSuffix), (R4.m_2) codec.getValue(), 16);
        if (protectedViewService != null) {
            messageChannel2.E(new ProtectedViewHandler(protectedViewService, 1));
        } else {
            messageChannel2.E(null);
        }
        android.support.v4.media.session.t_2 messageChannel3 = new android.support.v4.media.session.t_2(binaryMessenger, Strings.concat("dev.flutter.pigeon.yl_player_android.AndroidDrmHostApi.detachProtectedView", channelSuffix), (R4.m_2) codec.getValue(), 16);
        if (protectedViewService != null) {
            messageChannel3.E(new ProtectedViewHandler(protectedViewService, 2));
        } else {
            messageChannel3.E(null);
        }
    }
}
