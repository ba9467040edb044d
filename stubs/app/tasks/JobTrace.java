// Stand-in for okhttp's TaskQueue (its name), merged into media.util.MediaUtils; only the members called there. (okhttp's own TaskQueue.name is internal to okhttp.)
package app.tasks;

public abstract class JobTrace {
    public abstract String getName();
}
