/*
 * Holds a chat request parsed by Gson and passes it between screens as a Parcelable. The reply
 * wrapper is also a ChatRequest, whose chatRequestArrayList holds the requests. Fields cross the
 * Parcel in one fixed order, six strings and then the list, and the constructor and writeToParcel
 * must share that order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A doctor's request to chat with a member; the reply lists them in "chat_request_list".
 */
public class ChatRequest implements Parcelable {
    @SerializedName("broadcast_id")
    String broadcastId;
    /**
     * The Java name docId maps the JSON key doctor_id, unlike the doctorId field that ChatRecent
     * uses for the same key.
     */
    @SerializedName("doctor_id")
    String docId;
    @SerializedName("doctor_name")
    String docName;
    @SerializedName("member_id")
    String memberId;
    @SerializedName("member_name")
    String memberName;
    @SerializedName("created_at")
    String createdAt;
    @SerializedName("chat_request_list")
    ArrayList<ChatRequest> chatRequestArrayList;

    public ChatRequest() {
    }

    protected ChatRequest(Parcel in) {
        broadcastId = in.readString();
        docId = in.readString();
        docName = in.readString();
        memberId = in.readString();
        memberName = in.readString();
        createdAt = in.readString();
        // A list that writeTypedList wrote as null comes back null here, not as an empty list, so
        // readers of getChatRequestArrayList must allow for null.
        chatRequestArrayList = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<ChatRequest> CREATOR = new Creator<ChatRequest>() {
        @Override
        public ChatRequest createFromParcel(Parcel in) {
            return new ChatRequest(in);
        }

        @Override
        public ChatRequest[] newArray(int size) {
            return new ChatRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(broadcastId);
        dest.writeString(docId);
        dest.writeString(docName);
        dest.writeString(memberId);
        dest.writeString(memberName);
        dest.writeString(createdAt);
        // Must stay the last write, because the constructor reads the list only after createdAt.
        dest.writeTypedList(chatRequestArrayList);
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ArrayList<ChatRequest> getChatRequestArrayList() {
        return chatRequestArrayList;
    }
}
