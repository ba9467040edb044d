// Stand-in for Firebase Remote Config's backoff metadata (b: the time before which no fetch is tried), merged into app.tasks.TaskRunner; only the members used there.
package c4;

import java.util.Date;

public class m_2 {
    public Date b;
}
