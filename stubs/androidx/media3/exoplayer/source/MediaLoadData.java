// Stand-in for androidx.media3.exoplayer.source.MediaLoadData (Media3); only the data type this project and the stand-in give.
package androidx.media3.exoplayer.source;

public final class MediaLoadData {
  public final int dataType;

  public MediaLoadData(int dataType) {
    this.dataType = dataType;
  }
}
