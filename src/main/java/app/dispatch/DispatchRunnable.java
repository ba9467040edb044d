/*
 * Runnable that, when run, passes its two flags to a LicenseCallback read from the target.
 */
package app.dispatch;


public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final boolean flagOne;
    public final Object target;
    public final boolean flagTwo;

    public DispatchRunnable(int kind, Object target, boolean flagOne, boolean flagTwo) {
        this.kind = kind;
        this.target = target;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public final void run() {
        // Kind 0 routes to the static handleStatic and every other kind to the instance method
        // handle; the target must be a T5.d whose d field holds a LicenseCallback, or the casts
        // throw.
        switch (kind) {
            case 0:
                LicenseCallback.handleStatic(
                        (LicenseCallback) ((T5.d) this.target).d,
                        this.flagOne,
                        this.flagTwo);
                return;
            default:
                ((LicenseCallback) ((T5.d) this.target).d).handle(this.flagOne, this.flagTwo);
                return;
        }
    }
}
