// Stand-in for androidx.media3.common.TrackGroup (Media3); only what this project and the stand-in use.
package androidx.media3.common;

public final class TrackGroup {
  public final String id;
  public final int length;
  public final int type;
  public final Format[] formats;

  public TrackGroup(Format... formats) {
    this("", formats);
  }

  public TrackGroup(String id, Format... formats) {
    this.id = id;
    this.formats = formats;
    // An empty format list is accepted here, while Media3 throws IllegalArgumentException for it.
    this.length = formats.length;
    int trackType = MimeTypes.getTrackType(formats.length > 0 ? formats[0].sampleMimeType : null);
    if (trackType == C.TRACK_TYPE_UNKNOWN && formats.length > 0) {
      trackType = MimeTypes.getTrackType(formats[0].containerMimeType);
    }
    this.type = trackType;
  }

  public Format getFormat(int index) {
    return formats[index];
  }
}
