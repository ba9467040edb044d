// Stand-in for Play services' ResolveAccountResponse, a field of the foreign app.parcelable.ParcelData; only its Parcelable type.
package app.values;

import android.os.Parcelable;

public interface ValueHolder extends Parcelable {
}
