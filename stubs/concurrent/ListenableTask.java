// Stand-in for Guava's AbstractFuture (the task a rejection is reported to), merged into media.util.MediaUtils by R8; only the members called there.
package concurrent;

public abstract class ListenableTask {
}
