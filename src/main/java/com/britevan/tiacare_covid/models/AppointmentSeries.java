/*
 * Holds an appointment date, from and to times, a count kept as text, a selected position and a
 * list of integers, and passes them between Android components as a Parcelable. There are no Gson
 * annotations, so values arrive through setters or from a parcel. writeToParcel and the Parcel
 * constructor share one field order.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppointmentSeries implements Parcelable {

    String appointmentDate;
    String appointmentTimeFrom;
    String appointmentTimeTo;
    String appointmentCount;
    int selectedPos;
    ArrayList<Integer> selectedSlotsArray;

    public static Creator<AppointmentSeries> getCREATOR() {
        return CREATOR;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    protected AppointmentSeries(Parcel in) {
        appointmentDate = in.readString();
        appointmentTimeFrom = in.readString();
        appointmentTimeTo = in.readString();
        appointmentCount = in.readString();
        selectedPos = in.readInt();
        // The list is created before readList because readList only appends into an existing list.
        // A list that was null when written therefore comes back here as an empty list, not null.
        selectedSlotsArray = new ArrayList<>();
        in.readList(this.selectedSlotsArray, Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appointmentDate);
        dest.writeString(appointmentTimeFrom);
        dest.writeString(appointmentTimeTo);
        dest.writeString(appointmentCount);
        dest.writeInt(selectedPos);
        // writeList stores each Integer as a tagged value, which the matching readList in the
        // Parcel constructor decodes.
        dest.writeList(selectedSlotsArray);
    }

    public static final Creator<AppointmentSeries> CREATOR = new Creator<AppointmentSeries>() {
        @Override
        public AppointmentSeries createFromParcel(Parcel in) {
            return new AppointmentSeries(in);
        }

        @Override
        public AppointmentSeries[] newArray(int size) {
            return new AppointmentSeries[size];
        }
    };

    public String getAppointmentCount() {
        return appointmentCount;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public String getAppointmentTimeFrom() {
        return appointmentTimeFrom;
    }

    public String getAppointmentTimeTo() {
        return appointmentTimeTo;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public ArrayList<Integer> getSelectedSlotsArray() {
        return selectedSlotsArray;
    }

    public void setAppointmentCount(String appointmentCount) {
        this.appointmentCount = appointmentCount;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public void setAppointmentTimeFrom(String appointmentTimeFrom) {
        this.appointmentTimeFrom = appointmentTimeFrom;
    }

    public void setAppointmentTimeTo(String appointmentTimeTo) {
        this.appointmentTimeTo = appointmentTimeTo;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public void setSelectedSlotsArray(ArrayList<Integer> selectedSlotsArray) {
        this.selectedSlotsArray = selectedSlotsArray;
    }


    /**
     * Leaves selectedSlotsArray null and selectedPos 0, unlike the Parcel constructor, which
     * always creates the list.
     */
    public AppointmentSeries() {
    }

}
