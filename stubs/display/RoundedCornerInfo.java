// Stand-in for androidx.core's RoundedCornerCompat, merged into media.util.MediaUtils; only the members called there.
package display;

import android.graphics.Point;

public final class RoundedCornerInfo {
    public final int position;
    public final int radius;
    public final Point center;

    public RoundedCornerInfo(int position, int radius, Point center) {
        this.position = position;
        this.radius = radius;
        this.center = center;
    }
}
