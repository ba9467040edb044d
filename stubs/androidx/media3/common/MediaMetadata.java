// Stand-in for androidx.media3.common.MediaMetadata (Media3); only what this project uses.
package androidx.media3.common;

/**
 * Holds no fields here, unlike Media3's title, artist and other metadata.
 */
public final class MediaMetadata {
  public static final MediaMetadata EMPTY = new MediaMetadata();

  private MediaMetadata() {}
}
