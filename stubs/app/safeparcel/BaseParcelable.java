// Stand-in for Play services' AbstractSafeParcelable, the base of the foreign app.parcelable.ParcelData; only describeContents.
package app.safeparcel;

import android.os.Parcelable;

public abstract class BaseParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
