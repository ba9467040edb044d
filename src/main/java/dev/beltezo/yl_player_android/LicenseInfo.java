package dev.beltezo.yl_player_android;

import app.channel.AssessOptions;
import app.channel.RequestHeaders;
import app.channel.SourceMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import t5.Intrinsics;

/** Snapshot of the runtime restore point with a defensive copy of its track list. */
public final class LicenseInfo {
  public final EngineRestorePoint session;

  public LicenseInfo(
      YlSessionIdentity identity,
      SourceMessage source,
      AssessOptions preseek,
      EngineRestorePoint runtime,
      OutputIdentity output) {
    Intrinsics.e("identity", identity);
    Intrinsics.e("runtime", runtime);
    // source is read without a null check, so it must be non-null; a null request just skips the
    // header and parameter copies.
    RequestHeaders request = source.request;
    if (request != null) {
      Map headers = Collections.unmodifiableMap(new HashMap(request.headers));
      Intrinsics.d("unmodifiableMap(...)", headers);
      Map params = Collections.unmodifiableMap(new HashMap(request.params));
      Intrinsics.d("unmodifiableMap(...)", params);
    }
    // The selected tracks are copied into an unmodifiable list, so this snapshot does not follow
    // later changes to the runtime's list and cannot be altered through it.
    List videoTracks = Collections.unmodifiableList(new ArrayList(runtime.selectedVideoTracks));
    Intrinsics.d("unmodifiableList(...)", videoTracks);
    this.session = EngineRestorePoint.copy(runtime, 0, false, false, null, videoTracks, 0.0d, 0.0d, null, null, null, null, 4079);
  }
}
