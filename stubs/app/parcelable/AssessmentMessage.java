// Stand-in for Play services' SafeParcelable creator (a merged Parcelable.Creator) of the foreign app.parcelable.ParcelData; only the constructor called there.
package app.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public final class AssessmentMessage implements Parcelable.Creator {
    public final int kind;

    public AssessmentMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // This throws here, where a real Parcelable.Creator builds the object from the parcel.
        throw new UnsupportedOperationException("stand-in: not called in this project");
    }

    @Override
    public Object[] newArray(int size) {
        throw new UnsupportedOperationException("stand-in: not called in this project");
    }
}
