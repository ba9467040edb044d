/*
 * Asks for a new player, carrying a schema major number and the player options, as an immutable
 * value with field-wise equality and hashing and a two-element list form.
 */
package app.channel;

import util.Equality;
import java.util.ArrayList;
import java.util.List;

public final class CreateRequest {
   public final long schemaMajor;
   public final PlayerOptionsMessage options;

   /**
    * options is not checked and may be null; schemaMajor is a primitive and cannot be.
    */
   public CreateRequest(long schemaMajor, PlayerOptionsMessage options) {
      this.schemaMajor = schemaMajor;
      this.options = options;
   }

   @Override
   public final boolean equals(Object other) {
      if (other != null && other.getClass().equals(CreateRequest.class)) {
         if (this == other) {
            return true;
         } else {
            CreateRequest that = (CreateRequest)other;
            return !Equality.equal(this.schemaMajor, that.schemaMajor) ? false : Equality.equal(this.options, that.options);
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      int result = CreateRequest.class.hashCode();
      result = result * 31 + Equality.hash(this.schemaMajor);
      result = result * 31 + Equality.hash(this.options);
      return result;
   }

   @Override
   public final String toString() {
      // The text uses the prefix AndroidCreateRequest.
      return "AndroidCreateRequest(schemaMajor=" + this.schemaMajor + ", options=" + this.options + ")";
   }

   // Wire form: the fields in constructor order (see AndroidMessageCodec).
   public List<Object> toList() {
      ArrayList<Object> list = new ArrayList<>(2);
      list.add(this.schemaMajor);
      list.add(this.options);
      return list;
   }

   public static CreateRequest fromList(List<Object> list) {
      // Index 0 may hold any Number, such as Integer 1, which longValue widens to 1L; a null there
      // throws NullPointerException.
      return new CreateRequest(((Number) list.get(0)).longValue(), (PlayerOptionsMessage) list.get(1));
   }
}
