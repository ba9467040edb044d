// Stand-in for Play services' ConnectionResult, merged into app.media.bridge.MultiCallback and app.tasks.TaskRunner; only the members called there.
package g2;

import android.app.PendingIntent;

public class b_2 {
    public int z;

    public b_2(int statusCode, PendingIntent resolution, String message) {
        this.z = statusCode;
    }
}
