// Stand-in for kotlinx.serialization's EMPTY_DESCRIPTOR_ARRAY holder, read by app.stream.ModuleFactory case 6; only EMPTY.
package app.decoding;

import app.descriptors.Descriptor;

public final class DecoderMode {
    public static final Descriptor[] EMPTY = new Descriptor[0];
}
