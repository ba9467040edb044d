/*
 * Immutable holder for device facts (total memory, memory class, 64-bit flag and API level) with
 * value equality and a readable dump.
 */
package dev.beltezo.yl_player_android;

public final class DeviceSignals {
    public final int apiLevel;
    public final Boolean is64Bit;
    public final int memoryClassMb;
    /**
     * Nullable; a null total adds 0 to the hash and is still matched by areEqual.
     */
    public final Long totalMemoryBytes;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof DeviceSignals) {
            // Fields are compared in the order totalMemoryBytes, memoryClassMb, is64Bit, apiLevel,
            // and the first mismatch returns false.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.totalMemoryBytes, ((DeviceSignals) other).totalMemoryBytes)) {
                return false;
            } else if (this.memoryClassMb != ((DeviceSignals) other).memoryClassMb) {
                return false;
            } else if (!this.is64Bit.equals(((DeviceSignals) other).is64Bit)) {
                return false;
            } else return this.apiLevel == ((DeviceSignals) other).apiLevel;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Long totalMemory = this.totalMemoryBytes;
        // The total memory hash times 31 seeds the combine with memoryClassMb. Then the 64-bit
        // hash is added, the sum is multiplied by 31, and apiLevel is added last.
        return Integer.hashCode(this.apiLevel) + ((this.is64Bit.hashCode() + hashing.HashCombiner.combineInt(this.memoryClassMb, (totalMemory != null ? totalMemory.hashCode() : 0) * 31, 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("YlDeviceSignals(totalMemoryBytes=");
        sb.append(this.totalMemoryBytes);
        sb.append(", memoryClassMb=");
        sb.append(this.memoryClassMb);
        sb.append(", is64Bit=");
        sb.append(this.is64Bit);
        sb.append(", apiLevel=");
        sb.append(this.apiLevel);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Argument order differs from field declaration order: total memory comes first and API level
     * last.
     */
    public DeviceSignals(Long totalMemoryBytes, int memoryClassMb, Boolean is64Bit, int apiLevel) {
        this.totalMemoryBytes = totalMemoryBytes;
        this.memoryClassMb = memoryClassMb;
        this.is64Bit = is64Bit;
        this.apiLevel = apiLevel;
    }
}
