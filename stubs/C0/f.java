// Stand-in for Media3's skip-silence event Runnable of AudioRendererEventListener.EventDispatcher (merged), built by app.media.bridge.MultiCallback; only its constructor.
package C0;

import E0.L_2;

public final class f implements Runnable {
    public final L_2 dispatcher;
    public final boolean enabled;

    public f(L_2 dispatcher, boolean enabled) {
        this.dispatcher = dispatcher;
        this.enabled = enabled;
    }

    /**
     * run always throws in this stub instead of dispatching the event.
     */
    @Override
    public void run() {
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
