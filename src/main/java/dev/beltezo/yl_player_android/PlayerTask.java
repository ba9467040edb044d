/*
 * Carries out one player command against the controller's current session, and the integer type
 * chooses which command runs: seeking to the live edge, preparing, playing, resetting, pausing,
 * capturing a restore point and stopping, trimming the buffer, reacting to lifecycle and
 * audio-focus events, disposing, swapping placeholder surfaces, or reporting whether the session
 * is active. Branches affect one another through shared session state: the ExoPlayer engine, the
 * audio-focus state machine, the recovery scheduler and the surface controller. For example, pause
 * stores the time in pauseTime, and play reads that time and then clears it. Most branches fetch
 * the session with requireSession, while types 6, 10, 11 and 14 read the session field directly
 * and handle its absence. Every engine access throws Kotlin's uninitialized-property error when
 * the player field is null.
 */
package dev.beltezo.yl_player_android;

import android.os.SystemClock;
import android.view.Surface;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Runs one player command, selected by {@code type}, against the controller. */
public final class PlayerTask implements Function0 {
    /**
     * The session owner; every branch acts on its session field or on its requireSession result.
     */
    public final PlayerImpl controller;
    /**
     * Selects the command: 0 to 14 each have their own branch, and any other value runs the
     * surface-attach branch that disposes the session on failure.
     */
    public final int type;

    public PlayerTask(int type, PlayerImpl controller) {
        this.type = type;
        this.controller = controller;
    }

    /**
     * Returns Unit for most commands. Type 1 returns the deferred that tracks preparation, type 5
     * returns an EngineRestorePoint, types 10 and 12 return a Boolean, and types 11 and 14 can
     * return null when the controller has no session.
     */
    @Override
    public final Object invoke() {
        PlayerImpl playerImpl = this.controller;
        switch (this.type) {
            case 0:
                ExoPlayerSession liveEdgeSession = playerImpl.requireSession();
                // The latch is raised on every live-edge request, RTMP or not, even one that fails
                // below. Play (type 2) needs it set before it considers reloading a stale stream.
                liveEdgeSession.pendingSeekLatch.flag = true;
                // For RTMP, the edge is reached by reloading the source when the session has
                // started; before that, only seekOnResume is marked.
                if (liveEdgeSession.isNetworkRtmp) {
                    if (liveEdgeSession.started) {
                        liveEdgeSession.reloadSource();
                    } else {
                        liveEdgeSession.seekOnResume = true;
                    }
                } else {
                    // Unless a seek is already pending, the current item must be dynamic. A static
                    // item throws INVALID_STATE, by which point only the latch has changed.
                    if (!liveEdgeSession.pendingSeekFlag) {
                        androidx.media3.common.BasePlayer playerEngine = liveEdgeSession.player;
                        if (playerEngine == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                            throw null;
                        } else if (!playerEngine.isCurrentMediaItemDynamic()) {
                            throw new PlayerException(DecoderError.INVALID_STATE, (String) null);
                        }
                    }
                    // A started session clears resumeAtLiveEdge and moves the engine directly,
                    // passing C.TIME_UNSET (the default position) as the position. A session that has not started
                    // keeps the flag instead, and type 5 copies it into the restore point.
                    if (liveEdgeSession.started) {
                        liveEdgeSession.seekOnResume = false;
                        androidx.media3.exoplayer.ExoPlayerImpl exoPlaybackEngine = liveEdgeSession.player;
                        if (exoPlaybackEngine != null) {
                            exoPlaybackEngine.seekTo(exoPlaybackEngine.getCurrentMediaItemIndex(), androidx.media3.common.C.TIME_UNSET, false);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                            throw null;
                        }
                    } else {
                        liveEdgeSession.seekOnResume = true;
                        liveEdgeSession.publishState();
                    }
                }
                return Unit.INSTANCE;
            case 1:
                BufferPolicyHolder bufferPolicyHolder = playerImpl.policyHolder;
                bufferPolicyHolder.getClass();
                // A fresh deferred replaces any earlier one before the decoder is initialized, and
                // it is the value this branch returns for the caller to await.
                bufferPolicyHolder.pendingPrepare = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(null);
                ExoPlayerSession prepareSession = playerImpl.requireSession();
                prepareSession.initializeDecoder();
                prepareSession.scheduleStallTimeout();
                return bufferPolicyHolder.pendingPrepare;
            case 2:
                ExoPlayerSession playSession = playerImpl.requireSession();
                util.StateHolder pauseTime = playSession.pauseTime;
                // Reload on play applies only to low-latency, non-RTMP HTTP-FLV live at speed 1.0
                // with the live-edge latch set.
                boolean lowLatencyAtNormalSpeed = playSession.latencyMode == app.channel.LatencyMode.LOW_LATENCY && playSession.pendingSeekLatch.flag && playSession.playbackSpeed == 1.0f;
                boolean httpFlvLive = playSession.sourceClass == SourceClass.HTTP_FLV_LIVE && !playSession.isNetworkRtmp;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Long pausedAt = (Long) pauseTime.value;
                // The pause must have lasted at least 2000 ms. Paused at elapsedRealtime 10000 and
                // played at 12500 gives 2500, so the source is reloaded; played at 11500 gives
                // 1500, so playback just continues. With no pause on record, there is no reload.
                boolean reloadOnPlay = lowLatencyAtNormalSpeed && httpFlvLive && pausedAt != null && elapsedRealtime - pausedAt.longValue() >= 2000;
                // If a reload is due but retryCount has already reached the configured
                // maxLiveRetries, the command fails with RESOURCE_EXHAUSTED before any session
                // state is touched.
                if (reloadOnPlay && playSession.retryCount >= playSession.playerConfig.network.maxLiveRetries) {
                    throw new PlayerException(DecoderError.RESOURCE_EXHAUSTED, (String) null);
                } else {
                    playSession.cancelDelayedPlay();
                    playSession.audioFocus.onEvent(LifecycleEvent.USER_PLAY);
                    // The engine is started only once; later plays reuse the started session.
                    if (!playSession.started) {
                        playSession.startPlayback();
                    }
                    playSession.scheduleRecoveryCheck();
                    playSession.checkRtmpStall();
                    if (reloadOnPlay) {
                        // Each reload on play counts toward the retry limit checked above; reset
                        // (type 3) sets the count back to zero.
                        playSession.retryCount++;
                        playSession.reloadSource();
                    }
                    // Clearing the pause record keeps a later play from measuring against this
                    // pause again.
                    pauseTime.value = null;
                    // A recorded failure is rethrown with its last error after the recovery work
                    // above is scheduled, so the engine is never told to play in that case.
                    FailureKind failure = playSession.errorCode;
                    if (failure != null) {
                        throw new PlayerException(failure, playSession.lastError);
                    }
                    androidx.media3.exoplayer.ExoPlayerImpl engine = playSession.player;
                    if (engine != null) {
                        engine.setPlayWhenReady(true);
                        playSession.scheduleStallTimeout();
                        return Unit.INSTANCE;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
            case 3:
                ExoPlayerSession resetSession = playerImpl.requireSession();
                tracking.BandwidthState bandwidthEstimator = resetSession.bandwidthEstimator;
                // The bandwidth estimator and decoder counters are emptied first, so samples from
                // the old stream do not carry into the next one.
                bandwidthEstimator.e = null;
                bandwidthEstimator.lastRebufferCount = 0;
                bandwidthEstimator.lastDroppedFrames = 0;
                bandwidthEstimator.lastAudioUnderruns = 0;
                bandwidthEstimator.f = null;
                bandwidthEstimator.transferSampledAtMs = null;
                bandwidthEstimator.transferBitsPerSecond = null;
                stats.DecoderCounterTracker counterTracker = resetSession.decoderCounterTracker;
                counterTracker.counters = null;
                counterTracker.droppedCount = 0;
                counterTracker.renderedCount = 0;
                counterTracker.lastSnapshot = new StreamSnapshot();
                // The generation advances by one (4 becomes 5), and stopped and released are
                // raised. Stopped is lowered again just before the final publish, but released
                // stays set after the reset.
                long generation = resetSession.loadGeneration + 1;
                resetSession.stopped = true;
                resetSession.released = true;
                resetSession.loadGeneration = generation;
                resetSession.audioFocus.onEvent(LifecycleEvent.USER_PAUSE);
                resetSession.recoveryScheduler.cancel();
                // Passing null removes every pending callback and message on the main handler,
                // including the delayed resume queued by transient focus loss (type 8).
                resetSession.mainHandler.removeCallbacksAndMessages((Object) null);
                resetSession.resetRecoveryState();
                resetSession.sourceAssembler.reset();
                resetSession.firstFrameRendered = false;
                resetSession.pendingSeekFlag = false;
                resetSession.savedPosition = 0;
                resetSession.seekOnResume = false;
                resetSession.started = false;
                // The engine is paused, stopped and emptied in that order. Integer.MAX_VALUE as
                // the end index makes removeMediaItems drop the whole playlist.
                androidx.media3.common.BasePlayer pausingPlayer = resetSession.player;
                if (pausingPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                pausingPlayer.pause();
                androidx.media3.exoplayer.ExoPlayerImpl stoppingPlayer = resetSession.player;
                if (stoppingPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                stoppingPlayer.stop();
                androidx.media3.exoplayer.ExoPlayerImpl clearingPlayer = resetSession.player;
                if (clearingPlayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                clearingPlayer.removeMediaItems(0, Integer.MAX_VALUE);
                render.SurfaceController resetSurfaces = resetSession.surfaceController;
                Surface surface = (Surface) resetSurfaces.currentSurface;
                if (surface != null) {
                    // The old surface is handed to a SurfaceTask run on the main thread before the
                    // controller forgets it.
                    resetSession.runOnMain(new SurfaceTask(resetSession, surface, 1));
                    resetSurfaces.currentSurface = null;
                }
                androidx.media3.exoplayer.trackselection.DefaultTrackSelector trackSelector = resetSession.trackSelector;
                androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
                parameters.getClass();
                // The parameters are rebuilt with the overrides emptied, and every other field
                // is copied from the current parameters.
                androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder parametersBuilder = new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder(parameters);
                parametersBuilder.overrides.clear();
                trackSelector.setParameters(new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters(parametersBuilder));
                resetSession.metricsBuilder = new playback.SessionMeasurement(5);
                resetSession.hasReachedReady = false;
                resetSession.rebufferCount = 0;
                resetSession.totalRebufferMs = 0;
                resetSession.liveOffsetMs = null;
                resetSession.retryCount = 0;
                resetSession.droppedFrames = 0;
                resetSession.renderedFrameCount = 0;
                resetSession.decoderName = null;
                resetSession.downgradeAttempts = 0;
                resetSession.downgradeHeight = null;
                resetSession.preferredHeight = null;
                EmptyList emptyList = EmptyList.INSTANCE;
                resetSession.availableHeights = emptyList;
                resetSession.surfaceController.getClass();
                playback.LiveLatencyController liveLatencyController = resetSession.liveLatencyController;
                liveLatencyController.badWindowCount = 0;
                liveLatencyController.lastDowngradeMs = null;
                liveLatencyController.lastLiveEdgeJumpMs = null;
                resetSession.lastUpdateTime = null;
                resetSession.lastLiveCheckTime = 0;
                resetSession.pendingTrackOverride = null;
                resetSession.trackSelector.setAudioIntent(null);
                resetSession.audioTrackList = emptyList;
                resetSession.lastTrackGroups = null;
                resetSession.videoTrackList = emptyList;
                resetSession.playbackState = new SelectionState(7, null);
                resetSession.trackSelector.selectionContext = null;
                resetSession.cachedMediaInfo = null;
                resetSession.videoCoverage = null;
                resetSession.currentMediaInfo = null;
                resetSession.videoOutputTracker.generation.incrementAndGet();
                resetSession.pendingTimelineStates.clear();
                resetSession.droppedFramesSnapshot = 0;
                resetSession.rebufferCountSnapshot = 0;
                resetSession.rebufferTimeSnapshot = 0;
                // The status returns to "idle" and stopped is lowered before publishState, so the
                // published state shows the reset session rather than the stopping one.
                resetSession.playbackStatus = "idle";
                resetSession.stopped = false;
                resetSession.publishState();
                return Unit.INSTANCE;
            case 4:
                ExoPlayerSession pauseSession = playerImpl.requireSession();
                playback.SessionStateHolder audioFocus = pauseSession.audioFocus;
                // The time is recorded only while playback is requested and no earlier pause is on
                // record. A second pause therefore keeps the first timestamp, which play (type 2)
                // measures its 2000 ms from.
                if (((FocusState) audioFocus.state).playWhenReady) {
                    util.StateHolder pauseRecord = pauseSession.pauseTime;
                    long now = SystemClock.elapsedRealtime();
                    if (((Long) pauseRecord.value) == null) {
                        pauseRecord.value = Long.valueOf(now);
                    }
                }
                pauseSession.cancelDelayedPlay();
                audioFocus.onEvent(LifecycleEvent.USER_PAUSE);
                // A recovery check is scheduled and then the recovery scheduler is cancelled, the
                // same order the focus-loss branch (type 8) uses.
                pauseSession.scheduleRecoveryCheck();
                pauseSession.recoveryScheduler.cancel();
                androidx.media3.common.BasePlayer pausingEngine = pauseSession.player;
                if (pausingEngine == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                pausingEngine.pause();
                return Unit.INSTANCE;
            case 5:
                ExoPlayerSession closeSession = playerImpl.requireSession();
                long currentPosition;
                // Once started, the position comes from the engine, clamped at zero so a negative
                // report becomes 0. Before that it comes from savedPosition, which reset (type 3)
                // sets to 0.
                if (closeSession.started) {
                    androidx.media3.exoplayer.ExoPlayerImpl engine = closeSession.player;
                    if (engine == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                        throw null;
                    }
                    currentPosition = Math.max(0L, engine.getCurrentPosition());
                } else {
                    currentPosition = closeSession.savedPosition;
                }
                boolean atLiveEdge;
                // The restore point counts as at the live edge when a live-edge seek is still
                // pending, or when the live offset is known and at most 2000 ms. An offset of 1500
                // counts, 2500 does not, and an unknown offset does not.
                if (closeSession.seekOnResume) {
                    atLiveEdge = true;
                } else {
                    Number liveOffsetMs = closeSession.getLiveOffsetMs();
                    atLiveEdge = liveOffsetMs != null && liveOffsetMs.longValue() <= 2000;
                }
                boolean playWhenReady = ((FocusState) closeSession.audioFocus.state).playWhenReady;
                // Only the id of a pending audio override is kept; with no override, the audio
                // track id is null.
                AudioIntent audioIntent = closeSession.pendingTrackOverride;
                String audioTrackId = audioIntent != null ? audioIntent.id : null;
                // Only the ids of the selected video tracks are kept.
                Iterable videoTracks = (Iterable) closeSession.videoTrackList;
                ArrayList selectedTracks = new ArrayList();
                for (Object next : videoTracks) {
                    if (((app.channel.TrackMessage) next).selected) {
                        selectedTracks.add(next);
                    }
                }
                // The id list is presized to the filtered list's size, falling back to 10 if that
                // size is unknown.
                ArrayList selectedTrackIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(selectedTracks, 10));
                for (Object item : selectedTracks) {
                    selectedTrackIds.add(((app.channel.TrackMessage) item).id);
                }
                double speed = (double) closeSession.playbackSpeed;
                androidx.media3.exoplayer.ExoPlayerImpl closingPlayer = closeSession.player;
                if (closingPlayer != null) {
                    // The engine's volume field is read only after verifyApplicationThread checks
                    // the calling thread.
                    closingPlayer.verifyApplicationThread();
                    double volume = (double) closingPlayer.volume;
                    // Each size limit is widened from Integer to Long, and a missing limit stays
                    // null.
                    Integer width = closeSession.videoSizeLimit.maxWidth;
                    Long maxBitrate = null;
                    Long maxWidth = width != null ? Long.valueOf((long) width.intValue()) : null;
                    Integer height = closeSession.videoSizeLimit.maxHeight;
                    Long maxHeight = height != null ? Long.valueOf((long) height.intValue()) : null;
                    Integer bitrate = closeSession.videoSizeLimit.maxBitrate;
                    if (bitrate != null) {
                        maxBitrate = Long.valueOf((long) bitrate.intValue());
                    }
                    // The final argument is the live config's format when a live config exists,
                    // otherwise null.
                    EngineRestorePoint engineRestorePoint = new EngineRestorePoint(currentPosition, atLiveEdge, playWhenReady, audioTrackId, selectedTrackIds, speed, volume, maxWidth, maxHeight, maxBitrate, closeSession.fixedVideoState(), closeSession.liveConfig != null ? (String) closeSession.liveConfig.format : null);
                    // The session is fetched again and stopped only if it is still active (not
                    // disposed, started, not released). An inactive session is left alone, and the
                    // restore point is returned in both cases.
                    ExoPlayerSession current = playerImpl.requireSession();
                    if (current.disposed || !current.started || current.released) {
                        return engineRestorePoint;
                    }
                    current.stopPlayback();
                    return engineRestorePoint;
                }
                Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                throw null;
            case 6:
                ExoPlayerSession trimmedSession = playerImpl.session;
                // Trimming quietly does nothing when there is no session or the session is not
                // active.
                if (trimmedSession == null || trimmedSession.disposed || !trimmedSession.started || trimmedSession.released) {
                    return Unit.INSTANCE;
                }
                AdaptiveLoadControl adaptiveLoadControl = trimmedSession.loadControl;
                // The lock makes the check-and-set of transitioning atomic. Once the flag is set,
                // later trims keep the active profile as it is.
                synchronized (adaptiveLoadControl) {
                    if (!adaptiveLoadControl.transitioning) {
                        adaptiveLoadControl.transitioning = true;
                        BufferProfile bufferProfile = adaptiveLoadControl.defaultProfile;
                        Intrinsics.checkNotNullParameter(bufferProfile, "profile");
                        // Shrink the target buffer to three quarters of the default profile.
                        BufferProfile reducedProfile = BufferProfile.withTargetBuffer(bufferProfile, (bufferProfile.targetBufferBytes / 4) * 3);
                        // Dividing before multiplying drops the remainder: a 1,000,000-byte target
                        // becomes 750,000, and a 10-byte target becomes 6.
                        adaptiveLoadControl.activeProfile = reducedProfile;
                        // The allocator's target is set and then committed, so the reduced size
                        // reaches the allocator and not only the stored profile.
                        adaptiveLoadControl.allocatorTarget.setTargetBytes(reducedProfile.targetBufferBytes);
                        adaptiveLoadControl.allocatorTarget.commit();
                    }
                }
                // Monitoring and publishing run on every trim of an active session, even when the
                // profile was already reduced.
                trimmedSession.monitorPlayback(true);
                trimmedSession.publishState();
                return Unit.INSTANCE;
            case 7:
                ExoPlayerSession hiddenSession = playerImpl.requireSession();
                // A disposed session is left untouched; otherwise the focus machine learns of the
                // hidden UI before playback stops.
                if (!hiddenSession.disposed) {
                    hiddenSession.audioFocus.onEvent(LifecycleEvent.UI_HIDDEN);
                    hiddenSession.stopPlayback();
                }
                return Unit.INSTANCE;
            case 8:
                ExoPlayerSession focusLossSession = playerImpl.requireSession();
                // The engine is paused only when the focus machine answers PAUSE_KEEP_RESOURCES;
                // any other answer leaves playback as it is.
                if (focusLossSession.audioFocus.onEvent(LifecycleEvent.FOCUS_TRANSIENT_LOSS) == ReleaseStrategy.PAUSE_KEEP_RESOURCES) {
                    focusLossSession.cancelDelayedPlay();
                    focusLossSession.scheduleRecoveryCheck();
                    focusLossSession.recoveryScheduler.cancel();
                    androidx.media3.common.BasePlayer engine = focusLossSession.player;
                    if (engine == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                        throw null;
                    }
                    engine.pause();
                    // pausedResumeTask runs on the main handler 3000 ms later; reset (type 3)
                    // removes it along with the other pending callbacks.
                    focusLossSession.mainHandler.postDelayed(focusLossSession.pausedResumeTask, 3000);
                }
                return Unit.INSTANCE;
            case 9:
                ExoPlayerSession foregroundSession = playerImpl.requireSession();
                // As with hide (type 7), a disposed session is skipped. Otherwise the focus event
                // comes first, then the load-control reset, then startPlayback.
                if (!foregroundSession.disposed) {
                    foregroundSession.audioFocus.onEvent(LifecycleEvent.FOREGROUND);
                    foregroundSession.loadControl.resetToDefault();
                    foregroundSession.startPlayback();
                }
                return Unit.INSTANCE;
            case 10:
                ExoPlayerSession disposedSession = playerImpl.session;
                // With a session, the result is whatever its dispose reports. With none, the
                // controller's pending placeholder output, if any, is released and TRUE is
                // returned.
                if (disposedSession != null) {
                    return Boolean.valueOf(disposedSession.dispose());
                }
                render.PlaceholderOutput pendingCommand = playerImpl.pendingCommand;
                if (pendingCommand != null) {
                    pendingCommand.release();
                }
                return Boolean.TRUE;
            case 11:
                Unit unit = Unit.INSTANCE;
                // Once the controller is released, an existing session must dispose successfully
                // or the branch throws IllegalStateException. With no session, it returns Unit.
                if (playerImpl.released) {
                    ExoPlayerSession releasedSession = playerImpl.session;
                    if (releasedSession != null && !releasedSession.dispose()) {
                        throw new IllegalStateException("Check failed.");
                    }
                    return unit;
                }
                ExoPlayerSession placeholderSession = playerImpl.session;
                // An unreleased controller without a session yields null rather than Unit.
                if (placeholderSession == null) {
                    return null;
                }
                // A disposed session returns Unit with no changes. Otherwise the fast path is
                // turned off, and reattaching needs surfaceController.reattachAllowed set and the pending
                // attach's a flag clear; every other case throws.
                if (!placeholderSession.disposed) {
                    placeholderSession.fastPathAllowed = false;
                    placeholderSession.updateFastPathSetting();
                    render.SurfaceController surfaceController = placeholderSession.surfaceController;
                    render.PlaceholderOutput ylPendingSurfaceAttach = (render.PlaceholderOutput) surfaceController.ownOutput;
                    if (surfaceController.reattachAllowed) {
                        boolean valid = ylPendingSurfaceAttach.a;
                        androidx.media3.exoplayer.video.PlaceholderSurface surfaceHandle = (androidx.media3.exoplayer.video.PlaceholderSurface) ylPendingSurfaceAttach.surface;
                        if (!valid) {
                            Intrinsics.checkNotNullParameter(surfaceHandle, "p0");
                            // The placeholder is posted to the session as its surface, then
                            // recorded as both the app surface and the current surface, with the
                            // placeholder's output as the app output.
                            ExoPlayerSession.postSetSurface(placeholderSession, surfaceHandle);
                            surfaceController.appSurface = surfaceHandle;
                            surfaceController.currentSurface = surfaceHandle;
                            surfaceController.appOutput = (SurfaceCallbacks) ylPendingSurfaceAttach.output;
                            return unit;
                        }
                    }
                    throw new IllegalStateException("Check failed.");
                }
                return unit;
            case 12:
                ExoPlayerSession activeSession = playerImpl.requireSession();
                // Active means not disposed, started and not released, the same test that trim
                // (type 6) and the snapshot branch (type 5) apply.
                boolean active = true;
                if (activeSession.disposed || !activeSession.started || activeSession.released) {
                    active = false;
                }
                return Boolean.valueOf(active);
            case 13:
                ExoPlayerSession surfaceSession = playerImpl.requireSession();
                render.SurfaceController releasedSurfaces = surfaceSession.surfaceController;
                // Unlike reset (type 3), this clears the player's surface (postClearSurface) rather
                // than running a SurfaceTask, and then clears the reference.
                Surface releasedSurface = (Surface) releasedSurfaces.currentSurface;
                if (releasedSurface != null) {
                    ExoPlayerSession.postClearSurface(surfaceSession, releasedSurface);
                    releasedSurfaces.currentSurface = null;
                }
                return Unit.INSTANCE;
            case 14:
                // This branch reads the session field directly: no session gives null, and a
                // disposed session gives Unit with no change.
                ExoPlayerSession attachSession = playerImpl.session;
                if (attachSession != null) {
                    if (!attachSession.disposed) {
                        render.SurfaceController surfaceController = attachSession.surfaceController;
                        render.PlaceholderOutput ylPendingSurfaceAttach = (render.PlaceholderOutput) surfaceController.ownOutput;
                        androidx.media3.exoplayer.video.PlaceholderSurface surfaceHandle = (androidx.media3.exoplayer.video.PlaceholderSurface) ylPendingSurfaceAttach.surface;
                        // Attaching here requires the placeholder's a flag to be set, the opposite
                        // of the type 11 condition; a clear flag throws IllegalStateException.
                        if (ylPendingSurfaceAttach.a) {
                            Intrinsics.checkNotNullParameter(surfaceHandle, "p0");
                            ExoPlayerSession.postSetSurface(attachSession, surfaceHandle);
                            surfaceController.appSurface = surfaceHandle;
                            surfaceController.currentSurface = surfaceHandle;
                            surfaceController.appOutput = (SurfaceCallbacks) ylPendingSurfaceAttach.output;
                            // After the swap, any temporary output is released and the reference
                            // dropped, so the controller keeps no temporary output.
                            render.PlaceholderOutput ylPendingSurfaceDetach = (render.PlaceholderOutput) surfaceController.temporaryOutput;
                            if (ylPendingSurfaceDetach != null) {
                                ylPendingSurfaceDetach.release();
                            }
                            surfaceController.temporaryOutput = null;
                        } else {
                            throw new IllegalStateException("Check failed.");
                        }
                    }
                    return Unit.INSTANCE;
                }
                return null;
            default:
                // Performs the same attach as type 14, but the session must exist, and any
                // exception, including the check failure, disposes the session before it
                // propagates.
                ExoPlayerSession guardedAttachSession = playerImpl.requireSession();
                try {
                    if (!guardedAttachSession.disposed) {
                        render.SurfaceController surfaceController = guardedAttachSession.surfaceController;
                        render.PlaceholderOutput ylPendingSurfaceAttach = (render.PlaceholderOutput) surfaceController.ownOutput;
                        androidx.media3.exoplayer.video.PlaceholderSurface surfaceHandle = (androidx.media3.exoplayer.video.PlaceholderSurface) ylPendingSurfaceAttach.surface;
                        if (ylPendingSurfaceAttach.a) {
                            Intrinsics.checkNotNullParameter(surfaceHandle, "p0");
                            ExoPlayerSession.postSetSurface(guardedAttachSession, surfaceHandle);
                            surfaceController.appSurface = surfaceHandle;
                            surfaceController.currentSurface = surfaceHandle;
                            surfaceController.appOutput = (SurfaceCallbacks) ylPendingSurfaceAttach.output;
                            render.PlaceholderOutput ylPendingSurfaceDetach = (render.PlaceholderOutput) surfaceController.temporaryOutput;
                            if (ylPendingSurfaceDetach != null) {
                                ylPendingSurfaceDetach.release();
                            }
                            surfaceController.temporaryOutput = null;
                        } else {
                            throw new IllegalStateException("Check failed.");
                        }
                    }
                    return Unit.INSTANCE;
                } catch (Exception e) {
                    guardedAttachSession.dispose();
                    throw e;
                }
        }
    }
}
