/*
 * Holds the two inputs of an assessment call, a source and its load options, as an immutable value
 * with field-wise equality and hashing, and converts it to and from a two-element list. fromList
 * reverses toList by position, so the two must change together.
 */
package app.channel;

import util.Equality;
import java.util.ArrayList;
import java.util.List;

public final class AssessRequest {
   public final SourceMessage source;
   public final LoadOptionsMessage options;

   /**
    * Neither argument is checked, so either field may be null.
    */
   public AssessRequest(SourceMessage source, LoadOptionsMessage options) {
      this.source = source;
      this.options = options;
   }

   @Override
   public final boolean equals(Object other) {
      if (other != null && other.getClass().equals(AssessRequest.class)) {
         if (this == other) {
            return true;
         } else {
            AssessRequest that = (AssessRequest)other;
            return !Equality.equal(this.source, that.source) ? false : Equality.equal(this.options, that.options);
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      int result = AssessRequest.class.hashCode();
      result = result * 31 + Equality.hash(this.source);
      result = result * 31 + Equality.hash(this.options);
      return result;
   }

   @Override
   public final String toString() {
      return "AndroidAssessRequest(source="
         + this.source
         + ", options="
         + this.options
         + ")";
   }

   // Wire form: the fields in constructor order (see AndroidMessageCodec).
   public List<Object> toList() {
      ArrayList<Object> list = new ArrayList<>(2);
      list.add(this.source);
      list.add(this.options);
      return list;
   }

   public static AssessRequest fromList(List<Object> list) {
      // Index 0 must be a SourceMessage and index 1 a LoadOptionsMessage; a wrong type throws
      // ClassCastException and a list shorter than two throws IndexOutOfBoundsException.
      return new AssessRequest((SourceMessage) list.get(0), (LoadOptionsMessage) list.get(1));
   }
}
