// Stand-in for Play services Tasks' completion listener (b: on complete), merged into app.tasks.TaskRunner; only the members called there.
package B2;

public interface c_2 {
    void b();
}
