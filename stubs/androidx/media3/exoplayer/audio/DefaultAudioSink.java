// Stand-in for androidx.media3.exoplayer.audio.DefaultAudioSink (Media3); only what this project uses.
package androidx.media3.exoplayer.audio;

import android.content.Context;

public final class DefaultAudioSink implements AudioSink {

  /** Supplies the AudioTrack buffer size; the stand-in sink opens no AudioTrack. */
  public interface AudioTrackBufferSizeProvider {}

  public static final class Builder {
    public final Context context;
    /**
     * A public field here; Media3's Builder sets it through setAudioTrackBufferSizeProvider.
     */
    public AudioTrackBufferSizeProvider audioTrackBufferSizeProvider;

    public Builder(Context context) {
      this.context = context;
    }

    public DefaultAudioSink build() {
      return new DefaultAudioSink(this);
    }
  }

  public final AudioTrackBufferSizeProvider audioTrackBufferSizeProvider;

  private DefaultAudioSink(Builder builder) {
    this.audioTrackBufferSizeProvider = builder.audioTrackBufferSizeProvider;
  }
}
