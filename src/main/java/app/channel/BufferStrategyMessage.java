/*
 * Describes a buffering choice: a BufferKind plus optional minimum and maximum durations and a
 * byte cap, any of which may be null. It is an immutable value with field-wise equality and
 * hashing, and it round-trips through a four-element list by position.
 */
package app.channel;

import util.Equality;
import java.util.ArrayList;
import java.util.List;

public final class BufferStrategyMessage {
   public final BufferKind kind;
   public final Long minDurationMs;
   public final Long maxDurationMs;
   public final Long maxManagedBytes;

   /**
    * No argument is checked; the limits are stored without checking that the minimum is at most
    * the maximum or that any value is positive.
    */
   public BufferStrategyMessage(BufferKind kind, Long minDurationMs, Long maxDurationMs, Long maxManagedBytes) {
      this.kind = kind;
      this.minDurationMs = minDurationMs;
      this.maxDurationMs = maxDurationMs;
      this.maxManagedBytes = maxManagedBytes;
   }

   @Override
   public final boolean equals(Object other) {
      if (other != null && other.getClass().equals(BufferStrategyMessage.class)) {
         if (this == other) {
            return true;
         } else {
            BufferStrategyMessage that = (BufferStrategyMessage)other;
            if (!Equality.equal(this.kind, that.kind)) {
               return false;
            } else if (!Equality.equal(this.minDurationMs, that.minDurationMs)) {
               return false;
            } else {
               return !Equality.equal(this.maxDurationMs, that.maxDurationMs) ? false : Equality.equal(this.maxManagedBytes, that.maxManagedBytes);
            }
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // The hash starts from the class's own hash and folds in the four fields in declaration
      // order, each as result * 31 + Equality.hash(field).
      int result = BufferStrategyMessage.class.hashCode();
      result = result * 31 + Equality.hash(this.kind);
      result = result * 31 + Equality.hash(this.minDurationMs);
      result = result * 31 + Equality.hash(this.maxDurationMs);
      result = result * 31 + Equality.hash(this.maxManagedBytes);
      return result;
   }

   @Override
   public final String toString() {
      return "AndroidBufferStrategyMessage(kind="
         + this.kind
         + ", minDurationMs="
         + this.minDurationMs
         + ", maxDurationMs="
         + this.maxDurationMs
         + ", maxManagedBytes="
         + this.maxManagedBytes
         + ")";
   }

   // Wire form: the fields in constructor order (see AndroidMessageCodec).
   public List<Object> toList() {
      ArrayList<Object> list = new ArrayList<>(4);
      list.add(this.kind);
      list.add(this.minDurationMs);
      list.add(this.maxDurationMs);
      list.add(this.maxManagedBytes);
      return list;
   }

   public static BufferStrategyMessage fromList(List<Object> list) {
      // The three limits pass through Number.longValue, so an Integer 500 in the list becomes the
      // Long 500; a null slot stays null instead of throwing.
      return new BufferStrategyMessage(
              (BufferKind) list.get(0),
              list.get(1) == null ? null : ((Number) list.get(1)).longValue(),
              list.get(2) == null ? null : ((Number) list.get(2)).longValue(),
              list.get(3) == null ? null : ((Number) list.get(3)).longValue());
   }
}
