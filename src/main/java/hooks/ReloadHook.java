/*
 * Adapts a Runnable to Kotlin's no-argument function type so that Kotlin code can call it as a
 * lambda; each invoke runs action once and returns Unit.
 */
package hooks;

/**
 * A session's hook to renew what its source holds before a reload:
 * invoking it runs the action it was built with.
 */
public final class ReloadHook implements kotlin.jvm.functions.Function0 {
    public final Runnable action;

    public ReloadHook(Runnable action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {
        this.action.run();
        return kotlin.Unit.INSTANCE;
    }
}
