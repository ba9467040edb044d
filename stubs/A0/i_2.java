// Stand-in for an R8-merged Firebase Remote Config continuation (kind 6: the fetch after both installation tasks), merged into app.tasks.TaskRunner by R8; only its constructor is called there.
package A0;

public class i_2 {
    public i_2(Object owner, Object first, Object second, int kind) {
    }
}
