// Stand-in for a merged Firebase Remote Config completion listener (kind 19), merged into app.tasks.TaskRunner; only its constructor is called there.
package T2;

public class z_2 {
    public z_2(Object owner, int kind, Object task) {
    }
}
