/*
 * Writes a kind code and two parcelable values into a Parcel as one sized block, tagging them as
 * fields 1, 2 and 3; reading them back goes through CREATOR.
 */
package app.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import app.status.ErrorResult;

import app.values.ValueHolder;

import app.safeparcel.BaseParcelable;

import media.util.MediaUtils;

public final class ParcelData extends BaseParcelable {

    public static final Parcelable.Creator<ParcelData> CREATOR = new AssessmentMessage(2);


    public final int kind;

    public final ErrorResult first;

    public final ValueHolder second;


    public ParcelData(int kind, ErrorResult first, ValueHolder second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }


    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // writeHeader returns the block's start position, and finishSizedBlock needs that position
        // at the end to record the block's length once every field has been written.
        int headerPos = MediaUtils.writeHeader(dest, 20293);
        MediaUtils.writeTwoShorts(dest, 1, 4);
        dest.writeInt(kind);
        MediaUtils.writeParcelable(dest, 2, first, flags);
        MediaUtils.writeParcelable(dest, 3, second, flags);
        MediaUtils.finishSizedBlock(dest, headerPos);
    }
}
