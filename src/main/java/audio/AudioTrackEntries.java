/*
 * Builds the audio track entries a client is offered from a Media3 Tracks snapshot, and checks a
 * chosen id against them. entries keeps only audio groups and their FORMAT_HANDLED indices, then
 * lets AudioCandidateSelector.toCandidates give the ids, so the ids here match those the selector
 * uses.
 */
package audio;

import audio.AudioCandidateSelector;
import dev.beltezo.yl_player_android.AudioCandidate;
import dev.beltezo.yl_player_android.AudioTrackEntry;
import java.util.ArrayList;
import java.util.List;

/**
 * The plugin's audio track helpers: entries lists the audio tracks a
 * client may choose from, requireEntry checks the one a client chose. Both hand on to AudioCandidateSelector,
 * so the ids match the ones AndroidTrackSelector selects by.
 */
public final class AudioTrackEntries {
    private AudioTrackEntries() {
    }

    /** One entry per audio group, with the indices of the tracks the device can play. */
    public static ArrayList entries(androidx.media3.common.Tracks tracks, boolean dash) {
        ArrayList groups = new ArrayList();
        for (Object item : tracks.groups) {
            androidx.media3.common.Tracks.Group group = (androidx.media3.common.Tracks.Group) item;
            // Non-audio groups are skipped before ids are given, so positional ids count audio
            // groups only: for groups video, audio, audio the ids are audio-0 and audio-1.
            if (group.mediaTrackGroup.type != androidx.media3.common.C.TRACK_TYPE_AUDIO) {
                continue;
            }
            ArrayList playable = new ArrayList();
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                // Only fully handled formats count; a group with no such track still gets an
                // entry, with an empty list, which requireEntry then rejects.
                if (group.trackSupport[trackIndex] == androidx.media3.common.C.FORMAT_HANDLED) {
                    playable.add(trackIndex);
                }
            }
            groups.add(new kotlin.Pair(group.mediaTrackGroup, playable));
        }
        ArrayList entries = new ArrayList();
        for (Object item : AudioCandidateSelector.toCandidates(groups, dash)) {
            AudioCandidate candidate = (AudioCandidate) item;
            entries.add(new AudioTrackEntry(candidate.id, candidate.group, candidate.supportedIndices()));
        }
        return entries;
    }

    /** The entry with this id that has a playable track; any other id is rejected (INVALID_ID). */
    public static AudioTrackEntry requireEntry(String trackId, List entries) {
        for (Object entry : entries) {
            AudioTrackEntry candidate = (AudioTrackEntry) entry;
            // An entry with no playable index is rejected like an unknown id; when ids repeat, the
            // first playable match wins.
            if (candidate.id.equals(trackId) && !candidate.candidateIndices.isEmpty()) {
                return candidate;
            }
        }
        throw new dev.beltezo.yl_player_android.PlayerException(dev.beltezo.yl_player_android.DecoderError.INVALID_ID, null);
    }
}
