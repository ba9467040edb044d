// Stand-in for appcompat's ResourceManagerInternal (getInstance, getDrawable; here the framework's lookup), merged into media.util.MediaUtils; only the members called there.
package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableManager {
    private static DrawableManager instance;

    public static synchronized DrawableManager getInstance() {
        if (instance == null) {
            instance = new DrawableManager();
        }
        return instance;
    }

    public Drawable getDrawable(Context context, int id) {
        // No tint is applied here, unlike appcompat's ResourceManagerInternal, which can tint
        // drawables it knows.
        return context.getDrawable(id);
    }
}
