// Stand-in for androidx.core's MenuHostHelper (field name A: its menu providers), merged into app.media.bridge.MultiCallback; only the members called there.
package androidx.core.view;

import java.util.concurrent.CopyOnWriteArrayList;

public class MenuHostHelper {
    public CopyOnWriteArrayList A;
}
