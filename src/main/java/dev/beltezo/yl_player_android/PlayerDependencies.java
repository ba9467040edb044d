package dev.beltezo.yl_player_android;

import app.components.Component;
import app.stream.TaskRunner;

/**
 * Collaborators for a player. handlerFactory builds a new LicenseResponse on each call.
 */
public final class PlayerDependencies {
    public final Component firstComponent;
    public final TaskRunner secondComponent;
    public final DrmSessionProvider handlerFactory;

    public PlayerDependencies(Component component, TaskRunner taskRunner, DrmSessionProvider drmSessionProvider) {
        this.firstComponent = component;
        this.secondComponent = taskRunner;
        this.handlerFactory = drmSessionProvider;
    }
}
