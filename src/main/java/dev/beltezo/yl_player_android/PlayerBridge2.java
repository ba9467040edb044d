package dev.beltezo.yl_player_android;

import app.channel.LatencyMode;
import app.channel.PlaybackConfig;

/**
 * Methods taking a continuation return either their result or the COROUTINE_SUSPENDED marker.
 * Optional operations default to throwing UNSUPPORTED or to returning false or null.
 */
public interface PlayerBridge2 {

    kotlinx.coroutines.Deferred getStateFlow();

    // 执行 stopPlayback 并丢弃其结果
    default Object handleRequest(ReleaseLeaseCoroutine continuation) {
        Object result = stopPlayback(continuation);
        // The suspension marker must be passed up unchanged so the caller waits for stopPlayback
        // to resume.
        if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }

    Object setVolume(double volume, kotlin.coroutines.jvm.internal.ContinuationImpl continuation);

    Object getPosition(kotlin.coroutines.jvm.internal.ContinuationImpl continuation);

    Object skipTo(long minimumPosition, kotlin.coroutines.jvm.internal.ContinuationImpl continuation);

    Object awaitReady(kotlin.coroutines.jvm.internal.ContinuationImpl continuation);

    Object pollEvents(kotlin.coroutines.jvm.internal.ContinuationImpl continuation);

    boolean isReleased();

    Object sendCommand(String command, kotlin.coroutines.jvm.internal.ContinuationImpl continuation);

    void setListener(kotlin.jvm.functions.Function2 listener);

    Object prepareSource(PlaybackConfig config, kotlin.coroutines.jvm.internal.ContinuationImpl continuation);

    Object runAction(PlaybackResumeJob continuation);

    /**
     * Implementations that do not override this reject every token with UNSUPPORTED.
     */
    default Object requestAuthToken(String token, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        throw new PlayerException(ErrorKind.UNSUPPORTED, null);
    }

    Object getDuration(kotlin.coroutines.jvm.internal.ContinuationImpl continuation);

    default void reset() {}

    /**
     * Without an override, seeking by latency mode is rejected with UNSUPPORTED.
     */
    default Object seekToPosition(LatencyMode mode, long position, J.D_2 continuation) {
        throw new PlayerException(ErrorKind.UNSUPPORTED, null);
    }

    Object updateRoute(SurfaceTextureHolder route, kotlin.coroutines.jvm.internal.ContinuationImpl continuation);

    Object stopPlayback(kotlin.coroutines.jvm.internal.ContinuationImpl continuation);

    Object applyConfig(EngineRestorePoint restorePoint, SurfaceTextureHolder holder, kotlin.coroutines.Continuation continuation);

    default boolean isBuffering() {
        return false;
    }

    Object applyAudioAttributes(ResumeSessionCoroutine continuation);

    default OutputIdentity getDrmInfo() {
        return null;
    }

    Object selectTrack(int type, AttemptRetryCoroutine continuation);

    default DrmSession2 getMetadata() {
        return null;
    }

    Object fetchInitialState(kotlin.coroutines.jvm.internal.ContinuationImpl continuation);

    Object setPlaybackSpeed(double speed, kotlin.coroutines.jvm.internal.ContinuationImpl continuation);

    Object releaseDecoder(kotlin.coroutines.Continuation continuation);
}
