// Stand-in for okhttp's internal concurrent Task (c its queue), merged into app.tasks.TaskRunner; only the members used there.
package Z5;

public class a_2 {
    public c_2 c;
}
