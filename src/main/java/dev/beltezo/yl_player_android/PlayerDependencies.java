package dev.beltezo.yl_player_android;

import kotlinx.coroutines.CoroutineDispatcher;
import app.stream.TaskRunner;

/**
 * Collaborators for a player. mediaDrmFactory builds a new MediaDrmHolder on each call.
 */
public final class PlayerDependencies {
    public final CoroutineDispatcher dispatcher;
    /** The kind 5 check of the playback looper. */
    public final TaskRunner threadChecker;
    public final DrmSessionProvider mediaDrmFactory;

    public PlayerDependencies(CoroutineDispatcher dispatcher, TaskRunner threadChecker, DrmSessionProvider mediaDrmFactory) {
        this.dispatcher = dispatcher;
        this.threadChecker = threadChecker;
        this.mediaDrmFactory = mediaDrmFactory;
    }
}
