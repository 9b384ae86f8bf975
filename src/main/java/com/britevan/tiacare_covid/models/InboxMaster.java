/*
 * Holds one inbox item, and through nested lists of the same type the threads around it, as parsed
 * by Gson from keys such as inbox_messages and reply_messages, and passes it between Android
 * components as a Parcelable. One instance can serve as a response envelope, using the lists,
 * counts and the save_data payload. It can also serve as a single message with subject, content,
 * sender and receiver, because both shapes share one field set. Parceling is recursive: the nested
 * lists and saveData are rebuilt with this class's own CREATOR, so the Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InboxMaster implements Parcelable {
    /**
     * Messages for an inbox page. Each element is another InboxMaster, so the model nests as deep
     * as the JSON does.
     */
    @SerializedName("inbox_messages")
    ArrayList<InboxMaster> inboxMsgArrayList;

    @SerializedName("receiver_name")
    String receiverName;
    @SerializedName("sender_name")
    String senderName;

    /**
     * Replies under a message, parsed with this same class and parceled as the second list.
     */
    @SerializedName("reply_messages")
    ArrayList<InboxMaster> inboxReplyList;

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
    private String filepath;
    @SerializedName("total_messages")
    String totalMessagesCount;
    @SerializedName("message")
    String message;
    /**
     * A nested record of the same type. It is parceled with writeParcelable, which stores the
     * class name so the reader can rebuild it with this class's loader.
     */
    @SerializedName("save_data")
    InboxMaster saveData;

    @SerializedName("message_details")
    ArrayList<InboxMaster> messageDetailsArrayList;

    @SerializedName("mrn")
    String mrn;
    @SerializedName("seen_status")
    String seenStatus;
    @SerializedName("is_from_doctor")
    String isFromDoctor;
    @SerializedName("inbox_unread_count")
    String inboxUnreadCount;


    /**
     * Has no annotation, so Gson maps it by its field name. It is the last value in the parcel.
     */
    String signature;

    /**
     * Rebuilds an instance in exactly the order writeToParcel wrote it: the three typed lists
     * first, then the strings with saveData in the middle, and signature last. A list written as
     * null comes back null from createTypedArrayList, so callers of the list getters must check
     * for null. Adding or moving a field here without the same change in writeToParcel shifts
     * every later read onto the wrong value.
     */
    protected InboxMaster(Parcel in) {
        inboxMsgArrayList = in.createTypedArrayList(InboxMaster.CREATOR);
        inboxReplyList = in.createTypedArrayList(InboxMaster.CREATOR);
        messageDetailsArrayList = in.createTypedArrayList(InboxMaster.CREATOR);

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
        filepath = in.readString();
        totalMessagesCount = in.readString();
        // Reads the nested record with this class's loader. A saveData written as null reads back
        // as null.
        saveData = in.readParcelable(InboxMaster.class.getClassLoader());
        mrn = in.readString();
        seenStatus = in.readString();
        isFromDoctor = in.readString();
        inboxUnreadCount = in.readString();
        message = in.readString();
        signature = in.readString();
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

    public String getFilepath() {
        return filepath;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public ArrayList<InboxMaster> getInboxMsgArrayList() {
        return inboxMsgArrayList;
    }

    public ArrayList<InboxMaster> getInboxReplyList() {
        return inboxReplyList;
    }

    public String getInboxUnreadCount() {
        return inboxUnreadCount;
    }

    public String getIsFromDoctor() {
        return isFromDoctor;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<InboxMaster> getMessageDetailsArrayList() {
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

    public String getSignature() {
        return signature;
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

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setInboxMsgArrayList(ArrayList<InboxMaster> inboxMsgArrayList) {
        this.inboxMsgArrayList = inboxMsgArrayList;
    }

    public void setInboxReplyList(ArrayList<InboxMaster> inboxReplyList) {
        this.inboxReplyList = inboxReplyList;
    }

    public void setInboxUnreadCount(String inboxUnreadCount) {
        this.inboxUnreadCount = inboxUnreadCount;
    }

    public void setIsFromDoctor(String isFromDoctor) {
        this.isFromDoctor = isFromDoctor;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageDetailsArrayList(ArrayList<InboxMaster> messageDetailsArrayList) {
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

    public void setSignature(String signature) {
        this.signature = signature;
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
     * No file descriptors are held, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor. The lists go first even
     * though the fields declare them in a different order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(inboxMsgArrayList);
        dest.writeTypedList(inboxReplyList);
        dest.writeTypedList(messageDetailsArrayList);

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
        dest.writeString(filepath);
        dest.writeString(totalMessagesCount);
        dest.writeParcelable(saveData, flags);
        dest.writeString(mrn);
        dest.writeString(seenStatus);
        dest.writeString(isFromDoctor);
        dest.writeString(inboxUnreadCount);
        dest.writeString(message);
        dest.writeString(signature);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel. createTypedArrayList also
     * uses it for the nested lists above.
     */
    public static final Creator<InboxMaster> CREATOR = new Creator<InboxMaster>() {
        @Override
        public InboxMaster createFromParcel(Parcel in) {
            return new InboxMaster(in);
        }

        @Override
        public InboxMaster[] newArray(int size) {
            return new InboxMaster[size];
        }
    };
}
