// Stand-in for androidx.media3.exoplayer.source.CompositeMediaSource (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.source;

import androidx.media3.common.Timeline;
import androidx.media3.datasource.TransferListener;
import java.io.IOException;
import java.util.HashMap;

public abstract class CompositeMediaSource<T> extends BaseMediaSource {
  private final HashMap<T, Child> childSources = new HashMap<>();
  private TransferListener mediaTransferListener;

  private static final class Child {
    final MediaSource mediaSource;
    final MediaSourceCaller caller;

    Child(MediaSource mediaSource, MediaSourceCaller caller) {
      this.mediaSource = mediaSource;
      this.caller = caller;
    }
  }

  protected CompositeMediaSource() {}

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    this.mediaTransferListener = mediaTransferListener;
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    for (Child child : childSources.values()) {
      child.mediaSource.maybeThrowSourceInfoRefreshError();
    }
  }

  @Override
  protected void releaseSourceInternal() {
    for (Child child : childSources.values()) {
      child.mediaSource.releaseSource(child.caller);
    }
    childSources.clear();
  }

  protected abstract void onChildSourceInfoRefreshed(T childSourceId, MediaSource mediaSource,
      Timeline newTimeline);

  /** Prepares a child source; its timelines arrive at onChildSourceInfoRefreshed under id. */
  protected final void prepareChildSource(T id, MediaSource mediaSource) {
    if (childSources.containsKey(id)) {
      throw new IllegalArgumentException();
    }
    MediaSourceCaller caller = (source, timeline) -> onChildSourceInfoRefreshed(id, source, timeline);
    childSources.put(id, new Child(mediaSource, caller));
    // This stub forwards no child events; Media3 also registers forwarding event and DRM listeners
    // on the child.
    mediaSource.prepareSource(caller, mediaTransferListener, getPlayerId());
  }
}
