/*
 * Models one call appointment that Gson reads from the JSON keys in the @SerializedName
 * annotations and Android moves between components as a Parcelable. appointment_list fills a list
 * of nested AppointmentCall objects, so the same type can also act as a container for a list of
 * appointments. writeToParcel writes each of the sixteen fields, and the Parcel constructor reads
 * them back in the same order, so a round trip keeps all values. CREATOR ties unparceling to that
 * constructor. Getters and setters store and return values without checks.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppointmentCall implements Parcelable {
    /**
     * Every value, including flags such as is_insured, is kept as a raw string with no parsing.
     */
    @SerializedName("is_insured")
    String isinsured;
    /**
     * Key id fills appointmentId and key start fills dateTime; the field names do not repeat the
     * keys.
     */
    @SerializedName("id")
    String appointmentId;
    @SerializedName("patient_id")
    String patientId;
    @SerializedName("patient_user_id")
    String patientUserId;
    @SerializedName("patient_name")
    String patientName;
    @SerializedName("doctor_user_id")
    String doctorUserId;
    @SerializedName("doctor_name")
    String doctorName;
    @SerializedName("booking_type")
    String bookingType;
    @SerializedName("start")
    String dateTime;
    @SerializedName("payment_status")
    String paymentStatus;
    @SerializedName("payment_link")
    String paymentLink;
    @SerializedName("group_call_status")
    String groupCallStatus;
    @SerializedName("hold_status")
    String holdStatus;
    @SerializedName("remaining_time")
    String remainingTime;
    /**
     * Nested entries of this same type. When parceled, they go recursively through this class's
     * writeToParcel and CREATOR.
     */
    @SerializedName("appointment_list")
    ArrayList<AppointmentCall> appointmentList;
    /**
     * This is the only private field; the rest are package-private, and Gson fills both kinds
     * alike.
     */
    @SerializedName("allow_calls_during_consult_timeslot")
    private String allow_calls_during_consult_timeslot;

    public static Creator<AppointmentCall> getCREATOR() {
        return CREATOR;
    }

    /**
     * Empty instance for Gson or for setters; every field starts null.
     */
    public AppointmentCall() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order differs from the declaration order: appointmentId comes first and
        // isinsured near the end. The Parcel constructor mirrors this sequence exactly, and moving
        // one write without its read would shift all later strings into the wrong fields.
        dest.writeString(appointmentId);
        dest.writeString(dateTime);
        dest.writeString(patientId);
        dest.writeString(patientUserId);
        dest.writeString(patientName);
        dest.writeString(doctorUserId);
        dest.writeString(doctorName);
        dest.writeString(paymentStatus);
        dest.writeString(bookingType);
        // Typed list write: each nested call is written with its own writeToParcel. A null list is
        // marked as null, so it reads back as null.
        dest.writeTypedList(appointmentList);
        dest.writeString(paymentLink);
        dest.writeString(groupCallStatus);
        dest.writeString(holdStatus);
        dest.writeString(remainingTime);
        dest.writeString(isinsured);
        dest.writeString(allow_calls_during_consult_timeslot);
    }

    /**
     * Reads the values in writeToParcel's order; keep the two methods aligned when adding a field.
     */
    protected AppointmentCall(Parcel in) {
        appointmentId = in.readString();
        dateTime = in.readString();
        patientId = in.readString();
        patientUserId = in.readString();
        patientName = in.readString();
        doctorUserId = in.readString();
        doctorName = in.readString();
        paymentStatus = in.readString();
        bookingType = in.readString();
        // createTypedArrayList needs AppointmentCall.CREATOR to build each nested element,
        // matching the writeTypedList call in writeToParcel.
        appointmentList = in.createTypedArrayList(AppointmentCall.CREATOR);
        paymentLink = in.readString();
        groupCallStatus = in.readString();
        holdStatus = in.readString();
        remainingTime = in.readString();
        isinsured = in.readString();
        allow_calls_during_consult_timeslot = in.readString();
    }

    public static final Creator<AppointmentCall> CREATOR = new Creator<AppointmentCall>() {
        @Override
        public AppointmentCall createFromParcel(Parcel in) {
            return new AppointmentCall(in);
        }

        @Override
        public AppointmentCall[] newArray(int size) {
            return new AppointmentCall[size];
        }
    };

    public String getAllow_calls_during_consult_timeslot() {
        return allow_calls_during_consult_timeslot;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    /**
     * Returns the stored list itself, so edits the caller makes change this object.
     */
    public ArrayList<AppointmentCall> getAppointmentList() {
        return appointmentList;
    }

    public String getBookingType() {
        return bookingType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorUserId() {
        return doctorUserId;
    }

    public String getGroupCallStatus() {
        return groupCallStatus;
    }

    public String getHoldStatus() {
        return holdStatus;
    }

    public String getIsinsured() {
        return isinsured;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientUserId() {
        return patientUserId;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setAllow_calls_during_consult_timeslot(String allow_calls_during_consult_timeslot) {
        this.allow_calls_during_consult_timeslot = allow_calls_during_consult_timeslot;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setAppointmentList(ArrayList<AppointmentCall> appointmentList) {
        this.appointmentList = appointmentList;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorUserId(String doctorUserId) {
        this.doctorUserId = doctorUserId;
    }

    public void setGroupCallStatus(String groupCallStatus) {
        this.groupCallStatus = groupCallStatus;
    }

    public void setHoldStatus(String holdStatus) {
        this.holdStatus = holdStatus;
    }

    public void setIsinsured(String isinsured) {
        this.isinsured = isinsured;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientUserId(String patientUserId) {
        this.patientUserId = patientUserId;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }
}
