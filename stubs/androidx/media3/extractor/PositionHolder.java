// Stand-in for androidx.media3.extractor.PositionHolder (Media3); only what this project names.
package androidx.media3.extractor;

public final class PositionHolder {
  public long position;
}
