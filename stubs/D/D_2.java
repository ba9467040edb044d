// Stand-in for an androidx.core compat class whose reflected field a TaskRunner kind 3 reads, merged into app.tasks.TaskRunner; only the members used there.
package D;

import java.lang.reflect.Field;

public class D_2 {
    public static Field a;
}
