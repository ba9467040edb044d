package dev.beltezo.yl_player_android;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Process-wide holder of a shared single-thread scheduled executor.
 */
public final class BackgroundExecutors implements SchedulerHolder {
    public static final BackgroundExecutors INSTANCE = new BackgroundExecutors();

    /**
     * The shared single-thread scheduled executor; its thread is created by [NamedDaemonThreadFactory].
     */
    public static final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(new NamedDaemonThreadFactory(3));
}
