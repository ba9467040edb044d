// Stand-in for Play services measurement's logger (D, G, J, K, L: its log channels by level), merged into app.tasks.TaskRunner; only the members used there. The channel's type is not in this tree.
package y2;

public class S_2 {
    public Channel D;
    public Channel G;
    public Channel J;
    public Channel K;
    public Channel L;

    public abstract static class Channel {
        public abstract void b(String message);

        public abstract void c(String message, Object arg);

        public abstract void d(String message, Object arg1, Object arg2);
    }
}
