/*
 * Keeps one StateMessage for the current playback session and turns engine callbacks (snapshots,
 * fallback, failure, rendered output, retries) into state changes and messages enqueued on the
 * listener. Full state changes go through updateState, which bumps sequenceNumber and eventIndex
 * and enqueues a snapshot. applyPlaybackInfo instead sends a compact delta when only position-like
 * timeline fields and metrics moved. Event messages carry the current sequenceNumber and a fresh
 * eventIndex, so they are ordered against state revisions. After fail sets terminated, the entry
 * points that check it stop acting, and setLivePlayback throws instead.
 */
package dev.beltezo.yl_player_android;

import player.bridge.FlutterApiCalls;
import app.channel.CandidateEngine;
import app.channel.DecoderMode;
import app.channel.FailureMessage;
import app.channel.FailureScope;
import app.channel.FallbackMessage;
import app.channel.DiagnosticsMessage;
import app.channel.VideoGeometry;
import app.channel.OutputRenderedMessage;
import app.channel.MetricsMessage;
import app.channel.VideoSelectionMessage;
import app.channel.PlayerStatus;
import app.channel.Rejection;
import app.channel.RetryScheduledMessage;
import app.channel.SessionKey;
import app.channel.StateDeltaMessage;
import app.channel.StateMessage;
import app.channel.LivePlaybackConfig;
import kotlin.jvm.internal.Intrinsics;
import logging.ErrorConverter;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import java.util.List;

public final class PlaybackSessionTracker {
    public final ErrorConverter errorConverter;
    public StateMessage state;
    /**
     * While null, state changes are still recorded but no message is enqueued.
     */
    public SerialTaskRunner listener = null;
    public final Function0 clock;
    /**
     * Incremented once per state revision, by updateState or by the delta path of
     * applyPlaybackInfo.
     */
    public long sequenceNumber;
    /**
     * Incremented for every state revision and for every event message actually sent, so it keeps
     * growing where sequenceNumber stays put.
     */
    public long eventIndex;
    public boolean terminated;
    /**
     * onOutputRendered reports only an output equal to this one.
     */
    public OutputIdentity lastOutput;
    /**
     * Once true, onOutputRendered stops reporting, so the rendered event goes out at most once
     * while it stays set.
     */
    public boolean outputRendered;
    /**
     * Latches once a snapshot reaches ready or playing; after that, BUFFERING is passed through
     * instead of being shown as LOADING.
     */
    public boolean hasStartedPlayback;

    public PlaybackSessionTracker(Function0 clock) {
        this.clock = clock;
        this.errorConverter = new ErrorConverter(7);
        // Must follow the clock assignment; the counters it copies are still 0 here.
        this.state = createInitialState();
    }

    /**
     * Rejects with SESSION_STALE instead of returning quietly when there is no session, the
     * session is terminated or the timeline is not seekable.
     */
    public final long setLivePlayback(LivePlaybackConfig value) {
        Intrinsics.checkNotNullParameter(value, "value");
        StateMessage current = state;
        if (current.sessionId == null || this.terminated || !current.timeline.seekable) {
            throw new PlayerException(DecoderError.SESSION_STALE, null);
        }
        updateState(StateMessage.copyWith(
                current, null, null, 0L, 0L, null, null, null, null, null, null,
                null, null, null, null, null, value, 32767));
        // Read after updateState so the caller gets the revision of the state that already holds
        // value.
        return state.revision;
    }

    public final void onFallback(FallbackEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        StateMessage current = state;
        String sessionId = current.sessionId;
        // Returning when the engine is already MANAGED_FALLBACK makes repeat calls no-ops, so the
        // switch is reported once.
        if (sessionId == null || this.terminated || current.engine == CandidateEngine.MANAGED_FALLBACK) return;
        // The state update comes first, so its message is enqueued before the fallback message.
        // Example: with eventIndex 6, the state gets 7 and the fallback message gets 8, both under
        // the new sequenceNumber.
        updateState(StateMessage.copyWith(
                current, null, null, 0L, 0L, null, null, null, null, null,
                CandidateEngine.MANAGED_FALLBACK, null, null, null, null, null, null, 65023));
        SerialTaskRunner target = listener;
        if (target == null) return;
        FallbackMessage message = new FallbackMessage(
                sessionId, sequenceNumber, ++eventIndex, event.reason,
                CandidateEngine.MEDIA3, CandidateEngine.MANAGED_FALLBACK);
        target.enqueue(new FlutterApiCalls(target, message, null, 1));
    }

    public final void fail(DecoderError kind, Throwable cause) {
        Intrinsics.checkNotNullParameter(kind, "kind");
        String sessionId = state.sessionId;
        if (sessionId == null || this.terminated) return;
        // Set before anything else so a second fail call returns early and the FAILED state is
        // written once.
        this.terminated = true;
        PlayerException playerException = new PlayerException(kind, cause);
        Rejection rejection = errorConverter.toRejection(playerException, FailureScope.SESSION);
        updateState(StateMessage.copyWith(
                state, null, null, 0L, 0L, PlayerStatus.FAILED, null, null, null,
                null, null, null, null, null, rejection, null, null, 57327));
        SerialTaskRunner target = listener;
        if (target == null) return;
        FailureMessage message = new FailureMessage(
                sessionId, sequenceNumber, ++eventIndex,
                ((Number) clock.invoke()).longValue(), rejection);
        target.enqueue(new FlutterApiCalls(target, message, null, 3));
    }

    public final void onOutputRendered(OutputIdentity output, long renderedAtMs) {
        Intrinsics.checkNotNullParameter(output, "output");
        String sessionId = state.sessionId;
        // The output must be public and equal to lastOutput; any other surface is ignored without
        // marking anything.
        if (sessionId == null || this.terminated || this.outputRendered || !output.isPublic || !output.equals(lastOutput)) return;
        outputRendered = true;
        SerialTaskRunner target = listener;
        if (target == null) return;
        // Does not change state or sequenceNumber; eventIndex moves only when a listener exists.
        OutputRenderedMessage message = new OutputRenderedMessage(
                sequenceNumber, ++eventIndex, renderedAtMs, sessionId);
        target.enqueue(new FlutterApiCalls(target, message, null, 2));
    }

    /**
     * Copies the current counters so a fresh state keeps numbering from where the session left off
     * rather than restarting at 0.
     */
    public final StateMessage createInitialState() {
        long seq = sequenceNumber;
        long idx = eventIndex;
        return new StateMessage(
                null, null, seq, idx, PlayerStatus.IDLE,
                new SessionKey(0L, null, 0L, false, false, null, null, null),
                null, EmptyList.INSTANCE, EmptyList.INSTANCE,
                CandidateEngine.UNKNOWN, DecoderMode.UNKNOWN, null,
                new MetricsMessage(null, null, null, null, null, null, null, null, null, null, null, null, null),
                null, new VideoSelectionMessage(), null);
    }

    public final void pause() {
        if (state.sessionId == null || terminated) return;
        // Repeating a pause or pausing a completed session makes no revision, so COMPLETED is not
        // overwritten.
        if (CollectionsKt.listOf(new PlayerStatus[]{PlayerStatus.PAUSED, PlayerStatus.COMPLETED})
                .contains(state.status)) return;
        updateState(StateMessage.copyWith(
                state, null, null, 0L, 0L, PlayerStatus.PAUSED, null, null, null,
                null, null, null, null, null, null, null, null, 65519));
    }

    // The last copyWith argument flags which fields keep their existing value.
    public final void updateState(StateMessage next) {
        // Every full state change passes here, so each one gets a new sequenceNumber and
        // eventIndex. Example: 4 and 9 become 5 and 10.
        StateMessage updated = StateMessage.copyWith(
                next, null, null, ++sequenceNumber, ++eventIndex,
                null, null, null, null, null, null, null, null, null, null, null, null, 65523);
        // Stored before the listener check so state stays current even when nothing is listening.
        state = updated;
        SerialTaskRunner target = listener;
        if (target == null) return;
        // Rebuilds the track lists with toList so the enqueued message does not share list objects
        // with the stored state.
        StateMessage snapshot = StateMessage.copyWith(
                updated, null, null, 0L, 0L, null, null, null,
                CollectionsKt.toList(updated.audioTracks),
                CollectionsKt.toList(updated.videoTracks),
                null, null, null, null, null, null, null, 65151);
        target.enqueue(new FlutterApiCalls(target, snapshot, null, 5));
    }

    /**
     * Reports a scheduled retry as a RETRY_SCHEDULED rejection without changing state; the retry
     * index, delay and time come from the event.
     */
    public final void onTrackEvent(RetryEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        String sessionId = state.sessionId;
        if (sessionId == null || terminated) return;
        PlayerException playerException = new PlayerException(DecoderError.RETRY_SCHEDULED, null);
        Rejection rejection = errorConverter.toRejection(playerException, FailureScope.SESSION);
        SerialTaskRunner target = listener;
        if (target == null) return;
        RetryScheduledMessage message = new RetryScheduledMessage(
                sessionId, sequenceNumber, ++eventIndex,
                event.occurredAtMs, event.index, event.delayMs, rejection);
        target.enqueue(new FlutterApiCalls(target, message, null, 4));
    }

    public final void applySnapshot(EngineSnapshot snapshot) {
        Intrinsics.checkNotNullParameter(snapshot, "snapshot");
        PlayerStatus status = snapshot.status;
        if (state.sessionId == null || terminated) return;
        // Either the reachedReady flag or a READY or PLAYING status counts as having started.
        boolean reachedStart = snapshot.reachedReady
                || CollectionsKt.listOf(new PlayerStatus[]{PlayerStatus.READY, PlayerStatus.PLAYING})
                .contains(status);
        if (reachedStart) {
            hasStartedPlayback = true;
        }
        // Example: the first snapshot says BUFFERING with reachedReady false, so LOADING is
        // stored; once READY has been seen, a later BUFFERING stays BUFFERING.
        PlayerStatus nextStatus = (status == PlayerStatus.BUFFERING && !hasStartedPlayback)
                ? PlayerStatus.LOADING : status;
        StateMessage current = state;
        SessionKey timeline = snapshot.timeline;
        VideoGeometry geometry = snapshot.geometry;
        List audioTracks = CollectionsKt.toList(snapshot.audioTracks);
        List videoTracks = CollectionsKt.toList(snapshot.videoTracks);
        VideoSelectionMessage videoSelection = snapshot.videoSelection;
        LivePlaybackConfig liveSelection = snapshot.livePlayback;
        // The engine argument is null, so the engine chosen by onFallback is kept.
        StateMessage next = StateMessage.copyWith(
                current, null, null, 0L, 0L, nextStatus, timeline, geometry,
                audioTracks, videoTracks, null, snapshot.decoderMode,
                snapshot.decoderIdentity, snapshot.metrics,
                null, videoSelection, liveSelection, 8719);
        SessionKey nextTimeline = next.timeline;
        // An identical snapshot produces no revision and no message.
        if (next.equals(state)) return;
        // Puts back the old timeline and metrics; if that equals the stored state, only those two
        // changed.
        StateMessage withOldTimeline = StateMessage.copyWith(
                next, null, null, 0L, 0L, null, state.timeline,
                null, null, null, null, null, null, state.metrics, null, null, null, 61407);
        // Both conditions route to the delta path; any other difference needs a full state
        // message.
        if (withOldTimeline.equals(state) && !isPlaybackInfoChanged(nextTimeline)) {
            applyPlaybackInfo(nextTimeline, next.metrics);
        } else {
            updateState(next);
        }
    }

    /**
     * Takes the delta path only when isPlaybackInfoChanged is false; otherwise it makes a full
     * update through updateState.
     */
    public final void applyPlaybackInfo(SessionKey info, MetricsMessage extras) {
        String sessionId = state.sessionId;
        if (sessionId == null || this.terminated) return;
        if (isPlaybackInfoChanged(info)) {
            updateState(StateMessage.copyWith(
                    this.state, null, null, 0L, 0L, null, info, null, null, null,
                    null, null, null, extras, null, null, null, 61407));
            return;
        }
        // The counters are bumped here rather than through updateState because the delta replaces
        // the full snapshot message.
        long previous = this.sequenceNumber;
        long newSequence = ++this.sequenceNumber;
        long newEventIndex = ++this.eventIndex;
        this.state = StateMessage.copyWith(
                this.state, null, null, newSequence, newEventIndex,
                null, info, null, null, null, null, null, null, extras, null, null, null, 61395);
        SerialTaskRunner target = this.listener;
        if (target == null) return;
        // Carries both the previous and the new sequenceNumber. Example: previous 9 and new 10 tie
        // the delta to the revision it follows. Each diagnostics value is paired with a true flag.
        StateDeltaMessage delta = new StateDeltaMessage(
                sessionId, previous, newSequence, newEventIndex,
                info.positionMs, info.bufferedPositionMs, true, info.isAtLiveEdge, true, info.liveOffsetMs,
                new DiagnosticsMessage(true, extras.startupLatencyMs, true, extras.firstFrameLatencyMs, true, extras.rebufferCount,
                        true, extras.rebufferDurationMs, true, extras.droppedFrames, true, extras.renderedFrames,
                        true, extras.bitrateEstimate, true, extras.liveLatencyMs, true, extras.bufferedAheadMs,
                        true, extras.liveOffsetMs, true, extras.retryCount, true, extras.positionInPeriodMs,
                        true, extras.bytesLoaded));
        target.enqueue(new FlutterApiCalls(target, delta, null, 6));
    }

    // True when a field that a delta message cannot carry differs from the current state.
    public final boolean isPlaybackInfoChanged(SessionKey info) {
        // Copies the current timeline but takes durationMs, live, seekable and range from info, so
        // only those four fields can make the result differ; position, buffered position,
        // live-edge and live-offset changes return false.
        SessionKey current = this.state.timeline;
        SessionKey currentFields = new SessionKey(
                current.positionMs, info.durationMs, current.bufferedPositionMs, info.live, info.seekable,
                current.isAtLiveEdge, current.liveOffsetMs, info.range);
        return !currentFields.equals(current);
    }
}
