// Stand-in for Play services' Preconditions (g: checkNotNull), merged into app.tasks.TaskRunner; only the members used there.
package j2;

public class x {
    public static Object g(Object reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
