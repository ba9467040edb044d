// Stand-in for an unidentified library class whose e() TaskRunner kind 1 runs, merged into app.tasks.TaskRunner; only the members called there.
package B0;

public abstract class q_2 {
    public abstract void e();
}
