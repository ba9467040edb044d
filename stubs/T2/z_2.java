// Stand-in for an R8-merged Firebase Remote Config completion listener (kind 19), merged into app.tasks.TaskRunner by R8; only its constructor is called there.
package T2;

public class z_2 {
    public z_2(Object owner, int kind, Object task) {
    }
}
