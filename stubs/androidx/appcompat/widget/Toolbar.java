// Stand-in for appcompat's Toolbar (field names: y its menu view, h0 its menu host helper), merged into app.media.bridge.MultiCallback; only the members called there.
package androidx.appcompat.widget;

import androidx.core.view.MenuHostHelper;

/**
 * A plain class here, not a View as in appcompat.
 */
public class Toolbar {
    public ActionMenuView y;
    public MenuHostHelper h0;
}
