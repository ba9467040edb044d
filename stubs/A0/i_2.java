// Stand-in for a merged Firebase Remote Config continuation (kind 6: the fetch after both installation tasks), merged into app.tasks.TaskRunner; only its constructor is called there.
package A0;

public class i_2 {
    public i_2(Object owner, Object first, Object second, int kind) {
    }
}
