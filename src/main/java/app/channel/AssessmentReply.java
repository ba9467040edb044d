/*
 * Carries the result of an assessment: the outcome, a candidate engine, two lists of satisfied
 * requirements and limitations, and a rejection that may be null. It compares and hashes all five
 * fields in declaration order and flattens them to a five-element list, which fromList reads back
 * by position.
 */
package app.channel;

import java.util.List;
import util.Equality;
import java.util.ArrayList;

public final class AssessmentReply {
   public final AssessmentOutcome outcome;
   public final CandidateEngine candidateEngine;
   public final List satisfiedRequirements;
   public final List limitations;
   public final Rejection rejection;

   /**
    * Only the two lists go to Intrinsics.checkNotNullParameter; outcome, candidateEngine and rejection are stored as
    * given.
    */
   public AssessmentReply(AssessmentOutcome outcome, CandidateEngine candidateEngine, List satisfiedRequirements, List limitations, Rejection rejection) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(satisfiedRequirements, "satisfiedRequirements");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(limitations, "limitations");
      this.outcome = outcome;
      this.candidateEngine = candidateEngine;
      this.satisfiedRequirements = satisfiedRequirements;
      this.limitations = limitations;
      this.rejection = rejection;
   }

   @Override
   public final boolean equals(Object other) {
      if (other != null && other.getClass().equals(AssessmentReply.class)) {
         if (this == other) {
            return true;
         } else {
            AssessmentReply that = (AssessmentReply)other;
            // Fields are compared in declaration order and the first mismatch returns false, so
            // later fields are not examined.
            if (!Equality.equal(this.outcome, that.outcome)) {
               return false;
            } else if (!Equality.equal(this.candidateEngine, that.candidateEngine)) {
               return false;
            } else if (!Equality.equal(this.satisfiedRequirements, that.satisfiedRequirements)) {
               return false;
            } else {
               return !Equality.equal(this.limitations, that.limitations) ? false : Equality.equal(this.rejection, that.rejection);
            }
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Seed with the class hash, then fold each field in as result * 31 + hash; for example, seed
      // s and field hashes a and b give (s * 31 + a) * 31 + b, in wrapping int arithmetic.
      int result = AssessmentReply.class.hashCode();
      result = result * 31 + Equality.hash(this.outcome);
      result = result * 31 + Equality.hash(this.candidateEngine);
      result = result * 31 + Equality.hash(this.satisfiedRequirements);
      result = result * 31 + Equality.hash(this.limitations);
      result = result * 31 + Equality.hash(this.rejection);
      return result;
   }

   @Override
   public final String toString() {
      // The text starts with AndroidAssessmentReply rather than the class name, and the two lists
      // print through their own toString.
      return "AndroidAssessmentReply(outcome="
         + this.outcome
         + ", candidateEngine="
         + this.candidateEngine
         + ", satisfiedRequirements="
         + this.satisfiedRequirements
         + ", limitations="
         + this.limitations
         + ", rejection="
         + this.rejection
         + ")";
   }

   // Wire form: the fields in constructor order (see AndroidMessageCodec).
   public List<Object> toList() {
      ArrayList<Object> list = new ArrayList<>(5);
      list.add(this.outcome);
      list.add(this.candidateEngine);
      list.add(this.satisfiedRequirements);
      list.add(this.limitations);
      list.add(this.rejection);
      return list;
   }

   public static AssessmentReply fromList(List<Object> list) {
      // Positions 0 to 4 map to outcome, candidateEngine, the two lists and rejection; a null at
      // index 2 or 3 is rejected by the constructor's check, while nulls at 0, 1 or 4 pass
      // through.
      return new AssessmentReply(
              (AssessmentOutcome) list.get(0),
              (CandidateEngine) list.get(1),
              (List) list.get(2),
              (List) list.get(3),
              (Rejection) list.get(4));
   }
}
