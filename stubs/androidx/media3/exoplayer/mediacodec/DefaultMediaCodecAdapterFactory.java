// Stand-in for androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory (Media3); only the type this project names.
package androidx.media3.exoplayer.mediacodec;

/**
 * Creates no adapters in this stub; Media3's factory builds them through createAdapter.
 */
public final class DefaultMediaCodecAdapterFactory implements MediaCodecAdapter.Factory {
  public DefaultMediaCodecAdapterFactory() {}
}
