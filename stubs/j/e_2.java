// Stand-in for appcompat's CascadingMenuPopup, merged into app.media.bridge.MultiCallback; only the members called there.
package j;

import android.os.Handler;

import java.util.ArrayList;

public class e_2 {
    public Handler D;
    public ArrayList F;
}
