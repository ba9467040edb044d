package dev.beltezo.yl_player_android;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackErrorHandler implements Function2 {
  /**
   * The load generation captured when the handler was created.
   */
  public final long generation;
  public final ExoPlayerSession session;

  public PlaybackErrorHandler(long generation, ExoPlayerSession session) {
    this.generation = generation;
    this.session = session;
  }

  @Override
  public final Object invoke(Object error, Object unused) {
    YlStableError stableError = (YlStableError) error;
    // An error from an earlier load reaches this point with a stale `generation` and is dropped.
    long loadGeneration = session.loadGeneration;

    // 같은 로드 세대이고 이미 시작되었으며 아직 error 상태가 아닐 때만 실패를 보고한다.
    if (generation == loadGeneration
        && session.started
        && !Intrinsics.areEqual(session.playbackStatus, "error")) {
      session.reportFailure(stableError);
    }

    return Unit.INSTANCE;
  }
}
