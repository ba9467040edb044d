package dev.beltezo.yl_player_android;

import kotlinx.coroutines.CoroutineDispatcher;
import app.stream.TaskRunner;

/**
 * Collaborators for a player. handlerFactory builds a new MediaDrmHolder on each call.
 */
public final class PlayerDependencies {
    public final CoroutineDispatcher firstComponent;
    public final TaskRunner secondComponent;
    public final DrmSessionProvider handlerFactory;
    /** secondComponent under the name DrmSessionImpl reads: the kind 5 check of the playback looper. */
    public final TaskRunner threadChecker;

    public PlayerDependencies(CoroutineDispatcher component, TaskRunner taskRunner, DrmSessionProvider drmSessionProvider) {
        this.firstComponent = component;
        this.secondComponent = taskRunner;
        this.handlerFactory = drmSessionProvider;
        this.threadChecker = taskRunner;
    }
}
