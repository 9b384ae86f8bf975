/*
 * Holds one chat message, or a chat history page whose messages sit in the nested list of the same
 * type. Gson fills it through the SerializedName keys. Parcel support writes the ten strings and
 * then the nested list, and the Parcel constructor reads them back in exactly that order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One chat message, with the keys of the socket "message" event; a chat history reply holds
 * the page in "chat_list", the message total in "total_count" and its status.
 */
public class ChatMessage implements Parcelable {
    @SerializedName("from")
    String sender;
    @SerializedName("to")
    String receiverUserId;
    @SerializedName("name")
    String senderName;
    @SerializedName("message")
    String message;
    @SerializedName("timestamp")
    String timestamp;
    @SerializedName("broadcast_id")
    String broadcastId;
    @SerializedName("type")
    String type;
    @SerializedName("file_path")
    String filePath;
    @SerializedName("status")
    String status;
    /**
     * The total arrives as a string, not a number.
     */
    @SerializedName("total_count")
    String dataCount;
    @SerializedName("chat_list")
    ArrayList<ChatMessage> messageArrayList;

    public ChatMessage() {
    }

    /**
     * Reads must mirror writeToParcel field for field; adding a field means adding it to both, in
     * the same position.
     */
    protected ChatMessage(Parcel in) {
        sender = in.readString();
        receiverUserId = in.readString();
        senderName = in.readString();
        message = in.readString();
        timestamp = in.readString();
        broadcastId = in.readString();
        type = in.readString();
        filePath = in.readString();
        status = in.readString();
        dataCount = in.readString();
        // Uses this class's own CREATOR, so nested histories unparcel recursively; a list written
        // as null comes back as null.
        messageArrayList = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sender);
        dest.writeString(receiverUserId);
        dest.writeString(senderName);
        dest.writeString(message);
        dest.writeString(timestamp);
        dest.writeString(broadcastId);
        dest.writeString(type);
        dest.writeString(filePath);
        dest.writeString(status);
        dest.writeString(dataCount);
        dest.writeTypedList(messageArrayList);
    }

    /**
     * Status, total count and message list have getters only, so they are set only by Gson or by
     * unparcelling.
     */
    public String getBroadcastId() {
        return broadcastId;
    }

    public String getDataCount() {
        return dataCount;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ChatMessage> getMessageArrayList() {
        return messageArrayList;
    }

    public String getReceiverUserId() {
        return receiverUserId;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setReceiverUserId(String receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
