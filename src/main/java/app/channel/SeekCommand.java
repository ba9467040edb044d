/*
 * Value command pairing a session id with a long positionMs, with value equality, hashing,
 * toString and a two-slot list form for the codec. sessionId is not null-checked here.
 */
package app.channel;

import util.Equality;
import hashing.HashCombiner;
import java.util.ArrayList;
import java.util.List;

public final class SeekCommand {
    public final String sessionId;
    public final long positionMs;

    public SeekCommand(String sessionId, long positionMs) {
        this.sessionId = sessionId;
        this.positionMs = positionMs;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(SeekCommand.class)) {
            return false;
        }
        if (this != obj) {
            SeekCommand seekCommand = (SeekCommand) obj;
            // After the exact-class and identity checks, both sessionId and positionMs must match.
            if (!Equality.equal(this.sessionId, seekCommand.sessionId) || !Equality.equal(this.positionMs, seekCommand.positionMs)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seeds with classHash*31, folds sessionId through combineString, then adds the position's
        // hash.
        return Equality.hash(this.positionMs) + HashCombiner.combineString(SeekCommand.class.hashCode() * 31, 31, this.sessionId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AndroidSeekCommand(sessionId=");
        sb.append(this.sessionId);
        sb.append(", positionMs=");
        sb.append(this.positionMs);
        sb.append(")");
        return sb.toString();
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(2);
        list.add(this.sessionId);
        list.add(this.positionMs);
        return list;
    }

    public static SeekCommand fromList(List<Object> list) {
        // Slot 1 must be a non-null Number; an Integer decoded from a small value is widened to
        // long.
        return new SeekCommand((String) list.get(0), ((Number) list.get(1)).longValue());
    }
}
