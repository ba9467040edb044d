/*
 * Coroutine body that captures the FfmpegPlayer's state into an EngineRestorePoint and then pauses
 * playback. invoke makes a fresh instance bound to the same player for each call and runs it at
 * once. The snapshot is returned as the coroutine's result.
 */
package dev.beltezo.yl_player_android;

import android.media.AudioTrack;

import app.channel.PlaybackConfig;
import app.channel.StreamMode;
import media.util.MediaUtils;

import java.util.List;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PlayerSnapshotLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FfmpegPlayer player;

    public PlayerSnapshotLambda(FfmpegPlayer ffmpegPlayer, Continuation continuation) {
        super(2, continuation);
        this.player = ffmpegPlayer;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((PlayerSnapshotLambda) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PlayerSnapshotLambda(this.player, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in on resumption is rethrown here, before any state is read.
        ResultKt.throwOnFailure(obj);
        Set set = FfmpegPlayer.SHARED_SET;
        // Integer division drops the last three digits, so 12345678 becomes 12345.
        long position = this.player.currentPosition() / 1000;
        boolean live = this.player.sourceConfig.mode == StreamMode.LIVE;
        boolean playing = this.player.playing;
        NativeStreamInfo audioStream = this.player.pendingStream;
        // Track ids carry the stream index, so index 1 gives ffmpeg-audio-1. With no stream, the
        // audio id is null and the video list is empty.
        String audioTrackId = audioStream != null ? text.Strings.concat("ffmpeg-audio-", audioStream.index) : null;
        NativeStreamInfo videoStream = this.player.videoStream;
        List list;
        if (videoStream != null) {
            list = MediaUtils.singletonListOf("ffmpeg-video-" + videoStream.index);
        } else {
            list = null;
        }
        List videoTrackIds = list == null ? EmptyList.INSTANCE : list;
        double playbackRate = this.player.playbackRate;
        double speed = this.player.speed;
        PlaybackConfig playbackConfig = this.player.playerConfig.playbackConfig;
        Long maxWidth = playbackConfig.maxWidth;
        Long maxHeight = playbackConfig.maxHeight;
        Long maxBitrate = playbackConfig.maxBitrate;
        // The size and bitrate limits are copied from the playback config as they are, nulls
        // included.
        EngineRestorePoint engineRestorePoint = new EngineRestorePoint(position, live, playing, audioTrackId, videoTrackIds, playbackRate, speed, maxWidth, maxHeight, maxBitrate, new YlFixedVideoState(7, null), null);
        // The snapshot is built before this point, so it keeps the playing value from before the
        // pause.
        this.player.playing = false;
        PcmAudioSink pcmAudioSink = this.player.audioSink;
        if (pcmAudioSink != null) {
            pcmAudioSink.playing = false;
            AudioTrack track = pcmAudioSink.track;
            if (track != null) {
                // The sink is marked not playing even when it has no track, and only an existing
                // track is paused.
                track.pause();
            }
        }
        return engineRestorePoint;
    }
}
