/*
 * All fields are final primitives, so a snapshot does not follow later changes in the producer.
 */
package dev.beltezo.yl_player_android;

/**
 * What a decode producer holds at one moment, as YlSoftwareDecodeBudget.observe reads it.
 */
public final class ProducerStats {
    public final long bytes;
    public final int frames;
    public final int packets;

    public ProducerStats(long bytes, int frames, int packets) {
        this.bytes = bytes;
        this.frames = frames;
        this.packets = packets;
    }
}
