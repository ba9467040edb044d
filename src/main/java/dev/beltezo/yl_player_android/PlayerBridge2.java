package dev.beltezo.yl_player_android;

import app.channel.LatencyMode;
import app.channel.PlaybackConfig;

/**
 * Methods taking a continuation return either their result or the COROUTINE_SUSPENDED marker.
 * Optional operations default to throwing UNSUPPORTED or to returning false or null.
 */
public interface PlayerBridge2 {

    E5.F_2 getStateFlow();

    // 执行 stopPlayback 并丢弃其结果
    default Object handleRequest(ReleaseLeaseCoroutine continuation) {
        Object result = stopPlayback(continuation);
        // The suspension marker must be passed up unchanged so the caller waits for stopPlayback
        // to resume.
        if (result == j5.a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return e5.l_2.a;
    }

    Object setVolume(double volume, k5.c_2 continuation);

    Object getPosition(k5.c_2 continuation);

    Object skipTo(long minimumPosition, k5.c_2 continuation);

    Object awaitReady(k5.c_2 continuation);

    Object pollEvents(k5.c_2 continuation);

    boolean isReleased();

    Object sendCommand(String command, k5.c_2 continuation);

    void setListener(s5.p_2 listener);

    Object prepareSource(PlaybackConfig config, k5.c_2 continuation);

    Object runAction(PlaybackResumeJob continuation);

    /**
     * Implementations that do not override this reject every token with UNSUPPORTED.
     */
    default Object requestAuthToken(String token, k5.c_2 continuation) {
        throw new PlayerException(ErrorKind.UNSUPPORTED, null);
    }

    Object getDuration(k5.c_2 continuation);

    default void reset() {}

    /**
     * Without an override, seeking by latency mode is rejected with UNSUPPORTED.
     */
    default Object seekToPosition(LatencyMode mode, long position, J.D_2 continuation) {
        throw new PlayerException(ErrorKind.UNSUPPORTED, null);
    }

    Object updateRoute(SurfaceTextureHolder route, k5.c_2 continuation);

    Object stopPlayback(k5.c_2 continuation);

    Object applyConfig(EngineRestorePoint restorePoint, SurfaceTextureHolder holder, i5.c_2 continuation);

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

    Object fetchInitialState(k5.c_2 continuation);

    Object setPlaybackSpeed(double speed, k5.c_2 continuation);

    Object releaseDecoder(i5.c_2 continuation);
}
