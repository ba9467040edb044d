// Stand-in for androidx.media3.common.MimeTypes (Media3); only what this project and the stand-in use.
package androidx.media3.common;

public final class MimeTypes {
  public static final String VIDEO_MP4 = "video/mp4";
  public static final String AUDIO_MP4 = "audio/mp4";

  private MimeTypes() {}

  /** The top-level type of a MIME type ("video" for "video/mp4"), or null. */
  
  public static String getTopLevelType(String mimeType) {
    if (mimeType == null) {
      return null;
    }
    int slash = mimeType.indexOf('/');
    return slash == -1 ? null : mimeType.substring(0, slash);
  }

  /** C.TRACK_TYPE_* of a MIME type, from its top-level type. */
  public static int getTrackType(String mimeType) {
    String type = getTopLevelType(mimeType);
    if ("audio".equals(type)) {
      return C.TRACK_TYPE_AUDIO;
    } else if ("video".equals(type)) {
      return C.TRACK_TYPE_VIDEO;
    } else if ("text".equals(type) || "application/ttml+xml".equals(mimeType)
        || "application/x-mp4-vtt".equals(mimeType)) {
      return C.TRACK_TYPE_TEXT;
    }
    // Image types also end here as unknown, while Media3 gives C.TRACK_TYPE_IMAGE for them.
    return C.TRACK_TYPE_UNKNOWN;
  }

  /** The sample MIME type of an RFC 6381 codec string ("avc1.640028" gives "video/avc"), or null. */
  
  public static String getMediaMimeType(String codec) {
    if (codec == null) {
      return null;
    }
    String c = codec.trim().toLowerCase(java.util.Locale.ROOT);
    if (c.startsWith("avc1") || c.startsWith("avc3")) {
      return "video/avc";
    } else if (c.startsWith("hev1") || c.startsWith("hvc1")) {
      return "video/hevc";
    } else if (c.startsWith("dvh1") || c.startsWith("dvhe") || c.startsWith("dvav") || c.startsWith("dva1")) {
      return "video/dolby-vision";
    } else if (c.startsWith("vp09") || c.startsWith("vp9")) {
      return "video/x-vnd.on2.vp9";
    } else if (c.startsWith("av01")) {
      return "video/av01";
    } else if (c.startsWith("mp4a")) {
      // Every mp4a string maps to AAC here; Media3 reads the object type after the dot, so mp4a.6B
      // gives audio/mpeg there.
      return "audio/mp4a-latm";
    } else if (c.startsWith("ec-3")) {
      return "audio/eac3";
    } else if (c.startsWith("ac-3")) {
      return "audio/ac3";
    } else if (c.startsWith("opus")) {
      return "audio/opus";
    } else if (c.startsWith("stpp")) {
      return "application/ttml+xml";
    } else if (c.startsWith("wvtt")) {
      return "text/vtt";
    }
    return null;
  }
}
