package dev.beltezo.yl_player_android;

import android.os.SystemClock;
import android.view.Surface;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Runs one player command, selected by {@code type}, against the controller. */
public final class PlayerTask implements Function0 {
    public final PlayerImpl controller;
    public final int type;

    public PlayerTask(int i, PlayerImpl playerImpl) {
        this.type = i;
        this.controller = playerImpl;
    }

    /**
     * Each type maps to one player command. Most return Unit; type 1 returns the new allocator,
     * type 5 an EngineRestorePoint, types 10 and 12 a Boolean, and types 11 and 14 return null
     * when there is no session.
     */
    @Override
    public final Object invoke() {
        int i = this.type;
        PlayerImpl playerImpl = this.controller;
        switch (i) {
            case 0:
                // The pending seek flag is always set here, even on paths that later throw. Play
                // (type 2) reads this flag as one condition for reloading after a long pause.
                ExoPlayerSession requireTrackInfo = playerImpl.requireTrackInfo();
                requireTrackInfo.pendingSeekLatch.y = true;
                // For RTMP network sources a started session reloads the source. Otherwise the
                // session only records that it should resume at the live edge.
                if (requireTrackInfo.isNetworkRtmp) {
                    if (requireTrackInfo.started) {
                        requireTrackInfo.reloadSource();
                    } else {
                        requireTrackInfo.seekOnResume = true;
                    }
                } else {
                    // Unless data is already buffered ahead, the engine check must pass. If it
                    // fails, the command stops with INVALID_STATE before any state changes.
                    if (!requireTrackInfo.pendingSeekFlag) {
                        androidx.media3.common.BasePlayer playerEngine = requireTrackInfo.player;
                        if (playerEngine == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                            throw null;
                        } else if (!playerEngine.isCurrentMediaItemDynamic()) {
                            throw new PlayerException(DecoderError.INVALID_STATE, (String) null);
                        }
                    }
                    // A started session clears resumeAtLiveEdge and moves the engine directly,
                    // passing Long.MIN_VALUE + 1 as the position. A session that has not started
                    // keeps the flag instead, and type 5 copies it into the restore point.
                    if (requireTrackInfo.started) {
                        requireTrackInfo.seekOnResume = false;
                        androidx.media3.exoplayer.ExoPlayerImpl exoPlaybackEngine = requireTrackInfo.player;
                        if (exoPlaybackEngine != null) {
                            exoPlaybackEngine.seekTo(exoPlaybackEngine.getCurrentMediaItemIndex(), -9223372036854775807L, false);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                            throw null;
                        }
                    } else {
                        requireTrackInfo.seekOnResume = true;
                        requireTrackInfo.publishState();
                    }
                }
                return Unit.INSTANCE;
            case 1:
                // The fresh allocator is installed before initializeDecoder runs, and it is the
                // value this command returns.
                BufferPolicyHolder bufferPolicyHolder = playerImpl.qualityState;
                bufferPolicyHolder.getClass();
                bufferPolicyHolder.allocator = kotlinx.coroutines.CompletableDeferredKt.CompletableDeferred(null);
                ExoPlayerSession requireTrackInfo2 = playerImpl.requireTrackInfo();
                requireTrackInfo2.initializeDecoder();
                requireTrackInfo2.scheduleStallTimeout();
                return bufferPolicyHolder.allocator;
            case 2:
                ExoPlayerSession requireTrackInfo3 = playerImpl.requireTrackInfo();
                U5.d trackGroupMap = requireTrackInfo3.trackGroupMap;
                // A reload on play needs all of these: low latency mode, the pending seek flag
                // set, speed exactly 1.0, an HTTP-FLV live source that is not RTMP, and a pause
                // time older than 2000 ms. For example, paused at 10000 and played at 12500 gives
                // 2500, so the source reloads.
                boolean z = requireTrackInfo3.latencyMode == app.channel.LatencyMode.LOW_LATENCY && requireTrackInfo3.pendingSeekLatch.y && requireTrackInfo3.playbackSpeed == 1.0f;
                boolean z2 = requireTrackInfo3.sourceClass == StreamType.HTTP_FLV_LIVE && !requireTrackInfo3.isNetworkRtmp;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Long l = (Long) trackGroupMap.z;
                boolean z3 = z && z2 && l != null && elapsedRealtime - l.longValue() >= 2000;
                // The retry limit is checked before anything else changes. With maxRetries 3 and
                // retryCount 3, a reload play throws RESOURCE_EXHAUSTED and leaves the pause time
                // in place.
                if (z3 && requireTrackInfo3.retryCount >= requireTrackInfo3.playerConfig.retryPolicy.maxRetries) {
                    throw new PlayerException(DecoderError.RESOURCE_EXHAUSTED, (String) null);
                } else {
                    requireTrackInfo3.cancelDelayedPlay();
                    requireTrackInfo3.audioFocus.v(LifecycleEvent.USER_PLAY);
                    if (!requireTrackInfo3.started) {
                        requireTrackInfo3.startPlayback();
                    }
                    requireTrackInfo3.scheduleRecoveryCheck();
                    requireTrackInfo3.checkRtmpStall();
                    // retryCount grows only on reload plays. Only the reset command (type 3) sets
                    // it back to zero.
                    if (z3) {
                        requireTrackInfo3.retryCount++;
                        requireTrackInfo3.reloadSource();
                    }
                    // The pause time is cleared on every play that gets this far, so the next
                    // reload check measures from a new pause.
                    trackGroupMap.z = null;
                    // A stored session error is thrown only after the play intent, any reload and
                    // the recovery checks have already run.
                    FailureKind decoderError = requireTrackInfo3.errorCode;
                    if (decoderError != null) {
                        throw new PlayerException(decoderError, requireTrackInfo3.lastError);
                    }
                    androidx.media3.exoplayer.ExoPlayerImpl exoPlaybackEngine2 = requireTrackInfo3.player;
                    if (exoPlaybackEngine2 != null) {
                        exoPlaybackEngine2.setPlayWhenReady(true);
                        requireTrackInfo3.scheduleStallTimeout();
                        return Unit.INSTANCE;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
            case 3:
                ExoPlayerSession requireTrackInfo4 = playerImpl.requireTrackInfo();
                // The order matters: loadGeneration is bumped and stopped and released are set
                // first, then the engine is touched, and stopped is cleared only just before
                // publishState. released stays true afterwards, so type 12 reports the session as
                // inactive after a reset.
                c0.r_2 bufferTracker = requireTrackInfo4.bandwidthEstimator;
                bufferTracker.e = null;
                bufferTracker.a = 0;
                bufferTracker.b = 0;
                bufferTracker.c = 0;
                bufferTracker.f = null;
                bufferTracker.g = null;
                bufferTracker.h = null;
                a1.f streamState = requireTrackInfo4.decoderCounterTracker;
                streamState.c = null;
                streamState.a = 0;
                streamState.b = 0;
                streamState.d = new StreamSnapshot();
                long j = requireTrackInfo4.loadGeneration + 1;
                requireTrackInfo4.stopped = true;
                requireTrackInfo4.released = true;
                requireTrackInfo4.loadGeneration = j;
                requireTrackInfo4.audioFocus.v(LifecycleEvent.USER_PAUSE);
                requireTrackInfo4.recoveryScheduler.cancel();
                // Removing every pending main-handler callback also drops a delayed resume posted
                // by a transient focus loss (type 8).
                requireTrackInfo4.mainHandler.removeCallbacksAndMessages((Object) null);
                requireTrackInfo4.resetRecoveryState();
                requireTrackInfo4.trackHelper.reset();
                requireTrackInfo4.firstFrameRendered = false;
                requireTrackInfo4.pendingSeekFlag = false;
                requireTrackInfo4.savedPosition = 0;
                requireTrackInfo4.seekOnResume = false;
                requireTrackInfo4.started = false;
                androidx.media3.common.BasePlayer playerEngine2 = requireTrackInfo4.player;
                if (playerEngine2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                playerEngine2.pause();
                androidx.media3.exoplayer.ExoPlayerImpl exoPlaybackEngine3 = requireTrackInfo4.player;
                if (exoPlaybackEngine3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                exoPlaybackEngine3.stop();
                androidx.media3.exoplayer.ExoPlayerImpl exoPlaybackEngine4 = requireTrackInfo4.player;
                if (exoPlaybackEngine4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                exoPlaybackEngine4.removeMediaItems(0, Integer.MAX_VALUE);
                // The surface is released through a posted task, and its reference is cleared
                // right away, so a second reset does not post another release.
                E0.r_2 surfaceController4 = requireTrackInfo4.surfaceController;
                Surface surface = (Surface) surfaceController4.g;
                if (surface != null) {
                    requireTrackInfo4.postTask(new SurfaceTask(requireTrackInfo4, surface, 1));
                    surfaceController4.g = null;
                }
                androidx.media3.exoplayer.trackselection.DefaultTrackSelector trackSelector = requireTrackInfo4.trackSelector;
                androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters parameters2 = trackSelector.getParameters();
                parameters2.getClass();
                // The parameters are rebuilt with the u collection emptied, and every other field
                // is copied from the current parameters.
                androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder parametersBuilder2 = new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters.Builder(parameters2);
                parametersBuilder2.overrides.clear();
                trackSelector.setParameters(new androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters(parametersBuilder2));
                requireTrackInfo4.metricsBuilder = new com.google.android.gms.internal.measurement.c5_2(5);
                requireTrackInfo4.hasReachedReady = false;
                requireTrackInfo4.rebufferCount = 0;
                requireTrackInfo4.totalRebufferMs = 0;
                requireTrackInfo4.liveOffsetMs = null;
                requireTrackInfo4.retryCount = 0;
                requireTrackInfo4.droppedFrames = 0;
                requireTrackInfo4.renderedFrameCount = 0;
                requireTrackInfo4.decoderName = null;
                requireTrackInfo4.downgradeAttempts = 0;
                requireTrackInfo4.downgradeHeight = null;
                requireTrackInfo4.preferredHeight = null;
                EmptyList emptyList = EmptyList.INSTANCE;
                requireTrackInfo4.availableHeights = emptyList;
                requireTrackInfo4.surfaceController.getClass();
                D2.J_2 liveLatencyController = requireTrackInfo4.liveLatencyController;
                liveLatencyController.A = 0;
                liveLatencyController.z = null;
                liveLatencyController.B = null;
                requireTrackInfo4.lastUpdateTime = null;
                requireTrackInfo4.lastLiveCheckTime = 0;
                requireTrackInfo4.pendingTrackOverride = null;
                requireTrackInfo4.trackSelector.q(null);
                requireTrackInfo4.audioTrackList = emptyList;
                requireTrackInfo4.lastTrackGroups = null;
                requireTrackInfo4.videoTrackList = emptyList;
                requireTrackInfo4.playbackState = new SelectionState(7, null);
                requireTrackInfo4.trackSelector.selectionContext = null;
                requireTrackInfo4.cachedMediaInfo = null;
                requireTrackInfo4.cueTable = null;
                requireTrackInfo4.currentMediaInfo = null;
                ((AtomicLong) requireTrackInfo4.loadTokenHolder.counter).incrementAndGet();
                requireTrackInfo4.pendingTimelineStates.clear();
                requireTrackInfo4.droppedFramesSnapshot = 0;
                requireTrackInfo4.rebufferCountSnapshot = 0;
                requireTrackInfo4.rebufferTimeSnapshot = 0;
                requireTrackInfo4.playbackStatus = "idle";
                requireTrackInfo4.stopped = false;
                requireTrackInfo4.publishState();
                return Unit.INSTANCE;
            case 4:
                ExoPlayerSession requireTrackInfo5 = playerImpl.requireTrackInfo();
                Y0.d audioFocus = requireTrackInfo5.audioFocus;
                // The pause time is recorded only while playback is intended. An existing time is
                // never overwritten, so repeated pauses keep the earliest one.
                if (((FocusState) audioFocus.z).playWhenReady) {
                    U5.d trackGroupMap2 = requireTrackInfo5.trackGroupMap;
                    long elapsedRealtime2 = SystemClock.elapsedRealtime();
                    if (((Long) trackGroupMap2.z) == null) {
                        trackGroupMap2.z = Long.valueOf(elapsedRealtime2);
                    }
                }
                requireTrackInfo5.cancelDelayedPlay();
                audioFocus.v(LifecycleEvent.USER_PAUSE);
                requireTrackInfo5.scheduleRecoveryCheck();
                requireTrackInfo5.recoveryScheduler.cancel();
                androidx.media3.common.BasePlayer playerEngine3 = requireTrackInfo5.player;
                if (playerEngine3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
                playerEngine3.pause();
                return Unit.INSTANCE;
            case 5:
                ExoPlayerSession requireTrackInfo6 = playerImpl.requireTrackInfo();
                // A started session reads the engine position, clamped so it is never below 0.
                // Otherwise the saved position is used.
                long currentPosition;
                if (requireTrackInfo6.started) {
                    androidx.media3.exoplayer.ExoPlayerImpl exoPlaybackEngine6 = requireTrackInfo6.player;
                    if (exoPlaybackEngine6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                        throw null;
                    }
                    currentPosition = Math.max(0L, exoPlaybackEngine6.getCurrentPosition());
                } else {
                    currentPosition = requireTrackInfo6.savedPosition;
                }
                boolean booleanValue;
                // The restore point resumes at the live edge if the flag is set or the live offset
                // is at most 2000 ms. An offset of 1500 gives true, 2500 gives false, and an
                // unknown offset gives false.
                if (requireTrackInfo6.seekOnResume) {
                    booleanValue = true;
                } else {
                    Number liveOffsetMs = requireTrackInfo6.getLiveOffsetMs();
                    booleanValue = liveOffsetMs != null && liveOffsetMs.longValue() <= 2000;
                }
                boolean z4 = ((FocusState) requireTrackInfo6.audioFocus.z).playWhenReady;
                AudioIntent audioIntent = requireTrackInfo6.pendingTrackOverride;
                String str2 = audioIntent != null ? audioIntent.id : null;
                // Only the ids (field a) of video tracks whose i flag is set are kept.
                Iterable iterable = (Iterable) requireTrackInfo6.videoTrackList;
                ArrayList arrayList = new ArrayList();
                for (Object next : iterable) {
                    if (((app.channel.TrackMessage) next).selected) {
                        arrayList.add(next);
                    }
                }
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                for (Object item : arrayList) {
                    arrayList2.add(((app.channel.TrackMessage) item).id);
                }
                double d3 = (double) requireTrackInfo6.playbackSpeed;
                androidx.media3.exoplayer.ExoPlayerImpl exoPlaybackEngine5 = requireTrackInfo6.player;
                if (exoPlaybackEngine5 != null) {
                    exoPlaybackEngine5.verifyApplicationThread();
                    double d4 = (double) exoPlaybackEngine5.volume;
                    // Null size and bitrate limits stay null. Set limits are widened from Integer
                    // to Long.
                    Integer num = requireTrackInfo6.videoSizeLimit.maxWidth;
                    Long l2 = null;
                    Long valueOf = num != null ? Long.valueOf((long) num.intValue()) : null;
                    Integer num2 = requireTrackInfo6.videoSizeLimit.maxHeight;
                    Long valueOf2 = num2 != null ? Long.valueOf((long) num2.intValue()) : null;
                    Integer num3 = requireTrackInfo6.videoSizeLimit.maxBitrate;
                    if (num3 != null) {
                        l2 = Long.valueOf((long) num3.intValue());
                    }
                    EngineRestorePoint engineRestorePoint = new EngineRestorePoint(currentPosition, booleanValue, z4, str2, arrayList2, d3, d4, valueOf, valueOf2, l2, requireTrackInfo6.fixedVideoState(), requireTrackInfo6.liveConfig != null ? (String) requireTrackInfo6.liveConfig.a : null);
                    ExoPlayerSession requireTrackInfo7 = playerImpl.requireTrackInfo();
                    // The restore point is always returned. Playback is stopped only when the
                    // session is active, meaning not disposed, started and not released.
                    if (requireTrackInfo7.disposed || !requireTrackInfo7.started || requireTrackInfo7.released) {
                        return engineRestorePoint;
                    }
                    requireTrackInfo7.stopPlayback();
                    return engineRestorePoint;
                }
                Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                throw null;
            case 6:
                ExoPlayerSession playbackSession2 = playerImpl.trackInfo;
                // With no session or an inactive one, nothing happens, including no state publish.
                if (playbackSession2 == null || playbackSession2.disposed || !playbackSession2.started || playbackSession2.released) {
                    return Unit.INSTANCE;
                }
                AdaptiveLoadControl adaptiveLoadControl = playbackSession2.loadControl;
                // Holding the lock means only the first caller applies the reduced profile. Later
                // calls keep it until resetToDefault (type 9) runs.
                synchronized (adaptiveLoadControl) {
                    if (!adaptiveLoadControl.transitioning) {
                        adaptiveLoadControl.transitioning = true;
                        // The division happens before the multiply, so the result truncates. For
                        // example, 1000003 bytes becomes 250000 * 3 = 750000.
                        BufferProfile bufferProfile = adaptiveLoadControl.defaultProfile;
                        Intrinsics.checkNotNullParameter(bufferProfile, "profile");
                        // Shrink the target buffer to three quarters of the default profile.
                        BufferProfile bufferProfile2 = BufferProfile.withTargetBufferBytes(bufferProfile, (bufferProfile.targetBufferBytes / 4) * 3);
                        adaptiveLoadControl.activeProfile = bufferProfile2;
                        adaptiveLoadControl.bandwidthEstimator.setTargetBytes(bufferProfile2.targetBufferBytes);
                        adaptiveLoadControl.bandwidthEstimator.commit();
                    }
                }
                // monitorPlayback and publishState run even when the profile was already reduced.
                playbackSession2.monitorPlayback(true);
                playbackSession2.publishState();
                return Unit.INSTANCE;
            case 7:
                ExoPlayerSession requireTrackInfo8 = playerImpl.requireTrackInfo();
                if (!requireTrackInfo8.disposed) {
                    requireTrackInfo8.audioFocus.v(LifecycleEvent.UI_HIDDEN);
                    requireTrackInfo8.stopPlayback();
                }
                return Unit.INSTANCE;
            case 8:
                ExoPlayerSession requireTrackInfo9 = playerImpl.requireTrackInfo();
                // The engine is paused only when the focus handler answers PAUSE_KEEP_RESOURCES.
                // pausedResumeTask is then posted to run 3000 ms later.
                if (requireTrackInfo9.audioFocus.v(LifecycleEvent.FOCUS_TRANSIENT_LOSS) == ReleaseStrategy.PAUSE_KEEP_RESOURCES) {
                    requireTrackInfo9.cancelDelayedPlay();
                    requireTrackInfo9.scheduleRecoveryCheck();
                    requireTrackInfo9.recoveryScheduler.cancel();
                    androidx.media3.common.BasePlayer playerEngine4 = requireTrackInfo9.player;
                    if (playerEngine4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                        throw null;
                    }
                    playerEngine4.pause();
                    requireTrackInfo9.mainHandler.postDelayed(requireTrackInfo9.pausedResumeTask, 3000);
                }
                return Unit.INSTANCE;
            case 9:
                ExoPlayerSession requireTrackInfo10 = playerImpl.requireTrackInfo();
                if (!requireTrackInfo10.disposed) {
                    requireTrackInfo10.audioFocus.v(LifecycleEvent.FOREGROUND);
                    // The load control returns to its default profile before playback restarts,
                    // which undoes a reduction made by type 6.
                    requireTrackInfo10.loadControl.resetToDefault();
                    requireTrackInfo10.startPlayback();
                }
                return Unit.INSTANCE;
            case 10:
                ExoPlayerSession playbackSession22 = playerImpl.trackInfo;
                // The Boolean returned is the session's own dispose result. With no session, any
                // pending command is completed and the result is true.
                if (playbackSession22 != null) {
                    return Boolean.valueOf(playbackSession22.dispose());
                }
                W5.j_2 pendingCommand = playerImpl.pendingCommand;
                if (pendingCommand != null) {
                    pendingCommand.d();
                }
                return Boolean.TRUE;
            case 11:
                Unit unit2 = Unit.INSTANCE;
                // On a released player, a dispose that returns false is treated as a failed check.
                if (playerImpl.released) {
                    ExoPlayerSession playbackSession23 = playerImpl.trackInfo;
                    if (playbackSession23 != null && !playbackSession23.dispose()) {
                        throw new IllegalStateException("Check failed.");
                    }
                    return unit2;
                }
                ExoPlayerSession playbackSession24 = playerImpl.trackInfo;
                if (playbackSession24 == null) {
                    return null;
                }
                // A disposed session returns Unit with no changes. Otherwise the fast path is
                // turned off, and reattaching needs surfaceController.a set and the pending
                // attach's a flag clear; every other case throws.
                if (!playbackSession24.disposed) {
                    playbackSession24.fastPathAllowed = false;
                    playbackSession24.updateFastPathSetting();
                    E0.r_2 surfaceController = playbackSession24.surfaceController;
                    W5.j_2 ylPendingSurfaceAttach = (W5.j_2) surfaceController.d;
                    if (surfaceController.a) {
                        boolean valid = ylPendingSurfaceAttach.a;
                        androidx.media3.exoplayer.video.PlaceholderSurface surfaceHandle = (androidx.media3.exoplayer.video.PlaceholderSurface) ylPendingSurfaceAttach.c;
                        if (!valid) {
                            Intrinsics.checkNotNullParameter(surfaceHandle, "p0");
                            ExoPlayerSession.postSetSurface(playbackSession24, surfaceHandle);
                            surfaceController.e = surfaceHandle;
                            surfaceController.g = surfaceHandle;
                            surfaceController.f = (SurfaceCallbacks) ylPendingSurfaceAttach.d;
                            return unit2;
                        }
                    }
                    throw new IllegalStateException("Check failed.");
                }
                return unit2;
            case 12:
                ExoPlayerSession requireTrackInfo11 = playerImpl.requireTrackInfo();
                boolean z5 = true;
                if (requireTrackInfo11.disposed || !requireTrackInfo11.started || requireTrackInfo11.released) {
                    // The session counts as active only when it is not disposed, has started and
                    // is not released.
                    z5 = false;
                }
                return Boolean.valueOf(z5);
            case 13:
                ExoPlayerSession requireTrackInfo12 = playerImpl.requireTrackInfo();
                E0.r_2 surfaceController5 = requireTrackInfo12.surfaceController;
                // Unlike reset (type 3), this releases the surface directly instead of posting a
                // task, and then clears the reference.
                Surface surface2 = (Surface) surfaceController5.g;
                if (surface2 != null) {
                    ExoPlayerSession.releaseSurface(requireTrackInfo12, surface2);
                    surfaceController5.g = null;
                }
                return Unit.INSTANCE;
            case 14:
                // The attach runs only when the pending attach is marked valid. A successful
                // attach also completes and clears any pending detach. With no session, this
                // returns null.
                ExoPlayerSession playbackSession25 = playerImpl.trackInfo;
                if (playbackSession25 != null) {
                    if (!playbackSession25.disposed) {
                        E0.r_2 surfaceController2 = playbackSession25.surfaceController;
                        W5.j_2 ylPendingSurfaceAttach2 = (W5.j_2) surfaceController2.d;
                        androidx.media3.exoplayer.video.PlaceholderSurface surfaceHandle2 = (androidx.media3.exoplayer.video.PlaceholderSurface) ylPendingSurfaceAttach2.c;
                        if (ylPendingSurfaceAttach2.a) {
                            Intrinsics.checkNotNullParameter(surfaceHandle2, "p0");
                            ExoPlayerSession.postSetSurface(playbackSession25, surfaceHandle2);
                            surfaceController2.e = surfaceHandle2;
                            surfaceController2.g = surfaceHandle2;
                            surfaceController2.f = (SurfaceCallbacks) ylPendingSurfaceAttach2.d;
                            W5.j_2 ylPendingSurfaceDetach = (W5.j_2) surfaceController2.h_2;
                            if (ylPendingSurfaceDetach != null) {
                                ylPendingSurfaceDetach.d();
                            }
                            surfaceController2.h_2 = null;
                        } else {
                            throw new IllegalStateException("Check failed.");
                        }
                    }
                    return Unit.INSTANCE;
                }
                return null;
            default:
                ExoPlayerSession requireTrackInfo13 = playerImpl.requireTrackInfo();
                // This is the same attach as type 14, but any exception disposes the session
                // before it is rethrown.
                try {
                    if (!requireTrackInfo13.disposed) {
                        E0.r_2 surfaceController3 = requireTrackInfo13.surfaceController;
                        W5.j_2 ylPendingSurfaceAttach3 = (W5.j_2) surfaceController3.d;
                        androidx.media3.exoplayer.video.PlaceholderSurface surfaceHandle3 = (androidx.media3.exoplayer.video.PlaceholderSurface) ylPendingSurfaceAttach3.c;
                        if (ylPendingSurfaceAttach3.a) {
                            Intrinsics.checkNotNullParameter(surfaceHandle3, "p0");
                            ExoPlayerSession.postSetSurface(requireTrackInfo13, surfaceHandle3);
                            surfaceController3.e = surfaceHandle3;
                            surfaceController3.g = surfaceHandle3;
                            surfaceController3.f = (SurfaceCallbacks) ylPendingSurfaceAttach3.d;
                            W5.j_2 ylPendingSurfaceDetach2 = (W5.j_2) surfaceController3.h_2;
                            if (ylPendingSurfaceDetach2 != null) {
                                ylPendingSurfaceDetach2.d();
                            }
                            surfaceController3.h_2 = null;
                        } else {
                            throw new IllegalStateException("Check failed.");
                        }
                    }
                    return Unit.INSTANCE;
                } catch (Exception e) {
                    requireTrackInfo13.dispose();
                    throw e;
                }
        }
    }

    /** The name UiVisibilityTask runs this task by. */
    public final Object a() {
        return invoke();
    }
}
