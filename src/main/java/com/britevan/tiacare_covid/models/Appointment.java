/*
 * Models a booking record that Gson fills from JSON and that Android passes between components as
 * a Parcelable. One instance can also act as a response wrapper: booking_data fills a list of
 * nested Appointment objects, preset_data, vist_subtype_list and case_list fill SpinnerPreset
 * lists, and slots fills a list of time strings. writeToParcel and the Parcel constructor must
 * stay in step, field for field and in the same order, and CREATOR sends unparceling through that
 * constructor, including for the nested appointments list. Only the fields written there take part
 * in a parcel round trip; physicianCharge, doctorFeeMessage, visitList, caseExist and caseList
 * come back null.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Appointment implements Parcelable {

    @SerializedName("appointment_no")
    private String appointmentNo;
    @SerializedName("patient_id")
    private String patientId;
    @SerializedName("patient_name")
    private String patientName;
    @SerializedName("age")
    private String age ;
    /**
     * Several keys differ from their fields: gender fills sex, cell_phone fills contact,
     * start_time fills date and mrn fills uid.
     */
    @SerializedName("gender")
    private String sex;
    @SerializedName("cell_phone")
    private String contact;
    @SerializedName("physician_charge")
    private String physicianCharge;
    /**
     * Key message fills doctorFeeMessage. This field and the others below with no access modifier
     * are package-private, and Gson sets them just like the private ones.
     */
    @SerializedName("message")
    String doctorFeeMessage;
    @SerializedName("practice_location")
    private String location;
    @SerializedName("doctor_availability")
    String doctor_availability;
    @SerializedName("late_consultation")
    String lateConsultation;
    @SerializedName("late_consultation_msg")
    String lateConsultationMessage;
    @SerializedName("is_vist_subtype_exist")
    String is_vist_subtype_exist;

    @SerializedName("vist_subtype_list")
    private ArrayList<SpinnerPreset> visitList;
    @SerializedName("technician_status")
    private String technicianStatus;
    /**
     * Holds nested objects of this same type, so one outer instance can carry a list of bookings.
     * Each nested entry is parceled with this class's own writeToParcel and CREATOR.
     */
    @SerializedName("booking_data")
    private ArrayList<Appointment> appointments;
    @SerializedName("preset_data")
    private ArrayList<SpinnerPreset> specialityData;
    @SerializedName("slots")
    private ArrayList<String> timeSlots;
    @SerializedName("start_time")
    private String date;
    @SerializedName("is_case_exist")
    private String caseExist;
    @SerializedName("case_list")
    private ArrayList<SpinnerPreset> caseList;
    @SerializedName("need_to_pay")
    String needToPay;
    @SerializedName("mrn")
    private String uid;
    /**
     * The fields from dob to longitude carry no annotation, so under Gson's default naming their
     * JSON keys equal the field names.
     */
    private String dob;
    private String address;
    private String district;
    private String country;
    private String latitude;
    private String longitude;

    public static Creator<Appointment> getCREATOR() {
        return CREATOR;
    }

    /**
     * Empty instance for Gson or for filling through setters; all fields start null.
     */
    public Appointment() {

    }

    /**
     * This and the next constructor each take one argument. A bare null literal matches both, so
     * it does not compile; cast it to String or ArrayList to pick one.
     */
    public Appointment(String caseExist) {
        this.caseExist = caseExist;
    }

    public Appointment(ArrayList<SpinnerPreset> caseList) {
        this.caseList = caseList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout that the Parcel constructor reads back. The parcel
        // has no field tags, so reordering or inserting a write without the matching read shifts
        // every later value. For example, swapping the age and sex writes would hand each field
        // the other's text.
        dest.writeString(appointmentNo);
        dest.writeString(patientId);
        dest.writeString(patientName);
        dest.writeString(uid);
        dest.writeString(date);
        dest.writeString(location);
        dest.writeString(age);
        dest.writeString(sex);
        dest.writeString(dob);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(address);
        dest.writeString(district);
        dest.writeString(country);
        dest.writeString(contact);
        dest.writeString(technicianStatus);
        // writeTypedList calls writeToParcel on each element, so nested appointments are written
        // recursively with this same layout. A null list is recorded as null.
        dest.writeTypedList(appointments);
        dest.writeTypedList(specialityData);
        // Written with writeStringList, so it must be read back with createStringArrayList at the
        // same position.
        dest.writeStringList(timeSlots);
        dest.writeString(lateConsultation);
        dest.writeString(lateConsultationMessage);
        dest.writeString(needToPay);
        dest.writeString(is_vist_subtype_exist);
        dest.writeString(doctor_availability);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. Fields not read here stay
     * null.
     */
    protected Appointment(Parcel in) {
        appointmentNo = in.readString();
        patientId = in.readString();
        patientName = in.readString();
        uid = in.readString();
        date = in.readString();
        location = in.readString();
        age = in.readString();
        sex = in.readString();
        dob = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        address = in.readString();
        district = in.readString();
        country = in.readString();
        contact = in.readString();
        technicianStatus = in.readString();
        // The typed list reader needs the element CREATOR: Appointment.CREATOR for nested bookings
        // and SpinnerPreset.CREATOR for speciality data. These match the two writeTypedList calls
        // in writeToParcel.
        appointments = in.createTypedArrayList(Appointment.CREATOR);
        specialityData = in.createTypedArrayList(SpinnerPreset.CREATOR);
        timeSlots = in.createStringArrayList();
        lateConsultation = in.readString();
        lateConsultationMessage = in.readString();
        needToPay = in.readString();
        is_vist_subtype_exist = in.readString();
        doctor_availability = in.readString();
    }

    /**
     * Factory that Android uses to rebuild instances and arrays. createFromParcel goes through the
     * protected Parcel constructor.
     */
    public static final Creator<Appointment> CREATOR = new Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel in) {
            return new Appointment(in);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * object.
     */
    public ArrayList<Appointment> getAppointments() {
        return appointments;
    }

    public String getCaseExist() {
        return caseExist;
    }

    public ArrayList<SpinnerPreset> getCaseList() {
        return caseList;
    }

    public String getContact() {
        return contact;
    }

    public String getCountry() {
        return country;
    }

    public String getDate() {
        return date;
    }

    public String getDistrict() {
        return district;
    }

    public String getDob() {
        return dob;
    }

    public String getDoctorFeeMessage() {
        return doctorFeeMessage;
    }

    public String getDoctor_availability() {
        return doctor_availability;
    }

    public String getIs_vist_subtype_exist() {
        return is_vist_subtype_exist;
    }

    public String getLateConsultation() {
        return lateConsultation;
    }

    public String getLateConsultationMessage() {
        return lateConsultationMessage;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNeedToPay() {
        return needToPay;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPhysicianCharge() {
        return physicianCharge;
    }

    public String getSex() {
        return sex;
    }

    public ArrayList<SpinnerPreset> getSpecialityData() {
        return specialityData;
    }

    public String getTechnicianStatus() {
        return technicianStatus;
    }

    public ArrayList<String> getTimeSlots() {
        return timeSlots;
    }

    public String getUid() {
        return uid;
    }

    public ArrayList<SpinnerPreset> getVisitList() {
        return visitList;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAppointmentNo(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }

    public void setAppointments(ArrayList<Appointment> appointments) {
        this.appointments = appointments;
    }

    public void setCaseExist(String caseExist) {
        this.caseExist = caseExist;
    }

    public void setCaseList(ArrayList<SpinnerPreset> caseList) {
        this.caseList = caseList;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDoctorFeeMessage(String doctorFeeMessage) {
        this.doctorFeeMessage = doctorFeeMessage;
    }

    public void setDoctor_availability(String doctor_availability) {
        this.doctor_availability = doctor_availability;
    }

    public void setIs_vist_subtype_exist(String is_vist_subtype_exist) {
        this.is_vist_subtype_exist = is_vist_subtype_exist;
    }

    public void setLateConsultation(String lateConsultation) {
        this.lateConsultation = lateConsultation;
    }

    public void setLateConsultationMessage(String lateConsultationMessage) {
        this.lateConsultationMessage = lateConsultationMessage;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNeedToPay(String needToPay) {
        this.needToPay = needToPay;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPhysicianCharge(String physicianCharge) {
        this.physicianCharge = physicianCharge;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSpecialityData(ArrayList<SpinnerPreset> specialityData) {
        this.specialityData = specialityData;
    }

    public void setTechnicianStatus(String technicianStatus) {
        this.technicianStatus = technicianStatus;
    }

    public void setTimeSlots(ArrayList<String> timeSlots) {
        this.timeSlots = timeSlots;
    }

    /**
     * uid is the field Gson fills from the mrn key, and it is the fourth value written to the
     * parcel.
     */
    public void setUid(String uid) {

        this.uid = uid;
    }

    /**
     * visitList is filled from vist_subtype_list by Gson but is not part of the parcel layout.
     */
    public void setVisitList(ArrayList<SpinnerPreset> visitList) {
        this.visitList = visitList;
    }
}
