/*
 * Represents either a single country entry, with id, country code and name, or a response whose
 * country_list holds nested entries of the same type. Gson maps code from country_code and the
 * list from country_list, while id and name match keys of the same name. Parcelling writes the
 * three strings and then the typed list, and the Parcel constructor reads them back in that order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CountryCodes implements Parcelable {

    String id;

    @SerializedName("country_code")
    String code;

    String name;

    @SerializedName("country_list")
    ArrayList<CountryCodes> codesArrayList;

    protected CountryCodes(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
        // createTypedArrayList rebuilds each element through CREATOR and returns null if a null
        // list was written, so an entry with no nested list keeps codesArrayList as null.
        codesArrayList=in.createTypedArrayList(CREATOR);
    }

    public static final Creator<CountryCodes> CREATOR = new Creator<CountryCodes>() {
        @Override
        public CountryCodes createFromParcel(Parcel in) {
            return new CountryCodes(in);
        }

        @Override
        public CountryCodes[] newArray(int size) {
            return new CountryCodes[size];
        }
    };

    /**
     * Returns the shared CREATOR; no new factory is made.
     */
    public static Creator<CountryCodes> getCREATOR() {
        return CREATOR;
    }

    public CountryCodes() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CountryCodes> getCodesArrayList() {
        return codesArrayList;
    }

    public void setCodesArrayList(ArrayList<CountryCodes> codesArrayList) {
        this.codesArrayList = codesArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(code);
        parcel.writeString(name);
        // writeTypedList writes each element's fields without a class name, so the reader must use
        // this same CREATOR to rebuild them.
        parcel.writeTypedList(codesArrayList);
    }
}
