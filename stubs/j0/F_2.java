// Stand-in for Media3's Renderer.WakeupListener of ExoPlayerImplInternal (merged), used by app.media.bridge.MultiCallback's audio sink listener; only a (its owner, with r0) and a().
package j0;

public abstract class F_2 {
    public Owner a;

    public abstract void a();

    /** ExoPlayerImplInternal as the listener sees it: only the sleep request flag. */
    public static class Owner {
        public boolean r0;
    }
}
