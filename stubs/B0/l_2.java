// Stand-in for a Play services class taken by TaskRunner's kind-15 constructor, merged into app.tasks.TaskRunner; nothing of its own is called.
package B0;

public class l_2 {
}
