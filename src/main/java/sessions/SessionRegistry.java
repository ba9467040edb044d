/*
 * Holds a kind tag and an insertion-ordered map created with the registry; callers add and remove
 * entries directly.
 */
package sessions;

import java.util.LinkedHashMap;

/**
 * Native video surfaces by Flutter texture id. The player factory registers one for a texture, the
 * native video view factory claims it when Dart creates the view, and the create reply names the
 * native view type only for a texture that has one.
 */
public final class SessionRegistry {
    public final int kind;
    /** Texture id (Long) to its VideoSurfaceController. */
    public final LinkedHashMap entries = new LinkedHashMap();

    public SessionRegistry(int kind) {
        this.kind = kind;
    }
}
