// Stand-in for Play services measurement's app interface, merged into app.tasks.TaskRunner; only the members used there. Nothing of its own is called.
package y2;

public class g0_2 {
}
