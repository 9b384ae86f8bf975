/*
 * A subclass of IntakeQuestion that adds its own Parcel creator and an empty Parcel form.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ReviewSystem extends IntakeQuestion{

    public ReviewSystem() {
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing; a rebuilt instance has only the
     * state its constructors give it.
     */
    protected ReviewSystem(Parcel in) {
    }

    public static final Parcelable.Creator<ReviewSystem> CREATOR = new Parcelable.Creator<ReviewSystem>() {
        @Override
        public ReviewSystem createFromParcel(Parcel in) {
            return new ReviewSystem(in);
        }

        @Override
        public ReviewSystem[] newArray(int size) {
            return new ReviewSystem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
