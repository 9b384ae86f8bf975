/*
 * One class serves both as a single coordinator entry and as the list response that wraps entries:
 * the entry fields are plain strings, while total_count and coordinator_list hold a count and a
 * nested list of the same type. Fields without @SerializedName are matched by Gson through their
 * own names, such as coordinator_user_id or call_start. Parcelling writes the eight strings and
 * then the list, and the Parcel constructor reads them back in that order, recursing into each
 * nested Coordinator.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Coordinator implements Parcelable {

    private String coordinator_user_id;
    private String coordinator_name;
    private String email;
    private String org_name;
    private String busy;
    private String attending_technician;
    private String call_start;
    /**
     * The total count is kept as the string received, not parsed into a number.
     */
    @SerializedName("total_count")
    private String totalCount;
    @SerializedName("coordinator_list")
    private ArrayList<Coordinator> coordinators;

    public Coordinator() {
    }

    /**
     * Restores the eight strings in write order, then fills a fresh list. readList adds nothing
     * when a null list was written, so a null coordinators field comes back as an empty list
     * rather than null.
     */
    protected Coordinator(Parcel in) {
        coordinator_user_id = in.readString();
        coordinator_name = in.readString();
        email = in.readString();
        org_name = in.readString();
        busy = in.readString();
        attending_technician = in.readString();
        call_start = in.readString();
        totalCount = in.readString();
        coordinators = new ArrayList<>();
        // The class loader lets Parcel resolve the class name that writeList stored with each
        // element, so each element is rebuilt through this class's CREATOR.
        in.readList(coordinators, Coordinator.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild a Coordinator from a Parcel and to allocate arrays when
     * unparcelling.
     */
    public static final Creator<Coordinator> CREATOR = new Creator<Coordinator>() {
        @Override
        public Coordinator createFromParcel(Parcel in) {
            return new Coordinator(in);
        }

        @Override
        public Coordinator[] newArray(int size) {
            return new Coordinator[size];
        }
    };

    public String getCoordinator_user_id() {
        return coordinator_user_id;
    }

    public void setCoordinator_user_id(String coordinator_user_id) {
        this.coordinator_user_id = coordinator_user_id;
    }

    public String getCoordinator_name() {
        return coordinator_name;
    }

    public void setCoordinator_name(String coordinator_name) {
        this.coordinator_name = coordinator_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getBusy() {
        return busy;
    }

    public void setBusy(String busy) {
        this.busy = busy;
    }

    public String getAttending_technician() {
        return attending_technician;
    }

    public void setAttending_technician(String attending_technician) {
        this.attending_technician = attending_technician;
    }

    public String getCall_start() {
        return call_start;
    }

    public void setCall_start(String call_start) {
        this.call_start = call_start;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns the stored list itself, not a copy, so callers share it with this object.
     */
    public ArrayList<Coordinator> getCoordinators() {
        return coordinators;
    }

    public void setCoordinators(ArrayList<Coordinator> coordinators) {
        this.coordinators = coordinators;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(coordinator_user_id);
        parcel.writeString(coordinator_name);
        parcel.writeString(email);
        parcel.writeString(org_name);
        parcel.writeString(busy);
        parcel.writeString(attending_technician);
        parcel.writeString(call_start);
        parcel.writeString(totalCount);
        // writeList stores each element with its class name and calls that element's
        // writeToParcel, so nested coordinators are written depth-first. Because the list is
        // written last, the constructor must also read it last.
        parcel.writeList(coordinators);
    }
}
