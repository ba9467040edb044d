// Stand-in for the just_audio plugin's AudioPlayer (a0 its handler, V its player, D its last buffered position, h() broadcasts a playback event), merged into app.tasks.TaskRunner; only the members used there.
package r4;

import android.os.Handler;
import androidx.media3.exoplayer.ExoPlayerImpl;

public abstract class b_2 {
    public Handler a0;
    public ExoPlayerImpl V;
    public long D;

    public abstract void h();
}
