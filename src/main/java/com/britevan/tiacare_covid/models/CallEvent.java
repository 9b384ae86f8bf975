/*
 * Holds the sender id, broadcast id, sender name, alert type and organisation name of one call
 * event, filled by Gson from JSON or by setters, and carried between Android components as a
 * Parcelable. All five fields are strings, written and read in the same fixed order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CallEvent implements Parcelable {
    @SerializedName("sender_user_id")
    String sender;
    @SerializedName("broadcast_id")
    String broadcastId;
    @SerializedName("sender_name")
    String senderName;
    @SerializedName("alert_type")
    String alert_type;
    String orgName;
    
    public CallEvent() {
    }
    
    protected CallEvent(Parcel in) {
        sender = in.readString();
        broadcastId = in.readString();
        senderName = in.readString();
        alert_type = in.readString();
        // These are read in the order writeToParcel writes them. A field added on one side only
        // would shift every later string.
        orgName = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sender);
        dest.writeString(broadcastId);
        dest.writeString(senderName);
        dest.writeString(alert_type);
        dest.writeString(orgName);
    }
    
    /**
     * This returns zero because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<CallEvent> CREATOR = new Creator<CallEvent>() {
        @Override
        public CallEvent createFromParcel(Parcel in) {
            return new CallEvent(in);
        }
        
        @Override
        public CallEvent[] newArray(int size) {
            return new CallEvent[size];
        }
    };
    
    public String getAlert_type() {
        return alert_type;
    }
    
    public String getBroadcastId() {
        return broadcastId;
    }
    
    public String getOrgName() {
        return orgName;
    }
    
    public String getSender() {
        return sender;
    }
    
    public String getSenderName() {
        return senderName;
    }
    
    public void setAlert_type(String alert_type) {
        this.alert_type = alert_type;
    }
    
    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }
    
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
    
    public void setSender(String sender) {
        this.sender = sender;
    }
    
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
