// Stand-in for androidx.media3.extractor.TrackOutput (Media3); only what the stand-in's extractors call.
package androidx.media3.extractor;

import androidx.media3.common.Format;

/** Takes a track's format and the timing of its samples; the stand-in keeps no sample data. */
public interface TrackOutput {
  final class CryptoData {}

  void format(Format format);

  void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData);
}
