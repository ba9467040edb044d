/*
 * Runs a view action chosen by kind each time it is invoked; kinds other than 7 do nothing and
 * still return Unit.
 */
package app.callbacks;

import android.view.View;

/** A zero-argument callback chosen by kind; 7 hides the protected view's black cover. */
public final class Callback implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object target;

    public Callback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // INVISIBLE hides the view but keeps its place in the layout, unlike GONE, and for kind 7
        // the target must be a View.
        if (this.kind == 7) {
            ((View) this.target).setVisibility(View.INVISIBLE);
        }
        return kotlin.Unit.INSTANCE;
    }
}
