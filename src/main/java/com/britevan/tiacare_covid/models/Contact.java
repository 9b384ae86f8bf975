package com.britevan.tiacare_covid.models;

import com.google.gson.annotations.SerializedName;

/**
 * A phone contact of a user group. Group entries (ALL, SCHEDULED) carry only a group id and name,
 * which is what the group picker shows.
 */
public class Contact {
    @SerializedName("id")
    String id;
    @SerializedName("group_id")
    String groupId;
    @SerializedName("group_name")
    String groupName;
    @SerializedName("doctor_name")
    String doctorName;
    @SerializedName("phone")
    String phone;
    @SerializedName("scheduled")
    String scheduled;

    public Contact() {
    }

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getPhone() {
        return phone;
    }

    public String getScheduled() {
        return scheduled;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return groupName;
    }
}
