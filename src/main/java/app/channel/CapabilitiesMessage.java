/*
 * Reports what a player on the device can do: a profile string, an engine list, decoder evidence,
 * a decoder count, a maximum width and height, a hardware codec list and a list of supported
 * operations. Apart from supportedOperations, every field may be null. It is an immutable value
 * compared and hashed over all eight fields and packed into an eight-element list whose positions
 * fromList reads back.
 */
package app.channel;

import java.util.List;
import util.Equality;
import java.util.ArrayList;

public final class CapabilitiesMessage {
   public final String deviceProfile;
   public final List availableEngines;
   public final DecoderEvidence decoderEvidence;
   /**
    * The count and the dimensions are boxed Longs, so a missing value stays distinct from zero.
    */
   public final Long maxConcurrentVideoDecoders;
   public final Long maxWidth;
   public final Long maxHeight;
   public final List hardwareVideoCodecs;
   public final List supportedOperations;

   /**
    * Only supportedOperations is given to Intrinsics.checkNotNullParameter; the other seven arguments may be null.
    */
   public CapabilitiesMessage(String deviceProfile, List availableEngines, DecoderEvidence decoderEvidence, Long maxConcurrentVideoDecoders, Long maxWidth, Long maxHeight, List hardwareVideoCodecs, List supportedOperations) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(supportedOperations, "supportedOperations");
      this.deviceProfile = deviceProfile;
      this.availableEngines = availableEngines;
      this.decoderEvidence = decoderEvidence;
      this.maxConcurrentVideoDecoders = maxConcurrentVideoDecoders;
      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
      this.hardwareVideoCodecs = hardwareVideoCodecs;
      this.supportedOperations = supportedOperations;
   }

   @Override
   public final boolean equals(Object other) {
      // Only an object whose runtime class is exactly CapabilitiesMessage can be equal; the class
      // check comes before the identity check, so equals(null) returns false at once.
      if (other != null && other.getClass().equals(CapabilitiesMessage.class)) {
         if (this == other) {
            return true;
         } else {
            CapabilitiesMessage that = (CapabilitiesMessage)other;
            if (!Equality.equal(this.deviceProfile, that.deviceProfile)) {
               return false;
            } else if (!Equality.equal(this.availableEngines, that.availableEngines)) {
               return false;
            } else if (!Equality.equal(this.decoderEvidence, that.decoderEvidence)) {
               return false;
            } else if (!Equality.equal(this.maxConcurrentVideoDecoders, that.maxConcurrentVideoDecoders)) {
               return false;
            } else if (!Equality.equal(this.maxWidth, that.maxWidth)) {
               return false;
            } else if (!Equality.equal(this.maxHeight, that.maxHeight)) {
               return false;
            } else if (!Equality.equal(this.hardwareVideoCodecs, that.hardwareVideoCodecs)) {
               return false;
            } else {
               // The ternary gives the same result as Equality.equal on supportedOperations, the
               // last field compared.
               return !Equality.equal(this.supportedOperations, that.supportedOperations) ? false : true;
            }
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // The seed CapabilitiesMessage.class.hashCode() is an identity hash, so the same message
      // hashes differently in separate processes; compare hashes only within one run.
      int result = CapabilitiesMessage.class.hashCode();
      result = result * 31 + Equality.hash(this.deviceProfile);
      result = result * 31 + Equality.hash(this.availableEngines);
      result = result * 31 + Equality.hash(this.decoderEvidence);
      result = result * 31 + Equality.hash(this.maxConcurrentVideoDecoders);
      result = result * 31 + Equality.hash(this.maxWidth);
      result = result * 31 + Equality.hash(this.maxHeight);
      result = result * 31 + Equality.hash(this.hardwareVideoCodecs);
      result = result * 31 + Equality.hash(this.supportedOperations);
      return result;
   }

   @Override
   public final String toString() {
      // Null fields print as null, and the lists print through their own toString.
      return "AndroidCapabilitiesMessage(deviceProfile="
         + this.deviceProfile
         + ", availableEngines="
         + this.availableEngines
         + ", decoderEvidence="
         + this.decoderEvidence
         + ", maxConcurrentVideoDecoders="
         + this.maxConcurrentVideoDecoders
         + ", maxWidth="
         + this.maxWidth
         + ", maxHeight="
         + this.maxHeight
         + ", hardwareVideoCodecs="
         + this.hardwareVideoCodecs
         + ", supportedOperations="
         + this.supportedOperations
         + ")";
   }

   // Wire form: the fields in constructor order (see AndroidMessageCodec).
   public List<Object> toList() {
      ArrayList<Object> list = new ArrayList<>(8);
      list.add(this.deviceProfile);
      list.add(this.availableEngines);
      list.add(this.decoderEvidence);
      list.add(this.maxConcurrentVideoDecoders);
      list.add(this.maxWidth);
      list.add(this.maxHeight);
      list.add(this.hardwareVideoCodecs);
      list.add(this.supportedOperations);
      return list;
   }

   public static CapabilitiesMessage fromList(List<Object> list) {
      // Slots 3 to 5 go through Number.longValue when they are not null, so an Integer 1920 at
      // index 4 becomes maxWidth 1920L. Slot 7 must hold a non-null list, or the constructor's
      // check rejects it. Slots 1 and 6 are cast to raw List without checking their elements.
      return new CapabilitiesMessage(
              (String) list.get(0),
              (List) list.get(1),
              (DecoderEvidence) list.get(2),
              list.get(3) == null ? null : ((Number) list.get(3)).longValue(),
              list.get(4) == null ? null : ((Number) list.get(4)).longValue(),
              list.get(5) == null ? null : ((Number) list.get(5)).longValue(),
              (List) list.get(6),
              (List) list.get(7));
   }
}
