// Stand-in for androidx.activity's ActivityResult.CREATOR (a merged Parcelable.Creator), used by app.activity.ActivityResult; only what is called there.
package A2;

import android.os.Parcel;
import android.os.Parcelable;

public final class c_2 implements Parcelable.Creator {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    /**
     * Both methods always throw here; a real Parcelable.Creator returns objects and arrays.
     */
    @Override
    public Object createFromParcel(Parcel parcel) {
        throw new UnsupportedOperationException("stand-in: not called in this project");
    }

    @Override
    public Object[] newArray(int size) {
        throw new UnsupportedOperationException("stand-in: not called in this project");
    }
}
