// Stand-in for androidx.fragment's DialogFragment (t0 its dismiss listener, B0 its dialog), merged into app.tasks.TaskRunner; only the members used there.
package T;

import android.app.Dialog;
import android.content.DialogInterface;

public class q_2 {
    public DialogInterface.OnDismissListener t0;
    public Dialog B0;
}
