// Stand-in for Play services' BaseGmsClient, merged into app.media.bridge.MultiCallback; only the members called there.
package j2;

import java.util.Set;

public abstract class e_2 {
    public c_2 N;

    public abstract void i(Object accountAccessor, Set scopes);

    public abstract Set s();
}
