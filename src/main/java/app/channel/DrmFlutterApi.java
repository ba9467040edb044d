package app.channel;

import app.stream.ModuleFactory;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import java.util.Collections;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class DrmFlutterApi {
    /**
     * The codec is static, so every instance shares one codec built when the class is initialised.
     */
    public static final kotlin.Lazy codec = kotlin.LazyKt.lazy(new ModuleFactory(1));
    public final BinaryMessenger binaryMessenger;
    public final String messageChannelSuffix;

    public DrmFlutterApi(BinaryMessenger binaryMessenger, String messageChannelSuffix) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(messageChannelSuffix, "messageChannelSuffix");
        this.binaryMessenger = binaryMessenger;
        this.messageChannelSuffix = messageChannelSuffix;
    }

    /**
     * Asks the Dart side for a licence (suspending; resumes with the DrmLicenseReply, or throws the
     * PigeonError Dart answered with).
     */
    public Object exchangeLicense(DrmLicenseRequest request, Continuation<Object> continuation) {
        return send("exchangeLicense", request, 1, continuation);
    }

    /** Tells the Dart side that a licence exchange is cancelled (suspending). */
    public Object cancelLicense(DrmExchangeId id, Continuation<Object> continuation) {
        return send("cancelLicense", id, 2, continuation);
    }

    /** Tells the Dart side that a protected view showed a frame (suspending). */
    public Object onProtectedFrame(ProtectedViewAck ack, Continuation<Object> continuation) {
        return send("onProtectedFrame", ack, 3, continuation);
    }

    // Sends [message] on AndroidDrmFlutterApi.<method>[.<suffix>] and suspends until the reply;
    // kind is ChannelReplyHandler's (1: a non-null reply value is expected, other kinds give Unit).
    @SuppressWarnings("unchecked")
    private Object send(String method, Object message, int kind, Continuation<Object> continuation) {
        String channelName = "dev.flutter.pigeon.yl_player_android.AndroidDrmFlutterApi." + method
                + (messageChannelSuffix.length() > 0 ? "." + messageChannelSuffix : "");
        SafeContinuation<Object> result = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        new BasicMessageChannel<Object>(binaryMessenger, channelName, (MessageCodec<Object>) codec.getValue())
                .send(Collections.singletonList(message), new ChannelReplyHandler(result, channelName, kind));
        return result.getOrThrow();
    }
}
