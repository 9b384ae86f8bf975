/*
 * Maps one organization entry from Gson and parcels its three strings in the order orgId, orgName,
 * isActive. Organizations extends it for the list reply.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An organization the user belongs to, as listed in User's "organizations".
 */
public class Organization implements Parcelable {
    @SerializedName("organization_id")
    String orgId;
    @SerializedName("organization_name")
    String orgName;
    /**
     * Kept as the raw string from the reply; this class never turns it into a boolean.
     */
    @SerializedName("is_active")
    String isActive;

    public Organization() {
    }

    protected Organization(Parcel in) {
        orgId = in.readString();
        orgName = in.readString();
        isActive = in.readString();
    }

    /**
     * A public static CREATOR is required for Android to rebuild this type from a Parcel.
     * Subclasses that add no Parcel fields are rebuilt as plain Organization through it.
     */
    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel in) {
            return new Organization(in);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgId);
        dest.writeString(orgName);
        dest.writeString(isActive);
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getIsActive() {
        return isActive;
    }
}
