/*
 * Models one call record with start, end and duration, plus the user's id, name, speciality and
 * picture. A participants list holds entries that are themselves CallParticipants, so a call and
 * the people in it share one type. Gson fills it from snake_case JSON keys, and Parcelable lets it
 * cross Android components. Fields are written and read in one fixed order that both directions
 * must share.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CallParticipants implements Parcelable {
    /**
     * Times and durations are kept as the raw JSON strings. Nothing here parses or checks them, so
     * an end before a start is kept as given.
     */
    @SerializedName("call_start")
    private String callStart;
    @SerializedName("call_end")
    private String callEnd;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("name")
    private String name;
    @SerializedName("call_duration")
    private String callDuration;
    @SerializedName("speciality")
    private String speciality;
    @SerializedName("profile_img")
    private String profileImg;
    @SerializedName("participants")
    private ArrayList<CallParticipants> participants;
    
    public CallParticipants() {
    }
    
    protected CallParticipants(Parcel in) {
        callStart = in.readString();
        callEnd = in.readString();
        user_id = in.readString();
        name = in.readString();
        callDuration = in.readString();
        speciality = in.readString();
        profileImg = in.readString();
        // Nested participants come back through this class's CREATOR. Each one carries its own
        // participants list, so a tree of any depth round-trips, and a null list stays null.
        participants = in.createTypedArrayList(CallParticipants.CREATOR);
    }
    
    public static final Creator<CallParticipants> CREATOR = new Creator<CallParticipants>() {
        @Override
        public CallParticipants createFromParcel(Parcel in) {
            return new CallParticipants(in);
        }
        
        @Override
        public CallParticipants[] newArray(int size) {
            return new CallParticipants[size];
        }
    };
    
    public String getCallDuration() {
        return callDuration;
    }
    
    public String getCallEnd() {
        return callEnd;
    }
    
    public String getCallStart() {
        return callStart;
    }
    
    public String getName() {
        return name;
    }
    
    public ArrayList<CallParticipants> getParticipants() {
        return participants;
    }
    
    public String getProfileImg() {
        return profileImg;
    }
    
    public String getSpeciality() {
        return speciality;
    }
    
    /**
     * The accessor is named getUserId while the field keeps the snake_case name user_id.
     */
    public String getUserId() {
        return user_id;
    }
    
    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }
    
    public void setCallEnd(String callEnd) {
        this.callEnd = callEnd;
    }
    
    public void setCallStart(String callStart) {
        this.callStart = callStart;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setParticipants(ArrayList<CallParticipants> participants) {
        this.participants = participants;
    }
    
    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }
    
    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }
    
    public void setUserId(String user_id) {
        this.user_id = user_id;
    }
    
    /**
     * Returns the same CREATOR instance the Parcel framework uses, for callers that want it
     * through a method.
     */
    public static Creator<CallParticipants> getCREATOR() {
        return CREATOR;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Mirrors the Parcel constructor: seven strings, then the typed list, matching its read order
     * exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callStart);
        dest.writeString(callEnd);
        dest.writeString(user_id);
        dest.writeString(name);
        dest.writeString(callDuration);
        dest.writeString(speciality);
        dest.writeString(profileImg);
        dest.writeTypedList(participants);
    }
}
