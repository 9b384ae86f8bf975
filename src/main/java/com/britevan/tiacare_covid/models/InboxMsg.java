/*
 * Carries a message header (subject, sender, receiver, creation time) parsed by Gson and passed
 * between components as a Parcelable. Only receiverName and senderName go through the parcel, so
 * subject and createdAt are null on an instance rebuilt from a Parcel.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InboxMsg  implements Parcelable {

    @SerializedName("subject")
    String subject;

    @SerializedName("receiver_name")
    String receiverName;
    @SerializedName("sender_name")
    String senderName;

    @SerializedName("created_at")
    String createdAt;


    /**
     * Reads the two names in the same order writeToParcel writes them. Any field added to the
     * parcel must be added to both methods in the matching position.
     */
    protected InboxMsg(Parcel in) {
        receiverName = in.readString();
        senderName = in.readString();

    }

    public static final Creator<InboxMsg> CREATOR = new Creator<InboxMsg>() {
        @Override
        public InboxMsg createFromParcel(Parcel in) {
            return new InboxMsg(in);
        }

        @Override
        public InboxMsg[] newArray(int size) {
            return new InboxMsg[size];
        }
    };

    public String getCreatedAt() {
        return createdAt;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSubject() {
        return subject;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(receiverName);
        dest.writeString(senderName);

    }
}
