/*
 * Holds DRM settings, a cbcs flag and a timeout, as an immutable value with field-wise equality
 * and hashing and a two-element list form.
 */
package app.channel;

import util.Equality;
import java.util.ArrayList;
import java.util.List;

public final class DrmConfigMessage {
   public final boolean cbcs;
   public final long timeoutMs;

   /**
    * The constructor takes timeoutMs first and cbcs second, the reverse of the field declarations;
    * toList and fromList follow the constructor's order.
    */
   public DrmConfigMessage(long timeoutMs, boolean cbcs) {
      this.cbcs = cbcs;
      this.timeoutMs = timeoutMs;
   }

   @Override
   public final boolean equals(Object other) {
      if (other != null && other.getClass().equals(DrmConfigMessage.class)) {
         if (this == other) {
            return true;
         } else {
            DrmConfigMessage that = (DrmConfigMessage)other;
            // equals and hashCode visit cbcs before timeoutMs, following the declaration order
            // rather than the list order.
            return !Equality.equal(this.cbcs, that.cbcs) ? false : Equality.equal(this.timeoutMs, that.timeoutMs);
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      int result = DrmConfigMessage.class.hashCode();
      result = result * 31 + Equality.hash(this.cbcs);
      return result * 31 + Equality.hash(this.timeoutMs);
   }

   @Override
   public final String toString() {
      return "AndroidDrmConfigMessage(cbcs=" + this.cbcs + ", timeoutMs=" + this.timeoutMs + ")";
   }

   // Wire form: the fields in constructor order (see AndroidMessageCodec).
   public List<Object> toList() {
      ArrayList<Object> list = new ArrayList<>(2);
      list.add(this.timeoutMs);
      list.add(this.cbcs);
      return list;
   }

   public static DrmConfigMessage fromList(List<Object> list) {
      // A null at either index throws NullPointerException, from longValue at index 0 or from
      // unboxing the Boolean at index 1.
      return new DrmConfigMessage(((Number) list.get(0)).longValue(), (Boolean) list.get(1));
   }
}
