/*
 * Declares, as a Retrofit interface, the HTTP endpoints the app calls. A Retrofit instance built
 * elsewhere generates the implementation, which turns each method's arguments into a POST request
 * and parses each reply into a ResponseResult typed by a model class. Request bodies take one of
 * three forms: form-encoded fields from a map or from named @Field arguments, multipart bodies
 * made of an app_data part plus file parts or a part map, or no declared body at all. Each method
 * returns an unstarted Call that the caller must execute or enqueue. The interface holds no state
 * and links no call to another, so callers must keep any order between calls themselves.
 */
package app.api2;

import com.britevan.tiacare_covid.activities.starhealth.SubscriptionPlan;
import com.britevan.tiacare_covid.models.AlertModel;
import com.britevan.tiacare_covid.models.AlertsMessages;
import com.britevan.tiacare_covid.models.AppData;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.models.BMIResponse;
import com.britevan.tiacare_covid.models.CallRating;
import com.britevan.tiacare_covid.models.CaptchaDetails;
import com.britevan.tiacare_covid.models.ChatMessage;
import com.britevan.tiacare_covid.models.ConcentForm;
import com.britevan.tiacare_covid.models.Concern;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.DischargeSummary;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.Document;
import com.britevan.tiacare_covid.models.EmergencyPatient;
import com.britevan.tiacare_covid.models.Family;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.InboxMaster;
import com.britevan.tiacare_covid.models.InsuranceDetails;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.Invoice;
import com.britevan.tiacare_covid.models.LabOrder;
import com.britevan.tiacare_covid.models.LabOrderUpload;
import com.britevan.tiacare_covid.models.MarkedImage;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.Organizations;
import com.britevan.tiacare_covid.models.OtherRecord;
import com.britevan.tiacare_covid.models.PITypes;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientHistory;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.PatientRecord;
import com.britevan.tiacare_covid.models.Prescription;
import com.britevan.tiacare_covid.models.RadiologyOrder;
import com.britevan.tiacare_covid.models.RegisterPatient;
import com.britevan.tiacare_covid.models.ResponseResult;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.TaskListFilterModel;
import com.britevan.tiacare_covid.models.TaskListModel;
import com.britevan.tiacare_covid.models.TaskModel;
import com.britevan.tiacare_covid.models.TermsAndCondition;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.models.VitalResponse;
import com.britevan.tiacare_covid.models.VitalType;
import com.britevan.tiacare_covid.models.WaitingIntakeFormData;
import com.britevan.tiacare_covid.models.WaitingRoomIntakeHead;
import com.britevan.tiacare_covid.models.WaitingRoomPatient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface PatientApi {

    /**
     * Each map entry becomes one form field of the request body, in the map's iteration order,
     * which a HashMap leaves unspecified. A null key or value throws IllegalArgumentException when
     * the call builds its request, so absent values must be left out of the map rather than stored
     * as null.
     */
    @FormUrlEncoded
    @POST("fetchAlertMessages")
    Call<ResponseResult<AlertModel>> fetchAlertMessages(@FieldMap HashMap<String, String> param);

    /**
     * Parses into the same ResponseResult<AlertModel> as fetchAlertMessages above, so any change
     * to AlertModel changes how both replies are read. The endpoint receives only the fields the
     * caller puts in the map.
     */
    @FormUrlEncoded
    @POST("deleteAlertMessages")
    Call<ResponseResult<AlertModel>> deleteAlertMessages(@FieldMap HashMap<String, String> param);

    /**
     * CreateBooking, fetchspeciality, fetchDoctorsList and fetchAvailableTimeSlots all parse into
     * ResponseResult<Appointment>, as does fetchdoctorsCaseList further down, so changing the
     * Appointment model changes how all five replies are read.
     */
    @FormUrlEncoded
    @POST("CreateBooking")
    Call<ResponseResult<Appointment>> CreateBooking(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("fetchspeciality")
    Call<ResponseResult<Appointment>> fetchspeciality(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("fetchDoctorsList")
    Call<ResponseResult<Appointment>> fetchDoctorsList(@FieldMap HashMap<String, String> param);


    @FormUrlEncoded
    @POST("fetchAvailableTimeSlots")
    Call<ResponseResult<Appointment>> fetchAvailableTimeSlots(@FieldMap HashMap<String, String> param);

    /**
     * Declared with a raw ResponseResult, so the converter gets no type argument for the payload
     * and yields whatever it produces for an unbound type, not a model class; the other raw-typed
     * methods in this interface behave the same way.
     */
    @FormUrlEncoded
    @POST("fetchEcgLists")
    Call<ResponseResult> fetchEcgLists(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("searchpatientlist")
    Call<ResponseResult<Patient>> searchpatientlist(@FieldMap HashMap<String, String> param);

    /**
     * execute() runs the request on the calling thread, and on Android's main thread that raises
     * NetworkOnMainThreadException. enqueue() runs the request in the background, and on Android
     * Retrofit delivers the callback on the main thread.
     */
    @FormUrlEncoded
    @POST("getPatientAppointments")
    Call<ResponseResult<AppointmentCall>> getPatientAppointments(@FieldMap HashMap<String, String> param);

    /**
     * Takes a plain Map rather than a HashMap, so any Map implementation is accepted. A
     * LinkedHashMap, for example, fixes the encoded field order to insertion order, which a
     * HashMap does not.
     */
    @FormUrlEncoded
    @POST("getTaskListsNew")
    Call<ResponseResult<TaskListModel>> getTaskListsNew(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("fetchTaskDetails")
    Call<ResponseResult<TaskModel>> fetchTaskDetails(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("fetchAppointmentTimeStatus")
    Call<ResponseResult<WaitingRoomPatient>> fetchAppointmentTimeStatus(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("deleteMessageThread")
    Call<ResponseResult> deleteMessageThread(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("fetchInboxMessages")
    Call<ResponseResult<InboxMaster>> fetchInboxMessages(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("saveFormData")
    Call<ResponseResult> saveFormData(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("fetchFormDetails")
    Call<ResponseResult<WaitingIntakeFormData>> fetchFormDetails(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("fetchInboxMessagesDetails")
    Call<ResponseResult<InboxMaster>> fetchInboxMessagesDetails(@FieldMap HashMap<String, String> param);

    /**
     * getPatientRelationship, fetchpastsurgicalhistory, the ethnicity, employment, review-system,
     * allergy, social-history and medication fetches, and several others below all parse into
     * ResponseResult<PatientIntakeResponse>. Each reply is therefore read through that one model,
     * which has to cover whatever each of those endpoints returns.
     */
    @FormUrlEncoded
    @POST("getPatientRelationship")
    Call<ResponseResult<PatientIntakeResponse>> getPatientRelationship(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("downloadTermsandConditionPreview")
    Call<ResponseResult<TermsAndCondition>> downloadTermsandConditionPreview(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("fetchpastsurgicalhistory")
    Call<ResponseResult<PatientIntakeResponse>> fetchpastsurgicalhistory(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("inTakepastsurgicalhistorySaveOthers")
    Call<ResponseResult> inTakepastsurgicalhistorySaveOthers(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("inTakepastsurgicalhistoryDeleteOthers")
    Call<ResponseResult> inTakepastsurgicalhistoryDeleteOthers(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("fetchpatientAllList")
    Call<ResponseResult<PatientMasterInfoDetails>> fetchpatientAllList(@FieldMap HashMap<String, String> param);

    /**
     * fetchpatientAllList, fetchStateList, fetchCityList, fetchPatientInsuranceDetails and
     * checkAppointmentBlockStatus all parse into ResponseResult<PatientMasterInfoDetails>, so they
     * share one model even though each call sends its own fields.
     */
    @FormUrlEncoded
    @POST("fetchStateList")
    Call<ResponseResult<PatientMasterInfoDetails>> fetchStateList(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("fetchCityList")
    Call<ResponseResult<PatientMasterInfoDetails>> fetchCityList(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("getCountryStateCityUsingZip")
    Call<ResponseResult<SpinnerPreset>> getCountryStateCityUsingZip(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("searchgethistory")
    Call<ResponseResult<SearchOtherPastResponse>> searchgethistory(@FieldMap HashMap<String, String> param);

    /**
     * The entries go into the form-encoded request body, not the URL. A non-2xx status still
     * reaches onResponse, with body() null and the content in errorBody(), so callers must
     * null-check the wrapper. Network failures and parse failures go to onFailure instead.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResponseResult<User>> login(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("forgotPassword")
    Call<ResponseResult> forgotPassword(@FieldMap HashMap<String, String> params);

    @Multipart
    @POST("registerPatient")
    Call<ResponseResult<User>> registerPatient(@Part("app_data") String userdata,
                                               @Part MultipartBody.Part[] file,
                                               @Part MultipartBody.Part[] file2);

    /**
     * A null userdata part is also skipped, so a null userdata combined with an empty or null file
     * array leaves no parts. OkHttp's multipart builder then throws IllegalStateException when the
     * request is built.
     */
    @Multipart
    @POST("savePatientIdProof")
    Call<ResponseResult> savePatientIdProof(@Part("app_data") String userdata,
                                            @Part MultipartBody.Part[] file);

    @FormUrlEncoded
    @POST("verifyPatientMobileNumber")
    Call<ResponseResult> verifyPatientMobileNumber(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("deleteResultsOfTest")
    Call<ResponseResult> deleteResultsOfTest(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchPhysicianDetails")
    Call<ResponseResult<Doctor>> fetchPhysicianDetails(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("verifyOtpCode")
    Call<ResponseResult<User>> verifyOtpCode(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("deleteInboxMessages")
    Call<ResponseResult> deleteInboxMessages(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("markAsReadInboxMessages")
    Call<ResponseResult> markAsReadInboxMessages(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("deleteOrFavouriteInboxMessages")
    Call<ResponseResult> deleteOrFavouriteInboxMessages(@FieldMap HashMap<String, String> params);

    /**
     * Has the same parameters as saveProfileImage below but uses a raw ResponseResult. The two
     * differ only in path and in how the reply is typed.
     */
    @Multipart
    @POST("editProfile")
    Call<ResponseResult> editProfile(@Part("app_data") String userdata,
                                     @Part MultipartBody.Part[] file);

    @Multipart
    @POST("saveProfileImage")
    Call<ResponseResult<User>> saveProfileImage(@Part("app_data") String userdata,
                                                @Part MultipartBody.Part[] file);

    @FormUrlEncoded
    @POST("changePassword")
    Call<ResponseResult> changePassword(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("changePatientMobileNumber")
    Call<ResponseResult<User>> changePatientMobileNumber(@FieldMap HashMap<String, String> params);

    /**
     * The Java name doLogout differs from the path. Only the annotation string sets the URL, so
     * renaming the method changes nothing sent over the wire.
     */
    @FormUrlEncoded
    @POST("logout")
    Call<ResponseResult> doLogout(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchTermsandConditionPreview")
    Call<ResponseResult<TermsAndCondition>> fetchTermsandConditionPreview(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchRelationship")
    Call<ResponseResult<FamilyMemberMaster>> fetchRelationship(@FieldMap HashMap<String, String> params);

    /**
     * Here the text fields come from a map of RequestBody values. Each key becomes a part with
     * that name and a binary transfer encoding, and each value keeps its own media type. A null
     * map, key or value throws IllegalArgumentException when the request is built. The image parts
     * come after the map's parts.
     */
    @Multipart
    @POST("saveInboxMessages")
    Call<ResponseResult<InboxMaster>> saveInboxMessages(@PartMap() HashMap<String, RequestBody> params,
                                                      @Part MultipartBody.Part[] images);

    /**
     * Accepts any Map, so a caller can pass an ordered map to fix the order of the named parts in
     * the body.
     */
    @Multipart
    @POST("saveMarkedImages")
    Call<ResponseResult> saveMarkedImages(@PartMap() Map<String, RequestBody> params,
                                                        @Part MultipartBody.Part[] images);

    @FormUrlEncoded
    @POST("fetchQuestions")
    Call<ResponseResult<CallRating>> fetchQuestions(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("markAllreadAlertmessages")
    Call<ResponseResult> markAllreadAlertmessages(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("deleteinsurance")
    Call<ResponseResult> deleteinsurance(@FieldMap HashMap<String, String> params);

    /**
     * Takes one MultipartBody.Part rather than an array, so at most one file goes with the map's
     * fields. A null file sends only the map's parts, and an empty map together with a null file
     * leaves no parts, which OkHttp rejects with IllegalStateException.
     */
    @Multipart
    @POST("saveinsurance")
    Call<ResponseResult> saveinsurance(@PartMap() Map<String, RequestBody> params,
                                       @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("removeBookingRequest")
    Call<ResponseResult> removeBookingRequest(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchGenderList")
    Call<ResponseResult<SpinnerPreset>> fetchGenderList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("editactivemedication")
    Call<ResponseResult> editactivemedication(@FieldMap HashMap<String, String> params);

    @POST("fetchAppointmentReasons")
    Call<ResponseResult<SpinnerPreset>> fetchAppointmentReasons();

    /**
     * Sends the app_data string and the file parts in the same multipart form as the other upload
     * methods. The reply's payload is read through the ChatMessage model.
     */
    @Multipart
    @POST("uploadMediaFileEncrypted")
    Call<ResponseResult<ChatMessage>> uploadMediaFileEncrypted(@Part("app_data") String userdata,
                                                               @Part MultipartBody.Part[] file);

    @FormUrlEncoded
    @POST("savePatientLocation")
    Call<ResponseResult> savePatientLocation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchethnicityfields")
    Call<ResponseResult<PatientIntakeResponse>> fetchethnicityfields(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchemploymentfields")
    Call<ResponseResult<PatientIntakeResponse>> fetchemploymentfields(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchworkerscompensationfields")
    Call<ResponseResult<PatientIntakeResponse>> fetchworkerscompensationfields(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchcaptchaQuestions")
    Call<ResponseResult<CaptchaDetails>> fetchcaptchaQuestions(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("saveEthnicity")
    Call<ResponseResult> saveEthnicity(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("savereviewsystem")
    Call<ResponseResult> savereviewsystem(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchreviewsystem")
    Call<ResponseResult<PatientIntakeResponse>> fetchreviewsystem(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchpastmedicationlist")
    Call<ResponseResult<PatientIntakeResponse>> fetchpastmedicationlist(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchallergylist")
    Call<ResponseResult<PatientIntakeResponse>> fetchallergylist(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchsocialhistory")
    Call<ResponseResult<PatientIntakeResponse>> fetchsocialhistory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveAutofields")
    Call<ResponseResult> saveAutofields(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchautofields")
    Call<ResponseResult<PatientIntakeResponse>> fetchautofields(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("SurgicalhistorySaveReg")
    Call<ResponseResult> SurgicalhistorySaveReg(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("familymedicalhistoryreg")
    Call<ResponseResult> familymedicalhistoryreg(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("deleteallergy")
    Call<ResponseResult> deleteallergy(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveCallFeedback")
    Call<ResponseResult> saveCallFeedback(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getFamilymedicalHistory")
    Call<ResponseResult<PatientIntakeResponse>> getFamilymedicalHistory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("uploadImageremove")
    Call<ResponseResult> uploadImageremove(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchDoctorDirectory")
    Call<ResponseResult<Doctor>> fetchDoctorDirectory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("savePatientViralDetails")
    Call<ResponseResult<CovidSymptoms>> savePatientViralDetails(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchActiveMedicationPreList")
    Call<ResponseResult<MedicationSigResponse>> fetchActiveMedicationPreList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("savePatientRaceInformation")
    Call<ResponseResult> savePatientRaceInformation(@FieldMap HashMap<String, String> params);

    /**
     * makeBooking, rescheduleMultipleBooking, createMultipleBooking, makeBookingWithoutSlot,
     * appointmentReschedule and getAppointmentHistory all parse into
     * ResponseResult<MemberAppointment>, so changing that model affects the reply of each of these
     * booking calls.
     */
    @FormUrlEncoded
    @POST("makeBooking")
    Call<ResponseResult<MemberAppointment>> makeBooking(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("rescheduleMultipleBooking")
    Call<ResponseResult<MemberAppointment>> rescheduleMultipleBooking(@FieldMap HashMap<String, String> params);


    @FormUrlEncoded
    @POST("uploadHistory")
    Call<ResponseResult<PatientRecord>> uploadHistory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchinsurancelist")
    Call<ResponseResult<IntakeInsurance>> fetchinsurancelist(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchPatientDetails")
    Call<ResponseResult<FamilyMemberMaster>> fetchPatientDetails(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("createPatientDetails")
    Call<ResponseResult<EmergencyPatient>> createPatientDetails(@FieldMap HashMap<String, String> params);

    @Multipart
    @POST("uploadrecords")
    Call<ResponseResult> uploadrecords(@Part("app_data") String userdata,
                                       @Part MultipartBody.Part[] file);

    @FormUrlEncoded
    @POST("getCountryRelationship")
    Call<ResponseResult<PatientIntakeResponse>> getCountryRelationship(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchOtherDocuments")
    Call<ResponseResult<OtherRecord>> fetchOtherDocuments(@FieldMap HashMap<String, String> params);

    /**
     * The payload type is ArrayList<SpinnerPreset>, so the converter receives the full
     * parameterized type and reads the payload as a list. fetchIdTypes, fetchConcernTypes and
     * fetchFormHeaders follow the same list pattern, while fetchGenderList, fetchCountryList and
     * getCountryStateCityUsingZip take a single SpinnerPreset.
     */
    @POST("fetchraceFields")
    Call<ResponseResult<ArrayList<SpinnerPreset>>> fetchraceFields();

    /**
     * The text parts come from the map and the file parts from the array, with the map's parts
     * first. A map of two entries with three files therefore gives a five-part body.
     */
    @Multipart
    @POST("addResultFileUpload")
    Call<ResponseResult> addResultFileUpload(@PartMap() Map<String, RequestBody> params,
                                             @Part MultipartBody.Part[] file);


    @Multipart
    @POST("resultOfTestUpload")
    Call<ResponseResult> resultOfTestUpload(@Part("app_data") String appData,
                                            @Part MultipartBody.Part[] file);

    /**
     * Uses the same part-map-plus-array form as addResultFileUpload, so the same null rules apply:
     * null map entries throw, while a null array or null element is skipped.
     */
    @Multipart
    @POST("addPatientDischargeSummary")
    Call<ResponseResult> addPatientDischargeSummary(@PartMap() Map<String, RequestBody> params,
                                                                  @Part MultipartBody.Part[] images);

    @FormUrlEncoded
    @POST("getMedicineList")
    Call<ResponseResult<Medicine>> getMedicineList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("deleteactivemedication")
    Call<ResponseResult> deleteactivemedication(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("savePatientInformation")
    Call<ResponseResult> savePatientInformation(@FieldMap HashMap<String, String> params);

    /**
     * getPatientCopayBillingDetails, getPatientCopayBillingInfo, getPatientCopayTransactions and
     * getPatientCopayPaymentLink all parse into ResponseResult<Invoice>, so one model change
     * alters how all four replies are read.
     */
    @FormUrlEncoded
    @POST("getPatientCopayBillingDetails")
    Call<ResponseResult<Invoice>> getPatientCopayBillingDetails(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getPatientCopayBillingInfo")
    Call<ResponseResult<Invoice>> getPatientCopayBillingInfo(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getPatientCopayTransactions")
    Call<ResponseResult<Invoice>> getPatientCopayTransactions(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getPatientCopayPaymentLink")
    Call<ResponseResult<Invoice>> getPatientCopayPaymentLink(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchResultsOfTest")
    Call<ResponseResult<LabOrderUpload>> fetchResultsOfTest(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("downloadVisitDetails")
    Call<ResponseResult<PatientHistory>> downloadVisitDetails(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchPatientViralStatus")
    Call<ResponseResult<CovidSymptoms>> fetchPatientViralStatus(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveDoctorOrganization")
    Call<ResponseResult<ConcentForm>> saveDoctorOrganization(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("checkPatientFeeStatus")
    Call<ResponseResult<Family>> checkPatientFeeStatus(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveConcernTypes")
    Call<ResponseResult> saveConcernTypes(@FieldMap HashMap<String, String> params);

    @POST("fetchConcernTypes")
    Call<ResponseResult<ArrayList<Concern>>> fetchConcernTypes();

    @FormUrlEncoded
    @POST("updateTermsAndConditionReadStatus")
    Call<ResponseResult> updateTermsAndConditionReadStatus(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchOrganizationList")
    Call<ResponseResult<Organizations>> fetchOrganizationList(@FieldMap HashMap<String, String> params);

    @Multipart
    @POST("savePatientIdentity")
    Call<ResponseResult> savePatientIdentity(@Part("app_data") String userdata,
                                             @Part MultipartBody.Part[] file);

    @FormUrlEncoded
    @POST("fetchPatientIdentity")
    Call<ResponseResult<WaitingRoomPatient>> fetchPatientIdentity(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getRelatedVitals")
    Call<ResponseResult<VitalType>> getRelatedVitals(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("addPatientVitals")
    Call<ResponseResult> addPatientVitals(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchVitals")
    Call<ResponseResult<VitalResponse>> fetchVitals(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchVitalsBMI")
    Call<ResponseResult<BMIResponse>> fetchVitalsBMI(@Field("session_id") String sessionId,
                                                     @Field("patient_id") String patientId);

    @FormUrlEncoded
    @POST("fetchCountryList")
    Call<ResponseResult<SpinnerPreset>> fetchCountryList(@FieldMap HashMap<String, String> params);

    /**
     * Sends appCode, version and type as three form fields in that order. The Java parameter
     * androidVer goes out under the name version, so only the annotation strings set the field
     * names. A null argument is omitted, as in fetchVitalsBMI.
     */
    @FormUrlEncoded
    @POST("appCheck")
    Call<ResponseResult<AppData>> appCheck(@Field("appCode") String appCode,
                                                          @Field("version") String androidVer,
                                                          @Field("type") String type);

    @FormUrlEncoded
    @POST("updateUserEmail")
    Call<ResponseResult> updateUserEmail(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchPatientRadiology")
    Call<ResponseResult<RadiologyOrder>> fetchPatientRadiology(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchPatientLabOrder")
    Call<ResponseResult<LabOrder>> fetchPatientLabOrder(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchPatientPrescriptions")
    Call<ResponseResult<Prescription>> fetchPatientPrescriptions(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchTiadigestTaskListNotes")
    Call<ResponseResult<TaskModel>> fetchTiadigestTaskListNotes(@FieldMap HashMap<String, String> params);

    /**
     * Reads an ArrayList payload like fetchraceFields, but takes a field map, so its request is
     * form-encoded instead of empty.
     */
    @FormUrlEncoded
    @POST("fetchIdTypes")
    Call<ResponseResult<ArrayList<SpinnerPreset>>> fetchIdTypes(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getCareElements")
    Call<ResponseResult<TaskListFilterModel>> getCareElements(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchinsurancepreset")
    Call<ResponseResult<IntakeInsurance>> fetchinsurancepreset(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("appointmentRequest")
    Call<ResponseResult<Doctor>> appointmentRequest(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchFormHeaders")
    Call<ResponseResult<ArrayList<WaitingRoomIntakeHead>>> fetchFormHeaders(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveConsentForms")
    Call<ResponseResult> saveConsentForms(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getDoctorBookingStatus")
    Call<ResponseResult<Doctor>> getDoctorBookingStatus(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("patientRegistration")
    Call<ResponseResult<RegisterPatient>> patientRegistration(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchPatientEncounterHistory")
    Call<ResponseResult<PatientHistory>> fetchPatientEncounterHistory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getAlertPatientInWaitingRoom")
    Call<ResponseResult> getAlertPatientInWaitingRoom(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveConsentDateandTime")
    Call<ResponseResult> saveConsentDateandTime(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getAppDetailsByLocation")
    Call<ResponseResult<AppData>> getAppDetailsByLocation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveSocialHistoryFields")
    Call<ResponseResult> saveSocialHistoryFields(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("patientRegistrationForm")
    Call<ResponseResult<FormModel>> patientRegistrationForm(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchpatientinformation")
    Call<ResponseResult<PatientIntakeResponse>> fetchpatientinformation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchPatientInsuranceDetails")
    Call<ResponseResult<PatientMasterInfoDetails>> fetchPatientInsuranceDetails(@FieldMap HashMap<String, String> params);

    /**
     * Posts to the same fetchAlertMessages path as the first method in this interface but parses
     * the reply into AlertsMessages instead of AlertModel. Retrofit binds each Java method on its
     * own, not each path, so both can coexist, and the caller chooses the model by choosing the
     * method.
     */
    @FormUrlEncoded
    @POST("fetchAlertMessages")
    Call<ResponseResult<AlertsMessages>> fetchAlertsMessages(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("downloadReferalDetails")
    Call<ResponseResult<PatientHistory>> downloadReferalDetails(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("cancelBooking")
    Call<ResponseResult> cancelBooking(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchPIdetails")
    Call<ResponseResult<PITypes>> fetchPIdetails(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("termsandconditionPDF")
    Call<ResponseResult<TermsAndCondition>> termsandconditionPDF(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("createMultipleBooking")
    Call<ResponseResult<MemberAppointment>> createMultipleBooking(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchPatientIdProof")
    Call<ResponseResult<WaitingRoomPatient>> fetchPatientIdProof(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchInsurancePayers")
    Call<ResponseResult<SpinnerPreset>> fetchInsurancePayers(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchdoctorsCaseList")
    Call<ResponseResult<Appointment>> fetchdoctorsCaseList(@FieldMap HashMap<String, String> params);

    @POST("fetchdocumentTypes")
    Call<ResponseResult<Document>> fetchdocumentTypes();

    @FormUrlEncoded
    @POST("searchPlanName")
    Call<ResponseResult<InsuranceDetails>> searchPlanName(@FieldMap HashMap<String, String> params);

    @POST("fetchViralMaster")
    Call<ResponseResult<CovidSymptoms>> fetchViralMaster();

    /**
     * Has the same app_data-plus-array signature as the other uploads. Each array element is one
     * ready-made part, so three photos need three MultipartBody.Part objects, which gives a
     * four-part body together with app_data.
     */
    @Multipart
    @POST("savepatientDetails")
    Call<ResponseResult> savepatientDetails(@Part("app_data") String userdata,
                                            @Part MultipartBody.Part[] file);

    /**
     * Parses into ResponseResult<User>, as do login, verifyOtpCode, registerPatient,
     * saveProfileImage and changePatientMobileNumber, so all six replies share the User model.
     */
    @FormUrlEncoded
    @POST("otpGenerate")
    Call<ResponseResult<User>> otpGenerate(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchMultipleBookingTimeSlots")
    Call<ResponseResult<AppointmentSlots>> fetchMultipleBookingTimeSlots(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchactivemedicationlist")
    Call<ResponseResult<PatientIntakeResponse>> fetchactivemedicationlist(@FieldMap HashMap<String, String> params);

    @Multipart
    @POST("addDependentDetails")
    Call<ResponseResult> addDependentDetails(@Part("app_data") String userdata,
                                             @Part MultipartBody.Part[] file);

    @FormUrlEncoded
    @POST("makeBookingWithoutSlot")
    Call<ResponseResult<MemberAppointment>> makeBookingWithoutSlot(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchMarkedImages")
    Call<ResponseResult<MarkedImage>> fetchMarkedImages(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchMembershipPlans")
    Call<ResponseResult<SubscriptionPlan>> fetchMembershipPlans(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchvitalhistory")
    Call<ResponseResult<PatientHistory>> fetchvitalhistory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveEmployment")
    Call<ResponseResult> saveEmployment(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("appointmentReschedule")
    Call<ResponseResult<MemberAppointment>> appointmentReschedule(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveVitalsNew")
    Call<ResponseResult> saveVitalsNew(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchUserCountryList")
    Call<ResponseResult<AppData>> fetchUserCountryList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("getAppointmentHistory")
    Call<ResponseResult<MemberAppointment>> getAppointmentHistory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("saveWorkersCompensation")
    Call<ResponseResult> saveWorkersCompensation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("checkAppointmentBlockStatus")
    Call<ResponseResult<PatientMasterInfoDetails>> checkAppointmentBlockStatus(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchTermsandcondition")
    Call<ResponseResult<TermsAndCondition>> fetchTermsandcondition(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fetchPatientDischargeSummary")
    Call<ResponseResult<DischargeSummary>> fetchPatientDischargeSummary(@FieldMap HashMap<String, String> params);

    /**
     * A Call runs only once, and executing or enqueuing the same Call a second time throws
     * IllegalStateException. A caller that retries a failed call must therefore clone() the Call
     * or call this method again.
     */
    @FormUrlEncoded
    @POST("changeStatusCareplanTask")
    Call<ResponseResult> changeStatusCareplanTask(@FieldMap HashMap<String, String> params);

}
