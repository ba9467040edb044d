/*
 * An immutable holder for one engine state, set once at construction.
 */
package snapshot;

import dev.beltezo.yl_player_android.EngineSnapshot;

/** The engine state published for one PlaybackSnapshot: the timeline with everything else. */
public final class SnapshotDetails {
    public final EngineSnapshot state;

    public SnapshotDetails(EngineSnapshot state) {
        this.state = state;
    }
}
