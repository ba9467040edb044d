// Stand-in for Media3's audio-session-id event Runnable (merged), built by app.media.bridge.MultiCallback's audio sink listener; only its constructor.
package c0;

public final class e_2 implements Runnable {
    public final int value;
    public final int kind;
    public final Object target;

    public e_2(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // This throws here, where the real Runnable carries out its event.
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
