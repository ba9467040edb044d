/*
 * A mutable holder in which position counts the bytes of data already written, so data.length
 * minus position bytes remain.
 */
package dev.beltezo.yl_player_android;

/**
 * The one decoded PCM chunk an AudioSink holds until it is written: the bytes, and how many of
 * them are written already. null data means nothing is pending.
 */
public final class PcmBuffer {
    public byte[] data;
    public int position;
}
