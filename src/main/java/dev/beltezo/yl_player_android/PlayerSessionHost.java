/*
 * Creates players for Flutter, keeps each one as a PlayerBridge under a generated suffix, and
 * tears them down. createPlayer builds the texture, the player and an optional DRM service,
 * registers Pigeon channels under the suffix, and stores the bridge in sessions as its last step.
 * dispose and forEachSession both tear sessions down through releaseSession, which removes the
 * bridge and runs its cleanup as a lazily started job in scope. The job is tracked in activeJobs
 * so that repeated releases share one job. Cleanup jobs run in scope on the main dispatcher.
 */
package dev.beltezo.yl_player_android;

import player.bridge.FlutterApiCalls;
import app.channel.CreateReply;
import app.channel.CreateRequest;
import app.channel.DrmFlutterApi;
import app.channel.DrmHostApis;
import app.channel.DrmSupportMessage;
import app.channel.FailureScope;
import app.channel.PigeonError;
import app.channel.PlayerFactoryHostApiHolder;
import app.channel.PlayerHostApi;
import app.channel.PlayerOptionsMessage;
import app.channel.Rejection;
import routing.ChannelRouter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import media.DrmApiReference;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;
import logging.ErrorConverter;
import app.stream.ModuleFactory;
import media.util.MediaUtils;
import sessions.SessionRegistry;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/*
 * Pigeon `PlayerFactoryHostApi` 구현체.
 *
 * player를 생성해 세션으로 등록하고, 세션 정리를 host의 `scope`에서 진행한다.
 * 생성 중 실패는 `failureReporter`가 `Rejection`으로 매핑하고 `PlayerException`으로 내보낸다.
 */
public final class PlayerSessionHost implements PlayerFactoryHostApiHolder {
  public final BinaryMessenger messenger;
  public final TextureRegistry textures;
  public final SessionIdFactory idFactory;
  public final ErrorConverter failureReporter;
  public final ChannelRouter licenseProvider;
  public final SessionRegistry viewRegistry;

  public final kotlinx.coroutines.CoroutineDispatcher dispatcher;
  public final Function0 guard;
  /**
   * Live bridges keyed by suffix, in creation order; an entry is removed as soon as its release
   * starts.
   */
  public final LinkedHashMap sessions;
  public final kotlinx.coroutines.CoroutineScope scope;
  /**
   * Cleanup jobs keyed by suffix, so a second release of the same session returns the running job
   * instead of disposing twice.
   */
  public final LinkedHashMap activeJobs;
  public final ParticipantManager leaseRegistry;
  /**
   * Starts at 1 and supplies the "p<n>" prefix of each suffix.
   */
  public long nextId;
  /**
   * Once dispose sets this, createPlayer rejects each later request with HOST_DISPOSED.
   */
  public boolean disposed;
  // true이면 새로 만든 player를 등록 전에 `enterBackground()`로 background 상태에 둔다.
  public boolean inBackground;

  /**
   * 세션을 등록 해제하고 정리 코루틴을 host의 `scope`에서 시작한다.
   * 같은 세션의 정리가 이미 시작되었으면 그 job을, 등록된 세션이 없으면 null을 돌려준다.
   */
  public final kotlinx.coroutines.Deferred releaseSession(String sessionId, boolean withRenderer) {
    kotlinx.coroutines.Deferred active = (kotlinx.coroutines.Deferred) activeJobs.get(sessionId);
    // A release already underway wins, even if it was started with a different withRenderer value.
    if (active != null) return active;
    PlayerBridge session = (PlayerBridge) sessions.remove(sessionId);
    // The bridge is removed before dispose, so a later call for this suffix finds no bridge, only
    // the job created below.
    if (session == null) return null;
    TextureRegistry.SurfaceTextureEntry renderer = session.renderer;
    PlaybackSession player = session.session;
    List cleanup = session.dispose();
    kotlin.jvm.functions.Function2 remaining = ReleaseOutputBlockKt.releaseOutputBlock(cleanup, player, renderer, withRenderer, this);
    // The job is created LAZY and is stored in activeJobs with its completion callback attached
    // before start, so nothing runs before those are in place.
    kotlinx.coroutines.Deferred job = kotlinx.coroutines.BuildersKt.async(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.LAZY, remaining);
    activeJobs.put(sessionId, job);
    job.invokeOnCompletion(new PlayerCompletionCallback(this, sessionId, 0));
    job.start();
    return job;
  }

  public PlayerSessionHost(
    BinaryMessenger messenger,
    TextureRegistry textures,
    SessionIdFactory idSource,
    ErrorConverter failureReporter,
    ChannelRouter licenseProvider,
    SessionRegistry viewRegistry) {
    kotlinx.coroutines.CoroutineDispatcher backgroundDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
    kotlinx.coroutines.MainCoroutineDispatcher hostDispatcher = kotlinx.coroutines.Dispatchers.getMain();
    ModuleFactory boundaryGuard = new ModuleFactory(14);
    this.messenger = messenger;
    this.textures = textures;
    this.idFactory = idSource;
    this.failureReporter = failureReporter;
    this.dispatcher = hostDispatcher;
    this.licenseProvider = licenseProvider;
    this.viewRegistry = viewRegistry;
    guard = boundaryGuard;
    sessions = new LinkedHashMap();
    // SupervisorJob keeps one failing cleanup from cancelling the scope or the other cleanups.
    scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(dispatcher));
    activeJobs = new LinkedHashMap();
    nextId = 1L;
    // The lease registry shares the main dispatcher with the host.
    leaseRegistry = new ParticipantManager(dispatcher);
  }

  @Override
  public CreateReply createPlayer(CreateRequest request) throws PigeonError {
    PlayerOptionsMessage options = request.options;
    // Options may be null on the wire; then the interval is 0, which the range check below rejects
    // with a Pigeon error.
    long minIntervalMs = options != null ? options.positionUpdateIntervalMs : 0L;
    PlaybackSession player = null;
    TextureRegistry.SurfaceTextureEntry renderer = null;
    PlayerBridge api = null;
    try {
      guard.invoke();
      if (disposed) throw new PlayerException(ErrorCode.HOST_DISPOSED, null);
      // Only schema major version 8 is accepted, and the reply echoes 8.
      if (request.schemaMajor != 8L) {
        throw new PlayerException(ErrorCode.UNSUPPORTED_API_VERSION, null);
      }
      MediaUtils.checkLongRange(minIntervalMs, true);
      SessionIdFactory ids = idFactory;
      MediaUtils.checkLongRange(minIntervalMs, true);
      // Each call takes a fresh id from the shared factory by incrementing its counter.
      long id = ids.counter += 1L;
      TextureEntryFactory playerFactory = new TextureEntryFactory(ids, id, options);
      // For example, the first player gets "p1-" followed by a random UUID; this suffix names its
      // channels and its key in sessions.
      String playerSuffix = "p" + (nextId++) + "-" + UUID.randomUUID();
      // From here on renderer is non-null, and the catch block uses that to decide whether cleanup
      // is needed.
      renderer = textures.createSurfaceTexture();
      player = (PlaybackSession) playerFactory.invoke(renderer);
      ParticipantManager leases = leaseRegistry;
      // A newly made player must not already hold a prepared session.
      if (!(player.getPrepared() == null)) throw new IllegalStateException("Check failed.");
      player.leases = leases;
      if (inBackground) {
        player.enterBackground();
      }
      DrmSupportMessage drm = player.drmSupport();
      // 암호화 source이고 licenseProvider가 있을 때만 DRM 어댑터를 만든다.
      ProtectedViewService drmService;
      if (drm != null && licenseProvider != null) {
        DrmFlutterApi drmApi = new DrmFlutterApi(this.messenger, playerSuffix);
        long drmPlayerId = drm.playerId;
        drmService =
          new ProtectedViewService(
            drmPlayerId,
            licenseProvider,
            new DrmApiReference(
              2, drmApi, DrmFlutterApi.class, "exchangeLicense", "exchangeLicense(Ldev/beltezo/yl_player_android/pigeon/AndroidDrmLicenseRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 0, 2),
            new DrmApiReference(
              2, drmApi, DrmFlutterApi.class, "cancelLicense", "cancelLicense(Ldev/beltezo/yl_player_android/pigeon/AndroidDrmExchangeId;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 0, 3),
            new DrmApiReference(
              2, drmApi, DrmFlutterApi.class, "onProtectedFrame", "onProtectedFrame(Ldev/beltezo/yl_player_android/pigeon/AndroidProtectedViewAck;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, 0, 4),
            dispatcher);
        // DRM 정보의 playerId는 이 player 자신의 id여야 한다.
        if (drmPlayerId != player.getSessionId()) {
          throw new IllegalStateException("Check failed.");
        }
        // The service is attached only after the id check, and its cancel hook then routes to the
        // player's cancelProtectedLoad.
        player.setDrmService(drmService);
        drmService.onCancelLoad =
          new actions.MethodReference(1, player, PlaybackSession.class, "cancelProtectedLoad", "cancelProtectedLoad(Ljava/lang/String;)V", 0, 0, 13);
      } else {
        drmService = null;
      }
      api =
        new PlayerBridge(
          playerSuffix,
          renderer,
          messenger,
          player,
          failureReporter,
          dispatcher,
          guard,
          new FlutterApiCalls(this, playerSuffix, null, 12),
          new actions.PlayerAction(this, 9, playerSuffix),
          new PlayerCompletionCallback(this, playerSuffix, 1),
          drmService);
      long textureId = renderer.id();
      // The native view name is sent only when viewRegistry exists and has an entry for this
      // texture id; otherwise it is null.
      CreateReply reply =
        new CreateReply(
          8L, 2L, playerSuffix, textureId, "yl_player_android", "0.3.0-dev.7", player.getCapabilities(), player.getErrorReporter().state, drm, (viewRegistry != null ? viewRegistry.entries.get(Long.valueOf(textureId)) : null) != null ? "yl_player_android/native_video" : null);
      PlayerHostApi.setUp(messenger, api, playerSuffix);
      if (drmService != null) {
        DrmHostApis.setUp(messenger, drmService, playerSuffix);
      }
      // Storing the bridge is the last step, so a player lands in sessions only if every earlier
      // step succeeded.
      sessions.put(playerSuffix, api);
      return reply;
    } catch (Throwable it) {
      // 생성 도중 만들어진 자원은 host의 scope에서 정리한 뒤 실패를 Rejection으로 매핑해 던진다.
      List remaining = null;
      if (api != null) {
        // dispose on a partly built bridge returns its remaining cleanup work, which then runs
        // together with the renderer's release.
        remaining = api.dispose();
      }
      if (remaining == null) {
        remaining = kotlin.collections.EmptyList.INSTANCE;
      }
      // A null renderer means the failure happened before `textures.createSurfaceTexture()`, so no cleanup is
      // scheduled.
      if (renderer != null) {
        // Cleanup here always includes the renderer, and it runs in the host scope without being
        // tracked in activeJobs, since the suffix was never stored.
        kotlin.jvm.functions.Function2 cleanupScope = ReleaseOutputBlockKt.releaseOutputBlock(remaining, player, renderer, true, this);
        kotlinx.coroutines.BuildersKt.async(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.LAZY, cleanupScope).start();
      }
      Rejection caughtRejection = this.failureReporter.toRejection(it, FailureScope.PLAYER);
      // The Rejection's code and message become the Pigeon error, with the Rejection itself as the
      // details.
      throw new PigeonError(caughtRejection.code, caughtRejection.message, caughtRejection);
    }
  }

  /**
   * 멱등: 이미 disposed이면 no-op.
   * <p>
   * host를 `disposed`로 전이시키고, lease의 job을 모두 취소한 뒤 남은 participant를 종료하고
   * 등록된 모든 세션을 정리한다.
   */
  public final void dispose() {
    if (disposed) return;
    disposed = true;
    ParticipantManager leases = leaseRegistry;
    LinkedHashMap jobsSnapshot = leases.participantsByJob;
    // Leases are shut down only while the registry is still enabled, and disabling it comes first.
    if (leases.enabled) {
      leases.enabled = false;
      long sequence = leases.sequence + 1L;
      leases.sequence = sequence;
      List jobs = (List) kotlin.collections.CollectionsKt.toList(jobsSnapshot.keySet());
      Iterator it = jobs.iterator();
      while (it.hasNext()) {
        ((kotlinx.coroutines.Job) it.next()).cancel(null);
      }
      PlaybackController pending = leases.pendingParticipant;
      // Every known participant is gathered: the pending and current ones when non-null, those
      // held per job, the registry's list and those keyed in jobsByParticipant. distinct drops
      // duplicates so each participant is shut down once.
      Object shutdown =
        kotlin.collections.CollectionsKt.distinct(
          kotlin.collections.CollectionsKt.plus(
            kotlin.collections.CollectionsKt.plus(
              kotlin.collections.CollectionsKt.plus(
                kotlin.collections.ArraysKt.filterNotNull(
                  new PlaybackController[]{
                    pending, leases.currentParticipant
                  }),
                jobsSnapshot.values()),
              leases.participants),
            leases.jobsByParticipant.keySet()));
      // Only the pending slot is cleared here; the other collections are left as they are.
      leases.pendingParticipant = null;

      for (PlaybackController session : (Iterable<PlaybackController>) shutdown) {
        // Each participant gets its own quiet-shutdown coroutine in the lease scope, launched
        // without waiting, so dispose returns before they finish.
        kotlinx.coroutines.BuildersKt.launch(leases.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (coroutineScope, continuation) -> QuietShutdownCoroutineKt.quietShutdownCoroutine(session, (kotlin.coroutines.Continuation) continuation));
      }
    }
    Set keys = sessions.keySet();
    // The keys are copied because `releaseSession` removes entries from `sessions` during the loop.
    List suffixes = (List) kotlin.collections.CollectionsKt.toList(keys);
    Iterator suffixIterator = suffixes.iterator();
    while (suffixIterator.hasNext()) {
      String next = (String) suffixIterator.next();
      // Each session's renderer is released too, and a job already running for a suffix is reused.
      releaseSession(next, true);
    }
  }

  /**
   * 각 세션의 player에 `action`을 적용한다. 실패는 `failureReporter`에 보고하고,
   * 실패한 세션은 정리한다.
   */
  public final void forEachSession(Function1 action) {
    Collection collection = sessions.values();
    // Sessions are snapshotted because a failing action calls releaseSession, which removes
    // entries from the map mid-loop.
    List snapshot = (List) kotlin.collections.CollectionsKt.toList(collection);
    Iterator it = snapshot.iterator();
    while (it.hasNext()) {
      PlayerBridge api = (PlayerBridge) it.next();
      try {
        // guard runs for each session, so a guard failure is handled like an action failure for
        // that session.
        guard.invoke();
        action.invoke(api.session);
      } catch (Throwable error) {
        failureReporter.reportUnexpected(error);
        // After a failure the loop goes on to the remaining sessions.
        releaseSession(api.suffix, true);
      }
    }
  }
}
