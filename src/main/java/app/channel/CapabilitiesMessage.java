package app.channel;

import java.util.List;
import util.Equality;

/**
 * Everything except supportedOperations is stored exactly as passed, and the three lists are kept
 * by reference.
 */
public final class CapabilitiesMessage {
   public final String deviceProfile;
   public final List availableEngines;
   public final DecoderEvidence decoderEvidence;
   public final Long maxConcurrentVideoDecoders;
   public final Long maxWidth;
   public final Long maxHeight;
   public final List hardwareVideoCodecs;
   public final List supportedOperations;

   /**
    * Only supportedOperations is given to t5.k_2.e; the other seven arguments may be null.
    */
   public CapabilitiesMessage(String deviceProfile, List availableEngines, DecoderEvidence decoderEvidence, Long maxConcurrentVideoDecoders, Long maxWidth, Long maxHeight, List hardwareVideoCodecs, List supportedOperations) {
      t5.k_2.e("supportedOperations", supportedOperations);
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
               // Both branches reduce to the result of the supportedOperations comparison.
               return !Equality.equal(this.supportedOperations, that.supportedOperations) ? false : true;
            }
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Eight fields are mixed in declaration order, matching equals, and multiplying by 31 keeps
      // field order significant.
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
      // The printed name carries an "Android" prefix that the class name lacks.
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
}
