/*
 * Value object naming a protected surface and a view id, with value equality, hashing, toString
 * and a two-slot list form used by the channel codec.
 */
package app.channel;

import util.Equality;
import java.util.ArrayList;
import java.util.List;

public final class ProtectedViewCommand {
    public final ProtectedSurfaceMessage surface;
    public final long viewId;

    public ProtectedViewCommand(ProtectedSurfaceMessage surface, long viewId) {
        this.surface = surface;
        this.viewId = viewId;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks for the exact class, takes the identity shortcut, then compares surface and
        // viewId.
        if (obj == null || !obj.getClass().equals(ProtectedViewCommand.class)) {
            return false;
        }
        if (this != obj) {
            ProtectedViewCommand protectedViewCommand = (ProtectedViewCommand) obj;
            if (!Equality.equal(this.surface, protectedViewCommand.surface) || !Equality.equal(this.viewId, protectedViewCommand.viewId)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes (classHash*31 + h(surface))*31 + h(viewId).
        return Equality.hash(this.viewId) + ((Equality.hash(this.surface) + (ProtectedViewCommand.class.hashCode() * 31)) * 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AndroidProtectedViewCommand(surface=");
        sb.append(this.surface);
        sb.append(", viewId=");
        sb.append(this.viewId);
        sb.append(")");
        return sb.toString();
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        // Keeps surface before viewId, the order fromList reads back.
        ArrayList<Object> list = new ArrayList<>(2);
        list.add(this.surface);
        list.add(this.viewId);
        return list;
    }

    public static ProtectedViewCommand fromList(List<Object> list) {
        // Slot 0 is cast to ProtectedSurfaceMessage and may be null. Slot 1 must be a non-null
        // Number; it is read as a long, so an Integer from the wire still fits.
        return new ProtectedViewCommand((ProtectedSurfaceMessage) list.get(0), ((Number) list.get(1)).longValue());
    }
}
