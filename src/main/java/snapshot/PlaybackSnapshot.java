/*
 * An immutable holder for one timeline value, fixed at construction.
 */
package snapshot;

import app.channel.SessionKey;

/** The timeline of an ExoPlayerSession at one periodic check (app.tasks.TaskRunner kind 11). */
public final class PlaybackSnapshot {
    public final SessionKey timeline;

    public PlaybackSnapshot(SessionKey timeline) {
        this.timeline = timeline;
    }
}
