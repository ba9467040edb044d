/*
 * Adapts a Kotlin no-argument function to Runnable so it can be passed to anything that takes a
 * Runnable.
 */
package dev.beltezo.yl_player_android;

// Runs the wrapped function as a Runnable; every kind invokes it the same way.
public final class ActionRunnable implements Runnable
{

    /**
     * Only run reads this value; any int, including values other than 0 and 1, reaches the default
     * branch.
     */
    public final int kind;
    public final kotlin.jvm.functions.Function0 action;

    public ActionRunnable(kotlin.jvm.functions.Function0 action, int kind)
    {
        this.kind = kind;
        this.action = action;
    }

    public final void run()
    {
        switch (kind) {
            case 0:
                {
                    // The function's return value is discarded, because Runnable.run returns
                    // nothing.
                    this.action.invoke();
                    return;
                }
            case 1:
                {
                    this.action.invoke();
                    return;
                }
            default:
                this.action.invoke();
                return;
        }
    }
}
