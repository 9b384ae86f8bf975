/*
 * Wraps the form_data list of SpinnerPreset entries parsed from JSON. It is both Serializable and
 * Parcelable, but its Parcel form is empty: writeToParcel writes nothing and the read constructor
 * reads nothing, so otherData is null on a copy made by CREATOR.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchOtherPastResponse implements Serializable, Parcelable {

    @SerializedName("form_data")
   ArrayList<SpinnerPreset> otherData;

    public SearchOtherPastResponse() {
    }

    protected SearchOtherPastResponse(Parcel in) {
    }

    public static final Creator<SearchOtherPastResponse> CREATOR = new Creator<SearchOtherPastResponse>() {
        @Override
        public SearchOtherPastResponse createFromParcel(Parcel in) {
            return new SearchOtherPastResponse(in);
        }

        @Override
        public SearchOtherPastResponse[] newArray(int size) {
            return new SearchOtherPastResponse[size];
        }
    };

    /**
     * Returns the stored list itself; it is null when the JSON had no form_data key and after
     * unparcelling.
     */
    public ArrayList<SpinnerPreset> getOtherData() {
        return otherData;
    }

    public void setOtherData(ArrayList<SpinnerPreset> otherData) {
        this.otherData = otherData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
