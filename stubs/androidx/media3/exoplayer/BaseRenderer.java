// Stand-in for androidx.media3.exoplayer.BaseRenderer (Media3); only what this project's renderers use.
package androidx.media3.exoplayer;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.source.MediaSource;

/** A renderer that takes formats of its track type; the stand-in player never feeds it samples. */
public abstract class BaseRenderer implements Renderer {
  private final int trackType;
  protected MediaSource.MediaPeriodId mediaPeriodId;

  protected BaseRenderer(int trackType) {
    this.trackType = trackType;
  }

  @Override
  public final int getTrackType() {
    return trackType;
  }

  @Override
  public int supportsFormat(Format format) {
    // Media3's BaseRenderer leaves this to subclasses; this stub handles any format of its own
    // track type.
    return MimeTypes.getTrackType(format.sampleMimeType) == trackType
        ? RendererCapabilities.FORMAT_HANDLED
        : RendererCapabilities.FORMAT_UNSUPPORTED_TYPE;
  }

  protected void onDisabled() {}

  protected void onPositionReset(long positionUs, boolean joining,
      boolean sampleStreamIsResetToKeyFrame) throws ExoPlaybackException {}

  protected void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs,
      MediaSource.MediaPeriodId mediaPeriodId) {
    this.mediaPeriodId = mediaPeriodId;
  }
}
