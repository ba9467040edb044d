/*
 * Lists the three outcomes an assessment can return, each holding a fixed integer from 0 to 2 in
 * wireValue.
 */
package app.channel;

import wire.EnumCodec;

public enum AssessmentOutcome {
   COMPATIBLE(0),
   INCOMPATIBLE(1),
   REQUIRES_INSPECTION(2);

   public static final EnumCodec Companion = new EnumCodec(2);
   public final int wireValue;

   private AssessmentOutcome(final int wireValue) {
      this.wireValue = wireValue;
   }
}
