/*
 * Carries the options for a new player: a decoder policy, an audio policy typed as ManagementMode,
 * and a position update interval. It is an immutable value with field-wise equality, hashing and
 * text, and it has a three-element list form that fromList reads back by position.
 */
package app.channel;

import util.Equality;
import java.util.ArrayList;
import java.util.List;

public final class PlayerOptionsMessage {
   public final DecoderPolicy decoderPolicy;
   public final ManagementMode audioPolicy;
   public final long positionUpdateIntervalMs;

   /**
    * Neither enum is checked for null, and the interval has no lower bound, so zero or negative
    * values are stored as given.
    */
   public PlayerOptionsMessage(DecoderPolicy decoderPolicy, ManagementMode audioPolicy, long positionUpdateIntervalMs) {
      this.decoderPolicy = decoderPolicy;
      this.audioPolicy = audioPolicy;
      this.positionUpdateIntervalMs = positionUpdateIntervalMs;
   }

   @Override
   public final boolean equals(Object other) {
      if (other != null && other.getClass().equals(PlayerOptionsMessage.class)) {
         if (this == other) {
            return true;
         } else {
            PlayerOptionsMessage that = (PlayerOptionsMessage)other;
            if (!Equality.equal(this.decoderPolicy, that.decoderPolicy)) {
               return false;
            } else {
               // audioPolicy is compared before the interval, and a mismatch there returns false
               // without reading positionUpdateIntervalMs.
               return !Equality.equal(this.audioPolicy, that.audioPolicy) ? false : Equality.equal(this.positionUpdateIntervalMs, that.positionUpdateIntervalMs);
            }
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      int result = PlayerOptionsMessage.class.hashCode();
      result = result * 31 + Equality.hash(this.decoderPolicy);
      result = result * 31 + Equality.hash(this.audioPolicy);
      result = result * 31 + Equality.hash(this.positionUpdateIntervalMs);
      return result;
   }

   @Override
   public final String toString() {
      return "AndroidPlayerOptionsMessage(decoderPolicy="
         + this.decoderPolicy
         + ", audioPolicy="
         + this.audioPolicy
         + ", positionUpdateIntervalMs="
         + this.positionUpdateIntervalMs
         + ")";
   }

   // Wire form: the fields in constructor order (see AndroidMessageCodec).
   public List<Object> toList() {
      ArrayList<Object> list = new ArrayList<>(3);
      list.add(this.decoderPolicy);
      list.add(this.audioPolicy);
      list.add(this.positionUpdateIntervalMs);
      return list;
   }

   public static PlayerOptionsMessage fromList(List<Object> list) {
      // Index 2 accepts any Number, so an Integer 250 becomes 250L, but a null there throws
      // NullPointerException; nulls at indexes 0 and 1 are stored as null enums.
      return new PlayerOptionsMessage(
              (DecoderPolicy) list.get(0),
              (ManagementMode) list.get(1),
              ((Number) list.get(2)).longValue());
   }
}
