// Stand-in for androidx.media3.exoplayer.dash.DashMediaPeriod (Media3): a manifest period's track groups, nothing loaded.
package androidx.media3.exoplayer.dash;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.dash.manifest.AdaptationSet;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.dash.manifest.Period;
import androidx.media3.exoplayer.source.StandInMediaPeriod;
import androidx.media3.exoplayer.source.TrackGroupArray;

/** One track group per adaptation set ("periodIndex:adaptationSetId"); segments are not loaded. */
final class DashMediaPeriod extends StandInMediaPeriod {

  DashMediaPeriod(DashManifest manifest, int periodIndex) {
    super(trackGroups(manifest, periodIndex));
  }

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
