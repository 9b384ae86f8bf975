/*
 * Models doctor data returned by the server, filled by Gson from JSON and passed between Android
 * components as a Parcelable. The same class covers both a list response and a single record.
 * doctor_list holds more Doctor objects, physician_details and doctor_details each hold one nested
 * Doctor, and message and total_count sit beside them, so a parsed response forms a tree of Doctor
 * instances. Every scalar, including flags and counts, is a String. The Parcel constructor and
 * writeToParcel walk the thirty-four fields in one fixed order and must change together.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The only constructor takes a Parcel, so code outside this package and its subclasses gets
 * instances from deserialization or from CREATOR rather than by calling new.
 */
public class Doctor implements Parcelable {

    /**
     * Unannotated fields like these are matched to JSON keys spelled exactly as the field names,
     * such as "speciality" and "languages". The fields are package-private, so classes in this
     * package can read them without the getters.
     */
    String id, name, speciality, qualification, languages;
    /**
     * hospital is filled from the "org_name" key.
     */
    @SerializedName("org_name")
    String hospital;
    String location, city;
    /**
     * busy is a String, so a JSON boolean or number here arrives as its text form, such as "true"
     * or "1", and callers must compare text.
     */
    @SerializedName("busy")
    String busy;
    String address;
    /**
     * contactNo comes from the "phone" key.
     */
    @SerializedName("phone")
    String contactNo;

    String email, experience, certification ;

    @SerializedName("message")
    String message;
    /**
     * The count arrives as text; callers needing a number must parse it themselves and handle a
     * null or non-numeric value.
     */
    @SerializedName("total_count")
    String totalCount;

    @SerializedName("doctor_id")
    String doctorId;
    @SerializedName("doctor_user_id")
    String doctorUserId;

    @SerializedName("profile_img")
    String profileImg;

    @SerializedName("attending_technician")
     String attendingTechnician;


    @SerializedName("call_start")
    String callStart;


    /**
     * doctorArrayList, doctorsData and docDetails make Doctor recursive. A list response fills
     * doctorArrayList with full Doctor entries, while a detail response nests one Doctor under
     * "physician_details" or "doctor_details". Whichever keys are missing stay null.
     */
    @SerializedName("doctor_list")
    ArrayList<Doctor> doctorArrayList;

    @SerializedName("physician_details")
    Doctor doctorsData;

    @SerializedName("booking_allowed")
    String bookingAllowed;

    @SerializedName("booking_request_format")
    String bookingRqstFormat;

    @SerializedName("allowed_booking_type")
    String allowedBookingType;

    /**
     * docName, docSpeciality and docExperience come from different keys than name, speciality and
     * experience, so a response may fill either set; the getters do not fall back from one set to
     * the other.
     */
    @SerializedName("doctor_name")
    String docName;

    @SerializedName("doc_speciality")
    String docSpeciality;

    @SerializedName("doc_experience")
    String docExperience;

    @SerializedName("doctor_details")
    Doctor docDetails;

    /**
     * The mixed-case name is used as it stands; its getter and setter carry the same underscore.
     */
    @SerializedName("patient_doctor_payer_exist")
    String patient_doctorPayerExist;

    @SerializedName("show_timeslots_tele")
    String showTimeslotsTele;

    @SerializedName("show_timeslots_f2f")
    String showTimeslotsF2f;

    @SerializedName("timeslots_msg")
    String timeslots_msg;



    /**
     * Reads the fields in the order writeToParcel writes them; a single misplaced line shifts
     * every later value into the wrong field.
     */
    protected Doctor(Parcel in) {
        id = in.readString();
        name = in.readString();
        speciality = in.readString();
        qualification = in.readString();
        languages = in.readString();
        hospital = in.readString();
        location = in.readString();
        city = in.readString();
        busy = in.readString();
        address = in.readString();
        contactNo = in.readString();
        email = in.readString();
        experience = in.readString();
        certification = in.readString();
        message = in.readString();
        totalCount = in.readString();
        doctorId = in.readString();
        doctorUserId = in.readString();
        profileImg = in.readString();
        attendingTechnician = in.readString();
        callStart = in.readString();
        // Uses Doctor.CREATOR, so each list element is read back through this same constructor. A
        // list written as null comes back as null.
        doctorArrayList = in.createTypedArrayList(Doctor.CREATOR);
        // readParcelable reads the class name that writeParcelable stored and resolves it with
        // this class loader; a null written earlier comes back as null.
        doctorsData = in.readParcelable(Doctor.class.getClassLoader());
        bookingAllowed = in.readString();
        bookingRqstFormat = in.readString();
        allowedBookingType = in.readString();
        docName = in.readString();
        docSpeciality = in.readString();
        docExperience = in.readString();
        docDetails = in.readParcelable(Doctor.class.getClassLoader());
        patient_doctorPayerExist = in.readString();
        showTimeslotsTele = in.readString();
        showTimeslotsF2f = in.readString();
        timeslots_msg = in.readString();
    }

    /**
     * Android uses this to rebuild Doctor objects and arrays from a Parcel; the framework finds it
     * only as a public static final field named CREATOR.
     */
    public static final Creator<Doctor> CREATOR = new Creator<Doctor>() {
        @Override
        public Doctor createFromParcel(Parcel in) {
            return new Doctor(in);
        }

        @Override
        public Doctor[] newArray(int size) {
            return new Doctor[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public String getAllowedBookingType() {
        return allowedBookingType;
    }

    public String getAttendingTechnician() {
        return attendingTechnician;
    }

    public String getBookingAllowed() {
        return bookingAllowed;
    }

    public String getBookingRqstFormat() {
        return bookingRqstFormat;
    }

    public String getBusy() {
        return busy;
    }

    public String getCallStart() {
        return callStart;
    }

    public String getCertification() {
        return certification;
    }

    public String getCity() {
        return city;
    }

    public String getContactNo() {
        return contactNo;
    }

    public Doctor getDocDetails() {
        return docDetails;
    }

    public String getDocExperience() {
        return docExperience;
    }

    public String getDocName() {
        return docName;
    }

    public String getDocSpeciality() {
        return docSpeciality;
    }

    public ArrayList<Doctor> getDoctorArrayList() {
        return doctorArrayList;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorUserId() {
        return doctorUserId;
    }

    public Doctor getDoctorsData() {
        return doctorsData;
    }

    public String getEmail() {
        return email;
    }

    public String getExperience() {
        return experience;
    }

    public String getHospital() {
        return hospital;
    }

    public String getId() {
        return id;
    }

    public String getLanguages() {
        return languages;
    }

    public String getLocation() {
        return location;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns only name, so anything that renders a Doctor through toString shows the name, and it
     * returns null when name was never set.
     */
    @Override
    public String toString() {
        return name;
    }

    public String getPatient_doctorPayerExist() {
        return patient_doctorPayerExist;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getQualification() {
        return qualification;
    }

    public String getShowTimeslotsF2f() {
        return showTimeslotsF2f;
    }

    public String getShowTimeslotsTele() {
        return showTimeslotsTele;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getTimeslots_msg() {
        return timeslots_msg;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAllowedBookingType(String allowedBookingType) {
        this.allowedBookingType = allowedBookingType;
    }

    public void setAttendingTechnician(String attendingTechnician) {
        this.attendingTechnician = attendingTechnician;
    }

    public void setBookingAllowed(String bookingAllowed) {
        this.bookingAllowed = bookingAllowed;
    }

    public void setBookingRqstFormat(String bookingRqstFormat) {
        this.bookingRqstFormat = bookingRqstFormat;
    }

    public void setBusy(String busy) {
        this.busy = busy;
    }

    public void setCallStart(String callStart) {
        this.callStart = callStart;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setDocDetails(Doctor docDetails) {
        this.docDetails = docDetails;
    }

    public void setDocExperience(String docExperience) {
        this.docExperience = docExperience;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocSpeciality(String docSpeciality) {
        this.docSpeciality = docSpeciality;
    }

    public void setDoctorArrayList(ArrayList<Doctor> doctorArrayList) {
        this.doctorArrayList = doctorArrayList;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorUserId(String doctorUserId) {
        this.doctorUserId = doctorUserId;
    }

    public void setDoctorsData(Doctor doctorsData) {
        this.doctorsData = doctorsData;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatient_doctorPayerExist(String patient_doctorPayerExist) {
        this.patient_doctorPayerExist = patient_doctorPayerExist;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setShowTimeslotsF2f(String showTimeslotsF2f) {
        this.showTimeslotsF2f = showTimeslotsF2f;
    }

    public void setShowTimeslotsTele(String showTimeslotsTele) {
        this.showTimeslotsTele = showTimeslotsTele;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public void setTimeslots_msg(String timeslots_msg) {
        this.timeslots_msg = timeslots_msg;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same thirty-four fields in the constructor's order, with strings written directly
     * and the nested doctors written as typed list or parcelable.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(speciality);
        parcel.writeString(qualification);
        parcel.writeString(languages);
        parcel.writeString(hospital);
        parcel.writeString(location);
        parcel.writeString(city);
        parcel.writeString(busy);
        parcel.writeString(address);
        parcel.writeString(contactNo);
        parcel.writeString(email);
        parcel.writeString(experience);
        parcel.writeString(certification);
        parcel.writeString(message);
        parcel.writeString(totalCount);
        parcel.writeString(doctorId);
        parcel.writeString(doctorUserId);
        parcel.writeString(profileImg);
        parcel.writeString(attendingTechnician);
        parcel.writeString(callStart);
        parcel.writeTypedList(doctorArrayList);
        // Passes the incoming flags on to the nested Doctor. writeParcelable writes the class name
        // first, so that readParcelable can find CREATOR, and it writes a null marker when
        // doctorsData is null.
        parcel.writeParcelable(doctorsData, i);
        parcel.writeString(bookingAllowed);
        parcel.writeString(bookingRqstFormat);
        parcel.writeString(allowedBookingType);
        parcel.writeString(docName);
        parcel.writeString(docSpeciality);
        parcel.writeString(docExperience);
        parcel.writeParcelable(docDetails, i);
        parcel.writeString(patient_doctorPayerExist);
        parcel.writeString(showTimeslotsTele);
        parcel.writeString(showTimeslotsF2f);
        parcel.writeString(timeslots_msg);
    }
}
