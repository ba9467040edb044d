/*
 * Forwards a playback event to the owning session's sink as a snapshot event that keeps only the
 * state of its details.
 */
package events;

import dev.beltezo.yl_player_android.PlaybackEvent;
import dev.beltezo.yl_player_android.ExoPlayerSession;
import dev.beltezo.yl_player_android.SnapshotEvent;

import snapshot.SnapshotDetails;

/**
 * Where ExoPlayerSession's periodic check posts its state: the session's event sink, as a
 * SnapshotEvent of the details the event carries.
 */
public final class EventBus {
    private final ExoPlayerSession session;

    public EventBus(ExoPlayerSession session) {
        this.session = session;
    }

    public final void post(PlaybackEvent event) {
        // An event whose details are not SnapshotDetails throws ClassCastException here.
        session.eventSink.call(new SnapshotEvent(((SnapshotDetails) event.details).state));
    }
}
