// Stand-in for androidx.media3.common.ColorInfo (Media3); only what this project uses.
package androidx.media3.common;

public final class ColorInfo {
  public final int colorSpace;
  public final int colorRange;
  public final int colorTransfer;
  public final byte[] hdrStaticInfo;
  public final int lumaBitdepth;
  public final int chromaBitdepth;

  public ColorInfo(int colorSpace, int colorRange, int colorTransfer, byte[] hdrStaticInfo,
      int lumaBitdepth, int chromaBitdepth) {
    this.colorSpace = colorSpace;
    this.colorRange = colorRange;
    this.colorTransfer = colorTransfer;
    this.hdrStaticInfo = hdrStaticInfo;
    this.lumaBitdepth = lumaBitdepth;
    this.chromaBitdepth = chromaBitdepth;
  }

  public Builder buildUpon() {
    Builder builder = new Builder();
    builder.colorSpace = colorSpace;
    builder.colorRange = colorRange;
    builder.colorTransfer = colorTransfer;
    builder.hdrStaticInfo = hdrStaticInfo;
    builder.lumaBitdepth = lumaBitdepth;
    builder.chromaBitdepth = chromaBitdepth;
    return builder;
  }

  /**
   * Media3's Builder has setters and build(); this stub's has only public fields.
   */
  public static final class Builder {
    public int colorSpace = -1;
    public int colorRange = -1;
    public int colorTransfer = -1;
    public byte[] hdrStaticInfo;
    public int lumaBitdepth = -1;
    public int chromaBitdepth = -1;
  }
}
