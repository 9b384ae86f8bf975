/*
 * Holds one alert or message thread, with its subject, content, seen state and counts, all kept as
 * strings. Gson fills it from JSON using the @SerializedName keys. Each alert can carry a list of
 * task entries and a list of child AlertModel messages, so a thread nests recursively. Parcelable
 * support writes the fields in a fixed order that differs from the declaration order. The Parcel
 * constructor and writeToParcel must keep that same sequence.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlertModel implements Parcelable {
    @SerializedName("organization_id")
    String organizationId;
    @SerializedName("parent_id")
    String parentId;
    String content;
    String title;
    @SerializedName("created_at")
    String createdAt;
    String id;
    String footer;
    @SerializedName("task_list")
    ArrayList<TaskListModel> tasklist;
    @SerializedName("from_user_id")
    String fromUserId;
    @SerializedName("care_plan_task_id")
    String carePlanTaskId;
    String subject;
    @SerializedName("seen_status")
    String seenStatus;
    @SerializedName("seen_datetime")
    String seenDate;
    @SerializedName("total_messages")
    String totalMessages;
    @SerializedName("alert_messages")
    ArrayList<AlertModel> alertMessageArray;

    /**
     * The sequence is id, child messages, sender, parent, seen status, organization, seen date,
     * subject, content, title, creation time, footer, care plan task, tasks and total. This must
     * match writeToParcel one to one.
     */
    protected AlertModel(Parcel in) {
        id = in.readString();
        // createTypedArrayList returns null when a null list was written, so a null child list is
        // kept as null and not turned into an empty list.
        alertMessageArray = in.createTypedArrayList(AlertModel.CREATOR);
        fromUserId = in.readString();
        parentId = in.readString();
        seenStatus = in.readString();
        organizationId = in.readString();
        seenDate = in.readString();
        subject = in.readString();
        content = in.readString();
        title = in.readString();
        createdAt = in.readString();
        footer = in.readString();
        carePlanTaskId = in.readString();
        tasklist = in.createTypedArrayList(TaskListModel.CREATOR);
        totalMessages = in.readString();
    }

    /**
     * Android rebuilds AlertModel instances and arrays through this CREATOR. The nested child list
     * uses it too.
     */
    public static final Creator<AlertModel> CREATOR = new Creator<AlertModel>() {
        @Override
        public AlertModel createFromParcel(Parcel in) {
            return new AlertModel(in);
        }

        @Override
        public AlertModel[] newArray(int size) {
            return new AlertModel[size];
        }
    };

    public static Creator<AlertModel> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This returns the stored list itself, so changes made through it affect this alert.
     */
    public ArrayList<AlertModel> getAlertMessageArray() {
        return alertMessageArray;
    }

    public String getCarePlanTaskId() {
        return carePlanTaskId;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFooter() {
        return footer;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getId() {
        return id;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSeenDate() {
        return seenDate;
    }

    public String getSeenStatus() {
        return seenStatus;
    }

    public String getSubject() {
        return subject;
    }

    public ArrayList<TaskListModel> getTasklist() {
        return tasklist;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalMessages() {
        return totalMessages;
    }

    public void setAlertMessageArray(ArrayList<AlertModel> alertMessageArray) {
        this.alertMessageArray = alertMessageArray;
    }

    public void setCarePlanTaskId(String carePlanTaskId) {
        this.carePlanTaskId = carePlanTaskId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSeenDate(String seenDate) {
        this.seenDate = seenDate;
    }

    public void setSeenStatus(String seenStatus) {
        this.seenStatus = seenStatus;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTasklist(ArrayList<TaskListModel> tasklist) {
        this.tasklist = tasklist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalMessages(String totalMessages) {
        this.totalMessages = totalMessages;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        // writeTypedList writes a null marker for a null list, and each child alert is written
        // through its own writeToParcel.
        parcel.writeTypedList(alertMessageArray);
        parcel.writeString(fromUserId);
        parcel.writeString(parentId);
        parcel.writeString(seenStatus);
        parcel.writeString(organizationId);
        parcel.writeString(seenDate);
        parcel.writeString(subject);
        parcel.writeString(content);
        parcel.writeString(title);
        parcel.writeString(createdAt);
        parcel.writeString(footer);
        parcel.writeString(carePlanTaskId);
        // The task list is written near the end, just before the total. Moving it would shift
        // every later read in the constructor.
        parcel.writeTypedList(tasklist);
        parcel.writeString(totalMessages);

    }
}
