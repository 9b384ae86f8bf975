/*
 * Holds the label and the value sent for one form choice. It is built either in code through the
 * two-argument constructor or from a Parcel, and has no no-argument constructor. The Parcel
 * carries name first and then value, and the constructor reads them back in that order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of a spinner or radio form field: the label shown and the value sent.
 */
public class TypeOption implements Parcelable {
    @SerializedName("name")
    String name;
    @SerializedName("value")
    String value;

    protected TypeOption(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public static final Creator<TypeOption> CREATOR = new Creator<TypeOption>() {
        @Override
        public TypeOption createFromParcel(Parcel in) {
            return new TypeOption(in);
        }

        @Override
        public TypeOption[] newArray(int size) {
            return new TypeOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Stores both strings as passed, without checks. A null name makes toString return null, so a
     * spinner would have no label for that choice.
     */
    public TypeOption(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Spinner adapters show the label.
     */
    @Override
    public String toString() {
        return name;
    }
}
