// Stand-in for Play services measurement's pending batch, merged into app.tasks.TaskRunner; only the members used there. Nothing of its own is called.
package y2;

public class Q1_2 {
}
