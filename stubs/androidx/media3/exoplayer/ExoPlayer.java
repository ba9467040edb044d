// Stand-in for androidx.media3.exoplayer.ExoPlayer (Media3); the builder and what the stand-in player offers.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Looper;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.TrackSelector;

public interface ExoPlayer extends Player {

  final class Builder {
    final Context context;
    RenderersFactory renderersFactory;
    TrackSelector trackSelector;
    LoadControl loadControl;
    Looper looper;

    public Builder(Context context) {
      this.context = context;
      Looper myLooper = Looper.myLooper();
      this.looper = myLooper != null ? myLooper : Looper.getMainLooper();
    }

    public Builder setRenderersFactory(RenderersFactory renderersFactory) {
      this.renderersFactory = renderersFactory;
      return this;
    }

    public Builder setTrackSelector(TrackSelector trackSelector) {
      this.trackSelector = trackSelector;
      return this;
    }

    public Builder setLoadControl(LoadControl loadControl) {
      this.loadControl = loadControl;
      return this;
    }

    public ExoPlayer build() {
      if (renderersFactory == null) {
        renderersFactory = new DefaultRenderersFactory(context);
      }
      if (trackSelector == null) {
        trackSelector = new DefaultTrackSelector(context);
      }
      // Media3 also falls back to a DefaultLoadControl; here an unset load control stays null, and
      // the player then loads without one.
      return new ExoPlayerImpl(this);
    }
  }

  void addAnalyticsListener(AnalyticsListener listener);
}
