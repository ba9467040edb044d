// Stand-in for an R8-merged Runnable: kind 2 is Media3's audio-underrun event of AudioRendererEventListener.EventDispatcher, built by app.media.bridge.MultiCallback; only its constructor.
package B0;

public final class c_2 implements Runnable {
    public final Object target;
    public final int value;
    public final long first;
    public final long second;
    public final int kind;

    public c_2(Object target, int value, long first, long second, int kind) {
        this.target = target;
        this.value = value;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
