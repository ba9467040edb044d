/*
 * Value object passed to DrmFlutterApi.onProtectedFrame, holding a surface message, a view id, a
 * revision and an attached flag. It gives value equality, hashing, toString and a four-slot list
 * form for the channel codec.
 */
package app.channel;

import util.Equality;
import hashing.HashCombiner;
import java.util.ArrayList;
import java.util.List;

public final class ProtectedViewAck {
    public final ProtectedSurfaceMessage surface;
    public final long viewId;
    public final long revision;
    public final boolean attached;

    public ProtectedViewAck(ProtectedSurfaceMessage surface, long viewId, long revision, boolean attached) {
        this.surface = surface;
        this.viewId = viewId;
        this.revision = revision;
        this.attached = attached;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the same class. After the identity shortcut, surface, viewId, revision and
        // attached must all match.
        if (obj == null || !obj.getClass().equals(ProtectedViewAck.class)) {
            return false;
        }
        if (this != obj) {
            ProtectedViewAck protectedViewAck = (ProtectedViewAck) obj;
            if (!Equality.equal(this.surface, protectedViewAck.surface) || !Equality.equal(this.viewId, protectedViewAck.viewId) || !Equality.equal(this.revision, protectedViewAck.revision) || !Equality.equal(this.attached, protectedViewAck.attached)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from (classHash*31 + h(surface))*31, folds viewId and then revision via
        // combineLong, and adds the flag's hash last.
        return Equality.hash(this.attached) + HashCombiner.combineLong(this.revision, HashCombiner.combineLong(this.viewId, (Equality.hash(this.surface) + (ProtectedViewAck.class.hashCode() * 31)) * 31, 31), 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AndroidProtectedViewAck(surface=");
        sb.append(this.surface);
        sb.append(", viewId=");
        sb.append(this.viewId);
        text.Strings.append(sb, ", revision=", this.revision, ", attached=");
        sb.append(this.attached);
        sb.append(")");
        return sb.toString();
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        // The order must match what fromList reads: surface, viewId, revision, attached.
        ArrayList<Object> list = new ArrayList<>(4);
        list.add(this.surface);
        list.add(this.viewId);
        list.add(this.revision);
        list.add(this.attached);
        return list;
    }

    public static ProtectedViewAck fromList(List<Object> list) {
        // surface may be null. Slots 1 and 2 go through Number.longValue and slot 3 unboxes to
        // boolean, so a null in slots 1 to 3 throws NullPointerException.
        return new ProtectedViewAck(
                (ProtectedSurfaceMessage) list.get(0),
                ((Number) list.get(1)).longValue(),
                ((Number) list.get(2)).longValue(),
                (Boolean) list.get(3));
    }
}
