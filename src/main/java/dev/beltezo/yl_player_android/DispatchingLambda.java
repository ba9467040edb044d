/*
 * Bundles three two-argument callbacks in one class, chosen by kind, with owner and state captured
 * at construction and cast in each branch. Kinds 0 and 1 take a lease attempt plus a completion
 * callback and hand PlaybackController.createTimer a job. Kind 0 passes a session lifecycle job
 * for a player setup snapshot; kind 1 passes a wait on a matching background release or on the
 * current job. The default kind filters engine events for a PlaybackSession. It forwards only
 * events from the live identity and bridge, keeps the chosen video selection in frame snapshots,
 * and turns eligible failures into a decoder fallback instead of a listener call.
 */
package dev.beltezo.yl_player_android;

import app.channel.VideoSelectionMessage;
import app.channel.SessionKey;
import java.util.LinkedHashMap;

public final class DispatchingLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object owner;
    public final Object state;

    public DispatchingLambda(Object owner, int kind, Object state) {
        this.kind = kind;
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // The kind value fixes the types of owner, state and both arguments. A mismatched
        // combination fails with ClassCastException on the first invoke.
        switch (this.kind) {
            case 0:
                PlaybackController playbackController = (PlaybackController) this.owner;
                PlayerSetup playerSetup = (PlayerSetup) this.state;
                LeaseAttempt leaseAttempt = (LeaseAttempt) first;
                kotlin.jvm.functions.Function1 complete = (kotlin.jvm.functions.Function1) second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(leaseAttempt, "attempt");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(complete, "complete");
                playbackController.getClass();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerSetup, "snapshot");
                return playbackController.createTimer(complete, false, new SessionLifecycleJob(playbackController, playerSetup, playbackController.getPlayer(), null));
            case 1:
                PlaybackController controller = (PlaybackController) this.owner;
                LinkedHashMap linkedHashMap = (LinkedHashMap) this.state;
                LeaseAttempt attempt = (LeaseAttempt) first;
                kotlin.jvm.functions.Function1 onComplete = (kotlin.jvm.functions.Function1) second;
                // The completion wrapper gets the caller's callback together with the map from
                // state and the controller, so whichever job is chosen below finishes through it.
                hooks.YieldCompletion completion = new hooks.YieldCompletion(onComplete, linkedHashMap, controller);
                controller.getClass();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(attempt, "attempt");
                BackgroundTask backgroundRelease = controller.getPlayer().getBackgroundTask();
                // A background release is reused only when it belongs to this controller and to
                // the current session identity. A task left from another session or engine is
                // ignored, and the current job is awaited instead.
                if (backgroundRelease == null || !kotlin.jvm.internal.Intrinsics.areEqual(backgroundRelease.getIdentity(), controller.getSession().identity) || backgroundRelease.getEngine() != controller) {
                    backgroundRelease = null;
                }
                if (backgroundRelease != null) {
                    return controller.createTimer(completion, true, new hooks.AwaitRelease(backgroundRelease, controller, null, 13));
                }
                kotlinx.coroutines.Deferred job = controller.currentJob();
                return controller.createTimer(completion, true, new hooks.AwaitJob(job, null, 3));
            default:
                PlaybackSession playbackSession = (PlaybackSession) this.owner;
                PlaybackEngine playerBridge = (PlaybackEngine) this.state;
                YlSessionIdentity eventIdentity = (YlSessionIdentity) first;
                PlayerEvent event = (PlayerEvent) second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eventIdentity, "eventIdentity");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "event");
                YlSessionIdentity identity = playbackSession.identity;
                // Events are dropped when the session is released, when they carry another
                // identity, or when they come from a bridge that has since been replaced. In those
                // cases nothing is forwarded and Unit is returned.
                if (!playbackSession.getReleased() && eventIdentity.equals(identity) && playerBridge == playbackSession.bridge) {
                    PlayerEvent forwardedEvent = event;
                    if (event instanceof FrameReadyEvent) {
                        EngineSnapshot engineSnapshot = ((FrameReadyEvent) event).snapshot;
                        SessionKey sessionKey = engineSnapshot.timeline;
                        // The progress mark always follows the incoming position, even when the
                        // selection below is kept.
                        playbackSession.setLastProgressMark(sessionKey.positionMs);
                        VideoSelectionMessage selection = engineSnapshot.videoSelection;
                        // After a fallback restart the initial selection does not replace the kept one.
                        if (!playbackSession.fallbackActive || selection.track != null || !kotlin.jvm.internal.Intrinsics.areEqual(selection.reason, "initial")) {
                            playbackSession.videoSelection = selection;
                        }
                        VideoSelectionMessage keptSelection = playbackSession.videoSelection;
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(engineSnapshot.status, "status");
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(engineSnapshot.audioTracks, "audioTracks");
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(engineSnapshot.videoTracks, "videoTracks");
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(engineSnapshot.decoderMode, "decoderMode");
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(keptSelection, "videoSelection");
                        // The snapshot is rebuilt with every field copied except videoSelection,
                        // which becomes the kept selection. This way listeners never see the
                        // initial selection that a fallback restart reports.
                        forwardedEvent = new FrameReadyEvent(new EngineSnapshot(engineSnapshot.status, sessionKey, engineSnapshot.geometry, engineSnapshot.audioTracks, engineSnapshot.videoTracks, engineSnapshot.decoderMode, engineSnapshot.decoderIdentity, engineSnapshot.metrics, engineSnapshot.reachedReady, engineSnapshot.livePlayback, keptSelection));
                    }
                    if (event instanceof FailureEvent) {
                        // Fallback is considered only while no explicit video track is selected,
                        // the bridge has no override and software fallback is allowed. The failure
                        // kind must also be in PlaybackErrorCodes.fallbackFailures and no fallback
                        // may be active yet, so a failure after a fallback reaches the listener.
                        if (playbackSession.videoSelection.track == null && playbackSession.bridge.currentOverride() == null && playbackSession.allowSoftwareFallback) {
                            FailureKind failure = ((FailureEvent) event).kind;
                            boolean fallbackActive = playbackSession.fallbackActive;
                            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(failure, "failure");
                            if (!fallbackActive && PlaybackErrorCodes.fallbackFailures.contains(failure)) {
                                SurfaceTextureHolder surfaceTextureHolder = playbackSession.surfaceHolder;
                                if (surfaceTextureHolder != null) {
                                    // The fallback task runs on the session scope. In this branch
                                    // the failure is not forwarded to the listener, whether or not
                                    // a surface holder exists to launch it.
                                    kotlinx.coroutines.BuildersKt.launch(playbackSession.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DecoderFallbackTask(playbackSession, surfaceTextureHolder, null));
                                }
                                return kotlin.Unit.INSTANCE;
                            }
                        }
                    }
                    kotlin.jvm.functions.Function2 listener = playbackSession.listener;
                    if (listener != null) {
                        listener.invoke(identity, forwardedEvent);
                    }
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
