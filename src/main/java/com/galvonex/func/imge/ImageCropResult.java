/*
 * Carries a crop outcome, a numeric code plus an Intent of extras, between activities as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, code then
 * Intent, and CREATOR rebuilds instances through that constructor. isSuccess accepts only code 97
 * with data present, and getOutputPath reads the file path from the OutputUri extra.
 */
package com.galvonex.func.imge;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageCropResult implements Parcelable {

    public int mResultCode;
    public Intent mResultData;

    protected ImageCropResult(Parcel in) {
        mResultCode = in.readInt();
        mResultData = in.readParcelable(Intent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResultCode);
        dest.writeParcelable(mResultData, flags);
    }

    /**
     * An error result with code 96, or a null Intent, counts as failure.
     */
    public boolean isSuccess() {
        return mResultCode == 97 && mResultData != null;
    }

    /**
     * Returns null when there is no data or no OutputUri extra, as in error results; getPath
     * yields only the path part of the Uri.
     */
    public String getOutputPath() {
        if (mResultData != null) {
            Uri parcelableExtra = mResultData.getParcelableExtra("com.galvonex.func.imageedit.OutputUri");
            if (parcelableExtra != null) {
                return parcelableExtra.getPath();
            }
        }
        return null;
    }

    public static final Creator<ImageCropResult> CREATOR = new Creator<ImageCropResult>() {
        @Override
        public ImageCropResult createFromParcel(Parcel in) {
            return new ImageCropResult(in);
        }

        @Override
        public ImageCropResult[] newArray(int size) {
            return new ImageCropResult[size];
        }
    };


    public ImageCropResult(int resultCode,Intent resultData){

        mResultCode = resultCode;
        mResultData = resultData;
    }
}
