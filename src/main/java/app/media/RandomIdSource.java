package app.media;

/** The receiver app.stream.TaskRunner kind 12 checks before handing out a new random id. */
public final class RandomIdSource {
}
