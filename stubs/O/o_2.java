// Stand-in for a class taken by TaskRunner's kind-25 constructor (Play services measurement), merged into app.tasks.TaskRunner; nothing of its own is called.
package O;

public class o_2 {
}
