/*
 * Answers a player-creation call with two major numbers (schemaMajor and spiMajor), a channel
 * suffix, a texture id, the implementation name and version, the device capabilities, the initial
 * state, DRM support and a native view type name. It is an immutable ten-field value with
 * field-wise equality, hashing and text. It travels as a ten-element list whose order fromList
 * depends on.
 */
package app.channel;

import util.Equality;
import java.util.ArrayList;
import java.util.List;

public final class CreateReply {
   /**
    * The four long fields are primitives, so they can never be null and appear boxed in toList.
    */
   public final long schemaMajor;
   public final long spiMajor;
   public final String channelSuffix;
   public final long textureId;
   public final String implementationName;
   public final String implementationVersion;
   public final CapabilitiesMessage capabilities;
   public final StateMessage initialState;
   public final DrmSupportMessage drmSupport;
   public final String nativeVideoSurfaceViewType;

   public CreateReply(
      long schemaMajor,
      long spiMajor,
      String channelSuffix,
      long textureId,
      String implementationName,
      String implementationVersion,
      CapabilitiesMessage capabilities,
      StateMessage initialState,
      DrmSupportMessage drmSupport,
      String nativeVideoSurfaceViewType
   ) {
      // Only capabilities and initialState go to Intrinsics.checkNotNullParameter; the string fields and drmSupport are
      // stored as given.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(capabilities, "capabilities");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(initialState, "initialState");
      // The fields are assigned by reference, so this reply holds the caller's CapabilitiesMessage
      // and StateMessage objects themselves.
      this.schemaMajor = schemaMajor;
      this.spiMajor = spiMajor;
      this.channelSuffix = channelSuffix;
      this.textureId = textureId;
      this.implementationName = implementationName;
      this.implementationVersion = implementationVersion;
      this.capabilities = capabilities;
      this.initialState = initialState;
      this.drmSupport = drmSupport;
      this.nativeVideoSurfaceViewType = nativeVideoSurfaceViewType;
   }

   @Override
   public final boolean equals(Object other) {
      if (other != null && other.getClass().equals(CreateReply.class)) {
         if (this == other) {
            return true;
         } else {
            CreateReply that = (CreateReply)other;
            // Comparison walks all ten fields in declaration order and stops at the first
            // mismatch.
            if (!Equality.equal(this.schemaMajor, that.schemaMajor)) {
               return false;
            } else if (!Equality.equal(this.spiMajor, that.spiMajor)) {
               return false;
            } else if (!Equality.equal(this.channelSuffix, that.channelSuffix)) {
               return false;
            } else if (!Equality.equal(this.textureId, that.textureId)) {
               return false;
            } else if (!Equality.equal(this.implementationName, that.implementationName)) {
               return false;
            } else if (!Equality.equal(this.implementationVersion, that.implementationVersion)) {
               return false;
            } else if (!Equality.equal(this.capabilities, that.capabilities)) {
               return false;
            } else if (!Equality.equal(this.initialState, that.initialState)) {
               return false;
            } else if (!Equality.equal(this.drmSupport, that.drmSupport)) {
               return false;
            } else {
               return Equality.equal(this.nativeVideoSurfaceViewType, that.nativeVideoSurfaceViewType);
            }
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Each of the ten fields is folded in as result * 31 + hash, starting from the class hash;
      // across ten steps the seed is multiplied by 31^10, which wraps silently in int arithmetic.
      int result = CreateReply.class.hashCode();
      result = result * 31 + Equality.hash(this.schemaMajor);
      result = result * 31 + Equality.hash(this.spiMajor);
      result = result * 31 + Equality.hash(this.channelSuffix);
      result = result * 31 + Equality.hash(this.textureId);
      result = result * 31 + Equality.hash(this.implementationName);
      result = result * 31 + Equality.hash(this.implementationVersion);
      result = result * 31 + Equality.hash(this.capabilities);
      result = result * 31 + Equality.hash(this.initialState);
      result = result * 31 + Equality.hash(this.drmSupport);
      result = result * 31 + Equality.hash(this.nativeVideoSurfaceViewType);
      return result;
   }

   @Override
   public final String toString() {
      // The text uses the prefix AndroidCreateReply and prints null string fields as null.
      return "AndroidCreateReply(schemaMajor="
         + this.schemaMajor
         + ", spiMajor="
         + this.spiMajor
         + ", channelSuffix="
         + this.channelSuffix
         + ", textureId="
         + this.textureId
         + ", implementationName="
         + this.implementationName
         + ", implementationVersion="
         + this.implementationVersion
         + ", capabilities="
         + this.capabilities
         + ", initialState="
         + this.initialState
         + ", drmSupport="
         + this.drmSupport
         + ", nativeVideoSurfaceViewType="
         + this.nativeVideoSurfaceViewType
         + ")";
   }

   // Wire form: the fields in constructor order (see AndroidMessageCodec).
   public List<Object> toList() {
      // The capacity of 10 matches the ten fields added, so the list is never resized here.
      ArrayList<Object> list = new ArrayList<>(10);
      list.add(this.schemaMajor);
      list.add(this.spiMajor);
      list.add(this.channelSuffix);
      list.add(this.textureId);
      list.add(this.implementationName);
      list.add(this.implementationVersion);
      list.add(this.capabilities);
      list.add(this.initialState);
      list.add(this.drmSupport);
      list.add(this.nativeVideoSurfaceViewType);
      return list;
   }

   public static CreateReply fromList(List<Object> list) {
      // Slots 0, 1 and 3 are read with Number.longValue, so an Integer 2 becomes 2L, but a null in
      // any of those slots throws NullPointerException. Slots 6 and 7 must be non-null to pass the
      // constructor's checks, while the string slots and slot 8 may be null.
      return new CreateReply(
              ((Number) list.get(0)).longValue(),
              ((Number) list.get(1)).longValue(),
              (String) list.get(2),
              ((Number) list.get(3)).longValue(),
              (String) list.get(4),
              (String) list.get(5),
              (CapabilitiesMessage) list.get(6),
              (StateMessage) list.get(7),
              (DrmSupportMessage) list.get(8),
              (String) list.get(9));
   }
}
