package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Top-level response holding the provider_details record, the dependents, the preset spinner data,
 * the logged user name, a limit flag with its message and the unread counters. The counters and
 * the flag are Strings as received.
 */
public class FamilyMemberMaster implements Parcelable {
    @SerializedName("provider_details")
    Family providerDetails;
    @SerializedName("dependent_details")
    ArrayList<Family> dependentDetails;
    @SerializedName("preset_data")
    ArrayList<SpinnerPreset> spinnerPresets;
    @SerializedName("logged_user_name")
    String loggedusername;


    @SerializedName("is_limit_exceed")
    String limitExceed;
    /**
     * The JSON key is display_message. Renaming the field is harmless, but changing the annotation
     * breaks the mapping.
     */
    @SerializedName("display_message")
    String limitExceedMessage;


    @SerializedName("inbox_unread_count")
    String inboxUnreadCount;

    @SerializedName("alert_unread_count")
    String alertUnreadCount;

    public FamilyMemberMaster() {
    }

    /**
     * Must mirror writeToParcel exactly: provider, dependents, presets, inbox count, alert count,
     * user name. Reordering either side puts values into the wrong fields.
     */
    protected FamilyMemberMaster(Parcel in) {
        providerDetails = in.readParcelable(Family.class.getClassLoader());
        // Can come back null if a null list was written, unlike spinnerPresets below.
        dependentDetails = in.createTypedArrayList(Family.CREATOR);
        // The list is created before readList fills it, so spinnerPresets is never null after
        // unparceling.
        spinnerPresets = new ArrayList<SpinnerPreset>();
        in.readList(spinnerPresets, SpinnerPreset.class.getClassLoader());
        inboxUnreadCount = in.readString();
        alertUnreadCount = in.readString();
        loggedusername = in.readString();
    }

    public static Creator<FamilyMemberMaster> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<FamilyMemberMaster> CREATOR = new Creator<FamilyMemberMaster>() {
        @Override
        public FamilyMemberMaster createFromParcel(Parcel in) {
            return new FamilyMemberMaster(in);
        }

        @Override
        public FamilyMemberMaster[] newArray(int size) {
            return new FamilyMemberMaster[size];
        }
    };

    public String getAlertUnreadCount() {
        return alertUnreadCount;
    }

    public ArrayList<Family> getDependentDetails() {
        return dependentDetails;
    }

    public String getInboxUnreadCount() {
        return inboxUnreadCount;
    }

    public String getLimitExceed() {
        return limitExceed;
    }

    public String getLimitExceedMessage() {
        return limitExceedMessage;
    }

    public String getLoggedusername() {
        return loggedusername;
    }

    public Family getProviderDetails() {
        return providerDetails;
    }

    public ArrayList<SpinnerPreset> getSpinnerPresets() {
        return spinnerPresets;
    }

    public void setAlertUnreadCount(String alertUnreadCount) {
        this.alertUnreadCount = alertUnreadCount;
    }

    public void setDependentDetails(ArrayList<Family> dependentDetails) {
        this.dependentDetails = dependentDetails;
    }

    public void setInboxUnreadCount(String inboxUnreadCount) {
        this.inboxUnreadCount = inboxUnreadCount;
    }

    public void setLimitExceed(String limitExceed) {
        this.limitExceed = limitExceed;
    }

    public void setLimitExceedMessage(String limitExceedMessage) {
        this.limitExceedMessage = limitExceedMessage;
    }

    public void setLoggedusername(String loggedusername) {
        this.loggedusername = loggedusername;
    }

    public void setProviderDetails(Family providerDetails) {
        this.providerDetails = providerDetails;
    }

    public void setSpinnerPresets(ArrayList<SpinnerPreset> spinnerPresets) {
        this.spinnerPresets = spinnerPresets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Forwards flags so the nested Family is written with the same flags.
        dest.writeParcelable(providerDetails, flags);
        dest.writeTypedList(dependentDetails);
        dest.writeList(spinnerPresets);
        dest.writeString(inboxUnreadCount);
        dest.writeString(alertUnreadCount);
        dest.writeString(loggedusername);

    }
}
