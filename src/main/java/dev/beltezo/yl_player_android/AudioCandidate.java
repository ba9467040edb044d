/*
 * Wraps a YlAudioCandidate built from the same id, group and indices, and also keeps id and group
 * as its own fields; supportedIndices and selectBest pass straight through to the wrapped
 * candidate.
 */
package dev.beltezo.yl_player_android;

import java.util.List;

/** An audio track group a client may choose, as AndroidTrackSelector holds it; it hands on to YlAudioCandidate. */
public final class AudioCandidate {
    public final YlAudioCandidate candidate;
    public final androidx.media3.common.TrackGroup group;
    public final String id;

    public AudioCandidate(String id, androidx.media3.common.TrackGroup group, List<Integer> supportedIndices) {
        this.candidate = new YlAudioCandidate(id, group, supportedIndices);
        this.group = group;
        this.id = id;
    }

    public final List<Integer> supportedIndices() {
        return candidate.supportedIndices;
    }

    /** The track of the group to play: YlAudioCandidate.selectBest. */
    public final int selectBest() {
        return candidate.selectBest();
    }
}
