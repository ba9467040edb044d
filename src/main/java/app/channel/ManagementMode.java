/*
 * Lists two management modes, each holding a fixed integer, 0 or 1, in wireValue.
 */
package app.channel;

import wire.EnumCodec;

public enum ManagementMode {
   APP_MANAGED(0),
   PLUGIN_MANAGED_MEDIA_PLAYBACK(1);

   public static final EnumCodec Companion = new EnumCodec(3);
   public final int wireValue;

   private ManagementMode(final int wireValue) {
      this.wireValue = wireValue;
   }
}
