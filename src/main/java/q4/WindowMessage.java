package q4;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

/** The app's engine provider: one FlutterEngine, made on the first call and returned on each call. */
public final class WindowMessage {
   public static FlutterEngine engine;

   public static FlutterEngine i(Context context) {
      if(engine == null) {
         engine = new FlutterEngine(context.getApplicationContext());
      }

      return engine;
   }
}
