// Stand-in for androidx.media3.exoplayer.mediacodec.MediaCodecInfo (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.mediacodec;

public final class MediaCodecInfo {
  public final String name;
  public final String mimeType;
  public final String codecMimeType;
  public final boolean hardwareAccelerated;
  public final boolean secure;

  /**
   * Public in this stub; Media3 keeps this constructor private and builds instances through
   * newInstance.
   */
  public MediaCodecInfo(String name, String mimeType, String codecMimeType,
      boolean hardwareAccelerated, boolean secure) {
    this.name = name;
    this.mimeType = mimeType;
    this.codecMimeType = codecMimeType;
    this.hardwareAccelerated = hardwareAccelerated;
    this.secure = secure;
  }
}
