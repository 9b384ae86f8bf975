/*
 * Describes a visit sub-type: an id, a name and an optional list of further sub-types of this same
 * class. Gson reads it, and it passes between Android components as a Parcelable. The nested list
 * is parceled recursively through this class's own CREATOR, in the same order the parcel
 * constructor reads it.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VisitType implements Parcelable {
    @SerializedName("id")
    String id;
    public static Parcelable.Creator<VisitType> getCREATOR() {
        return CREATOR;
    }

    @SerializedName("sub_type_name")
    String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<VisitType> getVisittypes() {
        return visittypes;
    }

    public void setVisittypes(ArrayList<VisitType> visittypes) {
        this.visittypes = visittypes;
    }

    @SerializedName("visit_sub_type")
    private ArrayList<VisitType> visittypes;

    /**
     * Starts id and name as empty strings, so toString gives "" rather than null while no name is
     * set. Gson uses this constructor when one exists, so keys missing from the JSON keep these
     * defaults.
     */
    public VisitType(){
        id = "";
        name = "";
    }
    protected VisitType(Parcel in) {
       id =  in.readString();
       name = in.readString();
       // This same constructor rebuilds each child. A null list reads back as null.
       visittypes = in.createTypedArrayList(VisitType.CREATOR);

    }

    public static final Creator<VisitType> CREATOR = new Creator<VisitType>() {
        @Override
        public VisitType createFromParcel(Parcel in) {
            return new VisitType(in);
        }

        @Override
        public VisitType[] newArray(int size) {
            return new VisitType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeTypedList(this.visittypes);
    }


    @Override
    public String toString() {
        // Returns only the name, so anything that shows this object through toString displays the
        // sub-type name. It returns null if the parcel or the JSON supplied null.
        return name;
    }
}
