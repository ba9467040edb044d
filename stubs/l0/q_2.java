// Stand-in for Media3's AudioRendererEventListener.EventDispatcher event Runnables (merged), built by app.media.bridge.MultiCallback's audio sink listener; only its constructors.
package l0;

import E0.L_2;

public final class q_2 implements Runnable {
    public final L_2 dispatcher;
    public final Object value;
    public final int kind;

    public q_2(L_2 dispatcher, long positionMs) {
        this(dispatcher, positionMs, 1);
    }

    public q_2(L_2 dispatcher, Object value, int kind) {
        this.dispatcher = dispatcher;
        this.value = value;
        this.kind = kind;
    }

    /**
     * This throws instead of delivering the event, unlike Media3's dispatcher runnables, which
     * call the listener.
     */
    @Override
    public void run() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
