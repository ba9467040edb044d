package dev.beltezo.yl_player_android;

/**
 * Identity of one output: its generation and whether it is public.
 */
public final class OutputIdentity extends AttachedOutput {
    public final long generation;
    public final boolean isPublic;

    /**
     * Creates an output identity.
     *
     * @param generation output generation
     * @param isPublic whether the output is public
     */
    public OutputIdentity(final long generation, final boolean isPublic) {
        super(isPublic);
        this.generation = generation;
        this.isPublic = isPublic;
    }

    @Override public boolean equals(final Object other) {
        // Both fields must match, so one generation appears as two identities, one public and one
        // not.
        return this == other || (other instanceof OutputIdentity && this.generation == ((OutputIdentity) other).generation && this.isPublic == ((OutputIdentity) other).isPublic);
    }

    @Override public int hashCode() {
        // For example, generation 2 and public gives 62 + 1231 = 1293.
        return Boolean.hashCode(this.isPublic) + Long.hashCode(this.generation) * 31;
    }

    @Override public String toString() {
        return "YlOutputIdentity(generation=" + this.generation + ", isPublic=" + this.isPublic + ")";
    }
}
