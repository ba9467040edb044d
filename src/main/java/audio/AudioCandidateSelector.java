/*
 * Turns (TrackGroup, playable indices) pairs into AudioCandidate objects and finds one by id.
 * toCandidates fixes the ids that choose later matches against, so both must be given the same
 * list in the same order.
 */
package audio;

import dev.beltezo.yl_player_android.AudioCandidate;
import dev.beltezo.yl_player_android.DecoderError;
import dev.beltezo.yl_player_android.PlayerException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio choices of a source and finds the one a client asked for. Ids are stable for a
 * DASH source ("audio-" and the track group id) and positional otherwise ("audio-" and the index).
 */
public final class AudioCandidateSelector {
    private AudioCandidateSelector() {
    }

    /** groups holds (TrackGroup, playable track indices) pairs; one candidate each, in that order. */
    public static ArrayList toCandidates(List groups, boolean dash) {
        ArrayList candidates = new ArrayList(groups.size());
        for (int index = 0; index < groups.size(); index++) {
            kotlin.Pair pair = (kotlin.Pair) groups.get(index);
            androidx.media3.common.TrackGroup group = (androidx.media3.common.TrackGroup) pair.getFirst();
            // A DASH group with a non-empty id gets "audio-" plus that id; any other group falls
            // back to its position, so the third pair of a non-DASH source becomes audio-2.
            String id = dash && group.id != null && !group.id.isEmpty() ? "audio-" + group.id : "audio-" + index;
            candidates.add(new AudioCandidate(id, group, (List<Integer>) pair.getSecond()));
        }
        return candidates;
    }

    /** The candidate with this id that has a playable track; anything else is INVALID_ID. */
    public static AudioCandidate choose(String id, List candidates) {
        for (Object item : candidates) {
            AudioCandidate candidate = (AudioCandidate) item;
            // A matching id with no supported index is skipped, so it fails like an unknown id;
            // with duplicate ids the first playable one wins, and an empty list always reaches the
            // throw.
            if (candidate.id.equals(id) && !candidate.supportedIndices().isEmpty()) {
                return candidate;
            }
        }
        throw new PlayerException(DecoderError.INVALID_ID, null);
    }
}
