// Stand-in for androidx.media3.extractor.SeekMap (Media3); only what the stand-in's progressive period calls.
package androidx.media3.extractor;

public interface SeekMap {
  boolean isSeekable();

  long getDurationUs();
}
