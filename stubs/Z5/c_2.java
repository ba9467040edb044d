// Stand-in for okhttp's internal concurrent TaskQueue, merged into app.tasks.TaskRunner; nothing of its own is called.
package Z5;

public class c_2 {
}
