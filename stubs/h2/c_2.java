// Stand-in for Play services' Api.Client (c: disconnect with a reason), merged into app.tasks.TaskRunner; only the members called there.
package h2;

public interface c_2 {
    void c(String reason);
}
