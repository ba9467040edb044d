// Stand-in for Play services measurement's shared preferences (Q: a boolean preference), merged into app.tasks.TaskRunner; only the members used there. The preference's type is not in this tree.
package y2;

public class a0_2 {
    public BooleanPreference Q;

    public abstract static class BooleanPreference {
        public abstract void b(boolean value);
    }
}
