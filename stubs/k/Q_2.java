// Stand-in for appcompat's DropDownListView (J its resolve-hover runnable), merged into app.tasks.TaskRunner; only the members used there.
package k;

import android.content.Context;
import android.widget.ListView;

public class Q_2 extends ListView {
    public Runnable J;

    public Q_2(Context context) {
        super(context);
    }

    /**
     * This always calls super, even while J is set; appcompat's DropDownListView returns early
     * while its hover runnable is pending.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
