/*
 * Holds one appointment time slot, or a group of slots, as decoded by Gson from JSON and passed
 * between Android components as a Parcelable. The slots list holds further AppointmentSlots, so
 * one object can carry a whole list of nested slots along with doctor availability and
 * late-consultation values. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, so a new field has to go in at the same position on both sides.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppointmentSlots implements Parcelable {
    String time,blocked;
    @SerializedName("end_time")
    String endTime;
    @SerializedName("slots")
    ArrayList<AppointmentSlots> slotsArrayList;
    @SerializedName("doctor_availability")
    String doctor_availability;
    @SerializedName("late_consultation")
    String lateConsultation;
    @SerializedName("late_consultation_msg")
    String lateConsultationMessage;
    
    public AppointmentSlots() {
    }
    
    protected AppointmentSlots(Parcel in) {
        time = in.readString();
        blocked = in.readString();
        endTime = in.readString();
        // Nested slots are rebuilt with this class's own CREATOR, and a null list written by
        // writeTypedList comes back as null rather than empty.
        slotsArrayList = in.createTypedArrayList(AppointmentSlots.CREATOR);
        lateConsultation = in.readString();
        lateConsultationMessage = in.readString();
        // This is read last because writeToParcel writes it last, even though it is declared
        // before the late-consultation fields.
        doctor_availability = in.readString();
    }
    
    /**
     * This is paired with the Parcel constructor. The typed list writes only each element's fields
     * and no class name, so every element must be an AppointmentSlots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(blocked);
        dest.writeString(endTime);
        dest.writeTypedList(slotsArrayList);
        dest.writeString(lateConsultation);
        dest.writeString(lateConsultationMessage);
        dest.writeString(doctor_availability);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<AppointmentSlots> CREATOR = new Creator<AppointmentSlots>() {
        @Override
        public AppointmentSlots createFromParcel(Parcel in) {
            return new AppointmentSlots(in);
        }
        
        @Override
        public AppointmentSlots[] newArray(int size) {
            return new AppointmentSlots[size];
        }
    };
    
    public String getBlocked() {
        return blocked;
    }
    
    public String getDoctor_availability() {
        return doctor_availability;
    }
    
    public String getEndTime() {
        return endTime;
    }
    
    public String getLateConsultation() {
        return lateConsultation;
    }
    
    public String getLateConsultationMessage() {
        return lateConsultationMessage;
    }
    
    public ArrayList<AppointmentSlots> getSlotsArrayList() {
        return slotsArrayList;
    }
    
    public String getTime() {
        return time;
    }
    
    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }
    
    public void setDoctor_availability(String doctor_availability) {
        this.doctor_availability = doctor_availability;
    }
    
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    
    public void setLateConsultation(String lateConsultation) {
        this.lateConsultation = lateConsultation;
    }
    
    public void setLateConsultationMessage(String lateConsultationMessage) {
        this.lateConsultationMessage = lateConsultationMessage;
    }
    
    public void setSlotsArrayList(ArrayList<AppointmentSlots> slotsArrayList) {
        this.slotsArrayList = slotsArrayList;
    }
    
    public void setTime(String time) {
        this.time = time;
    }
    
    public static Creator<AppointmentSlots> getCREATOR() {
        return CREATOR;
    }
}
