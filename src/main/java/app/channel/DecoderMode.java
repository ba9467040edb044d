/*
 * Lists three decoder modes, each holding a fixed integer from 0 to 2 in wireValue.
 */
package app.channel;

import wire.EnumCodec;

public enum DecoderMode {
   UNKNOWN(0),
   HARDWARE(1),
   SOFTWARE(2);

   public static final EnumCodec Companion = new EnumCodec(4);
   public final int wireValue;

   private DecoderMode(final int wireValue) {
      this.wireValue = wireValue;
   }
}
