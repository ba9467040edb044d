// Stand-in for Play services' Tasks.whenAllComplete, merged into the Kotlin stdlib holder e6.l_2 and called by app.tasks.TaskRunner; only that member. The Kotlin members of e6.l_2 are pointed at kotlin.* by their callers.
package e6;

public class l_2 {
    public static B2.t_2 b0(B2.t_2... tasks) {
        // Always throws here, while Play services' Tasks.whenAllComplete returns a task that
        // completes once all given tasks do.
        throw new UnsupportedOperationException("stand-in: not run in this project");
    }
}
