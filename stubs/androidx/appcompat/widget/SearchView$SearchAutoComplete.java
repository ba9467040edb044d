// Stand-in for appcompat's SearchView.SearchAutoComplete under the binary name app.tasks.TaskRunner imports (D: show the keyboard when focused), merged into app.tasks.TaskRunner; only the members used there.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public class SearchView$SearchAutoComplete extends AutoCompleteTextView {
    public boolean D;

    public SearchView$SearchAutoComplete(Context context) {
        super(context);
    }
}
