/*
 * One listed audio track; candidateIndices is kept as given, so an empty list marks an entry that
 * AudioTrackEntries.requireEntry rejects.
 */
package dev.beltezo.yl_player_android;

import java.util.List;

/** One audio track as listed to the client: its id, its track group and the indices that can play. */
public final class AudioTrackEntry {
    public final String id;
    public final androidx.media3.common.TrackGroup group;
    public final List candidateIndices;

    public AudioTrackEntry(String id, androidx.media3.common.TrackGroup group, List candidateIndices) {
        this.id = id;
        this.group = group;
        this.candidateIndices = candidateIndices;
    }
}
