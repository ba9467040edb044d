/*
 * Holds one media packet: its stream index, payload bytes, presentation and decode times, duration
 * and key-frame flag, handed out as an AutoCloseable. Instances behave as values: equals checks
 * every field in turn, and hashCode folds the same fields, hashing the payload by content through
 * Arrays.hashCode.
 */
package dev.beltezo.yl_player_android;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class YlNativePacket implements AutoCloseable {
    /**
     * The constructor rejects a null array but stores the array as passed, so later writes to it
     * show up in this packet.
     */
    public final byte[] data;
    public final long decodeTimeUs;
    public final long durationUs;
    public final boolean keyFrame;
    public final long presentationTimeUs;
    public final int streamIndex;

    public YlNativePacket(int streamIndex, byte[] data, long presentationTimeUs, long decodeTimeUs, long durationUs, boolean keyFrame) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.streamIndex = streamIndex;
        this.data = data;
        this.presentationTimeUs = presentationTimeUs;
        this.decodeTimeUs = decodeTimeUs;
        this.durationUs = durationUs;
        this.keyFrame = keyFrame;
    }

    /** The name FfmpegPlayer reads presentationTimeUs under (packet.ptsUs). */
    public final long getPtsUs() {
        return this.presentationTimeUs;
    }

    /**
     * There is nothing to free here, so close does nothing, and a packet can sit in
     * try-with-resources without side effects.
     */
    @Override
    public final void close() {
    }

    @Override
    public final boolean equals(Object obj) {
        boolean sameStream;
        boolean sameData;
        boolean samePresentationTime;
        boolean sameDecodeTime;
        boolean sameDuration;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof YlNativePacket)) {
            return false;
        }
        YlNativePacket other = (YlNativePacket) obj;
        // Fields are checked in the order stream index, data, presentation time, decode time,
        // duration and key-frame flag, and the first mismatch returns false.
        if (this.streamIndex == other.streamIndex) {
            sameStream = true;
        } else {
            sameStream = false;
        }
        if (!sameStream) {
            return sameStream;
        }
        if (Intrinsics.areEqual(this.data, other.data)) {
            sameData = true;
        } else {
            sameData = false;
        }
        if (!sameData) {
            return sameData;
        }
        if (this.presentationTimeUs == other.presentationTimeUs) {
            samePresentationTime = true;
        } else {
            samePresentationTime = false;
        }
        if (!samePresentationTime) {
            return samePresentationTime;
        }
        if (this.decodeTimeUs == other.decodeTimeUs) {
            sameDecodeTime = true;
        } else {
            sameDecodeTime = false;
        }
        if (!sameDecodeTime) {
            return sameDecodeTime;
        }
        if (this.durationUs == other.durationUs) {
            sameDuration = true;
        } else {
            sameDuration = false;
        }
        if (sameDuration && this.keyFrame == other.keyFrame) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies the running hash by 31 before adding the next field. The three long
        // fields are folded in through HashCombiner.combineLong, which is given the running hash
        // and 31, and the result gets one final multiplication by 31.
        int streamHash = Integer.hashCode(this.streamIndex) * 31;
        int dataHash = (Arrays.hashCode(this.data) + streamHash) * 31;
        int presentationHash = hashing.HashCombiner.combineLong(this.presentationTimeUs, dataHash, 31);
        int decodeHash = hashing.HashCombiner.combineLong(this.decodeTimeUs, presentationHash, 31);
        int durationHash = hashing.HashCombiner.combineLong(this.durationUs, decodeHash, 31);
        return (Boolean.hashCode(this.keyFrame) + durationHash) * 31;
    }

    @Override
    public final String toString() {
        // The whole payload is printed element by element, so the text grows with the packet's
        // size.
        String dataText = Arrays.toString(this.data);
        StringBuilder sb = new StringBuilder("YlNativePacket(streamIndex=");
        sb.append(this.streamIndex);
        sb.append(", data=");
        sb.append(dataText);
        sb.append(", presentationTimeUs=");
        sb.append(this.presentationTimeUs);
        text.Strings.append(sb, ", decodeTimeUs=", this.decodeTimeUs, ", durationUs=");
        return sb.append(this.durationUs).append(", keyFrame=").append(this.keyFrame).append(", ownership=null)").toString();
    }
}
