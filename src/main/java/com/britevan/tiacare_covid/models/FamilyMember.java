/*
 * Holds one family member entry for Gson and Parcelable use, plus two nested lists of the same
 * type, pending requests and users, so one response object can carry both lists. writeToParcel
 * writes the four strings and then both lists, and the Parcel constructor reads them back in that
 * same order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FamilyMember implements Parcelable {


    /**
     * id, name and relationship have no annotation, so Gson reads them from JSON keys with the
     * same names.
     */
    private String id;
    private String name;
    private String relationship;
    @SerializedName("relationship_status")
    String status;
    @SerializedName("pending_list")
    private ArrayList<FamilyMember> pendingRequests;
    @SerializedName("user_list")
    private ArrayList<FamilyMember> userList;

    public FamilyMember() {
    }

    protected FamilyMember(Parcel in) {
        id = in.readString();
        name = in.readString();
        relationship = in.readString();
        status = in.readString();
        // The list is created first because readList only appends into an existing list. A list
        // that was written as null therefore comes back empty rather than null.
        pendingRequests = new ArrayList<FamilyMember>();
        in.readList(pendingRequests, FamilyMember.class.getClassLoader());
        userList = new ArrayList<FamilyMember>();
        in.readList(userList, FamilyMember.class.getClassLoader());
    }

    public static final Creator<FamilyMember> CREATOR = new Creator<FamilyMember>() {
        @Override
        public FamilyMember createFromParcel(Parcel in) {
            return new FamilyMember(in);
        }

        @Override
        public FamilyMember[] newArray(int size) {
            return new FamilyMember[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<FamilyMember> getPendingRequests() {
        return pendingRequests;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<FamilyMember> getUserList() {
        return userList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPendingRequests(ArrayList<FamilyMember> pendingRequests) {
        this.pendingRequests = pendingRequests;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserList(ArrayList<FamilyMember> userList) {
        this.userList = userList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(relationship);
        dest.writeString(status);
        // writeList stores each element with its class name, and the class loader passed to
        // readList uses that name to rebuild the FamilyMember entries.
        dest.writeList(pendingRequests);
        dest.writeList(userList);
    }
}
