/*
 * Carries five strings: caller id and name, broadcast id, alert type and organization name. It is
 * Parcelable, so an event can be passed between Android components, and it has no logic beyond
 * field access.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupEvent implements Parcelable {

    /**
     * Package-private fields, so code in this package can read or set them directly as well as
     * through the accessors.
     */
    String callerId;
    String broadcastId;
    String callerName;
    String alertType;
    String orgName;

    public GroupEvent() {
    }

    /**
     * Reads the five strings in the same order writeToParcel writes them; the two methods must
     * change together.
     */
    protected GroupEvent(Parcel in) {
        callerId = in.readString();
        broadcastId = in.readString();
        callerName = in.readString();
        alertType = in.readString();
        orgName = in.readString();
    }

    public static final Creator<GroupEvent> CREATOR = new Creator<GroupEvent>() {
        @Override
        public GroupEvent createFromParcel(Parcel in) {
            return new GroupEvent(in);
        }

        @Override
        public GroupEvent[] newArray(int size) {
            return new GroupEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlertType() {
        return alertType;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * The order here is callerId, broadcastId, callerName, alertType, orgName, which the Parcel
     * constructor matches.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callerId);
        dest.writeString(broadcastId);
        dest.writeString(callerName);
        dest.writeString(alertType);
        dest.writeString(orgName);
    }
}
