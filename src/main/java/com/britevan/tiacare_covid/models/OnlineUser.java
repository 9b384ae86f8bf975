/*
 * Represents a directory doctor parsed by Gson and passed between screens as a Parcelable. The
 * reply wrapper is itself an OnlineUser, whose userArrayList holds the doctors. The fourteen
 * strings and then the nested list cross the Parcel in one fixed order, which the constructor and
 * writeToParcel share. The two setters let presence and on-call state change on an object already
 * held in a list, without rebuilding it.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A doctor in the directory with presence: online_status is "online", "idle" or "offline", and
 * oncall_status "1" marks an on-call doctor. The users list reply holds them in "user_list".
 */
public class OnlineUser implements Parcelable {
    @SerializedName("user_id")
    String userId;
    @SerializedName("user_name")
    String userName;
    @SerializedName("doctor_id")
    String doctorId;
    @SerializedName("speciality")
    String speciality;
    @SerializedName("speciality_id")
    String specialityId;
    @SerializedName("experience")
    String experience;
    @SerializedName("about")
    String about;
    @SerializedName("languages")
    String languages;
    @SerializedName("qualification")
    String qualification;
    @SerializedName("reg_no")
    String regNo;
    @SerializedName("profile_image")
    String profileImage;
    /**
     * Keeps the JSON key as its Java name, as oncall_status does. Both are stored as raw strings
     * and never parsed.
     */
    @SerializedName("patient_booking")
    String patient_booking;
    @SerializedName("online_status")
    String onlineStatus;
    /**
     * The class never compares this value, so any string, or null, is stored and returned as
     * given.
     */
    @SerializedName("oncall_status")
    String oncall_status;
    @SerializedName("user_list")
    ArrayList<OnlineUser> userArrayList;

    public OnlineUser() {
    }

    protected OnlineUser(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        doctorId = in.readString();
        speciality = in.readString();
        specialityId = in.readString();
        experience = in.readString();
        about = in.readString();
        languages = in.readString();
        qualification = in.readString();
        regNo = in.readString();
        profileImage = in.readString();
        patient_booking = in.readString();
        onlineStatus = in.readString();
        oncall_status = in.readString();
        // Nested doctors are rebuilt through this same CREATOR. A list written as null comes back
        // as null.
        userArrayList = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<OnlineUser> CREATOR = new Creator<OnlineUser>() {
        @Override
        public OnlineUser createFromParcel(Parcel in) {
            return new OnlineUser(in);
        }

        @Override
        public OnlineUser[] newArray(int size) {
            return new OnlineUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep these writes in step with the reads in the Parcel constructor. For example, swapping
     * the onlineStatus and oncall_status writes without swapping the reads would give each field
     * the other's value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(doctorId);
        dest.writeString(speciality);
        dest.writeString(specialityId);
        dest.writeString(experience);
        dest.writeString(about);
        dest.writeString(languages);
        dest.writeString(qualification);
        dest.writeString(regNo);
        dest.writeString(profileImage);
        dest.writeString(patient_booking);
        dest.writeString(onlineStatus);
        dest.writeString(oncall_status);
        dest.writeTypedList(userArrayList);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getSpecialityId() {
        return specialityId;
    }

    public String getExperience() {
        return experience;
    }

    public String getAbout() {
        return about;
    }

    public String getLanguages() {
        return languages;
    }

    public String getQualification() {
        return qualification;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getPatient_booking() {
        return patient_booking;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public String getOncall_status() {
        return oncall_status;
    }

    public ArrayList<OnlineUser> getUserArrayList() {
        return userArrayList;
    }

    /**
     * Changes only this in-memory object. A copy already written to a Parcel keeps the old status.
     */
    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setOncall_status(String oncall_status) {
        this.oncall_status = oncall_status;
    }
}
