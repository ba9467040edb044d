package dev.beltezo.yl_player_android;

/**
 * A process-wide holder of a scheduled executor (BackgroundExecutors; its executor is the static
 * field {@code scheduler}).
 */
public interface SchedulerHolder {
}
