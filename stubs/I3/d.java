// Stand-in for Firebase Installations (e: its id, c: its token, both as tasks), merged into app.tasks.TaskRunner; only the members called there.
package I3;

public abstract class d {
    public abstract B2.t_2 e();

    public abstract B2.t_2 c();
}
