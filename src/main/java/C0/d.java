package C0;

/**
 * The plugin's Runnable that R8 merged with others under a Media3 name; kind picks the job. Kind 19
 * (AudioFocusChangeListener) hands an audio focus change to its listener on the handler's thread.
 */
public final class d implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public d(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 19) {
            ((kotlin.jvm.functions.Function1) target).invoke(arg);
        }
    }
}
