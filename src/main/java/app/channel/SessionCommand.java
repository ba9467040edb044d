/*
 * Value command holding only a session id, with value equality, hashing, toString and a one-slot
 * list form for the codec.
 */
package app.channel;

import util.Equality;
import text.Strings;
import java.util.ArrayList;
import java.util.List;

public final class SessionCommand {
    public final String sessionId;

    public SessionCommand(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(SessionCommand.class)) {
            return false;
        }
        // Returns early on identity rather than nesting the comparison; the outcome is the same.
        if (this == obj) {
            return true;
        }
        SessionCommand sessionCommand = (SessionCommand) obj;
        return Equality.equal(this.sessionId, sessionCommand.sessionId);
    }

    @Override
    public int hashCode() {
        // Computes classHash*31 + h(sessionId), the one-field case of the shared 31-multiplier
        // pattern.
        return Equality.hash(this.sessionId) + (SessionCommand.class.hashCode() * 31);
    }

    @Override
    public String toString() {
        return Strings.concat("AndroidSessionCommand(sessionId=", this.sessionId, ")");
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(1);
        list.add(this.sessionId);
        return list;
    }

    public static SessionCommand fromList(List<Object> list) {
        // Slot 0 is cast to String. A null passes through, since the constructor does not check
        // it.
        return new SessionCommand((String) list.get(0));
    }
}
