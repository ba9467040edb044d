package dev.beltezo.yl_player_android;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackErrorHandler implements Function2 {
  /**
   * The load generation captured when the handler was created.
   */
  public final long sessionId;
  public final ExoPlayerSession player;

  public PlaybackErrorHandler(long j, ExoPlayerSession playerListener) {
    this.sessionId = j;
    this.player = playerListener;
  }

  @Override
  public final Object invoke(Object playerErrorList, Object audioDelegate) {
    YlStableError stableError = (YlStableError) playerErrorList;
    ExoPlayerSession playbackSession = this.player;
    // An error from an earlier load reaches this point with a stale `sessionId` and is dropped.
    long loadGeneration = playbackSession.loadGeneration;

    // 같은 로드 세대이고 이미 시작되었으며 아직 error 상태가 아닐 때만 실패를 보고한다.
    if (sessionId == loadGeneration
        && playbackSession.started
        && !Intrinsics.areEqual(playbackSession.playbackStatus, "error")) {
      playbackSession.reportFailure(stableError);
    }

    return Unit.INSTANCE;
  }
}
