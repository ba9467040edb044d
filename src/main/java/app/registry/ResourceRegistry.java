package app.registry;

/** The registry type of CloseableRegistry's full constructor; nothing here calls into it. */
public final class ResourceRegistry {
}
