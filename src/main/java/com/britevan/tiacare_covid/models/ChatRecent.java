/*
 * Maps one recent-chat entry from a Gson-parsed reply and lets it travel between Android
 * components as a Parcelable. The reply wrapper is also a ChatRecent, because chatRecentArrayList
 * nests more ChatRecent objects. The Parcel constructor and writeToParcel must handle the ten
 * strings and then the list in the same order. If they differ, every later field is read into the
 * wrong slot.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The last message of a recent chat; the reply lists them in "recent_chat_list".
 */
public class ChatRecent implements Parcelable {
    @SerializedName("broadcast_id")
    String broadcastId;
    @SerializedName("doctor_id")
    String doctorId;
    @SerializedName("doctor_name")
    String docName;
    @SerializedName("member_id")
    String memberId;
    @SerializedName("member_name")
    String memberName;
    @SerializedName("message")
    String message;
    @SerializedName("file_name")
    String fileName;
    @SerializedName("profile_image")
    String profileImage;
    @SerializedName("type")
    String type;
    @SerializedName("created_at")
    String createdAt;
    /**
     * Holds entries of this same type, so a wrapper and its entries share one shape. Gson leaves
     * it null when the key is absent from the reply.
     */
    @SerializedName("recent_chat_list")
    ArrayList<ChatRecent> chatRecentArrayList;

    public ChatRecent() {
    }

    protected ChatRecent(Parcel in) {
        broadcastId = in.readString();
        doctorId = in.readString();
        docName = in.readString();
        memberId = in.readString();
        memberName = in.readString();
        message = in.readString();
        fileName = in.readString();
        profileImage = in.readString();
        type = in.readString();
        createdAt = in.readString();
        // createTypedArrayList reads the length that writeTypedList wrote, then rebuilds each
        // entry through CREATOR, so nested entries are rebuilt the same way. A list written as
        // null was stored as -1 and comes back null, not empty.
        chatRecentArrayList = in.createTypedArrayList(CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild objects from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<ChatRecent> CREATOR = new Creator<ChatRecent>() {
        @Override
        public ChatRecent createFromParcel(Parcel in) {
            return new ChatRecent(in);
        }

        @Override
        public ChatRecent[] newArray(int size) {
            return new ChatRecent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(broadcastId);
        dest.writeString(doctorId);
        dest.writeString(docName);
        dest.writeString(memberId);
        dest.writeString(memberName);
        dest.writeString(message);
        dest.writeString(fileName);
        dest.writeString(profileImage);
        dest.writeString(type);
        dest.writeString(createdAt);
        // Written last to match the read order in the Parcel constructor. writeTypedList accepts a
        // null list and records it so that it reads back as null.
        dest.writeTypedList(chatRecentArrayList);
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getDoctorId() {
        return doctorId;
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

    public String getMessage() {
        return message;
    }

    public String getFileName() {
        return fileName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getType() {
        return type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ArrayList<ChatRecent> getChatRecentArrayList() {
        return chatRecentArrayList;
    }
}
