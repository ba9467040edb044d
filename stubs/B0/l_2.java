// Stand-in for a Play services class taken by TaskRunner's kind-15 constructor, merged into app.tasks.TaskRunner by R8; nothing of its own is called.
package B0;

public class l_2 {
}
