/*
 * Keeps app session values in one private SharedPreferences file behind static getters and
 * setters. A SessionPrefs must be constructed before any static method runs, because that
 * constructor fills the shared prefs and editor fields. Each setter puts one key on the shared
 * editor and calls apply(). Each getter returns a fixed default when its key is absent. A few
 * values are stored as Gson JSON. Many methods are aliases that read or write another method's
 * key, so one key can have several entry points.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britevan.tiacare_covid.models.Family;
import com.britevan.tiacare_covid.models.InsuranceDetails;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SessionPrefs {
    //App prefs
    public static SharedPreferences prefs;
    /**
     * One Editor shared by every setter; apply() commits all edits pending on it, not just the key
     * the calling setter put.
     */
    public static SharedPreferences.Editor editor;
    /**
     * Must run once, with any Context, before the first static call; constructing again reopens
     * the same "StrokeTeamOneApp" file and replaces both static fields, so a new instance does not
     * give a separate store.
     */
    public SessionPrefs(Context context){
        prefs = context.getSharedPreferences("StrokeTeamOneApp", Context.MODE_PRIVATE); // 0 - for private mode
        editor = prefs.edit();
    }

    //ChatMesage
    public static boolean isChatMsg() {return prefs.getBoolean("IsChatMsg", false);}
    /**
     * Stored under "IsChatMsg" with a capital I; the getter reads the same key and falls back to
     * false when it was never set.
     */
    public static void setChatMsg(boolean ChatMsg){
        editor.putBoolean("IsChatMsg",ChatMsg);
        // apply() updates the in-memory values at once, so an immediate getter sees the new value,
        // while the disk write happens in the background with no failure reported to the caller.
        editor.apply();
    }

    public static boolean isCalling() {
        return prefs.getBoolean("isCalling", false);
    }

    public static void setCalling(boolean isCalling) {
        // The log reads isCalling() before the put below, so it prints the previous value, not the
        // one being stored; e.g. setCalling(true) after a false value logs "getIsCalling false".
        Log.d("CareApp ", "Socket: emergencyID " + getEmergencyId() + " getIsCalling " + isCalling());
        editor.putBoolean("isCalling", isCalling);
        editor.apply();
    }

    /**
     * Returns a boxed Boolean, but the value comes from getBoolean with default false, so it is
     * never null.
     */
    public static Boolean isCallFromRc() {
        return prefs.getBoolean("call_from_rc", false);
    }

    public static void setCallFromRc(boolean isCallFromRc) {
        editor.putBoolean("call_from_rc", isCallFromRc);
        editor.apply();
    }

    public static Boolean isCallToDoctor() {
            return prefs.getBoolean("call_to_doctor", false);
    }

    public static void setCallToDoctor(boolean isCallToDoctor) {
        editor.putBoolean("call_to_doctor", isCallToDoctor);
        editor.apply();
    }

    public static boolean isCallback() {
        return prefs.getBoolean("isCallback", false);
    }

    public static void setCallback(boolean isCallback) {
        editor.putBoolean("isCallback", isCallback);
        editor.apply();
    }

    public static Boolean isCallConnected() {
        return prefs.getBoolean("call_connected", false);
    }

    public static void setCallConnected(boolean isCallConnected) {
        editor.putBoolean("call_connected", isCallConnected);
        editor.apply();
    }

    public static void setCallDropped(boolean isCallDropped) {
        editor.putBoolean("isCallDropped", isCallDropped);
        editor.apply();
    }

    public static boolean isCartCall() {
        return prefs.getBoolean("isCartCall", false);
    }

    public static void setCartCall(boolean isCartCall) {
        editor.putBoolean("isCartCall", isCartCall);
        editor.apply();
    }

    public static boolean isCallForwarding() {
        return prefs.getBoolean("isCallForwarding", false);
    }

    public static void setCallForwarding(boolean isCallForwarding) {
        editor.putBoolean("isCallForwarding", isCallForwarding);
        editor.apply();
    }

    public static boolean isGroupCall() {
            return prefs.getBoolean("isGroupCall", false);
    }

    public static void setGroupCall(boolean isGroupCall) {
        editor.putBoolean("isGroupCall", isGroupCall);
        editor.apply();
    }

    public static void setGroupInitiator(boolean isGroupInitiator) {
        editor.putBoolean("isGroupInitiator", isGroupInitiator);
        editor.apply();
    }

    public static void setIceConnected(boolean isIceConnected) {
        editor.putBoolean("isIceConnected", isIceConnected);
        editor.apply();
    }


    public static void setEmergencyFromMobile(boolean isEmergencyFromMobile) {
        editor.putBoolean("isEmergencyFromMobile", isEmergencyFromMobile);
        editor.apply();
    }

    /**
     * "LoginPatientId" and "patientId" are separate keys, so setting one leaves the other
     * unchanged.
     */
    public static String getLoginPatientId() {
        return prefs.getString("LoginPatientId", "");
    }

    public static void setLoginPatientId(String patientId) {
        editor.putString("LoginPatientId", patientId);
        editor.apply();
    }

    public static String getPatientId() {
        return prefs.getString("patientId", "");
    }

    public static String getUserSubscription() {
        return prefs.getString("UserSubscription", "");
    }

    public static String getDoctorUserId() {
        return prefs.getString("doctor_user_Id", "");
    }

    public static void setDoctorUserId(String doctorUserId) {
        editor.putString("doctor_user_Id", doctorUserId);
        editor.apply();
    }

    public static void setPatientId(String patientId) {
        editor.putString("patientId", patientId);
        editor.apply();
    }

    public static void setUserSubscription(String userSubscription) {
        editor.putString("UserSubscription", userSubscription);
        editor.apply();
    }

    public static String getEncounterId() {
        return prefs.getString("encounter_id", "");
    }

    /**
     * The "group_emergencyId" value is also what getRoomId returns.
     */
    public static String getGroupEmergencyId() {
        return prefs.getString("group_emergencyId", "");
    }

    public static void setGroupEmergencyId(String id) {
        editor.putString("group_emergencyId", id);
        editor.apply();
    }

    public static String getPatientName() {
        return prefs.getString("PatientName", "");
    }

    /**
     * Written by both setEmergencyId and setActiveCallId, and printed by the log line in
     * setCalling.
     */
    public static String getEmergencyId() {
        return prefs.getString("emergencyId", "");
    }

    /**
     * Boolean flag under "ErrorCode", written by setErrorCode.
     */
    public static boolean isErrorCode() {
        return prefs.getBoolean("ErrorCode", false);
    }

    /**
     * The "Filter" key read here is written by setFilterApplied, not by a method named setFilter.
     */
    public static boolean isFilter() {
        return prefs.getBoolean("Filter", false);
    }

    public static String getFilterCareElement() {
        return prefs.getString("Filtercare", "");
    }

    public static String getReceiver() {
        return prefs.getString("receiver", "");
    }

    public static String getReminderMsg() {
        return prefs.getString("ReminderMsg", "");
    }

    /**
     * The key contains a space, "turn url"; setter and getter must use the identical string, and
     * the same holds for "turn Uname" and "turn password" below.
     */
    public static String getTurnUrl() {
        return prefs.getString("turn url", "");
    }

    public static void setTurnUrl(String url) {
        editor.putString("turn url", url);
        editor.apply();
    }

    public static String getTurnUname() {
        return prefs.getString("turn Uname", "");
    }

    public static void setTurnUname(String name) {
        editor.putString("turn Uname", name);
        editor.apply();
    }

    public static String getTurnPassword() {
        return prefs.getString("turn password", "");
    }

    public static void setTurnPassword(String password) {
        editor.putString("turn password", password);
        editor.apply();
    }

    /**
     * Returns "" when the key is absent; when it is present, the stored text is returned as is,
     * including an empty one.
     */
    public static String getSessionId() {
        if (prefs.contains("sessionId")) {
            return prefs.getString("sessionId", "");
        } else return "";
    }

    public static void setSessionId(String sessionId) {
        editor.putString("sessionId", sessionId);
        editor.apply();
    }

    public static String getUserMail() {
        return prefs.getString("UserMail", "");
    }

    /**
     * The "userName" value is also returned by getDisplayName and blanked by clearCredentials.
     */
    public static String getUserName() {
            return prefs.getString("userName", "");
    }

    /**
     * Shares the "doctorId" key with getDoctorIdAlt, and both setDoctorIdValue and setDoctorId
     * write it, so all four methods act on one value.
     */
    public static String getDoctorId() {
        return prefs.getString("doctorId", "");
    }

    public static void setDoctorIdValue(String doctorIdValue) {
        editor.putString("doctorId",doctorIdValue);
        editor.apply();
    }

    public static String getDoctorName() {
        return prefs.getString("DoctorName", "");
    }

    /**
     * A string flag, not a boolean: it defaults to the text "false" and is written by
     * setLabOrdersSelected under the same "IsFromLabOrder" key.
     */
    public static String getIsFromLabOrder() {
        return prefs.getString("IsFromLabOrder", "false");
    }

    public static boolean isMandatory() {
        return prefs.getBoolean("IsMandatory", false);
    }

    public static boolean isUnSub() {
            return prefs.getBoolean("IsUnSub", false);
    }

    public static void setUnSub(boolean isUnSub) {
        editor.putBoolean("IsUnSub", isUnSub);
        editor.apply();
    }

    public static boolean isRunning() {
        return prefs.getBoolean("isRunning", false);
    }

    public static boolean isRinging() {
            return prefs.getBoolean("ringing", false);
    }

    public static void setRinging(boolean isRinging) {
        editor.putBoolean("ringing", isRinging);
        editor.apply();
    }

    public static String getSelectedPatientId() {
        return prefs.getString("selectedPatientId", "");
    }

    public static void setSelectedPatientId(String patientId) {
        editor.putString("selectedPatientId", patientId);
        editor.apply();
    }

    public static String getSelectedUserId() {
        return prefs.getString("selectedUserId", "");
    }

    public static void setSelectedUserId(String userId) {
        editor.putString("selectedUserId", userId);
        editor.apply();
    }

    /**
     * Kept under the key "selectedPa", which is a different entry from "selectedPatientId" because
     * keys must match exactly.
     */
    public static String getAllowCallsDuring() {
        return prefs.getString("selectedPa", "");
    }

    public static void setAllowCallsDuring(String allowCallsDuring) {
        editor.putString("selectedPa", allowCallsDuring);
        editor.apply();
    }

    /**
     * The key "selectedpatientid" is all lower case, so it is a different entry from the
     * "selectedPatientId" used by getSelectedPatientId; it is written by saveSelectedPatientId,
     * not setSelectedPatientId.
     */
    public static String getAppointmentPatientId() {
        return prefs.getString("selectedpatientid", "");
    }

    public static void saveSelectedPatientId(String patientId) {
        editor.putString("selectedpatientid", patientId);
        editor.apply();
    }

    public static String getBookingId() {
        return prefs.getString("bookingId", "");
    }

    public static void setBookingId(String bookingId) {
        editor.putString("bookingId", bookingId);
        editor.apply();
    }

    public static String getFilterTaskCategory() {
        return prefs.getString("FilterTaskCat", "");
    }

    public static String getFilterTaskStatus() {
        return prefs.getString("FilterTaskStat", "");
    }

    public static String getFilterFromDate() {
            return prefs.getString("Filterfromdate", "");
    }

    public static void setFilterFromDate(String filterFrmDate) {
        editor.putString("Filterfromdate", filterFrmDate);
        editor.apply();
    }

    public static String getFilterToDate() {
        return prefs.getString("Filtertodate", "");
    }

    public static void setFilterToDate(String filterTodate) {
        editor.putString("Filtertodate", filterTodate);
        editor.apply();
    }

    public static String getAppCode() {
        return prefs.getString("appCode", "");
    }

    public static void setAppCode(String code) {
        editor.putString("appCode",code);
        editor.apply();
    }

    public static void setProjectType(String value) {
        editor.putString("projectType", value);
        editor.apply();
    }

    public static String getFaqsMenuEnable() {
        return prefs.getString("faqs_menu_enable", "");
    }

    public static void setFaqsMenuEnable(String value) {
        editor.putString("faqs_menu_enable", value);
        editor.apply();
    }

    /**
     * Returns a date pattern string, falling back to "dd MMM yyyy" (two-digit day, short month
     * name, four-digit year) when none is stored.
     */
    public static String getDateFormat() {
        return prefs.getString("dateFormat", "dd MMM yyyy");
    }

    public static String getNodeUrl() {
        return prefs.getString("node_url", "");
    }

    public static void setNodeUrl(String nodeUrl) {
        editor.putString("node_url", nodeUrl);
        editor.apply();
    }

    /**
     * Serialises the object with Gson's default settings into one JSON string under
     * "get_policy_details"; fields Gson skips, such as transient ones, are not stored.
     */
    public static void saveInsuranceDetails(InsuranceDetails insuranceDetails) {
        Gson gson = new Gson();
        String json = gson.toJson(insuranceDetails);
        editor.putString("get_policy_details", json);
        editor.apply();
    }

    public static void saveTopMember(Family family) {
        Gson gson = new Gson();
        String json = gson.toJson(family);
        editor.putString("top_member", json);
        editor.apply();
    }

    /**
     * When "top_member" was never saved the JSON is "" and Gson returns null for empty input, so
     * callers, including getSelectedFamily, can receive null; the anonymous TypeToken subclass
     * supplies Family as the target type.
     */
    public static Family getTopMember() {
        String json = prefs.getString("top_member", "");
        Type type = new TypeToken<Family>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Kept as raw text; any conversion to a number is left to callers.
     */
    public static String getTimeOut() {
        return prefs.getString("time_out", "");
    }

    public static void setTimeOut(String timeOut) {
        editor.putString("time_out", timeOut);
        editor.apply();
    }

    /**
     * The emptiness check keeps Gson from returning null for ""; a missing or empty entry yields a
     * new empty list, and otherwise the stored JSON array is parsed back, e.g. ["a","b"] gives a
     * two-element list.
     */
    public static ArrayList<String> getWaitingRoomOrder() {
        if (!TextUtils.isEmpty(prefs.getString("waiting_room_order", "")))
            return new Gson().fromJson(prefs.getString("waiting_room_order", ""),
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
        else
            return new ArrayList<>();
    }

    /**
     * Gson writes a null list as the text "null", which the getter then parses back to null rather
     * than to an empty list.
     */
    public static void saveWaitingRoomOrder(ArrayList<String> waitingRoomOrder) {
        editor.putString("waiting_room_order", new Gson().toJson(waitingRoomOrder));
        editor.apply();
    }

    public static String getVideoStatus() {
        // Media flags are strings; both video here and audio below default to "1" when unset.
        return prefs.getString("video_status", "1");
    }

    public static void setVideoStatus(String status) {
        editor.putString("video_status", status);
        editor.apply();
    }

    public static String getAudioStatus() {
        return prefs.getString("audio_status", "1");
    }

    public static void setAudioStatus(String status) {
        editor.putString("audio_status", status);
        editor.apply();
    }

    public static void setShowTimeSlot(String status) {
        editor.putString("ShowTimeSlot", status);
        editor.apply();
    }

    public static void setErrorCode(boolean status) {
        editor.putBoolean("ErrorCode", status);
        editor.apply();
    }

    public static String getShowTimeSlot() {
        return prefs.getString("ShowTimeSlot", "");
    }

    public static String getVisittypeStatus() {
        // Defaults to "0"; setVisitSubtypes also writes this key.
        return prefs.getString("visittype_status", "0");
    }

    public static void setVisittypeStatus(String status) {
        editor.putString("visittype_status",status);
        editor.apply();
    }

    public static String getGroupCallerId() {
        return prefs.getString("group_caller_id", "");
    }

    public static void setGroupCallerId(String value) {
        editor.putString("group_caller_id", value);
        editor.apply();
    }

    public static String getGroupCallerName() {
        return prefs.getString("group_caller_name", "");
    }

    public static void setGroupCallerName(String value) {
        editor.putString("group_caller_name", value);
        editor.apply();
    }

    /**
     * Unread counts are strings defaulting to "", so callers must handle "" before parsing, since
     * Integer.parseInt("") throws NumberFormatException.
     */
    public static String getInboxUnreadCount() {
        return prefs.getString("inbox_unread_count", "");
    }

    public static void setInboxUnreadCount(String count) {
        editor.putString("inbox_unread_count", count);
        editor.apply();
    }

    public static String getAlertUnreadCount() {
        return prefs.getString("alert_unread_count", "");
    }

    public static void setAlertUnreadCount(String count) {
        editor.putString("alert_unread_count", count);
        editor.apply();
    }

    public static String getInboxMessageFlag() {
        return prefs.getString("inbox_message_flag", "");
    }

    public static void setInboxMessageFlag(String flag) {
        editor.putString("inbox_message_flag", flag);
        editor.apply();
    }

    public static String getInsurance() {
        return prefs.getString("insurance", "false");
    }

    public static void setInsurance(String value) {
        editor.putString("insurance", value);
        editor.apply();
    }

    public static String getChatReceiverId() {
        return prefs.getString("chat_receiver_id", "");
    }

    public static void setChatReceiverId(String chatReceiverId) {
        editor.putString("chat_receiver_id", chatReceiverId);
        editor.apply();
    }

    /**
     * The "userId" value is also returned by getLoginUserId.
     */
    public static String getUserId() {
        return prefs.getString("userId", "");
    }

    public static void setUserId(String userid) {
        editor.putString("userId", userid);
        editor.apply();
    }

    /**
     * "userid" in lower case is a separate entry from the "userId" used by getUserId and
     * setUserId, so the two can hold different values.
     */
    public static String getLowerUserId() {
        return prefs.getString("userid", "");
    }

    public static void setLowerUserId(String userid) {
        editor.putString("userid", userid);
        editor.apply();
    }

    /**
     * Returns "" when no token has been stored; clearCredentials stores "" explicitly, which this
     * also returns.
     */
    public static String getFcmToken() {
        if (prefs.contains("FCMToken")) return prefs.getString("FCMToken", "");
        else {
            return "";
        }
    }

    public static void setFcmToken(String token) {
        editor.putString("FCMToken", token);
        editor.apply();
    }

    /**
     * Blanks only the FCM token and the user name, through two separate apply() calls; every other
     * key, including userId, AuthToken and the call flags, stays as it was.
     */
    public static void clearCredentials() {
        setFcmToken("");
        setUserName("");
    }

    public static void setFilterCareElement(String careName) {
        editor.putString("Filtercare",careName);
        editor.apply();
    }

    public static void setTimeZone(String timeZone) {
        editor.putString("time_zone",timeZone);
        editor.apply();
    }

    public static void setReminderMsg(String msg) {
        editor.putString("ReminderMsg",msg);
        editor.apply();
    }

    /**
     * Reads the same "insurance" key as getInsurance with the same "false" default, so both return
     * identical results.
     */
    public static String getInsuranceStatus() {
        if (prefs.contains("insurance")) {
            return prefs.getString("insurance", "false");
        } else return "false";
    }

    public static void setReceiver(String receiver) {
        editor.putString("receiver",receiver);
        editor.apply();
    }

    public static void setFilterTaskCategory(String category) {
        editor.putString("FilterTaskCat",category);
        editor.apply();
    }

    public static void setFilterTaskStatus(String status) {
        editor.putString("FilterTaskStat",status);
        editor.apply();
    }

    public static void setUserName(String name) {
        editor.putString("userName",name);
        editor.apply();
    }

    public static void setEmergencyId(String id) {
        editor.putString("emergencyId",id);
        editor.apply();
    }

    public static void setUserMail(String mail) {
        editor.putString("UserMail",mail);
        editor.apply();
    }

    public static void setDoctorName(String name) {
        editor.putString("DoctorName",name);
        editor.apply();
    }

    public static void setUserLevel(String level) {
        editor.putString("userLevel",level);
        editor.apply();
    }

    public static void setPatientName(String name) {
        editor.putString("PatientName",name);
        editor.apply();
    }

    public static void setLocation(String location) {
        editor.putString("location",location);
        editor.apply();
    }

    public static String getLocation() {
        return prefs.getString("location", "");
    }

    public static void setDisableBooking(String isDisabled) {
        editor.putString("disable_booking",isDisabled);
        editor.apply();
    }

    public static String getDisableBooking() {
            return prefs.getString("disable_booking", "");
    }

    public static void setChatRqst(boolean chatReq) {
        editor.putBoolean("IsChatRqst",chatReq);
        editor.apply();
    }

    public static void setChatId(String chatId) {
        editor.putString("chatId",chatId);
        editor.apply();
    }

    public static void setChatAccept(boolean chatAccept) {
        editor.putBoolean("IsChatAccept",chatAccept);
        editor.apply();
    }

    public static String getChatApproval() {
        return prefs.getString("ChatApproval", "");
    }

    public static void setChatApproval(String value) {
        editor.putString("ChatApproval", value);
        editor.apply();
    }


    public static void setMandatory(boolean isMandatory) {
        editor.putBoolean("IsMandatory",isMandatory);
        editor.apply();
    }

    public static void setMessageId(String messageId) {
        editor.putString("messageId",messageId);
        editor.apply();
    }

    public static boolean isChatAccept() {
        return prefs.getBoolean("IsChatAccept", false);
    }

    public static boolean isChatRqst() {
        return prefs.getBoolean("IsChatRqst", false);
    }

    public static String getWelcomeScreenMessage() {
        return prefs.getString("welcome_screen_message", "");
    }

    public static void setWelcomeScreenMessage(String message) {
        editor.putString("welcome_screen_message",message);
        editor.apply();
    }

    public static String getHomeScreen() {
        return prefs.getString("homeScreen", "1");
    }
    public static void setHomeScreen(String screen) {
        editor.putString("homeScreen",screen);
        editor.apply();
    }
    public static String getLastAppointmentId() {
            return prefs.getString("last_appointment_id", "");
    }
    public static void setAppointmentId(String id) {
        editor.putString("last_appointment_id", id);
        editor.apply();
    }

    public static String getMultipleAppointments() {
        return prefs.getString("multiple_appointments", "");
    }

    public static void setMultipleAppointments(String isChecked) {
        editor.putString("multiple_appointments", isChecked);
        editor.apply();
    }

    public static String getConcentForm() {
        return prefs.getString("concent_form", "");
    }

    public static void setConcentForm(String isChecked) {
        editor.putString("concent_form", isChecked);
        editor.apply();
    }

    public static String getConsentFormEnable() {
        return prefs.getString("consent_form_enable", "");
    }

    public static void setConsentFormEnable(String isChecked) {
        // Logs the value already stored before the put, so the log shows the old setting, not the
        // new one.
        Log.d("kk",getConsentFormEnable());
        editor.putString("consent_form_enable", isChecked);
        editor.apply();
    }

    public static String getLimitExceedFlag() {
        return prefs.getString("is_limit_exceed", "");
    }

    /**
     * setIsLimitExceedAlt and setIsLimitExceed write the same "is_limit_exceed" key, and
     * getLimitExceedFlag and getIsLimitExceed both read it, so each pair is interchangeable.
     */
    public static void setIsLimitExceedAlt(String flag) {
        editor.putString("is_limit_exceed", flag);
        editor.apply();
    }

    public static String getIsLimitExceed() {
        return prefs.getString("is_limit_exceed", "");
    }

    public static void setIsLimitExceed(String isLimitExceed) {
        editor.putString("is_limit_exceed", isLimitExceed);
        editor.apply();
    }

    public static String getLimitExceedMessage() {
        return prefs.getString("limit_exceed_message", "");
    }

    public static void setLimitExceedMessage(String message) {
        editor.putString("limit_exceed_message", message);
        editor.apply();
    }

    public static Boolean isCallFromWeb() {
        return prefs.getBoolean("call_from_web", false);
    }

    public static void setCallFromWeb(boolean isCallFromWeb) {
        editor.putBoolean("call_from_web", isCallFromWeb);
        editor.apply();
    }

    public static boolean isGroupCallAppointment() {
        return prefs.getBoolean("is_Group_Call_Appointment", false);
    }

    public static void setGroupCallAppointment(boolean isGroupCallAppointment) {
        editor.putBoolean("is_Group_Call_Appointment", isGroupCallAppointment);
        editor.apply();
    }

    public static boolean isNormalCallFromWeb() {
        return prefs.getBoolean("isNormalCallFromWeb", false);
    }

    public static void setNormalCallFromWeb(boolean isCallFromWeb) {
        editor.putBoolean("isNormalCallFromWeb", isCallFromWeb);
        editor.apply();
    }

    public static String getNewUserOrNot() {
        return prefs.getString("NewUserOrNot", "");
    }

    public static void setNewUserOrNot(String flag) {
        editor.putString("NewUserOrNot",flag);
        editor.apply();
    }

    public static String getDetailedRegistrationForm() {
        return prefs.getString("detailed_registration_form", "");
    }

    public static void setDetailedRegistrationForm(String flag) {
        editor.putString("detailed_registration_form", flag);
        editor.apply();
    }

    public static String getPartnerId() {
            return prefs.getString("partnerId", "");
    }

    public static String getOrgId() {
            return prefs.getString("org_id", "");
    }

    public static void setOrgId(String orgId) {
        editor.putString("org_id", orgId);
        editor.apply();
    }

    public static String getSocketUrl() {
            return prefs.getString("socketUrl", "");
    }

    public static void setSocketUrl(String socketUrl) {
        editor.putString("socketUrl", socketUrl);
        editor.apply();
    }

    public static String getLatitude() {
        return prefs.getString("latitude", "");
    }

    public static void setLatitude(String latitude) {
        editor.putString("latitude", latitude);
        editor.apply();
    }

    public static String getLongitude() {
        return prefs.getString("longitude", "");
    }

    public static void setLongitude(String longitude) {
        editor.putString("longitude", longitude);
        editor.apply();
    }

    public static void setFilterApplied(boolean isFilter) {
        editor.putBoolean("Filter", isFilter);
        editor.apply();
    }

    /**
     * Writes a String under "terms_condition" (singular), while the boolean pair below uses
     * "terms_conditions"; the values are independent, and keeping the keys apart means getBoolean
     * never meets a String, which would throw ClassCastException.
     */
    public static void setTermsCondition(String value) {
        editor.putString("terms_condition", value);
        editor.apply();
    }

    public static boolean isTermsConditions() {
        return prefs.getBoolean("terms_conditions", false);
    }

    public static void setTermsConditions(boolean value) {
        editor.putBoolean("terms_conditions", value);
        editor.apply();
    }

    public static String getOrganizationName() {
            return prefs.getString("organization_name", "");
    }

    public static void setOrganizationName(String name) {
        editor.putString("organization_name",name);
        editor.apply();
    }

    public static String getOrganizationId() {
            return prefs.getString("organization_id", "");
    }

    public static void setOrganizationId(String id) {
        editor.putString("organization_id",id);
        editor.apply();
    }

    /**
     * The "jitsi_url" value is also returned, unchanged, by getRoomPrefix.
     */
    public static String getJitsiUrl() {
            return prefs.getString("jitsi_url", "");
    }

    public static void setJitsiUrl(String url) {
        editor.putString("jitsi_url", url);
        editor.apply();
    }

    public static String getDirectoryEnabled() {
            return prefs.getString("directory_enabled", "");
    }

    public static void setDirectoryEnabled(String value) {
        editor.putString("directory_enabled", value);
        editor.apply();
    }

    /**
     * True only when the stored text is exactly "1"; "0", a missing key, or any other text such as
     * "true" gives false.
     */
    public static boolean isAdmin() {
        if (prefs.getString("admin", "").contentEquals("0")) return false;
        else if (prefs.getString("admin", "").contentEquals("1"))
            return true;
        else return false;
    }

    public static void setAdmin(String value) {
        editor.putString("admin", value);
        editor.apply();
    }

    public static String getActivePlan() {
        return prefs.getString("ActivePlan", "");
    }

    public static void setActivePlan(String value) {
        editor.putString("ActivePlan", value);
        editor.apply();
    }

    public static String getBroadcastId() {
            return prefs.getString("broadcastID", "");
    }

    public static void setTermsNConditionReadStatus(String value) {
        // The key ends with a space, "terms_n_condition_read_status "; the getter repeats it
        // exactly, so trimming one side would make reads return the "" default. The same applies
        // to "TermsNconditionSize " below.
        editor.putString("terms_n_condition_read_status ", value);
        editor.apply();
    }

    public static String getTermsNConditionReadStatus() {
            return prefs.getString("terms_n_condition_read_status ", "");
    }

    public static void setTermsNconditionSize(String value) {
        editor.putString("TermsNconditionSize ", value);
        editor.apply();
    }

    public static String getTermsNconditionSize() {
            return prefs.getString("TermsNconditionSize ", "");
    }

    public static void setLabOrdersSelected(String value) {
        editor.putString("IsFromLabOrder", value);
        editor.apply();
    }

    public static void setOrderId(String value) {
        editor.putString("OrderId", value);
        editor.apply();
    }

    public static String getOrderId() {
            return prefs.getString("OrderId", "");
    }

    public static void setPindata(String value) {
        editor.putString("pindata", value);
        editor.apply();
    }


    public static String getInsuranceEnabledFlag() {
            // The key text "insutrance_enabled_flag" is shared as spelled by the getter and
            // setter, and the mandatory pair uses "insutrance_mandatory_flag"; changing the
            // spelling on one side makes stored values unreachable.
            return prefs.getString("insutrance_enabled_flag", "");
    }

    public static void setInsuranceEnabledFlag(String v) {
        editor.putString("insutrance_enabled_flag", v);
        editor.apply();
    }

    public static String getInsuranceMandatoryFlag() {
            return prefs.getString("insutrance_mandatory_flag", "");
    }

    public static void setInsuranceMandatoryFlag(String v) {
        editor.putString("insutrance_mandatory_flag", v);
        editor.apply();
    }

    public static String getChatEnable() {
        return prefs.getString("chat_enable", "");
    }

    public static void setChatEnable(String value) {
        editor.putString("chat_enable", value);
        editor.apply();
    }

    public static String getCertFilePath() {
        return prefs.getString("cert_file_path", "");
    }

    public static void setCertFilePath(String path) {
        editor.putString("cert_file_path", path);
        editor.apply();
    }

    public static String getServerUrl() {
            return prefs.getString("server_url", "");
    }

    public static void setServerUrl(String serverUrl) {
        editor.putString("server_url", serverUrl);
        editor.apply();
    }

    /**
     * The "broadcast_call_enable" value is read here and also by getBroadcastCallEnabled and
     * getCallConfirmationEnabled.
     */
    public static String getBroadcastCallEnable() {
            return prefs.getString("broadcast_call_enable", "");
    }

    public static void setBroadcastCallEnable(String value) {
        editor.putString("broadcast_call_enable", value);
        editor.apply();
    }

    public static String getChatDoctorName() {
            return prefs.getString("chat_doctor_name", "");
    }

    public static void setChatDoctorName(String value) {
        editor.putString("chat_doctor_name", value);
        editor.apply();
    }

    /**
     * Uses the same "doctorId" key as getDoctorId, so both return the same value.
     */
    public static String getDoctorIdAlt() {
            return prefs.getString("doctorId", "");
    }

    public static void setDoctorId(String value) {
        editor.putString("doctorId", value);
        editor.apply();
    }

    public static void setSelectedRecentUserId(String value) {
        editor.putString("setSelectedRecentUserId", value);
        editor.apply();
    }

    /**
     * "chatId" here and "chatid" in the legacy pair below are separate entries because keys are
     * case-sensitive; setChatId writes the former.
     */
    public static String getChatId() {
        return prefs.getString("chatId", "");
    }

    public static void setChatIdLegacy(String id) {
        editor.putString("chatid", id);
        editor.apply();
    }

    public static String  getChatIdLegacy() {
            return prefs.getString("chatid", "");
    }

    public static String getSelectedMemberId() {
        return prefs.getString("SelectedMemberId", "");
    }

    public static void setSelectedMemberId(String memberId) {
        editor.putString("SelectedMemberId",memberId);
        editor.apply();
    }

    public static String getSelectedMemberRelationship() {
        return prefs.getString("SelectedMemberRelationship", "");
    }

    public static void setSelectedMemberRelationship(String relationship) {
        editor.putString("SelectedMemberRelationship",relationship);
        editor.apply();
    }

    public static String getMaxSessions() {
        // Stored as a string with default "0"; getMaxSessionCount returns the same value.
        return prefs.getString("max_sessions", "0");
    }

    public static void setMaxSessions(String value) {
        editor.putString("max_sessions", value);
        editor.apply();
    }

    //country code
    public static String getCountryCode() {
        return prefs.getString("CountryCode", "");
    }

    public static void setCountryCode(String value) {
        editor.putString("CountryCode", value);
        editor.apply();
    }

    //network_speed
    public static String getNetworkSpeed() {
        return prefs.getString("network_speed", "");
    }

    public static void setNetworkSpeed(String value) {
        editor.putString("network_speed", value);
        editor.apply();
    }

    //is_single_organization
    public static boolean isSingleOrganization() {
        return prefs.getBoolean("is_single_organization", false);
    }

    public static void setSingleOrganization(boolean value) {
        editor.putBoolean("is_single_organization", value);
        editor.apply();
    }

    /**
     * Alias that returns the same "Filtercare" value saved by setFilterCareElement.
     */
    public static String getFilterCareElementId() {
        return getFilterCareElement();
    }

    public static String getFilterTaskCategoryId() {
        return getFilterTaskCategory();
    }

    /**
     * Reads "FilterMember", which is written by setFilterMember.
     */
    public static String getFilterPatientId() {
        return prefs.getString("FilterMember", "");
    }

    public static void setFilterMember(String memberId) {
        editor.putString("FilterMember", memberId);
        editor.apply();
    }

    /**
     * Returns what getTopMember deserialises from "top_member", including null when nothing was
     * saved.
     */
    public static Family getSelectedFamily() {
        return getTopMember();
    }

    public static boolean isDoctorLogin() {
        // Case-insensitive match, so "Doctor" or "DOCTOR" count as a doctor login; an unset
        // LoginType is "" and yields false.
        return prefs.getString("LoginType", "").equalsIgnoreCase("doctor");
    }

    public static void setLoginType(String loginType) {
        editor.putString("LoginType", loginType);
        editor.apply();
    }

    public static void setLoginId(String loginId) {
        editor.putString("LoginId", loginId);
        editor.apply();
    }

    public static void setUniqueId(String uniqueId) {
        editor.putString("UniqueId", uniqueId);
        editor.apply();
    }

    public static void setAuthToken(String authToken) {
        editor.putString("AuthToken", authToken);
        editor.apply();
    }

    public static void setMobileNumber(String mobileNumber) {
        editor.putString("MobileNumber", mobileNumber);
        editor.apply();
    }

    public static void setEmailId(String emailId) {
        // Writes the "UserMail" key, so getUserMail afterwards returns the email set here.
        setUserMail(emailId);
    }

    public static String getMaxSessionCount() {
        return getMaxSessions();
    }

    public static String getBroadcastCallEnabled() {
        return getBroadcastCallEnable();
    }

    public static void setBroadcastCallEnabled(String value) {
        setBroadcastCallEnable(value);
    }

    /**
     * Reads "broadcast_call_enable", the same value as getBroadcastCallEnable.
     */
    public static String getCallConfirmationEnabled() {
        return getBroadcastCallEnable();
    }

    public static String getConsentFormEnabled() {
        return getConsentFormEnable();
    }

    public static void setConsentFormEnabled(String value) {
        setConsentFormEnable(value);
    }

    public static void setInsuranceEnabled(String value) {
        setInsuranceEnabledFlag(value);
    }

    public static void setInsuranceMandatory(String value) {
        setInsuranceMandatoryFlag(value);
    }

    /**
     * Writes "visittype_status", which getVisittypeStatus reads.
     */
    public static void setVisitSubtypes(String value) {
        setVisittypeStatus(value);
    }

    public static void setHealthRecordOpened(String value) {
        editor.putString("health_record_opened", value);
        editor.apply();
    }

    public static void setAgreementStatus(String value) {
        editor.putString("agreement_status", value);
        editor.apply();
    }

    /**
     * Returns the "selectedPatientId" value, the same as getSelectedPatientId.
     */
    public static String getRecordPatientId() {
        return getSelectedPatientId();
    }

    public static String getLoginUserId() {
        return getUserId();
    }

    public static String getDisplayName() {
        return getUserName();
    }

    public static String getRoomPrefix() {
        return getJitsiUrl();
    }

    /**
     * Returns the "group_emergencyId" value set by setGroupEmergencyId.
     */
    public static String getRoomId() {
        return getGroupEmergencyId();
    }

    public static String getGroupUserId() {
        return getGroupCallerId();
    }

    /**
     * Both isInCall and isCallOngoing read the "isCalling" key.
     */
    public static boolean isInCall() {
        return isCalling();
    }

    public static boolean isCallOngoing() {
        return isCalling();
    }

    /**
     * Goes through setCalling, so it also writes that method's log line before storing the flag.
     */
    public static void setInCall(boolean inCall) {
        setCalling(inCall);
    }

    /**
     * Returns the "call_connected" flag, unboxed from the Boolean that isCallConnected returns.
     */
    public static boolean isCallConnecting() {
        return isCallConnected();
    }

    public static void setGroupCallActive(boolean active) {
        setGroupCall(active);
    }

    /**
     * Writes "emergencyId", so getEmergencyId returns this id afterwards.
     */
    public static void setActiveCallId(String id) {
        setEmergencyId(id);
    }

    /**
     * Writes the "isEmergencyFromMobile" key through setEmergencyFromMobile.
     */
    public static void setEmergencyCall(boolean emergency) {
        setEmergencyFromMobile(emergency);
    }

    /**
     * Each of the call-state flags from here on gets its own key, separate from the "isCalling"
     * and "call_connected" flags above.
     */
    public static void setCallInitiated(boolean initiated) {
        editor.putBoolean("call_initiated", initiated);
        editor.apply();
    }

    public static void setCallAccepted(boolean accepted) {
        editor.putBoolean("call_accepted", accepted);
        editor.apply();
    }

    public static void setCallPaused(boolean paused) {
        editor.putBoolean("call_paused", paused);
        editor.apply();
    }

    public static void setConferencePending(boolean pending) {
        editor.putBoolean("conference_pending", pending);
        editor.apply();
    }

    public static void setCallScreenFlag(String flag) {
        editor.putString("call_screen_flag", flag);
        editor.apply();
    }

    /**
     * The consent name and date are stored exactly as passed, with no formatting or checks.
     */
    public static void setConsentName(String name) {
        editor.putString("consent_name", name);
        editor.apply();
    }

    public static void setConsentDate(String date) {
        editor.putString("consent_date", date);
        editor.apply();
    }
}
