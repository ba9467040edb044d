/*
 * registerWith adds one new BelteZoPlugin to the engine's plugins. Any exception while adding is
 * logged with the plugin's name rather than thrown, so registration returns normally and the
 * plugin is simply absent.
 */
package io.flutter.plugins;

import android.util.Log;

import dev.beltezo.yl_player_android.BelteZoPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/** The app's generated plugin registrant: adds the yl_player_android plugin to the engine. */
public final class GeneratedPluginRegistrant {
   public static void registerWith(FlutterEngine flutterEngine) {
      try {
         flutterEngine.getPlugins().add(new BelteZoPlugin());
      } catch (Exception e) {
         Log.e("GeneratedPluginRegistrant", "Error registering plugin yl_player_android, dev.beltezo.yl_player_android.BelteZoPlugin", e);
      }
   }
}
