// Stand-in for androidx.media's MediaBrowserServiceCompat connection record (d its callbacks, holding the client Messenger in z; g its service, holding the connections by binder in B), merged into app.tasks.TaskRunner; only the members used there. The field types are not in this tree.
package Y;

import java.util.Map;

public class h {
    public Callbacks d;
    public Service g;

    public static class Callbacks {
        public Object z;
    }

    public static class Service {
        public Map B;
    }
}
