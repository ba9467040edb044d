/*
 * Identifies a protected surface by player id, surface id, session id and generation. It is an
 * immutable value compared and hashed on all four fields. It travels as a four-element list in
 * constructor order, which puts generation before sessionId.
 */
package app.channel;

import util.Equality;
import java.util.ArrayList;
import java.util.List;

public final class ProtectedSurfaceMessage {
   public final long playerId;
   public final long surfaceId;
   public final String sessionId;
   public final long generation;

   /**
    * The constructor takes generation before sessionId, the reverse of the field declarations, and
    * rejects a null sessionId.
    */
   public ProtectedSurfaceMessage(long playerId, long surfaceId, long generation, String sessionId) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sessionId, "sessionId");
      this.playerId = playerId;
      this.surfaceId = surfaceId;
      this.sessionId = sessionId;
      this.generation = generation;
   }

   @Override
   public final boolean equals(Object other) {
      if (other != null && other.getClass().equals(ProtectedSurfaceMessage.class)) {
         if (this == other) {
            return true;
         } else {
            ProtectedSurfaceMessage that = (ProtectedSurfaceMessage)other;
            // Fields are compared in declaration order, so sessionId is checked before generation
            // even though the list stores them the other way round.
            if (!Equality.equal(this.playerId, that.playerId)) {
               return false;
            } else if (!Equality.equal(this.surfaceId, that.surfaceId)) {
               return false;
            } else {
               return !Equality.equal(this.sessionId, that.sessionId) ? false : Equality.equal(this.generation, that.generation);
            }
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Starting from the class hash, each field is folded in as result * 31 + hash, in
      // declaration order.
      int result = ProtectedSurfaceMessage.class.hashCode();
      result = result * 31 + Equality.hash(this.playerId);
      result = result * 31 + Equality.hash(this.surfaceId);
      result = result * 31 + Equality.hash(this.sessionId);
      result = result * 31 + Equality.hash(this.generation);
      return result;
   }

   @Override
   public final String toString() {
      return "AndroidProtectedSurfaceMessage(playerId="
         + this.playerId
         + ", surfaceId="
         + this.surfaceId
         + ", sessionId="
         + this.sessionId
         + ", generation="
         + this.generation
         + ")";
   }

   // Wire form: the fields in constructor order (see AndroidMessageCodec).
   public List<Object> toList() {
      ArrayList<Object> list = new ArrayList<>(4);
      list.add(this.playerId);
      list.add(this.surfaceId);
      list.add(this.generation);
      list.add(this.sessionId);
      return list;
   }

   public static ProtectedSurfaceMessage fromList(List<Object> list) {
      // Indexes 0 to 2 are widened with Number.longValue, so an Integer 7 at index 2 becomes
      // generation 7L, and index 3 must hold a non-null String.
      return new ProtectedSurfaceMessage(
              ((Number) list.get(0)).longValue(),
              ((Number) list.get(1)).longValue(),
              ((Number) list.get(2)).longValue(),
              (String) list.get(3));
   }
}
