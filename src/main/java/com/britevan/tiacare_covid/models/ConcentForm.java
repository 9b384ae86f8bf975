/*
 * Holds an organisation's settings as returned in JSON, filled by Gson through the @SerializedName
 * keys, and passes them between Android components as a Parcelable. Almost every setting is kept
 * as a raw String, including ones that look like on/off flags or counts, so callers do their own
 * parsing and comparison; the waiting room order is the only list. writeToParcel and the Parcel
 * constructor exchange values purely by position, so both must list the fields in the same order,
 * or every later value lands in the wrong field.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConcentForm implements Parcelable {


    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel by reading twenty-six slots in
     * the order they were written: twenty-four strings plus the waiting room list twice. A Parcel
     * carries no field names, so a slot read out of turn gives each later field its neighbour's
     * value.
     */
    protected ConcentForm(Parcel in) {
        concentForm = in.readString();
        multipleAppointments=in.readString();
        concentFormEnable=in.readString();
        broadCastCallEnable=in.readString();
        maxSessions=in.readString();
        // createStringArrayList returns null when a null list was written, so a missing waiting
        // room order stays null rather than becoming an empty list.
        waitingRoomOrderArray=in.createStringArrayList();
        chatEnable=in.readString();
        welcomeScreenMessage=in.readString();
        detailedRegistrationForm=in.readString();
        // The waiting room list is read here a second time because writeToParcel writes it again
        // in this slot, after detailedRegistrationForm; this read replaces the list from the first
        // one. Removing either read without its matching write would misalign every field after
        // it.
        waitingRoomOrderArray=in.createStringArrayList();
        termsAndConditions=in.readString();
        appointmentLeadStatus= in.readString();
        appointmentLeadText=in.readString();
        insuranceEnabled=in.readString();
        insuranceMandatory=in.readString();
        inboxMessageFlag=in.readString();
        directoryEnabled=in.readString();
        visitsubtypes=in.readString();
        allow_calls_during_consult_timeslot=in.readString();
        faqs_terms_and_conditions=in.readString();
        faqs_menu_enable=in.readString();
        plan_details_menu=in.readString();
        disable_booking=in.readString();
        pin_data=in.readString();
        pin_type=in.readString();
        pin_name=in.readString();

    }

    /**
     * Android calls this factory to turn a Parcel back into an instance through the Parcel
     * constructor, and to allocate typed arrays of the requested size when unparcelling arrays.
     */
    public static final Creator<ConcentForm> CREATOR = new Creator<ConcentForm>() {
        @Override
        public ConcentForm createFromParcel(Parcel in) {
            return new ConcentForm(in);
        }

        @Override
        public ConcentForm[] newArray(int size) {
            return new ConcentForm[size];
        }
    };

    /**
     * Returns the same static CREATOR instance rather than building a new factory.
     */
    public static Creator<ConcentForm> getCREATOR() {
        return CREATOR;
    }

    /**
     * No-argument constructor that Gson uses when deserialising; every field stays null until a
     * matching JSON key is found.
     */
    public ConcentForm() {

    }

    @SerializedName("concent_form")
    private String concentForm;

    @SerializedName("multiple_appointments")
    private String multipleAppointments;

    @SerializedName("consent_form_enable")
    private String concentFormEnable;

    @SerializedName("broadcast_call_enable")
    private String broadCastCallEnable;

    @SerializedName("max_sessions")
    private String maxSessions;

    /**
     * Filled from a JSON array of strings, while every other setting here is a single string
     * value.
     */
    @SerializedName("waiting_room_order")
    private ArrayList<String> waitingRoomOrderArray;

    @SerializedName("chat_enable")
    private String chatEnable;

    @SerializedName("welcome_screen_message")
    private String welcomeScreenMessage;

    @SerializedName("detailed_registration_form")
    private String detailedRegistrationForm;

    @SerializedName("terms_and_conditions")
    private String termsAndConditions;

    @SerializedName("appointment_lead_time_flag")
    private String appointmentLeadStatus;

    @SerializedName("appointment_lead_time_msg")
    private String appointmentLeadText;

    /**
     * Gson fills this only when the JSON key is spelled exactly as in the annotation; the field,
     * getter and setter names play no part in the match.
     */
    @SerializedName("insutrance_enabled_flag")
    private String insuranceEnabled;

    @SerializedName("insutrance_mandatory_flag")
    private String insuranceMandatory;

    @SerializedName("inbox_message_flag")
    private String inboxMessageFlag;

    /**
     * Bound to the physician_directory key even though the field and its accessors use the
     * directoryEnabled name.
     */
    @SerializedName("physician_directory")
    private String directoryEnabled;

    @SerializedName("visit_sub_types")
    private String visitsubtypes;

    /**
     * From here on each field keeps its JSON key as its Java name, and its accessors use the same
     * snake_case form.
     */
    @SerializedName("allow_calls_during_consult_timeslot")
    private String allow_calls_during_consult_timeslot;

    @SerializedName("faqs_terms_and_conditions")
    private String faqs_terms_and_conditions;

    @SerializedName("faqs_menu_enable")
    private String faqs_menu_enable;

    @SerializedName("plan_details_menu")
    private String plan_details_menu;

    @SerializedName("disable_booking")
    private String disable_booking;

    @SerializedName("pin_data")
    private String pin_data;

    @SerializedName("pin_type")
    private String pin_type;

    @SerializedName("pin_name")
    private String pin_name;


    /**
     * The pin setters and getters store and return the raw strings unchanged, with no validation
     * or parsing.
     */
    public void setPin_data(String pin_data) {
        this.pin_data = pin_data;
    }



    public void setPin_type(String pin_type) {
        this.pin_type = pin_type;
    }

    public void setPin_name(String pin_name) {
        this.pin_name = pin_name;
    }

    public String getPin_data() {
        return pin_data;
    }



    public String getPin_type() {
        return pin_type;
    }

    public String getPin_name() {
        return pin_name;
    }

    public String getPlan_details_menu() {
        return plan_details_menu;
    }

    public void setPlan_details_menu(String plan_details_menu) {
        this.plan_details_menu = plan_details_menu;
    }

    public String getDisable_booking() {
        return disable_booking;
    }

    public void setDisable_booking(String disable_booking) {
        this.disable_booking = disable_booking;
    }

    public String getFaqs_terms_and_conditions() {
        return faqs_terms_and_conditions;
    }

    public void setFaqs_terms_and_conditions(String faqs_terms_and_conditions) {
        this.faqs_terms_and_conditions = faqs_terms_and_conditions;
    }

    public String getFaqs_menu_enable() {
        return faqs_menu_enable;
    }

    public void setFaqs_menu_enable(String faqs_menu_enable) {
        this.faqs_menu_enable = faqs_menu_enable;
    }

    public String getVisitsubtypes() {
        return visitsubtypes;
    }

    public void setVisitsubtypes(String visitsubtypes) {
        this.visitsubtypes = visitsubtypes;
    }

    public String getAllow_calls_during_consult_timeslot() {
        return allow_calls_during_consult_timeslot;
    }

    public void setAllow_calls_during_consult_timeslot(String allow_calls_during_consult_timeslot) {
        this.allow_calls_during_consult_timeslot = allow_calls_during_consult_timeslot;
    }

    public String getInboxMessageFlag() {
        return inboxMessageFlag;
    }

    public void setInboxMessageFlag(String inboxMessageFlag) {
        this.inboxMessageFlag = inboxMessageFlag;
    }

    public String getInsuranceEnabled() {
        return insuranceEnabled;
    }

    public void setInsuranceEnabled(String insuranceEnabled) {
        this.insuranceEnabled = insuranceEnabled;
    }

    public String getInsuranceMandatory() {
        return insuranceMandatory;
    }

    public void setInsuranceMandatory(String insuranceMandatory) {
        this.insuranceMandatory = insuranceMandatory;
    }

    public String getAppointmentLeadStatus() {
        return appointmentLeadStatus;
    }

    public void setAppointmentLeadStatus(String appointmentLeadStatus) {
        this.appointmentLeadStatus = appointmentLeadStatus;
    }

    public String getAppointmentLeadText() {
        return appointmentLeadText;
    }

    public void setAppointmentLeadText(String appointmentLeadText) {
        this.appointmentLeadText = appointmentLeadText;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public String getConcentForm() {
        return concentForm;
    }

    public void setConcentForm(String concentForm) {
        this.concentForm = concentForm;
    }

    public String getMultipleAppointments() {
        return multipleAppointments;
    }

    public void setMultipleAppointments(String multipleAppointments) {
        this.multipleAppointments = multipleAppointments;
    }

    public String getConcentFormEnable() {
        return concentFormEnable;
    }

    public void setConcentFormEnable(String concentFormEnable) {
        this.concentFormEnable = concentFormEnable;
    }

    public String getBroadCastCallEnable() {
        return broadCastCallEnable;
    }

    public void setBroadCastCallEnable(String broadCastCallEnable) {
        this.broadCastCallEnable = broadCastCallEnable;
    }

    public String getMaxSessions() {
        return maxSessions;
    }

    public void setMaxSessions(String maxSessions) {
        this.maxSessions = maxSessions;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this object's state
     * and what a later writeToParcel sends.
     */
    public ArrayList<String> getWaitingRoomOrderArray() {
        return waitingRoomOrderArray;
    }

    /**
     * Stores the caller's list by reference; null is accepted and comes back as null after
     * parcelling.
     */
    public void setWaitingRoomOrderArray(ArrayList<String> waitingRoomOrderArray) {
        this.waitingRoomOrderArray = waitingRoomOrderArray;
    }

    public String getChatEnable() {
        return chatEnable;
    }

    public void setChatEnable(String chatEnable) {
        this.chatEnable = chatEnable;
    }

    public String getWelcomeScreenMessage() {
        return welcomeScreenMessage;
    }

    public void setWelcomeScreenMessage(String welcomeScreenMessage) {
        this.welcomeScreenMessage = welcomeScreenMessage;
    }

    public String getDetailedRegistrationForm() {
        return detailedRegistrationForm;
    }

    public void setDetailedRegistrationForm(String detailedRegistrationForm) {
        this.detailedRegistrationForm = detailedRegistrationForm;
    }

    public String getDirectoryEnabled() {
        return directoryEnabled;
    }

    public void setDirectoryEnabled(String directoryEnabled) {
        this.directoryEnabled = directoryEnabled;
    }

    /**
     * Returns 0 because no field holds a file descriptor; all are strings or a string list.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the fixed order the Parcel constructor reads them; the flags argument i
     * is not used. The waiting room list goes out twice, once after maxSessions and again after
     * detailedRegistrationForm, and the constructor expects both copies in exactly those
     * positions.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(concentForm);
        parcel.writeString(multipleAppointments);
        parcel.writeString(concentFormEnable);
        parcel.writeString(broadCastCallEnable);
        parcel.writeString(maxSessions);
        parcel.writeStringList(waitingRoomOrderArray);
        parcel.writeString(chatEnable);
        parcel.writeString(welcomeScreenMessage);
        parcel.writeString(detailedRegistrationForm);
        parcel.writeStringList(waitingRoomOrderArray);
        parcel.writeString(termsAndConditions);
        parcel.writeString(appointmentLeadStatus);
        parcel.writeString(appointmentLeadText);
        parcel.writeString(insuranceEnabled);
        parcel.writeString(insuranceMandatory);
        parcel.writeString(inboxMessageFlag);
        parcel.writeString(directoryEnabled);
        parcel.writeString(visitsubtypes);
        parcel.writeString(allow_calls_during_consult_timeslot);
        parcel.writeString(faqs_terms_and_conditions);
        parcel.writeString(faqs_menu_enable);
        parcel.writeString(plan_details_menu);
        parcel.writeString(disable_booking);
        // The three pin values are written last, so a new field appended after them needs only a
        // matching read appended at the end of the constructor.
        parcel.writeString(pin_data);
        parcel.writeString(pin_type);
        parcel.writeString(pin_name);



    }

}
