/*
 * Identifies one DRM exchange by a protected surface, a load request id, an epoch, a request id
 * and an exchange id string. It is an immutable five-field value whose equality and hash cover
 * every field, and it travels as a five-element list that fromList reads back by position.
 */
package app.channel;

import util.Equality;
import java.util.ArrayList;
import java.util.List;

public final class DrmExchangeId {
   public final ProtectedSurfaceMessage surface;
   public final String loadRequestId;
   /**
    * epoch and requestId are primitive longs, so fromList needs non-null numbers at indexes 2 and
    * 3.
    */
   public final long epoch;
   public final long requestId;
   public final String exchangeId;

   /**
    * Only exchangeId goes to Intrinsics.checkNotNullParameter, so surface and loadRequestId may be null.
    */
   public DrmExchangeId(ProtectedSurfaceMessage surface, String loadRequestId, long epoch, long requestId, String exchangeId) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exchangeId, "exchangeId");
      this.surface = surface;
      this.loadRequestId = loadRequestId;
      this.epoch = epoch;
      this.requestId = requestId;
      this.exchangeId = exchangeId;
   }

   @Override
   public final boolean equals(Object other) {
      if (other != null && other.getClass().equals(DrmExchangeId.class)) {
         if (this == other) {
            return true;
         } else {
            DrmExchangeId that = (DrmExchangeId)other;
            // Fields are compared in declaration order and the first difference ends the check, so
            // two ids with the same exchangeId but a different epoch are not equal.
            if (!Equality.equal(this.surface, that.surface)) {
               return false;
            } else if (!Equality.equal(this.loadRequestId, that.loadRequestId)) {
               return false;
            } else if (!Equality.equal(this.epoch, that.epoch)) {
               return false;
            } else {
               return !Equality.equal(this.requestId, that.requestId) ? false : Equality.equal(this.exchangeId, that.exchangeId);
            }
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Seed with the class hash, then fold the five fields in as result * 31 + hash, in
      // declaration order.
      int result = DrmExchangeId.class.hashCode();
      result = result * 31 + Equality.hash(this.surface);
      result = result * 31 + Equality.hash(this.loadRequestId);
      result = result * 31 + Equality.hash(this.epoch);
      result = result * 31 + Equality.hash(this.requestId);
      result = result * 31 + Equality.hash(this.exchangeId);
      return result;
   }

   @Override
   public final String toString() {
      return "AndroidDrmExchangeId(surface="
         + this.surface
         + ", loadRequestId="
         + this.loadRequestId
         + ", epoch="
         + this.epoch
         + ", requestId="
         + this.requestId
         + ", exchangeId="
         + this.exchangeId
         + ")";
   }

   // Wire form: the fields in constructor order (see AndroidMessageCodec).
   public List<Object> toList() {
      ArrayList<Object> list = new ArrayList<>(5);
      list.add(this.surface);
      list.add(this.loadRequestId);
      list.add(this.epoch);
      list.add(this.requestId);
      list.add(this.exchangeId);
      return list;
   }

   public static DrmExchangeId fromList(List<Object> list) {
      // Index 0 must be a ProtectedSurfaceMessage or null, and index 4 a non-null String, because
      // the constructor rejects a null exchangeId. A Number such as Integer 3 at index 2 becomes
      // epoch 3L.
      return new DrmExchangeId(
              (ProtectedSurfaceMessage) list.get(0),
              (String) list.get(1),
              ((Number) list.get(2)).longValue(),
              ((Number) list.get(3)).longValue(),
              (String) list.get(4));
   }
}
