// Stand-in for Media3's AudioRendererEventListener.EventDispatcher (androidx.media3.exoplayer.audio), read by app.media.bridge.MultiCallback's audio sink listener; only its handler.
package E0;

import android.os.Handler;

public class L_2 {
    public Handler a;
}
