/*
 * Value pair of a non-null uid and a generation number, equal only when both match and hashed from
 * both. It can therefore key a map or set where the same uid at a different generation is a
 * separate entry.
 */
package dev.beltezo.yl_player_android;

public final class GenerationEntry {
    public final Object uid;
    public final long generation;

    public GenerationEntry(Object uid, long generation) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uid, "uid");
        this.uid = uid;
        this.generation = generation;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GenerationEntry)) {
            return false;
        }
        GenerationEntry generationEntry = (GenerationEntry) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.uid, generationEntry.uid) && this.generation == generationEntry.generation;
    }

    public final int hashCode() {
        return Long.hashCode(this.generation) + (this.uid.hashCode() * 31);
    }

    public final String toString() {
        return "Entry(uid=" + this.uid + ", generation=" + this.generation + ")";
    }
}
