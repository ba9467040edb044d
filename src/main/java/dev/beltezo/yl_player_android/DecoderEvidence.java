/*
 * Base of decoder evidence: a subclass hands up its codec list, which is stored as given, and
 * answers the kind of each codec name.
 */
package dev.beltezo.yl_player_android;

import app.channel.DecoderMode;

import java.util.List;

/**
 * What the compatibility check (MultiCallback kind 14) reads of the device's decoders: the codec
 * list and the kind of each codec by name.
 */
public abstract class DecoderEvidence {
    public final List codecs;

    protected DecoderEvidence(List codecs) {
        // Kept by reference, not copied.
        this.codecs = codecs;
    }

    public abstract DecoderMode decoderKindOf(String name);
}
