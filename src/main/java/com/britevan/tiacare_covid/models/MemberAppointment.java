/*
 * Holds one appointment record as Gson fills it from JSON. The same type also wraps responses that
 * carry lists of such records, since several fields are lists of this class or a single instance
 * of it. Each @SerializedName ties a field to a JSON key, and fields without one, such as name,
 * visit_status, speciality, id, comments and reasons, take the key from the field name. Every
 * scalar value, counts and flags included, is kept as a String, so callers parse what they need.
 * Instances cross Android component boundaries as a Parcelable: writeToParcel writes every field
 * in one fixed order, and the Parcel constructor reads them back in that same order, recursing
 * through CREATOR for nested records.
 */
package com.britevan.tiacare_covid.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Nothing in the class checks or derives values. Each getter returns the stored reference and each
 * setter replaces it, so a list handed out by a getter is the same object the instance keeps, and
 * changes to it show up here and in any later parcel write.
 */
public class MemberAppointment implements Parcelable {

    /**
     * Android looks up this public static field by name when rebuilding the object from a Parcel.
     * The constructor below also passes it to createTypedArrayList, so each nested list element is
     * rebuilt by the same path.
     */
    public static final Creator<MemberAppointment> CREATOR = new Creator<MemberAppointment>() {
        @Override
        public MemberAppointment createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which must consume exactly what writeToParcel
            // produced, in the same order.
            return new MemberAppointment(in);
        }

        @Override
        public MemberAppointment[] newArray(int size) {
            // Only allocates the array; its slots stay null until the caller fills them.
            return new MemberAppointment[size];
        }
    };
    /**
     * An annotated key overrides Gson's default of matching the JSON key to the field name. Field
     * names here often differ from their keys, e.g. starDate is filled from star_date and
     * isinsured from is_insured.
     */
    @SerializedName("user_id")
    String userId;
    /**
     * No annotation, so Gson matches the JSON keys name and visit_status exactly as these field
     * names are spelt.
     */
    String name;
    String visit_status;
    @SerializedName("is_insured")
    String isinsured;
    @SerializedName("star_date")
    String starDate;
    @SerializedName("doctor_name")
    String doctorName;
    /**
     * Unannotated like name, so the JSON key must be speciality itself.
     */
    String speciality;
    @SerializedName("booking_id")
    String bookingId;
    /**
     * The next four fields nest this same type: lists under booking_data, multiple_booking_details
     * and failed_slots, and a single record under booking_details. This lets one response object
     * carry many appointment records.
     */
    @SerializedName("booking_data")
    ArrayList<MemberAppointment> appointmentArrayList;
    @SerializedName("booking_details")
    MemberAppointment bookingsDetails;
    @SerializedName("multiple_booking_details")
    ArrayList<MemberAppointment> multipleBookingsDetails;
    @SerializedName("failed_slots")
    ArrayList<MemberAppointment> failedSlotsArray;
    @SerializedName("payment_status")
    String paymentStatus;
    @SerializedName("active_status")
    String activeStatus;
    @SerializedName("payment_link")
    String paymentLink;
    @SerializedName("patient_id")
    String patientId;
    /**
     * Unannotated, so Gson fills it only from a key literally named id.
     */
    String id;
    @SerializedName("doctor_id")
    String doctorId;
    @SerializedName("doctor_user_id")
    String doctorUserId;
    @SerializedName("speciality_id")
    String specialityId;
    @SerializedName("broadcast_id")
    String broadcastId;
    /**
     * The keys appointment_history, upcoming_appointment and appointment_request each become their
     * own list of records on the same wrapper instance.
     */
    @SerializedName("appointment_history")
    ArrayList<MemberAppointment> appointmentHistoryArrayList;
    @SerializedName("upcoming_appointment")
    ArrayList<MemberAppointment> upcomingAppointmentList;
    @SerializedName("appointment_request")
    ArrayList<MemberAppointment> appointmentRequest;
    /**
     * Counts arrive as Strings. old_total_count maps to totalHistoryCount and new_total_count to
     * totalUpcomingCount, so these field names do not mirror their keys.
     */
    @SerializedName("old_total_count")
    String totalHistoryCount;
    @SerializedName("new_total_count")
    String totalUpcomingCount;
    @SerializedName("reschedule_status")
    String rescheduleStatus;
    @SerializedName("cancel_status")
    String cancelStatus;
    @SerializedName("repeat_status")
    String repeatStatus;
    @SerializedName("iscancelled")
    String isCancelled;
    @SerializedName("reason_for_visit")
    String reasonVisit;
    /**
     * Unannotated, filled from the key comments.
     */
    String comments;
    @SerializedName("followup_status")
    String followUpStatus;
    @SerializedName("followup_duration")
    String followupDuration;
    /**
     * Unannotated list of plain strings taken from the JSON key reasons. It is parcelled with
     * writeStringList and read back with createStringArrayList, not through CREATOR.
     */
    ArrayList<String> reasons;
    @SerializedName("end_date")
    String endDate;
    @SerializedName("start_time")
    String startTime;
    @SerializedName("end_time")
    String endTime;
    @SerializedName("doc_speciality")
    String docSpeciality;
    @SerializedName("doc_experience")
    String docExperience;
    @SerializedName("session_count")
    String sessionCount;
    @SerializedName("reminder_msg")
    String reminderMsg;
    /**
     * The key string must match the JSON exactly as written here. Any other spelling leaves
     * expiryTime null after parsing.
     */
    @SerializedName("payement_expiry_time")
    String expiryTime;
    @SerializedName("booking_type")
    String bookingType;
    @SerializedName("payment_expiry_minutes")
    String expiryMinutes;
    @SerializedName("booking_status")
    String bookingStatus;
    @SerializedName("patient_name")
    String patientName;
    /**
     * These two fields themselves start with get, so their accessors are getGetWaitingRoomStatus
     * and getGetIntakeStatus. They are filled from waiting_room_status and intake_form_status.
     */
    @SerializedName("waiting_room_status")
    String getWaitingRoomStatus;
    @SerializedName("intake_form_status")
    String getIntakeStatus;
    @SerializedName("group_call_status")
    String groupCallStatus;
    @SerializedName("support_person")
    String supportPerson;
    @SerializedName("payment_cancelled")
    String paymentCancelled;
    @SerializedName("request_id")
    String requestId;
    /**
     * isCallInHold comes from hold_status and, like the other flags, is a String rather than a
     * boolean.
     */
    @SerializedName("hold_status")
    String isCallInHold;
    @SerializedName("remaining_time")
    String remainingTime;
    @SerializedName("case_id")
    String caseId;
    @SerializedName("visit_sub_type")
    String visitsubtype;
    @SerializedName("patient_payable_message")
    String patientpayablemessage;
    @SerializedName("chat_approval_doctor")
    String chatApprovalDoctor;
    /**
     * show_timeslot and allow_calls_during keep their underscores, so their accessors are
     * getShow_timeslot and getAllow_calls_during.
     */
    @SerializedName("show_timeslot")
    String show_timeslot;
    @SerializedName("allow_calls_during_consult_timeslot")
    String allow_calls_during;
    @SerializedName("patient_payable")
    String patientPayable;
    @SerializedName("patient_payable_details")
    String patientPayableDetails;
    /**
     * isReschduled comes from isreschduled. Its accessors drop the is prefix and are named
     * getReschduled and setReschduled.
     */
    @SerializedName("isreschduled")
    String isReschduled;

    /**
     * Gson uses this no-argument constructor and then sets fields reflectively, so any key absent
     * from the JSON leaves its field null.
     */
    public MemberAppointment() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so inserting, removing or reordering a read without the matching write shifts every later
     * value into the wrong field. For example, if a new String were written after bookingId but
     * not read here, the next step would take that String's bytes as the list count.
     */
    protected MemberAppointment(Parcel in) {
        userId = in.readString();
        name = in.readString();
        visit_status = in.readString();
        isinsured = in.readString();
        starDate = in.readString();
        doctorName = in.readString();
        speciality = in.readString();
        bookingId = in.readString();
        // createTypedArrayList pairs with writeTypedList. A null list was written as a count of -1
        // and comes back null; a list of two records was written as 2 followed by each record, and
        // comes back as two new instances built through CREATOR.
        appointmentArrayList = in.createTypedArrayList(MemberAppointment.CREATOR);
        // readParcelable pairs with writeParcelable, which records the class name before the
        // contents. The class loader resolves that name, and a null bookingsDetails comes back as
        // null.
        bookingsDetails = in.readParcelable(MemberAppointment.class.getClassLoader());
        multipleBookingsDetails = in.createTypedArrayList(MemberAppointment.CREATOR);
        failedSlotsArray = in.createTypedArrayList(MemberAppointment.CREATOR);
        paymentStatus = in.readString();
        activeStatus = in.readString();
        paymentLink = in.readString();
        patientId = in.readString();
        id = in.readString();
        doctorId = in.readString();
        doctorUserId = in.readString();
        specialityId = in.readString();
        broadcastId = in.readString();
        // Three more nested lists follow in the order they are written: history, upcoming, then
        // requests.
        appointmentHistoryArrayList = in.createTypedArrayList(MemberAppointment.CREATOR);
        upcomingAppointmentList = in.createTypedArrayList(MemberAppointment.CREATOR);
        appointmentRequest = in.createTypedArrayList(MemberAppointment.CREATOR);
        totalHistoryCount = in.readString();
        totalUpcomingCount = in.readString();
        rescheduleStatus = in.readString();
        cancelStatus = in.readString();
        repeatStatus = in.readString();
        isCancelled = in.readString();
        reasonVisit = in.readString();
        comments = in.readString();
        followUpStatus = in.readString();
        followupDuration = in.readString();
        // Must stay between followupDuration and endDate to match where writeStringList sits in
        // writeToParcel.
        reasons = in.createStringArrayList();
        endDate = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        docSpeciality = in.readString();
        docExperience = in.readString();
        sessionCount = in.readString();
        reminderMsg = in.readString();
        expiryTime = in.readString();
        bookingType = in.readString();
        expiryMinutes = in.readString();
        bookingStatus = in.readString();
        patientName = in.readString();
        getWaitingRoomStatus = in.readString();
        getIntakeStatus = in.readString();
        groupCallStatus = in.readString();
        supportPerson = in.readString();
        paymentCancelled = in.readString();
        requestId = in.readString();
        isCallInHold = in.readString();
        remainingTime = in.readString();
        caseId = in.readString();
        visitsubtype = in.readString();
        patientpayablemessage = in.readString();
        chatApprovalDoctor = in.readString();
        show_timeslot = in.readString();
        allow_calls_during = in.readString();
        patientPayable = in.readString();
        patientPayableDetails = in.readString();
        // Last value read. A field added later must be appended here and in writeToParcel at the
        // same position.
        isReschduled = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; the content is only strings, string
        // lists and nested instances of this class.
        return 0;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public String getAllow_calls_during() {
        return allow_calls_during;
    }

    /**
     * Returns the stored list itself, not a copy. It is null when booking_data was absent from the
     * JSON or the list was null when parcelled.
     */
    public ArrayList<MemberAppointment> getAppointmentArrayList() {
        return appointmentArrayList;
    }

    public ArrayList<MemberAppointment> getAppointmentHistoryArrayList() {
        return appointmentHistoryArrayList;
    }

    public ArrayList<MemberAppointment> getAppointmentRequest() {
        return appointmentRequest;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public String getBookingType() {
        return bookingType;
    }

    /**
     * Single nested record from booking_details; null if the response had no such key.
     */
    public MemberAppointment getBookingsDetails() {
        return bookingsDetails;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public String getCaseId() {
        return caseId;
    }

    public String getChatApprovalDoctor() {
        return chatApprovalDoctor;
    }

    public String getComments() {
        return comments;
    }

    public String getDocExperience() {
        return docExperience;
    }

    public String getDocSpeciality() {
        return docSpeciality;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorUserId() {
        return doctorUserId;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExpiryMinutes() {
        return expiryMinutes;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public ArrayList<MemberAppointment> getFailedSlotsArray() {
        return failedSlotsArray;
    }

    public String getFollowUpStatus() {
        return followUpStatus;
    }

    public String getFollowupDuration() {
        return followupDuration;
    }

    /**
     * The accessor repeats get because the field itself is named getIntakeStatus.
     */
    public String getGetIntakeStatus() {
        return getIntakeStatus;
    }

    public String getGetWaitingRoomStatus() {
        return getWaitingRoomStatus;
    }

    public String getGroupCallStatus() {
        return groupCallStatus;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the hold_status value exactly as received; any comparison against flag values is
     * left to the caller.
     */
    public String getIsCallInHold() {
        return isCallInHold;
    }

    public String getIsCancelled() {
        return isCancelled;
    }

    public String getIsinsured() {
        return isinsured;
    }

    public ArrayList<MemberAppointment> getMultipleBookingsDetails() {
        return multipleBookingsDetails;
    }

    public String getName() {
        return name;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientPayable() {
        return patientPayable;
    }

    public String getPatientPayableDetails() {
        return patientPayableDetails;
    }

    public String getPatientpayablemessage() {
        return patientpayablemessage;
    }

    public String getPaymentCancelled() {
        return paymentCancelled;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getReasonVisit() {
        return reasonVisit;
    }

    /**
     * The same list reference the object holds; null when the reasons key was missing.
     */
    public ArrayList<String> getReasons() {
        return reasons;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public String getReminderMsg() {
        return reminderMsg;
    }

    public String getRepeatStatus() {
        return repeatStatus;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Reads isReschduled, the field filled from the isreschduled key.
     */
    public String getReschduled() {
        return isReschduled;
    }

    public String getRescheduleStatus() {
        return rescheduleStatus;
    }

    public String getSessionCount() {
        return sessionCount;
    }

    public String getShow_timeslot() {
        return show_timeslot;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getSpecialityId() {
        return specialityId;
    }

    public String getStarDate() {
        return starDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSupportPerson() {
        return supportPerson;
    }

    /**
     * String form of old_total_count. A caller needing a number must parse it and handle null when
     * the key is absent.
     */
    public String getTotalHistoryCount() {
        return totalHistoryCount;
    }

    /**
     * String form of new_total_count, with the same parsing and null handling left to the caller
     * as the history count.
     */
    public String getTotalUpcomingCount() {
        return totalUpcomingCount;
    }

    public ArrayList<MemberAppointment> getUpcomingAppointmentList() {
        return upcomingAppointmentList;
    }

    public String getUserId() {
        return userId;
    }

    public String getVisit_status() {
        return visit_status;
    }

    public String getVisitsubtype() {
        return visitsubtype;
    }

    /**
     * Setters only replace the stored value, with no format or null check. A change takes effect
     * on the next writeToParcel call.
     */
    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setAllow_calls_during(String allow_calls_during) {
        this.allow_calls_during = allow_calls_during;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list also
     * change this object.
     */
    public void setAppointmentArrayList(ArrayList<MemberAppointment> appointmentArrayList) {
        this.appointmentArrayList = appointmentArrayList;
    }

    public void setAppointmentHistoryArrayList(ArrayList<MemberAppointment> appointmentHistoryArrayList) {
        this.appointmentHistoryArrayList = appointmentHistoryArrayList;
    }

    public void setAppointmentRequest(ArrayList<MemberAppointment> appointmentRequest) {
        this.appointmentRequest = appointmentRequest;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    /**
     * The record stored here must not lead back to this instance. writeToParcel writes it by
     * calling the nested record's own writeToParcel, so a cycle would never end.
     */
    public void setBookingsDetails(MemberAppointment bookingsDetails) {
        this.bookingsDetails = bookingsDetails;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setCancelStatus(String cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public void setChatApprovalDoctor(String chatApprovalDoctor) {
        this.chatApprovalDoctor = chatApprovalDoctor;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDocExperience(String docExperience) {
        this.docExperience = docExperience;
    }

    public void setDocSpeciality(String docSpeciality) {
        this.docSpeciality = docSpeciality;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorUserId(String doctorUserId) {
        this.doctorUserId = doctorUserId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExpiryMinutes(String expiryMinutes) {
        this.expiryMinutes = expiryMinutes;
    }

    public void setExpiryTime(String expiryTime) {
        this.expiryTime = expiryTime;
    }

    public void setFailedSlotsArray(ArrayList<MemberAppointment> failedSlotsArray) {
        this.failedSlotsArray = failedSlotsArray;
    }

    public void setFollowUpStatus(String followUpStatus) {
        this.followUpStatus = followUpStatus;
    }

    public void setFollowupDuration(String followupDuration) {
        this.followupDuration = followupDuration;
    }

    public void setGetIntakeStatus(String getIntakeStatus) {
        this.getIntakeStatus = getIntakeStatus;
    }

    public void setGetWaitingRoomStatus(String getWaitingRoomStatus) {
        this.getWaitingRoomStatus = getWaitingRoomStatus;
    }

    public void setGroupCallStatus(String groupCallStatus) {
        this.groupCallStatus = groupCallStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCallInHold(String isCallInHold) {
        this.isCallInHold = isCallInHold;
    }

    public void setIsCancelled(String isCancelled) {
        this.isCancelled = isCancelled;
    }

    public void setIsinsured(String isinsured) {
        this.isinsured = isinsured;
    }

    public void setMultipleBookingsDetails(ArrayList<MemberAppointment> multipleBookingsDetails) {
        this.multipleBookingsDetails = multipleBookingsDetails;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientPayable(String patientPayable) {
        this.patientPayable = patientPayable;
    }

    public void setPatientPayableDetails(String patientPayableDetails) {
        this.patientPayableDetails = patientPayableDetails;
    }

    public void setPatientpayablemessage(String patientpayablemessage) {
        this.patientpayablemessage = patientpayablemessage;
    }

    public void setPaymentCancelled(String paymentCancelled) {
        this.paymentCancelled = paymentCancelled;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setReasonVisit(String reasonVisit) {
        this.reasonVisit = reasonVisit;
    }

    public void setReasons(ArrayList<String> reasons) {
        this.reasons = reasons;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setReminderMsg(String reminderMsg) {
        this.reminderMsg = reminderMsg;
    }

    public void setRepeatStatus(String repeatStatus) {
        this.repeatStatus = repeatStatus;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Sets isReschduled, the field named after the isreschduled key.
     */
    public void setReschduled(String isReschduled) {
        this.isReschduled = isReschduled;
    }

    public void setRescheduleStatus(String rescheduleStatus) {
        this.rescheduleStatus = rescheduleStatus;
    }

    public void setSessionCount(String sessionCount) {
        this.sessionCount = sessionCount;
    }

    public void setShow_timeslot(String show_timeslot) {
        this.show_timeslot = show_timeslot;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public void setSpecialityId(String specialityId) {
        this.specialityId = specialityId;
    }

    public void setStarDate(String starDate) {
        this.starDate = starDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSupportPerson(String supportPerson) {
        this.supportPerson = supportPerson;
    }

    public void setTotalHistoryCount(String totalHistoryCount) {
        this.totalHistoryCount = totalHistoryCount;
    }

    public void setTotalUpcomingCount(String totalUpcomingCount) {
        this.totalUpcomingCount = totalUpcomingCount;
    }

    public void setUpcomingAppointmentList(ArrayList<MemberAppointment> upcomingAppointmentList) {
        this.upcomingAppointmentList = upcomingAppointmentList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVisit_status(String visit_status) {
        this.visit_status = visit_status;
    }

    public void setVisitsubtype(String visitsubtype) {
        this.visitsubtype = visitsubtype;
    }

    /**
     * Writes every field in a fixed sequence that the Parcel constructor mirrors line for line.
     * flags is passed on only to the nested writeParcelable call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(visit_status);
        dest.writeString(isinsured);
        dest.writeString(starDate);
        dest.writeString(doctorName);
        dest.writeString(speciality);
        dest.writeString(bookingId);
        // writeTypedList writes the size, or -1 for null, then each record through its own
        // writeToParcel. The nesting depth therefore follows the data.
        dest.writeTypedList(appointmentArrayList);
        // Writes the class name and then the nested record's fields, or a null marker when
        // bookingsDetails is null.
        dest.writeParcelable(bookingsDetails, flags);
        dest.writeTypedList(multipleBookingsDetails);
        dest.writeTypedList(failedSlotsArray);
        dest.writeString(paymentStatus);
        dest.writeString(activeStatus);
        dest.writeString(paymentLink);
        dest.writeString(patientId);
        dest.writeString(id);
        dest.writeString(doctorId);
        dest.writeString(doctorUserId);
        dest.writeString(specialityId);
        dest.writeString(broadcastId);
        dest.writeTypedList(appointmentHistoryArrayList);
        dest.writeTypedList(upcomingAppointmentList);
        dest.writeTypedList(appointmentRequest);
        dest.writeString(totalHistoryCount);
        dest.writeString(totalUpcomingCount);
        dest.writeString(rescheduleStatus);
        dest.writeString(cancelStatus);
        dest.writeString(repeatStatus);
        dest.writeString(isCancelled);
        dest.writeString(reasonVisit);
        dest.writeString(comments);
        dest.writeString(followUpStatus);
        dest.writeString(followupDuration);
        // Written with writeStringList so createStringArrayList can read it back; a null list is
        // written as -1 and comes back null.
        dest.writeStringList(reasons);
        dest.writeString(endDate);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(docSpeciality);
        dest.writeString(docExperience);
        dest.writeString(sessionCount);
        dest.writeString(reminderMsg);
        dest.writeString(expiryTime);
        dest.writeString(bookingType);
        dest.writeString(expiryMinutes);
        dest.writeString(bookingStatus);
        dest.writeString(patientName);
        dest.writeString(getWaitingRoomStatus);
        dest.writeString(getIntakeStatus);
        dest.writeString(groupCallStatus);
        dest.writeString(supportPerson);
        dest.writeString(paymentCancelled);
        dest.writeString(requestId);
        dest.writeString(isCallInHold);
        dest.writeString(remainingTime);
        dest.writeString(caseId);
        dest.writeString(visitsubtype);
        dest.writeString(patientpayablemessage);
        dest.writeString(chatApprovalDoctor);
        dest.writeString(show_timeslot);
        dest.writeString(allow_calls_during);
        dest.writeString(patientPayable);
        dest.writeString(patientPayableDetails);
        // Final write; keep it matched with the last read in the constructor.
        dest.writeString(isReschduled);
    }
}
