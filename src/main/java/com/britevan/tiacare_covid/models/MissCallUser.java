/*
 * Holds one missed-call entry (sender, sender name and created-on value) as Gson reads it. The
 * same type also wraps the call_list array of such entries from a response. The Parcel constructor
 * and writeToParcel carry only the three strings, in the same order, so userArrayList is null in
 * any instance rebuilt from a Parcel.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MissCallUser implements Parcelable {

    public static final Creator<MissCallUser> CREATOR = new Creator<MissCallUser>() {
        @Override
        public MissCallUser createFromParcel(Parcel in) {
            return new MissCallUser(in);
        }

        @Override
        public MissCallUser[] newArray(int size) {
            return new MissCallUser[size];
        }
    };
    /**
     * Filled from the JSON key call_list, with nested entries of this same type.
     */
    @SerializedName("call_list")
    ArrayList<MissCallUser> userArrayList;
    String sender;
    @SerializedName("sender_name")
    String senderName;
    String createdon;

    public MissCallUser() {
    }

    protected MissCallUser(Parcel in) {
        sender = in.readString();
        senderName = in.readString();
        createdon = in.readString();
    }

    /**
     * Returns the same static CREATOR Android uses to rebuild instances.
     */
    public static Creator<MissCallUser> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCreatedon() {
        return createdon;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public ArrayList<MissCallUser> getUserArrayList() {
        return userArrayList;
    }

    public void setCreatedon(String createdon) {
        this.createdon = createdon;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setUserArrayList(ArrayList<MissCallUser> userArrayList) {
        this.userArrayList = userArrayList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor's reads: sender, senderName, createdon.
        dest.writeString(sender);
        dest.writeString(senderName);
        dest.writeString(createdon);
    }
}
