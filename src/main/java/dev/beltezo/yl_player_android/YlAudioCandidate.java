package dev.beltezo.yl_player_android;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * supportedIndices must be valid indices into group.d.
 */
public final class YlAudioCandidate {
    public final androidx.media3.common.TrackGroup group;
    public final String id;
    public final List<Integer> supportedIndices;

    public YlAudioCandidate(String str, androidx.media3.common.TrackGroup trackGroup, List<Integer> list) {
        Intrinsics.checkNotNullParameter(str, "id");
        Intrinsics.checkNotNullParameter(trackGroup, "group");
        this.id = str;
        this.group = trackGroup;
        this.supportedIndices = list;
    }

    /** Picks the supported index with the highest rank, breaking ties by label. */
    public final int selectBest() {
        // An empty index list throws INVALID_STATE.
        Integer num;
        Iterator<Integer> it = this.supportedIndices.iterator();
        if (!it.hasNext()) {
            num = null;
        } else {
            Integer num2 = it.next();
            while (it.hasNext()) {
                Integer num3 = it.next();
                Integer rank = this.group.formats[num2.intValue()].bitrate;
                Integer rank2 = this.group.formats[num3.intValue()].bitrate;
                int j;
                if (rank == rank2) {
                    j = 0;
                } else {
                    j = rank.compareTo(rank2);
                }
                // On equal ranks, the label later in String order wins, and a null label compares
                // as an empty string. When rank and label are both equal, the earlier index is
                // kept.
                if (j == 0) {
                    String str = this.group.formats[num2.intValue()].id;
                    String str2 = "";
                    if (str == null) {
                        str = str2;
                    }
                    String str3 = this.group.formats[num3.intValue()].id;
                    if (str3 != null) {
                        str2 = str3;
                    }
                    if (str != str2) {
                        j = str.compareTo(str2);
                    }
                }
                // The running best is replaced only when it compares lower than the candidate.
                if (j < 0) {
                    num2 = num3;
                }
            }
            num = num2;
        }
        if (num != null) {
            return num.intValue();
        }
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
        YlAudioCandidate ylAudioCandidate = (YlAudioCandidate) obj;
        if (!Intrinsics.areEqual(this.id, ylAudioCandidate.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.group, ylAudioCandidate.group)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.supportedIndices, ylAudioCandidate.supportedIndices)) {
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
