/*
 * Lists three decoder policies, each holding a fixed integer from 0 to 2 in wireValue.
 */
package app.channel;

import wire.EnumCodec;

public enum DecoderPolicy {
   SYSTEM_DEFAULT(0),
   HARDWARE_PREFERRED(1),
   HARDWARE_REQUIRED(2);

   public static final EnumCodec Companion = new EnumCodec(4);
   public final int wireValue;

   private DecoderPolicy(final int wireValue) {
      this.wireValue = wireValue;
   }
}
