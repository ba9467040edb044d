/*
 * Names four buffering kinds, each holding a fixed integer from 0 to 3 in wireValue.
 */
package app.channel;

import wire.EnumCodec;

public enum BufferKind {
   AUTOMATIC(0),
   LOW_LATENCY(1),
   SMOOTH_PLAYBACK(2),
   BOUNDED(3);

   public static final EnumCodec Companion = new EnumCodec(3);
   public final int wireValue;

   private BufferKind(final int wireValue) {
      this.wireValue = wireValue;
   }
}
