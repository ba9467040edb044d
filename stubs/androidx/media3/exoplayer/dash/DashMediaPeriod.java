// Stand-in for androidx.media3.exoplayer.dash.DashMediaPeriod (Media3): a manifest period's track groups, nothing loaded.
package androidx.media3.exoplayer.dash;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.dash.manifest.AdaptationSet;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.dash.manifest.Period;
import androidx.media3.exoplayer.source.StandInMediaPeriod;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One track group per adaptation set ("periodIndex:adaptationSetId"); segments are not loaded. As
 * Media3's sample queues do, it holds a DRM session for each selected format with DRM init data,
 * acquired from the source's session manager; it is ready to play once they all have their keys.
 */
final class DashMediaPeriod extends StandInMediaPeriod {
  private final DrmSessionManager drmSessionManager;
  private final DrmSessionEventListener.EventDispatcher drmEventDispatcher =
      new DrmSessionEventListener.EventDispatcher();
  private final List<DrmSession> drmSessions = new ArrayList<>();

  DashMediaPeriod(DashManifest manifest, int periodIndex, DrmSessionManager drmSessionManager) {
    super(trackGroups(manifest, periodIndex));
    this.drmSessionManager = drmSessionManager;
  }

  @Override
  public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags,
      SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
    // The new selection's sessions are acquired before the old ones go, so a session both use stays open.
    List<DrmSession> acquired = new ArrayList<>();
    for (ExoTrackSelection selection : selections) {
      if (selection == null) {
        continue;
      }
      for (int track : selection.getSelectedTracks()) {
        Format format = selection.getTrackGroup().getFormat(track);
        DrmSession session = format.drmInitData != null
            ? drmSessionManager.acquireSession(drmEventDispatcher, format) : null;
        if (session != null) {
          acquired.add(session);
        }
      }
    }
    release();
    drmSessions.addAll(acquired);
    return super.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs);
  }

  /** Throws the first failed session's error; true once every session has its keys. */
  @Override
  public boolean isReady() throws IOException {
    boolean ready = true;
    for (DrmSession session : drmSessions) {
      if (session.getState() == DrmSession.STATE_ERROR) {
        throw session.getError();
      }
      ready &= session.getState() == DrmSession.STATE_OPENED_WITH_KEYS;
    }
    return ready;
  }

  void release() {
    for (DrmSession session : drmSessions) {
      session.release(drmEventDispatcher);
    }
    drmSessions.clear();
  }

  /**
   * Each adaptation set becomes its own group with its formats unchanged; Media3 merges sets
   * linked by adaptation-set-switching properties, adds groups for embedded event-message and
   * closed-caption tracks, and copies each format with the session manager's crypto type.
   */
  private static TrackGroupArray trackGroups(DashManifest manifest, int periodIndex) {
    Period period = manifest.getPeriod(periodIndex);
    TrackGroup[] groups = new TrackGroup[period.adaptationSets.size()];
    for (int i = 0; i < groups.length; i++) {
      AdaptationSet adaptationSet = period.adaptationSets.get(i);
      Format[] formats = new Format[adaptationSet.representations.size()];
      for (int j = 0; j < formats.length; j++) {
        formats[j] = adaptationSet.representations.get(j).format;
      }
      groups[i] = new TrackGroup(periodIndex + ":" + adaptationSet.id, formats);
    }
    return new TrackGroupArray(groups);
  }
}
