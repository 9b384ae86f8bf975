/*
 * Holds one favourite category entry, made of an id, a form id and a name. Gson fills it, and as a
 * Parcelable it writes and reads its three strings in the same order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FavouriteCategoryDetails implements Parcelable {
    private String id;
    /**
     * Only the form id needs an annotation, because its JSON key form_id differs from the field
     * name.
     */
    @SerializedName("form_id")
    private String formId;
    private String name;

    public FavouriteCategoryDetails() {
    }

    protected FavouriteCategoryDetails(Parcel in) {
        id = in.readString();
        formId = in.readString();
        name = in.readString();
    }

    public static final Creator<FavouriteCategoryDetails> CREATOR = new Creator<FavouriteCategoryDetails>() {
        @Override
        public FavouriteCategoryDetails createFromParcel(Parcel in) {
            return new FavouriteCategoryDetails(in);
        }

        @Override
        public FavouriteCategoryDetails[] newArray(int size) {
            return new FavouriteCategoryDetails[size];
        }
    };

    public String getFormId() {
        return formId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(formId);
        dest.writeString(name);
    }

    /**
     * Returns the name, so adapters that render items through toString, such as a spinner's
     * ArrayAdapter, show it; this is null if no name was set.
     */
    @Override
    public String toString() {
        return name;
    }
}
