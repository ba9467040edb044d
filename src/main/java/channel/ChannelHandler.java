/*
 * Routes Flutter method calls for the activity's channels by kind: kind 0 answers
 * findDecoderInfos, kind 1 answers installApk, and every other call gets notImplemented. Each
 * handled call answers exactly once, with success or an error, before it returns.
 */
package channel;

import com.example.tvs.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Handler of MainActivity's app channels: kind 0 = com.example.tvs/device, 1 = com.example.tvs/app_update,
 * 2 = com.example.tvs/config_center.
 */
public final class ChannelHandler implements MethodChannel.MethodCallHandler {
   public final MainActivity activity;
   public final int kind;

   public ChannelHandler(MainActivity activity, int kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
      switch(this.kind) {
         case 0:
            // the argument is the list of stream maps; the answer is one {index, decoderName} per stream with a hardware decoder
            if(call.method.equals("findDecoderInfos")) {
               result.success(MainActivity.findDecoderInfos((List)call.arguments));
               return;
            }
            // break rather than return, so an unknown method on a known channel still reaches
            // notImplemented.
            break;
         case 1:
            // the argument is the path of the downloaded APK; only one resolveUpdateFile accepts is installed
            if(call.method.equals("installApk")) {
               String path = (String)call.arguments;
               File file;
               try {
                  // An IOException while resolving is treated like a rejected path: both reach the
                  // INVALID_FILE error instead of the exception leaving the handler.
                  file = this.activity.resolveUpdateFile(path);
               } catch (IOException e) {
                  file = null;
               }

               if(file == null) {
                  result.error("INVALID_FILE", "Not an update APK: " + path, null);
                  return;
               }

               // The install starts only for a file resolveUpdateFile returned, and success is
               // answered with null as soon as installApk returns.
               this.activity.installApk(file);
               result.success(null);
               return;
            }
            break;
      }

      // any other method, and every config_center call (nothing in the tree shows one of its methods)
      result.notImplemented();
   }
}
