// Stand-in for appcompat's MenuItemHoverListener, merged into app.media.bridge.MultiCallback; only the members called there.
package k;

import android.view.MenuItem;

public interface z_2 {
    void d(j.h menu, MenuItem item);

    void o(j.h menu, j.i_2 item);
}
