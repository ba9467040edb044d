/*
 * Deferred job that moves a live session to another LatencyMode and a new live offset and returns
 * the resulting LivePlaybackConfig. It reads the current latency config, rejects a stale or
 * errored session and prepares a buffer profile for the mode. An RTMP change to low latency is
 * handled either by a counted reload or by setting retryLatch. The job then applies speed, buffer
 * profile, mode and offset.
 */
package dev.beltezo.yl_player_android;

import android.os.SystemClock;

import java.util.List;

public final class SwitchModeTask implements kotlin.jvm.functions.Function0 {
    public final PlayerImpl session;
    public final app.channel.LatencyMode mode;
    public final long liveOffsetMs;

    public SwitchModeTask(PlayerImpl session, app.channel.LatencyMode mode, long liveOffsetMs) {
        this.session = session;
        this.mode = mode;
        this.liveOffsetMs = liveOffsetMs;
    }

    @Override
    public final Object invoke() {
        PlayerImpl session = this.session;
        app.channel.LatencyMode latencyMode = this.mode;
        long liveOffsetMs = this.liveOffsetMs;
        ExoPlayerSession playerSession = session.requireSession();
        RetryPolicy retryPolicy = playerSession.rtmpRecovery;
        // Computed before the staleness check, so a missing config fails with LATENCY_UNAVAILABLE
        // even on a stale session.
        app.channel.LivePlaybackConfig latencyConfig = playerSession.buildLatencyConfig(playerSession.buildPlaybackState().seekable);
        if (latencyConfig == null) {
            throw new PlayerException(DecoderError.LATENCY_UNAVAILABLE, null);
        }
        if (!playerSession.started || playerSession.released || playerSession.disposed || kotlin.jvm.internal.Intrinsics.areEqual(playerSession.playbackStatus, "error")) {
            throw new PlayerException(DecoderError.SESSION_STALE, null);
        }
        BufferProfile bufferProfile = playerSession.createLatencyMonitor(latencyMode);
        boolean networkRtmp = playerSession.isNetworkRtmp;
        boolean modeChanged = latencyConfig.mode != latencyMode;
        // Moving an RTMP stream to low latency needs a reload unless it can switch in place.
        if (networkRtmp && latencyMode == app.channel.LatencyMode.LOW_LATENCY && modeChanged && !playerSession.supportsLiveSwitch()) {
            // Allows at most three reloads. With failures at 2, the count becomes 3 and a reload
            // runs; the next such switch, at 3, throws RESOURCE_EXHAUSTED.
            if (!retryPolicy.enabled || retryPolicy.failures >= 3) {
                throw new PlayerException(DecoderError.RESOURCE_EXHAUSTED, null);
            }
            int failures = retryPolicy.failures + 1;
            retryPolicy.failures = failures;
            // Records the retry with the new count, zero and the current elapsedRealtime before
            // reloading.
            playerSession.recordRetry(failures, 0L, SystemClock.elapsedRealtime());
            playerSession.reloadSource();
            // An error code left behind by the reload is raised together with the session's
            // lastError.
            FailureKind decoderError = playerSession.errorCode;
            if (decoderError != null) {
                throw new PlayerException(decoderError, playerSession.lastError);
            }
        } else if (networkRtmp && latencyMode == app.channel.LatencyMode.LOW_LATENCY && modeChanged) {
            // When the session can switch in place, only retryLatch.flag is set and no reload
            // happens.
            playerSession.retryLatch.flag = true;
        }
        androidx.media3.common.BasePlayer player = playerSession.player;
        if (player == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
            throw null;
        }
        player.setPlaybackSpeed(playerSession.playbackSpeed);
        playerSession.loadControl.setProfile(bufferProfile);
        playerSession.latencyMode = latencyMode;
        // Mode and offset are stored only after every check and any reload have passed.
        playerSession.liveOffsetMs = Long.valueOf(liveOffsetMs);
        Long offset = Long.valueOf(liveOffsetMs);
        List switchableModes = latencyConfig.availableModes;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(switchableModes, "switchableModes");
        // The returned config carries the requested mode, the availableModes of the previous
        // config and the new offset.
        return new app.channel.LivePlaybackConfig(latencyMode, switchableModes, offset);
    }
}
