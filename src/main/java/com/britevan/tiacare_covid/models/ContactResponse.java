/*
 * Wraps two lists of Contact objects, group_array and allList, reached through plain getters and
 * setters that store and return the lists by reference. Neither field has @SerializedName, so Gson
 * matches them by their own field names.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContactResponse implements Parcelable {

    public ContactResponse(Parcel in) {
    }

    private ArrayList<Contact> group_array;

    private ArrayList<Contact> allList;

    public ContactResponse() {

    }

    /**
     * Factory that Android calls to rebuild instances through the Parcel constructor and to size
     * arrays when unparcelling.
     */
    public static final Creator<ContactResponse> CREATOR = new Creator<ContactResponse>() {
        @Override
        public ContactResponse createFromParcel(Parcel in) {
            return new ContactResponse(in);
        }

        @Override
        public ContactResponse[] newArray(int size) {
            return new ContactResponse[size];
        }
    };



    public ArrayList<Contact> getGroup_array() {
        return group_array;
    }

    public void setGroup_array(ArrayList<Contact> group_array) {
        this.group_array = group_array;
    }

    public ArrayList<Contact> getAllList() {
        return allList;
    }

    public void setAllList(ArrayList<Contact> allList) {
        this.allList = allList;
    }

    /**
     * Returns 0 since the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
