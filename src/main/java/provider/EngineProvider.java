/*
 * Caches one FlutterEngine in a static field for the whole process.
 */
package provider;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

/** The app's engine provider: one FlutterEngine, made on the first call and returned on each call. */
public final class EngineProvider {
   public static FlutterEngine engine;

   public static FlutterEngine get(Context context) {
      if(engine == null) {
         // The engine gets the application context, not the caller's context; setting engine back
         // to null makes the next call build another.
         engine = new FlutterEngine(context.getApplicationContext());
      }

      return engine;
   }
}
