/*
 * A subclass that only forwards the error kind and cause to PlayerException and adds no behaviour.
 */
package dev.beltezo.yl_player_android;

/**
 * The name the FFmpeg path (AudioSink, FfmpegStreamReader, DrmUtil) uses for PlayerException.
 */
public class PlaybackException extends PlayerException {
  public PlaybackException(ErrorCode kind, Throwable cause) {
    super(kind, cause);
  }
}
