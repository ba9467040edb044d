/*
 * A Runnable that, for kind 19, invokes its Function1 target with the stored argument.
 */
package tasks;

/**
 * The plugin's Runnables, in one class; kind picks the job. Kind 19
 * (AudioFocusChangeListener) hands an audio focus change to its listener on the handler's thread.
 */
public final class FocusChangeTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public FocusChangeTask(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        // Other kinds return without doing anything; for kind 19, a target that is not a Function1
        // throws ClassCastException.
        if (kind == 19) {
            ((kotlin.jvm.functions.Function1) target).invoke(arg);
        }
    }
}
