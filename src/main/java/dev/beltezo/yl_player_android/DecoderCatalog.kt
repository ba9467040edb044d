/*
 * Turns a DecoderPolicy into decoder evidence: the policy's codec list is handed up as the
 * evidence list, kinds come from the policy by name, and one process-wide catalog is built lazily.
 */
package dev.beltezo.yl_player_android

import app.channel.DecoderMode

/**
 * The device's video decoders ([DecoderCapabilities.queryDecoderInfo]) and how each is classified:
 * HARDWARE, SOFTWARE or UNKNOWN, as [DecoderPolicy.getDecoderMode] judges it. It is the evidence
 * the compatibility check (MultiCallback kind 14) reads.
 */
class DecoderCatalog(private val policy: DecoderPolicy) : DecoderEvidence(policy.codecs as List<*>) {
    /**
     * Unchecked: an element that is not a CodecDescriptor fails only when it is read as one, not
     * here.
     */
    @Suppress("UNCHECKED_CAST")
    val decoders: List<CodecDescriptor> get() = codecs as List<CodecDescriptor>

    override fun decoderKindOf(name: String?): DecoderMode = policy.getDecoderMode(name)

    /** Whether a decoder may play under the policy (ExoPlayerSession): HARDWARE_REQUIRED takes hardware decoders only. */
    fun isAllowed(policy: app.channel.DecoderPolicy, name: String?): Boolean =
        policy != app.channel.DecoderPolicy.HARDWARE_REQUIRED || decoderKindOf(name) == DecoderMode.HARDWARE
}

/** One catalog per process: the decoder list is read once. */
object DecoderCatalogs {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls build a single catalog
     * and query the decoders once.
     */
    private val catalog by lazy { DecoderCatalog(DecoderCapabilities.queryDecoderInfo()) }

    @JvmStatic fun shared(): DecoderCatalog = catalog
}

/** The MIME types a decoder takes. */
@Suppress("UNCHECKED_CAST")
val CodecDescriptor.mimeTypes: List<String> get() = supportedTypes as List<String>
