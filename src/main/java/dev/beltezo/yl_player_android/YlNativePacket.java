package dev.beltezo.yl_player_android;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * This value holds one packet: the stream index, payload bytes, timestamps and key-frame flag. The
 * data array is stored as passed, not copied, so later changes to it show up in the packet.
 */
public final class YlNativePacket implements AutoCloseable {
    public final byte[] data;
    public final long decodeTimeUs;
    public final long durationUs;
    public final boolean keyFrame;
    public final long presentationTimeUs;
    public final int streamIndex;

    public YlNativePacket(int streamIndex2, byte[] data2, long presentationTimeUs2, long decodeTimeUs2, long durationUs2, boolean keyFrame2) {
        Intrinsics.checkNotNullParameter(data2, "data");
        this.streamIndex = streamIndex2;
        this.data = data2;
        this.presentationTimeUs = presentationTimeUs2;
        this.decodeTimeUs = decodeTimeUs2;
        this.durationUs = durationUs2;
        this.keyFrame = keyFrame2;
    }

    /** The name FfmpegPlayer reads presentationTimeUs under (packet.ptsUs). */
    public final long getPtsUs() {
        return this.presentationTimeUs;
    }

    /**
     * The packet holds nothing to free, so close does nothing and calling it more than once is
     * harmless.
     */
    @Override
    public final void close() {
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z;
        boolean z2;
        boolean z3;
        boolean z4;
        boolean z5;
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof YlNativePacket)) {
            return false;
        }
        YlNativePacket ylNativePacket = (YlNativePacket) obj;
        if (this.streamIndex == ylNativePacket.streamIndex) {
            z = true;
        } else {
            z = false;
        }
        if (!z) {
            return z;
        }
        if (Intrinsics.areEqual(this.data, ylNativePacket.data)) {
            z2 = true;
        } else {
            z2 = false;
        }
        if (!z2) {
            return z2;
        }
        if (this.presentationTimeUs == ylNativePacket.presentationTimeUs) {
            z3 = true;
        } else {
            z3 = false;
        }
        if (!z3) {
            return z3;
        }
        if (this.decodeTimeUs == ylNativePacket.decodeTimeUs) {
            z4 = true;
        } else {
            z4 = false;
        }
        if (!z4) {
            return z4;
        }
        if (this.durationUs == ylNativePacket.durationUs) {
            z5 = true;
        } else {
            z5 = false;
        }
        if (z5 && this.keyFrame == ylNativePacket.keyFrame) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = Integer.hashCode(this.streamIndex) * 31;
        int i1 = (Arrays.hashCode(this.data) + i) * 31;
        int c = hashing.HashCombiner.combineLong(this.presentationTimeUs, i1, 31);
        int c1 = hashing.HashCombiner.combineLong(this.decodeTimeUs, c, 31);
        int c2 = hashing.HashCombiner.combineLong(this.durationUs, c1, 31);
        return (Boolean.hashCode(this.keyFrame) + c2) * 31;
    }

    @Override
    public final String toString() {
        // The whole payload is printed element by element, so large packets produce long strings.
        String s = Arrays.toString(this.data);
        StringBuilder sb = new StringBuilder("YlNativePacket(streamIndex=");
        sb.append(this.streamIndex);
        sb.append(", data=");
        sb.append(s);
        sb.append(", presentationTimeUs=");
        sb.append(this.presentationTimeUs);
        text.Strings.append(sb, ", decodeTimeUs=", this.decodeTimeUs, ", durationUs=");
        return sb.append(this.durationUs).append(", keyFrame=").append(this.keyFrame).append(", ownership=null)").toString();
    }
}
