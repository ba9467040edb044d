/*
 * Value command pairing a session id with a double speed, with value equality, hashing, toString
 * and a two-slot list form for the codec.
 */
package app.channel;

import util.Equality;
import hashing.HashCombiner;
import java.util.ArrayList;
import java.util.List;

public final class SpeedCommand {
    public final String sessionId;
    public final double speed;

    public SpeedCommand(String sessionId, double speed) {
        this.sessionId = sessionId;
        this.speed = speed;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(SpeedCommand.class)) {
            return false;
        }
        if (this != obj) {
            SpeedCommand speedCommand = (SpeedCommand) obj;
            // After the exact-class and identity checks, sessionId and speed must both match.
            if (!Equality.equal(this.sessionId, speedCommand.sessionId) || !Equality.equal(this.speed, speedCommand.speed)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seeds with classHash*31, folds sessionId via combineString, and adds the speed's hash.
        return Equality.hash(this.speed) + HashCombiner.combineString(SpeedCommand.class.hashCode() * 31, 31, this.sessionId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AndroidSpeedCommand(sessionId=");
        sb.append(this.sessionId);
        sb.append(", speed=");
        sb.append(this.speed);
        sb.append(")");
        return sb.toString();
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(2);
        list.add(this.sessionId);
        list.add(this.speed);
        return list;
    }

    public static SpeedCommand fromList(List<Object> list) {
        // Slot 1 may arrive as any Number, so an integral 2 becomes 2.0. A null throws
        // NullPointerException.
        return new SpeedCommand((String) list.get(0), ((Number) list.get(1)).doubleValue());
    }
}
