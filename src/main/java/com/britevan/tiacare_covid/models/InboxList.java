/*
 * Holds one inbox message entry parsed by Gson. Sender and receiver, subject, content, ids, flags
 * and counters are all kept as strings, alongside an InboxMaster from "save_data" and a list of
 * further InboxList entries from "message_details", so one entry can nest others of its own kind.
 * Parcelable support lets an entry pass between Android components. The Parcel constructor reads
 * fields in the order writeToParcel writes them, which is not the declaration order, and nested
 * entries are rebuilt recursively through CREATOR.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InboxList implements Parcelable {

    @SerializedName("receiver_name")
    String receiverName;

    @SerializedName("sender_name")
    String senderName;

    @SerializedName("subject")
    String subject;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("content")
    String content;

    @SerializedName("message_id")
    String messageId;

    @SerializedName("favourite")
    String favourite;

    @SerializedName("from_user_id")
    String fromUserId;

    @SerializedName("to_user_id")
    String toUserId;

    @SerializedName("speciality")
    String speciality;

    @SerializedName("attachments")
    String attachments;

    /**
     * Counts arrive as strings (this one from "total_messages"), so callers must parse them before
     * using them as numbers.
     */
    @SerializedName("total_messages")
    String totalMessagesCount;

    /**
     * A single nested object; writeParcelable records its class, so that readParcelable can find
     * that class's CREATOR through InboxMaster's class loader.
     */
    @SerializedName("save_data")
    InboxMaster saveData;

    /**
     * Entries of this same type nested under "message_details"; in the parcel they come last,
     * after inboxUnreadCount, even though this field is declared before mrn.
     */
    @SerializedName("message_details")
    ArrayList<InboxList> messageDetailsArrayList;

    @SerializedName("mrn")
    String mrn;

    @SerializedName("seen_status")
    String seenStatus;

    @SerializedName("is_from_doctor")
    String isFromDoctor;

    @SerializedName("inbox_unread_count")
    String inboxUnreadCount;

    /**
     * The only constructor, and it is protected, so code outside this package and its subclasses
     * gets instances from CREATOR or through deserialization; it reads fields in writeToParcel's
     * order.
     */
    protected InboxList(Parcel in) {
        receiverName = in.readString();
        senderName = in.readString();
        subject = in.readString();
        createdAt = in.readString();
        content = in.readString();
        messageId = in.readString();
        favourite = in.readString();
        fromUserId = in.readString();
        toUserId = in.readString();
        speciality = in.readString();
        attachments = in.readString();
        totalMessagesCount = in.readString();
        // saveData sits between totalMessagesCount and mrn in the parcel; moving it in only one of
        // the two methods would misalign every field after it.
        saveData = in.readParcelable(InboxMaster.class.getClassLoader());
        mrn = in.readString();
        seenStatus = in.readString();
        isFromDoctor = in.readString();
        inboxUnreadCount = in.readString();
        // createTypedArrayList applies this class's CREATOR to each element, so nested entries go
        // through this same constructor.
        messageDetailsArrayList = in.createTypedArrayList(InboxList.CREATOR);
    }

    /**
     * Android calls CREATOR to rebuild single InboxList objects and arrays of them from a Parcel.
     */
    public static final Creator<InboxList> CREATOR = new Creator<InboxList>() {
        @Override
        public InboxList createFromParcel(Parcel in) {
            return new InboxList(in);
        }

        @Override
        public InboxList[] newArray(int size) {
            return new InboxList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAttachments() {
        return attachments;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFavourite() {
        return favourite;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getInboxUnreadCount() {
        return inboxUnreadCount;
    }

    public String getIsFromDoctor() {
        return isFromDoctor;
    }

    public ArrayList<InboxList> getMessageDetailsArrayList() {
        return messageDetailsArrayList;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMrn() {
        return mrn;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public InboxMaster getSaveData() {
        return saveData;
    }

    public String getSeenStatus() {
        return seenStatus;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getSubject() {
        return subject;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getTotalMessagesCount() {
        return totalMessagesCount;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setInboxUnreadCount(String inboxUnreadCount) {
        this.inboxUnreadCount = inboxUnreadCount;
    }

    public void setIsFromDoctor(String isFromDoctor) {
        this.isFromDoctor = isFromDoctor;
    }

    public void setMessageDetailsArrayList(ArrayList<InboxList> messageDetailsArrayList) {
        this.messageDetailsArrayList = messageDetailsArrayList;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMrn(String mrn) {
        this.mrn = mrn;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setSaveData(InboxMaster saveData) {
        this.saveData = saveData;
    }

    public void setSeenStatus(String seenStatus) {
        this.seenStatus = seenStatus;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setTotalMessagesCount(String totalMessagesCount) {
        this.totalMessagesCount = totalMessagesCount;
    }

    /**
     * Defines the parcel layout: twelve strings, saveData, four more strings, then the typed list;
     * the Parcel constructor follows this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(receiverName);
        dest.writeString(senderName);
        dest.writeString(subject);
        dest.writeString(createdAt);
        dest.writeString(content);
        dest.writeString(messageId);
        dest.writeString(favourite);
        dest.writeString(fromUserId);
        dest.writeString(toUserId);
        dest.writeString(speciality);
        dest.writeString(attachments);
        dest.writeString(totalMessagesCount);
        // flags is passed through, so the nested object's own writeToParcel sees the same write
        // flags.
        dest.writeParcelable(saveData, flags);
        dest.writeString(mrn);
        dest.writeString(seenStatus);
        dest.writeString(isFromDoctor);
        dest.writeString(inboxUnreadCount);
        dest.writeTypedList(messageDetailsArrayList);
    }
}
