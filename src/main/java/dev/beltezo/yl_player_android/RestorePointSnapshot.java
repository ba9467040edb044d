/*
 * Builds one restore point from the runtime state at construction time and keeps it in session.
 */
package dev.beltezo.yl_player_android;

import app.channel.LoadOptionsMessage;
import app.channel.ValueMapsMessage;
import app.channel.SourceMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

/** Snapshot of the runtime restore point with a defensive copy of its track list. */
public final class RestorePointSnapshot {
  public final EngineRestorePoint session;

  public RestorePointSnapshot(
      YlSessionIdentity identity,
      SourceMessage source,
      LoadOptionsMessage preseek,
      EngineRestorePoint runtime,
      OutputIdentity output) {
    // identity and runtime throw NullPointerException when null; source is dereferenced without a
    // check below, so it must be non-null too.
    Intrinsics.checkNotNullParameter(identity, "identity");
    Intrinsics.checkNotNullParameter(runtime, "runtime");
    ValueMapsMessage request = source.request;
    if (request != null) {
      Map headers = Collections.unmodifiableMap(new HashMap(request.headers));
      Intrinsics.checkNotNullExpressionValue(headers, "unmodifiableMap(...)");
      Map params = Collections.unmodifiableMap(new HashMap(request.queryParameters));
      Intrinsics.checkNotNullExpressionValue(params, "unmodifiableMap(...)");
    }
    // new ArrayList copies the selected video tracks and the unmodifiable wrapper blocks writes,
    // so the list handed to copy is detached from the runtime list and read-only.
    List videoTracks = Collections.unmodifiableList(new ArrayList(runtime.selectedVideoTracks));
    Intrinsics.checkNotNullExpressionValue(videoTracks, "unmodifiableList(...)");
    this.session = EngineRestorePoint.copy(runtime, 0, false, false, null, videoTracks, 0.0d, 0.0d, null, null, null, null, 4079);
  }
}
