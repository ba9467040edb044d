/*
 * Immutable value describing one codec: its names, whether it is hardware accelerated or software
 * only, and the types it supports. Equality, hashing and text are built from all five fields.
 */
package dev.beltezo.yl_player_android;

import java.util.List;

/** Codec availability and supported formats. */
public final class CodecDescriptor {
    public final String name;

    public final boolean hardwareAccelerated;

    public final boolean softwareOnly;

    public final String canonicalName;

    /**
     * Compared with List equality in equals, so two descriptors with the same types in a different
     * order are not equal.
     */
    public final List supportedTypes;

    public CodecDescriptor(
            String name,
            boolean hardwareAccelerated,
            boolean softwareOnly,
            String canonicalName,
            List supportedTypes
    ) {
        this.name = name;
        this.hardwareAccelerated = hardwareAccelerated;
        this.softwareOnly = softwareOnly;
        this.canonicalName = canonicalName;
        this.supportedTypes = supportedTypes;
    }

    @Override
    public String toString() {
        return "YlCodecDescriptor(name=" + this.name + ", hardwareAccelerated=" + this.hardwareAccelerated + ", softwareOnly=" + this.softwareOnly + ", canonicalName=" + this.canonicalName + ", supportedTypes=" + this.supportedTypes + ")";
    }

    @Override
    public int hashCode() {
        // name and supportedTypes are dereferenced here, so both must be non-null for hashing,
        // even though equals accepts nulls for them.
        int result = this.name.hashCode();
        result = result * 31 + Boolean.hashCode(this.hardwareAccelerated);
        result = result * 31 + Boolean.hashCode(this.softwareOnly);
        result = hashing.HashCombiner.combineString(result * 31, 31, this.canonicalName);
        result = result + this.supportedTypes.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CodecDescriptor)) return false;
        
        CodecDescriptor o = (CodecDescriptor) other;

        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so each field
        // is compared by value.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, o.name)) return false;
        if (this.hardwareAccelerated != o.hardwareAccelerated) return false;
        if (this.softwareOnly != o.softwareOnly) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.canonicalName, o.canonicalName)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.supportedTypes, o.supportedTypes)) return false;

        return true;
    }
}
