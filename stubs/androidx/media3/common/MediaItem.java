// Stand-in for androidx.media3.common.MediaItem (Media3); only what this project and the stand-in use.
package androidx.media3.common;

import android.net.Uri;
import java.util.List;

public final class MediaItem {
  public final String mediaId;
  public final LocalConfiguration localConfiguration;
  public final ClippingProperties clippingConfiguration;
  public final LiveConfiguration liveConfiguration;
  public final MediaMetadata mediaMetadata;
  public final RequestMetadata requestMetadata;

  /**
   * Public here, taking every part at once; Media3 instead builds a MediaItem through
   * MediaItem.Builder or fromUri.
   */
  public MediaItem(String mediaId, ClippingProperties clippingConfiguration,
      LocalConfiguration localConfiguration, LiveConfiguration liveConfiguration,
      MediaMetadata mediaMetadata, RequestMetadata requestMetadata) {
    this.mediaId = mediaId;
    this.clippingConfiguration = clippingConfiguration;
    this.localConfiguration = localConfiguration;
    this.liveConfiguration = liveConfiguration;
    this.mediaMetadata = mediaMetadata;
    this.requestMetadata = requestMetadata;
  }

  public static final class LocalConfiguration {
    public final Uri uri;
    public final String mimeType;
    public final Object drmConfiguration;
    public final List<?> streamKeys;
    public final List<?> subtitleConfigurations;
    public final Object tag;
    public final long imageDurationMs;

    public LocalConfiguration(Uri uri, String mimeType, Object drmConfiguration,
        List<?> streamKeys, List<?> subtitleConfigurations, Object tag, long imageDurationMs) {
      this.uri = uri;
      this.mimeType = mimeType;
      this.drmConfiguration = drmConfiguration;
      this.streamKeys = streamKeys;
      this.subtitleConfigurations = subtitleConfigurations;
      this.tag = tag;
      this.imageDurationMs = imageDurationMs;
    }
  }

  public static class ClippingConfiguration {
    public static final class Builder {
      public Builder() {}
    }

    /**
     * The builder is ignored, so no clip start or end position is kept, unlike Media3's
     * ClippingConfiguration.
     */
    ClippingConfiguration(Builder builder) {}
  }

  public static final class ClippingProperties extends ClippingConfiguration {
    public ClippingProperties(ClippingConfiguration.Builder builder) {
      super(builder);
    }
  }

  public static final class LiveConfiguration {
    public static final class Builder {
      public Builder() {}
    }

    public LiveConfiguration(Builder builder) {}
  }

  public static final class RequestMetadata {
    public static final RequestMetadata EMPTY = new RequestMetadata();

    private RequestMetadata() {}
  }
}
