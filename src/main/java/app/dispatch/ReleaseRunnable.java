/*
 * Runnable that clears a shared AtomicBoolean and then passes its two flags to a LicenseCallback
 * read from the target, using the static handler for kind 0 and the instance handler otherwise.
 */
package app.dispatch;


import java.util.concurrent.atomic.AtomicBoolean;

public final class ReleaseRunnable implements Runnable {
    public final boolean flagTwo;
    public final Object target;
    public final boolean flagOne;
    public final int kind;
    public final AtomicBoolean running;

    public ReleaseRunnable(Object target, AtomicBoolean running, boolean flagOne, boolean flagTwo, int kind) {
        this.kind = kind;
        this.target = target;
        this.running = running;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    T5.d holder = (T5.d) this.target;
                    // The flag is cleared before the callback runs, so anything reading it during
                    // or after the callback sees false, and it stays false even if the callback
                    // throws.
                    this.running.set(false);
                    LicenseCallback.handleStatic((LicenseCallback) holder.d, this.flagOne, this.flagTwo);
                    return;
                }
            default:
                {
                    T5.d holder = (T5.d) this.target;
                    this.running.set(false);
                    ((LicenseCallback) holder.d).handle(this.flagOne, this.flagTwo);
                    return;
                }
        }
    }
}
