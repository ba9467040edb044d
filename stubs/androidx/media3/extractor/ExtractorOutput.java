// Stand-in for androidx.media3.extractor.ExtractorOutput (Media3); only what the stand-in's extractors call.
package androidx.media3.extractor;

public interface ExtractorOutput {
  TrackOutput track(int id, int type);

  void endTracks();

  void seekMap(SeekMap seekMap);
}
