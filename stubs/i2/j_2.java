// Stand-in for a Play services base class taken by TaskRunner's kind-15 constructor, merged into app.tasks.TaskRunner; nothing of its own is called.
package i2;

public class j_2 {
}
