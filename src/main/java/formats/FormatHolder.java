package formats;

/**
 * A holder for the last format handed over (R8 merged it with other small holders): a() stores it
 * in a. PlaybackSession2 keeps one for a DASH source without DRM; YlVideoRenderer hands it the
 * formats its decoder outputs.
 */
public final class FormatHolder {
    public Object a;

    public FormatHolder() {
    }

    public final void a(Object format) {
        this.a = format;
    }
}
