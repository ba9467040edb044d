// Stand-in for androidx.media3.common.Format (Media3); only the fields and members this project uses.
package androidx.media3.common;

public final class Format {
  public final String id;
  public final String label;
  public final String language;
  public final int roleFlags;
  public final int bitrate;
  public final String codecs;
  public final Metadata metadata;
  public final String containerMimeType;
  public final String sampleMimeType;
  public final DrmInitData drmInitData;
  public final int width;
  public final int height;
  public final int rotationDegrees;
  public final float pixelWidthHeightRatio;
  public final ColorInfo colorInfo;
  public final int channelCount;
  public final int sampleRate;
  public final int cryptoType;
  public final int encoderDelay;

  /**
   * Media3's constructor normalizes the language code and gives a format with DRM init data but
   * crypto type none an unsupported crypto type; this stub copies every builder field unchanged.
   */
  public Format(Builder builder) {
    id = builder.id;
    label = builder.label;
    language = builder.language;
    roleFlags = builder.roleFlags;
    bitrate = builder.bitrate;
    codecs = builder.codecs;
    metadata = builder.metadata;
    containerMimeType = builder.containerMimeType;
    sampleMimeType = builder.sampleMimeType;
    drmInitData = builder.drmInitData;
    width = builder.width;
    height = builder.height;
    rotationDegrees = builder.rotationDegrees;
    pixelWidthHeightRatio = builder.pixelWidthHeightRatio;
    colorInfo = builder.colorInfo;
    channelCount = builder.channelCount;
    sampleRate = builder.sampleRate;
    cryptoType = builder.cryptoType;
    encoderDelay = builder.encoderDelay;
  }

  public Builder buildUpon() {
    Builder builder = new Builder();
    builder.id = id;
    builder.label = label;
    builder.language = language;
    builder.roleFlags = roleFlags;
    builder.bitrate = bitrate;
    builder.codecs = codecs;
    builder.metadata = metadata;
    builder.containerMimeType = containerMimeType;
    builder.sampleMimeType = sampleMimeType;
    builder.drmInitData = drmInitData;
    builder.width = width;
    builder.height = height;
    builder.rotationDegrees = rotationDegrees;
    builder.pixelWidthHeightRatio = pixelWidthHeightRatio;
    builder.colorInfo = colorInfo;
    builder.channelCount = channelCount;
    builder.sampleRate = sampleRate;
    builder.cryptoType = cryptoType;
    builder.encoderDelay = encoderDelay;
    return builder;
  }

  public static final class Builder {
    public String id;
    public String label;
    public String language;
    public int roleFlags;
    /**
     * Media3 derives bitrate from separate peak and average bitrates; this stub keeps one field.
     */
    public int bitrate = -1;
    public String codecs;
    public Metadata metadata;
    public String containerMimeType;
    public String sampleMimeType;
    public DrmInitData drmInitData;
    public int width = -1;
    public int height = -1;
    public int rotationDegrees;
    public float pixelWidthHeightRatio = 1.0f;
    public ColorInfo colorInfo;
    public int channelCount = -1;
    public int sampleRate = -1;
    public int cryptoType;
    public int encoderDelay;

    public Format build() {
      return new Format(this);
    }
  }
}
