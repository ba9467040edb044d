// Stand-in for androidx.media3.exoplayer.DecoderCounters (Media3); only the type this project names.
package androidx.media3.exoplayer;

public final class DecoderCounters {}
