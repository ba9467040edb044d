// Stand-in for androidx.media3.exoplayer.dash.manifest.DashManifest (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.dash.manifest;

import androidx.media3.common.C;
import java.util.List;

public class DashManifest {
  public final long availabilityStartTimeMs;
  public final long durationMs;
  public final long minBufferTimeMs;
  public final boolean dynamic;
  public final long minUpdatePeriodMs;
  public final long timeShiftBufferDepthMs;
  public final long suggestedPresentationDelayMs;
  public final long publishTimeMs;
  public final UtcTimingElement utcTiming;
  public final ServiceDescriptionElement serviceDescription;
  public final ProgramInformation programInformation;
  public final List<Period> periods;
  /** The manifest's Location URLs. */
  public final List<String> locations;

  /**
   * Media3 takes a single location Uri ahead of the periods; this stub takes every Location as a
   * string list after them.
   */
  public DashManifest(long availabilityStartTimeMs, long durationMs, long minBufferTimeMs,
      boolean dynamic, long minUpdatePeriodMs, long timeShiftBufferDepthMs,
      long suggestedPresentationDelayMs, long publishTimeMs, ProgramInformation programInformation,
      UtcTimingElement utcTiming, ServiceDescriptionElement serviceDescription,
      List<Period> periods, List<String> locations) {
    this.availabilityStartTimeMs = availabilityStartTimeMs;
    this.durationMs = durationMs;
    this.minBufferTimeMs = minBufferTimeMs;
    this.dynamic = dynamic;
    this.minUpdatePeriodMs = minUpdatePeriodMs;
    this.timeShiftBufferDepthMs = timeShiftBufferDepthMs;
    this.suggestedPresentationDelayMs = suggestedPresentationDelayMs;
    this.publishTimeMs = publishTimeMs;
    this.programInformation = programInformation;
    this.utcTiming = utcTiming;
    this.serviceDescription = serviceDescription;
    this.periods = periods;
    this.locations = locations;
  }

  public final int getPeriodCount() {
    return periods.size();
  }

  public final Period getPeriod(int index) {
    return periods.get(index);
  }

  /** The period's duration from the next period's start or the manifest's end; TIME_UNSET if open. */
  public final long getPeriodDurationMs(int index) {
    if (index == periods.size() - 1) {
      return durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs - periods.get(index).startMs;
    }
    return periods.get(index + 1).startMs - periods.get(index).startMs;
  }

  public final long getPeriodDurationUs(int index) {
    return C.msToUs(getPeriodDurationMs(index));
  }
}
