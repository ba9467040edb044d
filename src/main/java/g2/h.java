package g2;

/**
 * A holder for the last format handed over (R8 merged it with other small holders): a() stores it
 * in a. ExoPlayerSession keeps one for a DASH source without DRM; YlVideoRenderer hands it the
 * formats its decoder outputs.
 */
public final class h {
    public Object a;

    public h() {
    }

    public final void a(Object format) {
        this.a = format;
    }
}
