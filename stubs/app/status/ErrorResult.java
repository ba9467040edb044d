// Stand-in for Play services' ConnectionResult, a field of the foreign app.parcelable.ParcelData; only its Parcelable type.
package app.status;

import android.os.Parcelable;

public interface ErrorResult extends Parcelable {
}
