/*
 * Keeps only the latest value passed to set, overwriting any earlier one, and stores null as
 * given.
 */
package formats;

/**
 * A holder for the last format handed over set() stores it
 * in format. ExoPlayerSession keeps one for a DASH source without DRM; YlVideoRenderer hands it the
 * formats its decoder outputs.
 */
public final class FormatHolder {
    public Object format;

    public FormatHolder() {
    }

    public final void set(Object format) {
        this.format = format;
    }
}
