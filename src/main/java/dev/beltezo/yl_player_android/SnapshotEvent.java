package dev.beltezo.yl_player_android;

/**
 * A new state of the engine, published after every change: the session's name for the
 * FrameReadyEvent its listeners take.
 */
public final class SnapshotEvent extends FrameReadyEvent {

    public SnapshotEvent(EngineSnapshot snapshot) {
        super(snapshot);
    }
}
