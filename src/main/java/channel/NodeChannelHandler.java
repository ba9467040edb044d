/*
 * A method-call handler that answers every call with notImplemented, whatever its method,
 * arguments or kind, so Flutter callers get the standard not-implemented reply.
 */
package channel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Handler of the com.example.tvs/node channel (kind 27). Nothing in the tree shows a method of
 * this channel, so every call is answered as not implemented.
 */
public final class NodeChannelHandler implements MethodChannel.MethodCallHandler {
   public final int kind;

   public NodeChannelHandler(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
      result.notImplemented();
   }
}
