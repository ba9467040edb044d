// Stand-in for androidx.media3.extractor.ExtractorsFactory (Media3); only what the stand-in uses.
package androidx.media3.extractor;

public interface ExtractorsFactory {
  Extractor[] createExtractors();
}
