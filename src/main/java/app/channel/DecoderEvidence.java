/*
 * Lists three levels of decoder evidence, each holding a fixed integer from 0 to 2 in wireValue.
 */
package app.channel;

import wire.EnumCodec;

public enum DecoderEvidence {
   NONE(0),
   HARDWARE_ONLY(1),
   HARDWARE_AND_SOFTWARE(2);

   public static final EnumCodec Companion = new EnumCodec(3);
   public final int wireValue;

   private DecoderEvidence(final int wireValue) {
      this.wireValue = wireValue;
   }
}
