/*
 * Runs after a load is prepared. It installs the PreparedSession on the PlaybackSession, resets
 * the focus, autoplay and readiness flags, and reports a LOADING state through the tracker. It
 * then replays queued retry events that still match, launches subscription cleanup and starts the
 * renderer.
 */
package dev.beltezo.yl_player_android;

import app.channel.LoadOptionsMessage;
import app.channel.CandidateEngine;
import app.channel.LoadRequest;
import app.channel.PlayerStatus;
import app.channel.StateMessage;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 준비된 세션을 player에 적용하고 로드 상태를 초기화한다. 대기 중이던 이벤트 중 현재 세션과
 * 세대에 해당하는 것만 다시 전달하고, 구독 정리 코루틴을 시작한다.
 */
public final class MediaLoadAction implements Function0 {
  public final PlaybackSession player;
  public final Ref.ObjectRef preparedRef;
  public final LoadRequest loadRequest;
  public final YlSessionIdentity identity;
  public final Ref.BooleanRef completedFlag;
  public final PlaybackEngine engine;
  public final long sessionToken;
  public final PreparedSession prepared;

  public MediaLoadAction(
    PlaybackSession player,
    Ref.ObjectRef ref,
    LoadRequest loadRequest,
    YlSessionIdentity identity,
    Ref.BooleanRef completedFlag,
    PlaybackEngine engine,
    long j,
    PreparedSession prepared) {
    super();
    this.player = player;
    this.preparedRef = ref;
    this.loadRequest = loadRequest;
    this.identity = identity;
    this.completedFlag = completedFlag;
    this.engine = engine;
    this.sessionToken = j;
    this.prepared = prepared;
  }

  @Override
  public final Object invoke() {
    // The session installed comes from the shared ref, not from the prepared field; the prepared
    // field only decides whether startRenderer runs at the end.
    PreparedSession preparedSession = (PreparedSession) this.preparedRef.element;
    PlaybackSession player = this.player;
    // `prepared` is set before the queue is replayed, because the replay matches events
    // against its identity.
    player.prepared = preparedSession;
    ArrayList queue = player.queue;
    PlaybackSessionTracker tracker = player.errorReporter;
    LoadOptionsMessage options = loadRequest.options;
    boolean autoPlay = player.wantsPlay = options.autoPlay;
    // focusGeneration is incremented on every load, whether or not the load autoplays.
    player.focusGeneration += 1L;
    if (!autoPlay) {
      player.releaseFocus();
    }
    player.resumeIntent = null;
    YlSessionIdentity identity = this.identity;
    // `autoplayIdentity` is set only for autoplay loads.
    player.autoplayIdentity = autoPlay ? identity : null;
    player.suppressed = true;
    // Setting completedFlag tells whoever holds the shared Ref that this action has run.
    this.completedFlag.element = true;
    player.ready = false;
    player.failedIdentity = null;
    // engine이 출력 식별자를 주지 않으면 현재 surface 출력 식별자를 쓴다.
    OutputIdentity engineOutput = engine.currentOutput();
    // For example, an engine that returns null here gets player.surfaceHolder.snapshot(), an
    // identity carrying the holder's current generation.
    OutputIdentity drmInfo = engineOutput == null ? player.surfaceHolder.snapshot() : engineOutput;
    tracker.hasStartedPlayback = false;
    tracker.outputRendered = false;
    tracker.onFailureTransition = false;
    tracker.lastOutput = drmInfo;
    // The initial state is copied with the identity's token and id, zero positions, LOADING status
    // and the MEDIA3 engine.
    StateMessage initial = tracker.createInitialState();
    String identity2 = identity.id;
    tracker.updateState(
      StateMessage.copyWith(
        initial, identity.token, identity2, 0L, 0L, PlayerStatus.LOADING, null, null, null, null, CandidateEngine.MEDIA3, null, null, null, null, null, null, 65004));
    // 대기 중이던 이벤트는 현재 세션·세대와 일치할 때만 다시 전달한다.
    List snapshot = (List) kotlin.collections.CollectionsKt.toList(queue);
    // The queue is emptied before the replay, so events that fail the check below are dropped
    // rather than kept for later.
    queue.clear();
    Iterator it = snapshot.iterator();
    long timeIntervalMs = this.sessionToken;
    while (it.hasNext()) {
      RetryEvent event = (RetryEvent) it.next();
      if (!player.released) {
        PreparedSession activeSession = player.prepared;
        // The check reads player state, not the event: each event is forwarded only while the
        // player is not released, still holds this identity, and its generation equals the token.
        if (Intrinsics.areEqual(activeSession != null ? activeSession.identity : null, identity)
            && timeIntervalMs == player.generation) {
          tracker.onTrackEvent(event);
        }
      }
    }

    ErrorCallback errorState = player.pendingSnapshot;
    FirstFrameCallback firstFrame = player.pendingFirstFrame;
    StateCallback stateCallback = player.pendingFallback;
    // The three pending callbacks are read before launch and handed to the coroutine together with
    // the identity and token.
    kotlinx.coroutines.BuildersKt.launch(
      player.commandScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ClearSubscriptionsCoroutine(player, identity, timeIntervalMs, stateCallback, errorState, firstFrame, null));
    PreparedSession preparedSession2 = this.prepared;
    if (preparedSession2 != null) {
      PlaybackSession.startRenderer(player, preparedSession2.engine);
    }
    return Unit.INSTANCE;
  }
}
