/*
 * Pairs an audio track group with its id and the list of format indices it may choose from, and
 * picks the best of those formats. selectBest scans the indices once, comparing each one against
 * the running best by the format's bitrate and then its id. equals, hashCode and toString treat
 * the three fields as one value.
 */
package dev.beltezo.yl_player_android;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * supportedIndices must be valid indices into group.formats.
 */
public final class YlAudioCandidate {
    public final androidx.media3.common.TrackGroup group;
    public final String id;
    public final List<Integer> supportedIndices;

    public YlAudioCandidate(String id, androidx.media3.common.TrackGroup group, List<Integer> supportedIndices) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(group, "group");
        this.id = id;
        this.group = group;
        this.supportedIndices = supportedIndices;
    }

    /** Picks the supported index with the highest rank, breaking ties by label. */
    public final int selectBest() {
        Integer best;
        // A single pass keeps the running best; an empty list leaves best null, which leads to the
        // exception at the end.
        Iterator<Integer> it = this.supportedIndices.iterator();
        if (!it.hasNext()) {
            best = null;
        } else {
            Integer bestIndex = it.next();
            while (it.hasNext()) {
                Integer candidateIndex = it.next();
                // Rank is the format's bitrate. For indices [2, 5] with bitrates 128000 and
                // 256000, the comparison is below zero, so index 5 becomes the best.
                Integer bestRank = this.group.formats[bestIndex.intValue()].bitrate;
                Integer candidateRank = this.group.formats[candidateIndex.intValue()].bitrate;
                int order;
                if (bestRank == candidateRank) {
                    order = 0;
                } else {
                    order = bestRank.compareTo(candidateRank);
                }
                if (order == 0) {
                    String bestLabel = this.group.formats[bestIndex.intValue()].id;
                    // A missing id compares as the empty string, so a non-empty id wins a bitrate
                    // tie over a format with no id.
                    String candidateLabel = "";
                    if (bestLabel == null) {
                        bestLabel = candidateLabel;
                    }
                    String label = this.group.formats[candidateIndex.intValue()].id;
                    if (label != null) {
                        candidateLabel = label;
                    }
                    if (bestLabel != candidateLabel) {
                        order = bestLabel.compareTo(candidateLabel);
                    }
                }
                // Only a strictly higher candidate replaces the best, so when bitrate and id both
                // match, the earlier index in the list is kept.
                if (order < 0) {
                    bestIndex = candidateIndex;
                }
            }
            best = bestIndex;
        }
        if (best != null) {
            return best.intValue();
        }
        // An empty index list leaves nothing to choose, and this is reported as INVALID_STATE.
        throw new PlayerException(DecoderError.INVALID_STATE, (Throwable) null);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof YlAudioCandidate)) {
            return false;
        }
        YlAudioCandidate other = (YlAudioCandidate) obj;
        if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.group, other.group)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.supportedIndices, other.supportedIndices)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.supportedIndices.hashCode() + ((this.group.hashCode() + (this.id.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "YlAudioCandidate(id=" + this.id + ", group=" + this.group + ", supportedIndices=" + this.supportedIndices + ")";
    }
}
