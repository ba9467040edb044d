/*
 * An immutable set of device memory facts. The boxed Long and Boolean allow null for unknown total
 * memory and bitness, so readers must check them before unboxing, while memoryClass and sdkInt are
 * always present.
 */
package dev.beltezo.yl_player_android;

/**
 * The memory facts a DeviceProfile is built from: total memory (null when unknown), the memory
 * class, whether the process is 64-bit, and the SDK level.
 */
public final class MemoryProfile {
    public final Long totalMemoryBytes;
    public final int memoryClass;
    public final Boolean is64Bit;
    public final int sdkInt;

    public MemoryProfile(Long totalMemoryBytes, int memoryClass, Boolean is64Bit, int sdkInt) {
        this.totalMemoryBytes = totalMemoryBytes;
        this.memoryClass = memoryClass;
        this.is64Bit = is64Bit;
        this.sdkInt = sdkInt;
    }
}
