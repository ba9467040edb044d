// Stand-in for appcompat's ActionMenuView (field names: R its menu-builder callback, Q its presenter), merged into app.media.bridge.MultiCallback; only the members called there.
package androidx.appcompat.widget;

/**
 * Not a View here, unlike appcompat's.
 */
public class ActionMenuView {
    public Object R;
    public k.j_2 Q;
}
