// Stand-in for androidx.media3.exoplayer.SeekParameters (Media3); only what the stand-in uses.
package androidx.media3.exoplayer;

public final class SeekParameters {
  public static final SeekParameters DEFAULT = new SeekParameters(0, 0);

  public final long toleranceBeforeUs;
  public final long toleranceAfterUs;

  /**
   * Unlike Media3, negative tolerances are not rejected.
   */
  public SeekParameters(long toleranceBeforeUs, long toleranceAfterUs) {
    this.toleranceBeforeUs = toleranceBeforeUs;
    this.toleranceAfterUs = toleranceAfterUs;
  }
}
