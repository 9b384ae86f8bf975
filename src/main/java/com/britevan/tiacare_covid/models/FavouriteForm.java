/*
 * Groups a category heading with its list of favourite category details, as Gson parses them from
 * the category_head and category_detalis keys.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FavouriteForm implements Parcelable {
    String id;
    @SerializedName("category_head")
    String categoryHead;
    /**
     * Gson reads this list only from a key spelled exactly category_detalis, so the annotation
     * must match the JSON spelling.
     */
    @SerializedName("category_detalis")
    ArrayList<FavouriteCategoryDetails> categoryDetalis;

    /**
     * Starts with empty strings and an empty list instead of null. Gson runs this no-argument
     * constructor before it fills fields, so keys that are absent from the JSON keep these
     * defaults rather than null, and the getters can be used without null checks in that case.
     */
    public FavouriteForm() {
        id = "";
        categoryHead = "";
        categoryDetalis = new ArrayList<>();
    }

    protected FavouriteForm(Parcel in) {
    }

    public static final Creator<FavouriteForm> CREATOR = new Creator<FavouriteForm>() {
        @Override
        public FavouriteForm createFromParcel(Parcel in) {
            return new FavouriteForm(in);
        }

        @Override
        public FavouriteForm[] newArray(int size) {
            return new FavouriteForm[size];
        }
    };

    public ArrayList<FavouriteCategoryDetails> getCategoryDetalis() {
        return categoryDetalis;
    }

    public String getCategoryHead() {
        return categoryHead;
    }

    public String getId() {
        return id;
    }

    public void setCategoryDetalis(ArrayList<FavouriteCategoryDetails> categoryDetalis) {
        this.categoryDetalis = categoryDetalis;
    }

    public void setCategoryHead(String categoryHead) {
        this.categoryHead = categoryHead;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
