package app.channel;

import equality.Equality;
import hashing.HashCombiner;

/**
 * Immutable acknowledgement for one protected view. The constructor checks none of its arguments,
 * so surface may be null.
 */
public final class ProtectedViewAck {
    public final SurfaceMessage surface;
    public final long viewId;
    public final long revision;
    public final boolean attached;

    public ProtectedViewAck(SurfaceMessage surface, long viewId, long revision, boolean attached) {
        this.surface = surface;
        this.viewId = viewId;
        this.revision = revision;
        this.attached = attached;
    }

    @Override
    public boolean equals(Object obj) {
        // This matches on the exact class rather than using instanceof. The class is final, so
        // only another ProtectedViewAck can ever be equal.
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
        // Mixes the same four fields that equals compares. A field added to one must be added to
        // the other.
        return Equality.hash(this.attached) + HashCombiner.combineLong(this.revision, HashCombiner.combineLong(this.viewId, (Equality.hash(this.surface) + (ProtectedViewAck.class.hashCode() * 31)) * 31, 31), 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AndroidProtectedViewAck(surface=");
        sb.append(this.surface);
        sb.append(", viewId=");
        sb.append(this.viewId);
        io.flutter.view.g_2.l(sb, ", revision=", this.revision, ", attached=");
        sb.append(this.attached);
        sb.append(")");
        return sb.toString();
    }
}
