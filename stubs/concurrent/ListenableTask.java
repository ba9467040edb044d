// Stand-in for Guava's AbstractFuture (the task a rejection is reported to), merged into media.util.MediaUtils; only the members called there.
package concurrent;

public abstract class ListenableTask {
}
