/*
 * Partial playback-state update for one session, tied to a previous revision, a new revision and a
 * sequence number. Optional values are boxed so they can be null. Two of them, isAtLiveEdge and
 * liveOffsetMs, carry a separate boolean has-flag. Each flag and its value are stored, compared
 * and hashed independently, so a true flag with a null value can be represented. Only sessionId is
 * checked for null, and an eleven-slot list form follows the shared message pattern.
 */
package app.channel;

import util.Equality;
import hashing.HashCombiner;
import java.util.ArrayList;
import java.util.List;

public final class StateDeltaMessage {
    public final String sessionId;
    public final long previousRevision;
    public final long revision;
    public final long sequence;
    /**
     * Boxed, so an update can leave the position and the buffered position null.
     */
    public final Long positionMs;
    public final Long bufferedPositionMs;
    /**
     * Kept separate from isAtLiveEdge; nothing here ties the flag to whether the value is null.
     */
    public final boolean hasIsAtLiveEdge;
    public final Boolean isAtLiveEdge;
    public final boolean hasLiveOffsetMs;
    public final Long liveOffsetMs;
    public final DiagnosticsMessage metrics;

    public StateDeltaMessage(String sessionId, long previousRevision, long revision, long sequence, Long positionMs, Long bufferedPositionMs, boolean hasIsAtLiveEdge, Boolean isAtLiveEdge, boolean hasLiveOffsetMs, Long liveOffsetMs, DiagnosticsMessage metrics) {
        // Rejects a null sessionId, which also makes fromList fail on a null slot 0.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        this.sessionId = sessionId;
        this.previousRevision = previousRevision;
        this.revision = revision;
        this.sequence = sequence;
        this.positionMs = positionMs;
        this.bufferedPositionMs = bufferedPositionMs;
        this.hasIsAtLiveEdge = hasIsAtLiveEdge;
        this.isAtLiveEdge = isAtLiveEdge;
        this.hasLiveOffsetMs = hasLiveOffsetMs;
        this.liveOffsetMs = liveOffsetMs;
        this.metrics = metrics;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(StateDeltaMessage.class)) {
            return false;
        }
        if (this != obj) {
            StateDeltaMessage stateDeltaMessage = (StateDeltaMessage) obj;
            // After the exact-class and identity checks, all eleven fields must match, flags
            // included.
            if (!Equality.equal(this.sessionId, stateDeltaMessage.sessionId) || !Equality.equal(this.previousRevision, stateDeltaMessage.previousRevision) || !Equality.equal(this.revision, stateDeltaMessage.revision) || !Equality.equal(this.sequence, stateDeltaMessage.sequence) || !Equality.equal(this.positionMs, stateDeltaMessage.positionMs) || !Equality.equal(this.bufferedPositionMs, stateDeltaMessage.bufferedPositionMs) || !Equality.equal(this.hasIsAtLiveEdge, stateDeltaMessage.hasIsAtLiveEdge) || !Equality.equal(this.isAtLiveEdge, stateDeltaMessage.isAtLiveEdge) || !Equality.equal(this.hasLiveOffsetMs, stateDeltaMessage.hasLiveOffsetMs) || !Equality.equal(this.liveOffsetMs, stateDeltaMessage.liveOffsetMs) || !Equality.equal(this.metrics, stateDeltaMessage.metrics)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seeds with classHash*31, then folds sessionId, the three longs, the two nullable Longs
        // and hasIsAtLiveEdge, and adds isAtLiveEdge's hash. That sum is multiplied by 31, then
        // hasLiveOffsetMs and liveOffsetMs are folded in, and metrics is added last.
        return Equality.hash(this.metrics) + HashCombiner.combineObject(this.liveOffsetMs, HashCombiner.combineBoolean((Equality.hash(this.isAtLiveEdge) + HashCombiner.combineBoolean(HashCombiner.combineObject(this.bufferedPositionMs, HashCombiner.combineObject(this.positionMs, HashCombiner.combineLong(this.sequence, HashCombiner.combineLong(this.revision, HashCombiner.combineLong(this.previousRevision, HashCombiner.combineString(StateDeltaMessage.class.hashCode() * 31, 31, this.sessionId), 31), 31), 31), 31), 31), 31, this.hasIsAtLiveEdge)) * 31, 31, this.hasLiveOffsetMs), 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AndroidStateDeltaMessage(sessionId=");
        sb.append(this.sessionId);
        sb.append(", previousRevision=");
        sb.append(this.previousRevision);
        text.Strings.append(sb, ", revision=", this.revision, ", sequence=");
        sb.append(this.sequence);
        sb.append(", positionMs=");
        sb.append(this.positionMs);
        sb.append(", bufferedPositionMs=");
        sb.append(this.bufferedPositionMs);
        sb.append(", hasIsAtLiveEdge=");
        sb.append(this.hasIsAtLiveEdge);
        sb.append(", isAtLiveEdge=");
        sb.append(this.isAtLiveEdge);
        sb.append(", hasLiveOffsetMs=");
        sb.append(this.hasLiveOffsetMs);
        sb.append(", liveOffsetMs=");
        sb.append(this.liveOffsetMs);
        sb.append(", metrics=");
        sb.append(this.metrics);
        sb.append(")");
        return sb.toString();
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        // The slot order is sessionId, previousRevision, revision, sequence, positionMs,
        // bufferedPositionMs, hasIsAtLiveEdge, isAtLiveEdge, hasLiveOffsetMs, liveOffsetMs,
        // metrics, mirrored by fromList.
        ArrayList<Object> list = new ArrayList<>(11);
        list.add(this.sessionId);
        list.add(this.previousRevision);
        list.add(this.revision);
        list.add(this.sequence);
        list.add(this.positionMs);
        list.add(this.bufferedPositionMs);
        list.add(this.hasIsAtLiveEdge);
        list.add(this.isAtLiveEdge);
        list.add(this.hasLiveOffsetMs);
        list.add(this.liveOffsetMs);
        list.add(this.metrics);
        return list;
    }

    public static StateDeltaMessage fromList(List<Object> list) {
        // Slots 4, 5 and 9 are null-guarded so a missing value stays null, while slots 1 to 3 must
        // be Numbers. Slots 6 and 8 unbox to boolean and throw NullPointerException on null, but
        // slot 7 stays a nullable Boolean. For example, [s, 3, 4, 9, null, 1200, true, null,
        // false, null, null] gives positionMs null and bufferedPositionMs 1200L.
        return new StateDeltaMessage(
                (String) list.get(0),
                ((Number) list.get(1)).longValue(),
                ((Number) list.get(2)).longValue(),
                ((Number) list.get(3)).longValue(),
                list.get(4) == null ? null : ((Number) list.get(4)).longValue(),
                list.get(5) == null ? null : ((Number) list.get(5)).longValue(),
                (Boolean) list.get(6),
                (Boolean) list.get(7),
                (Boolean) list.get(8),
                list.get(9) == null ? null : ((Number) list.get(9)).longValue(),
                (DiagnosticsMessage) list.get(10));
    }
}
