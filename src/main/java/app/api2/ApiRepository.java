/*
 * Wraps the app's backend calls behind one shared instance that turns Retrofit's asynchronous
 * replies into ResponseCallback results or errors. Most methods take a call from one of two static
 * PatientApi clients, apiService or nodeApiService, and pass it to a helper. enqueueWithResult
 * delivers the body's data when the body code is "200", and enqueueRaw delivers the body's status
 * text on "200". In both, a "401" body code wipes the stored session and restarts the app at the
 * OTP screen instead of calling back. Transport failures go through handleError, which maps the
 * exception type to a localized message. A few methods build their own "resource" or "node" client
 * per call and parse the reply inline, so they have their own success codes.
 */
package app.api2;

import android.content.Intent;
import android.util.Log;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.GenerateOTPActivity;
import com.britevan.tiacare_covid.activities.starhealth.SubscriptionPlan;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import app.session.SessionPrefs;
import app.socket.CallSocket;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One shared instance is created by the first peekInstance or getInstance call. The Retrofit
 * clients are static and are rebuilt separately from it, so replacing them through resetServices
 * and initServices keeps the same instance and any state held on it.
 */
public class ApiRepository {
    /**
     * Created lazily by peekInstance or getInstance and never cleared by anything in this class.
     */
    private static ApiRepository instance;
    /**
     * Stays null until initServices runs. getInstance runs it on demand but peekInstance does not,
     * so an instance taken from peekInstance must not be used for calls before initServices has
     * run. Otherwise the direct apiService dereferences throw NullPointerException. login is
     * the one exception: it checks for null and then silently does nothing.
     */
    private static PatientApi apiService;
    /**
     * Second shared client, built by LegacyApiClientFactory. It serves most of the multipart
     * uploads that send a JSON string plus file parts, and saving inbox messages. initServices and
     * resetServices set and clear it together with apiService, so it is null exactly when
     * apiService is.
     */
    private static PatientApi nodeApiService;
    public String authToken = "";

    /**
     * Disconnects the call socket, then sets each stored session value to an empty string so later
     * requests and screens find no logged-in user. It is called only from the "401" branches of
     * handleResponse and handleRawResponse, right before the OTP screen is launched.
     */
    private void clearSession() {
        CallSocket.disconnect();
        SessionPrefs.setSessionId("");
        SessionPrefs.setLoginId("");
        SessionPrefs.setUniqueId("");
        SessionPrefs.setLoginType("");
        SessionPrefs.setAuthToken("");
        SessionPrefs.setEmailId("");
        SessionPrefs.setMobileNumber("");
    }

    /**
     * Generic path for calls whose body carries typed data: any HTTP reply goes to handleResponse
     * and any transport failure goes to handleError. The callback parameter is a raw
     * ResponseCallback, so the compiler does not check that the call's T matches the type the
     * caller's callback expects. Each wrapper below must keep the two aligned by hand.
     */
    private <T> void enqueueWithResult(Call<ResponseResult<T>> call, final ResponseCallback callback) {
        call.enqueue(new Callback<ResponseResult<T>>() {
            @Override
            public void onResponse(Call<ResponseResult<T>> call, Response<ResponseResult<T>> response) {
                handleResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResponseResult<T>> call, Throwable throwable) {
                handleError(throwable, callback);
            }
        });
    }

    // Success code here is "100", and failures report the raw throwable message
    private <T> void enqueueWithStatus(Call<ResponseResult<T>> call, final ResponseCallback<T> callback) {
        call.enqueue(new Callback<ResponseResult<T>>() {

            @Override
            public void onResponse(Call<ResponseResult<T>> call, Response<ResponseResult<T>> response) {
                // A successful HTTP status with a null body is reported through
                // response.message(), the same way as an HTTP error, rather than as a result.
                if (response.isSuccessful() && response.body() != null) {
                    // This path is the only one that treats "100" as success. A body code of "200"
                    // here ends in handleError with the body's status text.
                    if (response.body().getCode().equals("100")) {
                        callback.handleResult(response.body().getData());
                    } else {
                        callback.handleError(response.body().getStatus());
                    }
                } else {
                    callback.handleError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<T>> call, Throwable throwable) {
                // getMessage() may be null. In that case the callback receives one of the
                // localized strings handleError would pick.
                if (throwable.getMessage() == null) {
                    handleError(throwable, callback);
                } else {
                    callback.handleError(throwable.getMessage());
                }
            }

        });
    }

    /**
     * For calls that return no typed data. The Call is declared with a raw ResponseResult, and on
     * success handleRawResponse passes the body's status string, not its data, to handleResult.
     * That is why the wrappers built on it take a ResponseCallback<String>.
     */
    private void enqueueRaw(Call<ResponseResult> call, final ResponseCallback callback) {
        call.enqueue(new Callback<ResponseResult>() {
            @Override
            public void onResponse(Call<ResponseResult> call, Response<ResponseResult> response) {
                handleRawResponse(response, callback);
            }

            @Override
            public void onFailure(Call<ResponseResult> call, Throwable throwable) {
                handleError(throwable, callback);
            }
        });
    }

    /**
     * Decides each reply by the body's code string. "200" delivers getData, "401" ends the
     * session, and any other code delivers the body's status text as an error. A non-2xx HTTP
     * reply delivers response.message(). On "401" neither handleResult nor handleError is called,
     * so a caller waiting for one of them gets no completion.
     */
    private <T> void handleResponse(Response<ResponseResult<T>> response, ResponseCallback callback) {
        String errorMessage;
        // isSuccessful covers HTTP 200 to 299, and the application outcome is then read from the
        // body's own code. For example, HTTP 200 with a body code of "500" ends as an error
        // carrying the body's status text.
        if (response.isSuccessful()) {
            if (response.body().getCode().equals("200")) {
                callback.handleResult(response.body().getData());
                return;
            }
            // Session expired: clear it and send the user back to OTP login
            if (response.body().getCode().equals("401")) {
                clearSession();
                // The result of getInstance is discarded, and the intent is built from the
                // application class's static context.
                TiaPerpheralApp.getInstance();
                Intent intent = new Intent(TiaPerpheralApp.getContext(), GenerateOTPActivity.class);
                // NEW_TASK is required to start an activity from a non-activity context. Combined
                // with CLEAR_TASK, it removes every existing activity in the task, so the back
                // button cannot return to screens of the expired session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                TiaPerpheralApp.getInstance();
                TiaPerpheralApp.getContext().startActivity(intent);
                return;
            }
            // The server's status text becomes the error message the caller shows or handles.
            errorMessage = response.body().getStatus();
        } else {
            errorMessage = response.message();
        }
        callback.handleError(errorMessage);
    }

    /**
     * Same decision tree as handleResponse, except that success passes getStatus() instead of
     * getData(). The caller therefore gets the server's status string as its result.
     */
    private void handleRawResponse(Response<ResponseResult> response, ResponseCallback callback) {
        String errorMessage;
        if (response.isSuccessful()) {
            if (response.body().getCode().equals("200")) {
                callback.handleResult(response.body().getStatus());
                return;
            }
            // Mirrors the "401" branch of handleResponse. Any change to how session expiry is
            // handled has to be made in both places.
            if (response.body().getCode().equals("401")) {
                clearSession();
                TiaPerpheralApp.getInstance();
                Intent intent = new Intent(TiaPerpheralApp.getContext(), GenerateOTPActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                TiaPerpheralApp.getInstance();
                TiaPerpheralApp.getContext().startActivity(intent);
                return;
            }
            errorMessage = response.body().getStatus();
        } else {
            errorMessage = response.message();
        }
        callback.handleError(errorMessage);
    }

    /**
     * Turns a transport failure into one of three localized messages by exception type.
     * SocketTimeoutException or TimeoutException gives timeout_error, and ConnectException or
     * UnknownHostException gives net_connection_error. Anything else, such as an SSL handshake
     * failure or a body that fails to convert, gives unknown_error. The checks use instanceof, so
     * subclasses count too.
     */
    private void handleError(Throwable throwable, ResponseCallback callback) {
        // Logs at debug level with the throwable's toString, which includes its class name as well
        // as its message.
        Log.d("handleHttpErrors", "handleHttpErrors" + throwable);
        String errorMessage;
        if (throwable instanceof SocketTimeoutException || throwable instanceof TimeoutException) {
            errorMessage = TiaPerpheralApp.getContext().getResources().getString(R.string.timeout_error);
        } else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            errorMessage = TiaPerpheralApp.getContext().getResources().getString(R.string.net_connection_error);
        } else {
            errorMessage = TiaPerpheralApp.getContext().getResources().getString(R.string.unknown_error);
        }
        callback.handleError(errorMessage);
    }

    /**
     * Lets code reach the shared instance without building the two shared clients. This is enough
     * for the methods that create their own client per call: fetchUserCountryList,
     * fetchAppDetailsByLocation, fetchAppDataForDevice and uploadChatMessage.
     */
    public static ApiRepository peekInstance() {
        if (instance == null) {
            instance = new ApiRepository();
        }

        return instance;
    }

    /**
     * Builds the clients only when apiService is null. A null apiService stands for both clients
     * because initServices and resetServices set and clear them as a pair.
     */
    public static ApiRepository getInstance() {
        if (instance == null) {
            instance = new ApiRepository();
        }

        if (apiService == null) {
            initServices();
        }

        return instance;
    }

    /**
     * Rebuilds both shared clients unconditionally, so calling it again replaces clients that may
     * already be in use. Calls already enqueued keep running on the client they were created from.
     */
    public static void initServices() {
        // Both shared clients are built with an empty service argument, unlike the "resource" and
        // "node" clients that some methods build per call further down.
        apiService = ApiClientFactory.createClient("").create(PatientApi.class);
        nodeApiService = LegacyApiClientFactory.createClient("").create(PatientApi.class);
    }

    /**
     * Drops both clients so the next initServices or getInstance builds them from the stored URLs.
     */
    public static void resetServices() {
        apiService = null;
        nodeApiService = null;
    }

    public void onMessage(String data) {
    }

    /**
     * Verifies an OTP with its own inline handler because it has a third outcome: body code "301"
     * goes to callback.handleUser instead of handleResult. There is no "401" branch, so a "401"
     * body here reaches handleError with the status text and leaves the stored session in place.
     */
    public void fetchUser(final HashMap<String, String> params, final ResponseCallback<User> callback) {
        Call<ResponseResult<User>> call = apiService.verifyOtpCode(params);
        call.enqueue(new Callback<ResponseResult<User>>() {
            @Override
            public void onResponse(Call<ResponseResult<User>> call, Response<ResponseResult<User>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode().equals("200")) {
                        callback.handleResult(response.body().getData());
                    } else if(response.body().getCode().equals("301")) {
                        callback.handleUser(response.body().getData());
                    } else {
                        callback.handleError(response.body().getStatus());
                    }
                } else {
                    callback.handleError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<User>> call, Throwable throwable) {
                handleError(throwable, callback);
            }
        });
    }

    /**
     * Builds a new PatientApi for the "resource" service on every call instead of using
     * apiService, so it works before initServices has run. Success here is body code "100", not
     * "200", and a "401" is treated as an ordinary error.
     */
    public void fetchUserCountryList(HashMap<String, String> params, final ResponseCallback<AppData> callback) {
        PatientApi resourceService = ApiClientFactory.createClient("resource").create(PatientApi.class);
        resourceService.fetchUserCountryList(params).enqueue(new Callback<ResponseResult<AppData>>() {
            @Override
            public void onResponse(Call<ResponseResult<AppData>> call, Response<ResponseResult<AppData>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode().equals("100")) {
                        callback.handleResult(response.body().getData());
                    } else {
                        callback.handleError(response.body().getStatus());
                    }
                } else {
                    callback.handleError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<AppData>> call, Throwable throwable) {
                handleError(throwable, callback);
            }
        });
    }

    /**
     * Each wrapper from here on picks one PatientApi call and leaves outcome handling to
     * enqueueWithResult. The callback gets data on "200", a session restart on "401", and the
     * status text in every other case.
     */
    public void downloadVisitDetails(HashMap<String, String> params, ResponseCallback<PatientHistory> callback) {
        enqueueWithResult(apiService.downloadVisitDetails(params), callback);
    }

    /**
     * The four terms-and-conditions calls share one data type and differ only in the endpoint.
     * fetchTermsAndConditions further down simply delegates to fetchTermsAndConditionB.
     */
    public void fetchTermsAndConditionPreview(HashMap<String, String> params, ResponseCallback<TermsAndCondition> callback) {
        enqueueWithResult(apiService.fetchTermsandConditionPreview(params), callback);
    }

    public void fetchTermsAndConditionB(HashMap<String, String> params, ResponseCallback<TermsAndCondition> callback) {
        enqueueWithResult(apiService.fetchTermsandcondition(params), callback);
    }

    public void fetchTermsAndConditionPdf(HashMap<String, String> params, ResponseCallback<TermsAndCondition> callback) {
        enqueueWithResult(apiService.termsandconditionPDF(params), callback);
    }

    public void downloadTermsAndConditionPreview(HashMap<String, String> params, ResponseCallback<TermsAndCondition> callback) {
        enqueueWithResult(apiService.downloadTermsandConditionPreview(params), callback);
    }


    /**
     * The intake fetches from here to fetchActiveMedicationList all decode into
     * PatientIntakeResponse and differ only in the endpoint they call.
     */
    public void fetchReviewSystem(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.fetchreviewsystem(params), callback);
    }

    public void fetchAutoFields(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.fetchautofields(params), callback);
    }

    public void fetchSocialHistory(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.fetchsocialhistory(params), callback);
    }

    public void fetchWorkersCompensationFields(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.fetchworkerscompensationfields(params), callback);
    }

    /**
     * Reads from the getCountryRelationship endpoint. fetchPatientRelationship further down calls
     * a different endpoint, getPatientRelationship, with the same data type.
     */
    public void fetchCountryRelationship(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.getCountryRelationship(params), callback);
    }

    public void fetchEmploymentFields(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.fetchemploymentfields(params), callback);
    }

    public void fetchEthnicityFields(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.fetchethnicityfields(params), callback);
    }

    public void fetchActiveMedicationList(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.fetchactivemedicationlist(params), callback);
    }

    /**
     * Goes through enqueueRaw, so success hands the server's status text, not an updated user, to
     * the callback.
     */
    public void updateUserEmail(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.updateUserEmail(params), callback);
    }

    /**
     * Alias of fetchTermsAndConditionB, with the same endpoint and the same outcomes.
     */
    public void fetchTermsAndConditions(HashMap<String, String> params, ResponseCallback<TermsAndCondition> callback) {
        fetchTermsAndConditionB(params, callback);
    }

    /**
     * Alias of fetchSpinnerPresetB, which calls the gender-list endpoint. fetchSpinnerPreset, with
     * a similar name, calls the country list instead.
     */
    public void fetchGenderList(HashMap<String, String> params, ResponseCallback<SpinnerPreset> callback) {
        fetchSpinnerPresetB(params, callback);
    }

    /**
     * Alias of markInboxMessagesRead, so both names hit the same endpoint.
     */
    public void updateSeenStatus(HashMap<String, String> params, ResponseCallback<String> callback) {
        markInboxMessagesRead(params, callback);
    }

    public void fetchRegisterPatient(HashMap<String, String> params, ResponseCallback<RegisterPatient> callback) {
        enqueueWithResult(apiService.patientRegistration(params), callback);
    }

    /**
     * Takes no parameters, and the data arrives as a list of Concern. Concerns are saved
     * separately through saveConcern.
     */
    public void fetchConcerns(ResponseCallback<ArrayList<Concern>> callback) {
        enqueueWithResult(apiService.fetchConcernTypes(), callback);
    }

    /**
     * Reads from the insurance plan-name search endpoint, searchPlanName.
     */
    public void fetchInsuranceDetails(HashMap<String, String> params, ResponseCallback < InsuranceDetails > callback) {
        enqueueWithResult(apiService.searchPlanName(params), callback);
    }

    /**
     * The directory, physician detail, booking status and appointment request calls below all
     * decode into Doctor.
     */
    public void fetchDoctorDirectory(HashMap<String, String> params, ResponseCallback<Doctor> callback) {
        enqueueWithResult(apiService.fetchDoctorDirectory(params), callback);
    }

    public void fetchPhysicianDetails(HashMap<String, String> params, ResponseCallback<Doctor> callback) {
        enqueueWithResult(apiService.fetchPhysicianDetails(params), callback);
    }

    public void fetchDoctorBookingStatus(HashMap<String, String> params, ResponseCallback<Doctor> callback) {
        enqueueWithResult(apiService.getDoctorBookingStatus(params), callback);
    }

    public void sendAppointmentRequest(HashMap<String, String> params, ResponseCallback<Doctor> callback) {
        enqueueWithResult(apiService.appointmentRequest(params), callback);
    }

    public void fetchMedicine(HashMap<String, String> params, ResponseCallback<Medicine> callback) {
        enqueueWithResult(apiService.getMedicineList(params), callback);
    }

    /**
     * Reads the ID-type list through fetchIdTypes and yields a list of SpinnerPreset.
     */
    public void fetchSpinnerPresetList(HashMap<String, String> parameters, ResponseCallback<ArrayList<SpinnerPreset>> callback) {
        enqueueWithResult(apiService.fetchIdTypes(parameters), callback);
    }

    /**
     * Takes no parameters and reads the race fields list through fetchraceFields.
     */
    public void fetchTypeList(ResponseCallback<ArrayList<SpinnerPreset>> callback) {
        enqueueWithResult(apiService.fetchraceFields(), callback);
    }

    /**
     * The JSON-plus-parts uploads from here go through nodeApiService, so they need initServices
     * to have run. All but registerPatient and saveProfileImage use enqueueRaw, which means
     * success yields the status string.
     */
    public void addDependentDetails(String json, MultipartBody.Part[] body, ResponseCallback<String> callback) {
        enqueueRaw(nodeApiService.addDependentDetails(json, body), callback);
    }

    public void uploadTestResult(String json, MultipartBody.Part[] body, ResponseCallback<String> callback) {
        enqueueRaw(nodeApiService.resultOfTestUpload(json, body), callback);
    }

    public void savePatientIdProof(String json, MultipartBody.Part[] body, ResponseCallback<String> callback) {
        enqueueRaw(nodeApiService.savePatientIdProof(json, body), callback);
    }

    public void savePatientIdentity(String json, MultipartBody.Part[] body, ResponseCallback<String> callback) {
        enqueueRaw(nodeApiService.savePatientIdentity(json, body), callback);
    }

    public void uploadDocuments(String json, MultipartBody.Part[] body, ResponseCallback<String> callback) {
        // Posts to savepatientDetails. This differs from uploadDocument just below, which posts to
        // uploadrecords.
        enqueueRaw(nodeApiService.savepatientDetails(json, body), callback);
    }

    public void editProfile(String json, MultipartBody.Part[] body, ResponseCallback<String> callback) {
        enqueueRaw(nodeApiService.editProfile(json, body), callback);
    }

    public void uploadDocument(String json, MultipartBody.Part[] body, ResponseCallback<String> callback) {
        enqueueRaw(nodeApiService.uploadrecords(json, body), callback);
    }

    /**
     * Passes two part arrays, update and then body, to the endpoint in that order. The registered
     * User arrives as data on "200".
     */
    public void registerPatient(String json, MultipartBody.Part[] update, MultipartBody.Part[] body, ResponseCallback<User> callback) {
        enqueueWithResult(nodeApiService.registerPatient(json, update, body), callback);
    }

    /**
     * Returns the updated User as data rather than a status string.
     */
    public void saveProfileImage(String json, MultipartBody.Part[] body, ResponseCallback<User> callback) {
        enqueueWithResult(nodeApiService.saveProfileImage(json, body), callback);
    }

    /**
     * This is the only user of enqueueWithStatus. It builds a fresh "node" client from
     * LegacyApiClientFactory per call instead of using nodeApiService. Success is body code "100",
     * and "401" is an ordinary error.
     */
    public void uploadChatMessage(String json, MultipartBody.Part[] body, ResponseCallback<ChatMessage> callback) {
        PatientApi api = LegacyApiClientFactory.createClient("node").create(PatientApi.class);
        enqueueWithStatus(api.uploadMediaFileEncrypted(json, body), callback);
    }

    /**
     * Unlike the JSON-string uploads above, these multipart calls go through apiService and send
     * each form field as its own RequestBody entry. saveInsurance takes a single part, while the
     * others take arrays. Success yields the status string.
     */
    public void saveInsurance(HashMap<String, RequestBody> parameters, MultipartBody.Part part, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveinsurance(parameters, part), callback);
    }

    public void saveMarkedImages(HashMap<String, RequestBody> parameters, MultipartBody.Part[] body, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveMarkedImages(parameters, body), callback);
    }

    /**
     * Posts to addPatientDischargeSummary, and fetchDischargeSummary reads the result back.
     * addDocument below posts to addResultFileUpload instead.
     */
    public void updateDocument(HashMap<String, RequestBody> parameters, MultipartBody.Part[] body, ResponseCallback<String> callback) {
        enqueueRaw(apiService.addPatientDischargeSummary(parameters, body), callback);
    }

    public void addDocument(HashMap<String, RequestBody> parameters, MultipartBody.Part[] body, ResponseCallback<String> callback) {
        enqueueRaw(apiService.addResultFileUpload(parameters, body), callback);
    }

    /**
     * Sent through nodeApiService, but fetchInboxMaster and fetchMessageDetails read through
     * apiService.
     */
    public void saveInboxMessages(HashMap<String, RequestBody> params, MultipartBody.Part[] body, ResponseCallback<InboxMaster> callback) {
        enqueueWithResult(nodeApiService.saveInboxMessages(params, body), callback);
    }

    public void setAuthToken(String token) {
        authToken = token;
    }

    public void fetchInboxMaster(HashMap<String, String> params, final ResponseCallback<InboxMaster> callback) {
        enqueueWithResult(apiService.fetchInboxMessages(params), callback);
    }

    /**
     * Handles "200" and "301" the same way fetchUser does. Any transport failure reports the fixed
     * text "Error" instead of a message from handleError, so timeouts and lost connections look
     * the same to the caller.
     */
    public void login(HashMap<String, String> loginParam, final ResponseCallback<User> callback) {
        if (apiService != null) {
            Call<ResponseResult<User>> call = apiService.login(loginParam);
            call.enqueue(new Callback<ResponseResult<User>>() {
                @Override
                public void onResponse(Call<ResponseResult<User>> call, Response<ResponseResult<User>> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getCode().equals("200")) {
                            callback.handleResult(response.body().getData());
                        } else if (response.body().getCode().equals("301")) {
                            callback.handleUser(response.body().getData());
                        } else {
                            callback.handleError(response.body().getStatus());
                        }
                    } else {
                        callback.handleError(response.message());
                    }
                }

                @Override
                public void onFailure(Call<ResponseResult<User>> call, Throwable t) {
                    callback.handleError("Error");
                }
            });
        }
    }

    /**
     * Reads from the fetchAlertMessages endpoint into AlertModel. fetchAlertsMessages further down
     * uses a different endpoint and type.
     */
    public void fetchAlertModel(HashMap<String, String> body, ResponseCallback<AlertModel> callback) {
        enqueueWithResult(apiService.fetchAlertMessages(body), callback);
    }

    /**
     * Same "resource" client and "100" success rule as fetchUserCountryList.
     */
    public void fetchAppDetailsByLocation(HashMap<String, String> params, ResponseCallback<AppData> callback) {
        PatientApi resourceService = ApiClientFactory.createClient("resource").create(PatientApi.class);
        resourceService.getAppDetailsByLocation(params).enqueue(new Callback<ResponseResult<AppData>>() {
            @Override
            public void onResponse(Call<ResponseResult<AppData>> call, Response<ResponseResult<AppData>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode().equals("100")) {
                        callback.handleResult(response.body().getData());
                    } else {
                        callback.handleError(response.body().getStatus());
                    }
                } else {
                    callback.handleError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<AppData>> call, Throwable throwable) {
                handleError(throwable, callback);
            }
        });
    }

    /**
     * Sends the token, the serial number and the fixed platform value "android" as separate
     * arguments. It uses the "resource" client and the "100" success rule, like
     * fetchUserCountryList.
     */
    public void fetchAppDataForDevice(String token, String serialNo, ResponseCallback<AppData> callback) {
        PatientApi resourceService = ApiClientFactory.createClient("resource").create(PatientApi.class);
        resourceService.appCheck(token, serialNo, "android").enqueue(new Callback<ResponseResult<AppData>>() {
            @Override
            public void onResponse(Call<ResponseResult<AppData>> call, Response<ResponseResult<AppData>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode().equals("100")) {
                        callback.handleResult(response.body().getData());
                    } else {
                        callback.handleError(response.body().getStatus());
                    }
                } else {
                    callback.handleError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<AppData>> call, Throwable throwable) {
                handleError(throwable, callback);
            }
        });
    }

    /**
     * Reads through the multiple-booking slot endpoint, fetchMultipleBookingTimeSlots.
     */
    public void fetchAppointmentSlots(HashMap<String, String> params, ResponseCallback<AppointmentSlots> callback) {
        enqueueWithResult(apiService.fetchMultipleBookingTimeSlots(params), callback);
    }

    /**
     * Reads the membership plans into a SubscriptionPlan.
     */
    public void fetchStarHealthForm(HashMap<String, String> params, ResponseCallback<SubscriptionPlan> callback) {
        enqueueWithResult(apiService.fetchMembershipPlans(params), callback);
    }

    public void fetchTaskModel(HashMap<String, String> params, final ResponseCallback<TaskModel> callback) {
        enqueueWithResult(apiService.fetchTaskDetails(params), callback);
    }

    /**
     * Reads the registration form definition through patientRegistrationForm.
     */
    public void fetchFormModel(HashMap<String, String> parameters, ResponseCallback<FormModel> callback) {
        enqueueWithResult(apiService.patientRegistrationForm(parameters), callback);
    }

    /**
     * The save, delete and status-change calls from here to submitForm all use enqueueRaw. On
     * "200" the callback gets the server's status text, and on "401" the session is cleared
     * instead of calling back.
     */
    public void savePatientRaceInformation(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.savePatientRaceInformation(params), callback);
    }

    public void saveFamilyMedicalHistory(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.familymedicalhistoryreg(params), callback);
    }

    public void saveReviewSystem(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.savereviewsystem(params), callback);
    }

    public void saveSocialHistoryFields(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveSocialHistoryFields(params), callback);
    }

    /**
     * Posts to saveVitalsNew, while addPatientVitals further down posts to its own endpoint. The
     * two are separate writes.
     */
    public void saveVitals(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveVitalsNew(params), callback);
    }

    public void saveWorkersCompensation(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveWorkersCompensation(params), callback);
    }

    /**
     * Despite being a fetch, this goes through enqueueRaw, so the caller receives the body's
     * status string and no decoded list data.
     */
    public void fetchEcgLists(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.fetchEcgLists(params), callback);
    }

    public void updateTermsAndConditionReadStatus(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.updateTermsAndConditionReadStatus(params), callback);
    }

    public void forgotPassword(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.forgotPassword(params), callback);
    }

    /**
     * Takes an untyped ResponseCallback, but the status string still arrives through handleResult
     * like it does for the other raw calls.
     */
    public void verifyPatientMobileNumber(HashMap<String, String> params, ResponseCallback callback) {
        enqueueRaw(apiService.verifyPatientMobileNumber(params), callback);
    }

    public void alertPatientInWaitingRoom(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.getAlertPatientInWaitingRoom(params), callback);
    }

    /**
     * Saves the free-text past surgical history entries, and deletePastSurgicalHistoryOthers
     * removes them. saveSurgicalHistory posts to a separate registration endpoint.
     */
    public void savePastSurgicalHistoryOthers(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.inTakepastsurgicalhistorySaveOthers(params), callback);
    }

    public void addPatientVitals(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.addPatientVitals(params), callback);
    }

    /**
     * Posts to cancelBooking. removeBookingRequest below uses a separate endpoint.
     */
    public void cancelAppointment(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.cancelBooking(params), callback);
    }

    public void removeBookingRequest(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.removeBookingRequest(params), callback);
    }

    /**
     * Calls the server-side logout only. A successful reply does not run clearSession, so the
     * stored session values stay in place unless the caller clears them.
     */
    public void logout(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.doLogout(params), callback);
    }

    public void changePassword(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.changePassword(params), callback);
    }

    /**
     * Posts to changeStatusCareplanTask.
     */
    public void changeCareplanTaskStatus(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.changeStatusCareplanTask(params), callback);
    }

    public void markAllAlertsRead(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.markAllreadAlertmessages(params), callback);
    }

    /**
     * This is also the target of updateSeenStatus.
     */
    public void markInboxMessagesRead(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.markAsReadInboxMessages(params), callback);
    }

    public void deleteActiveMedication(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.deleteactivemedication(params), callback);
    }

    public void saveAutoFields(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveAutofields(params), callback);
    }

    public void saveCallFeedback(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveCallFeedback(params), callback);
    }

    public void deleteInboxMessages(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.deleteInboxMessages(params), callback);
    }

    public void saveConcern(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveConcernTypes(params), callback);
    }

    public void deleteInsurance(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.deleteinsurance(params), callback);
    }

    public void saveConsentDateAndTime(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveConsentDateandTime(params), callback);
    }

    public void deleteMessageThread(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.deleteMessageThread(params), callback);
    }

    public void saveConsentForms(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveConsentForms(params), callback);
    }

    public void deleteOrFavouriteInboxMessages(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.deleteOrFavouriteInboxMessages(params), callback);
    }

    public void deletePastSurgicalHistoryOthers(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.inTakepastsurgicalhistoryDeleteOthers(params), callback);
    }

    public void deleteTestResults(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.deleteResultsOfTest(params), callback);
    }

    public void saveEmployment(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveEmployment(params), callback);
    }

    public void deleteAllergy(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.deleteallergy(params), callback);
    }

    public void saveEthnicity(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveEthnicity(params), callback);
    }


    public void saveFormData(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.saveFormData(params), callback);
    }


    public void editActiveMedication(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.editactivemedication(params), callback);
    }

    public void savePatientInformation(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.savePatientInformation(params), callback);
    }

    /**
     * Posts to SurgicalhistorySaveReg, which differs from the past surgical history "others"
     * endpoints above.
     */
    public void saveSurgicalHistory(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.SurgicalhistorySaveReg(params), callback);
    }


    public void removeUploadedImage(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.uploadImageremove(params), callback);
    }

    /**
     * Posts to the savePatientLocation endpoint.
     */
    public void submitForm(HashMap<String, String> params, ResponseCallback<String> callback) {
        enqueueRaw(apiService.savePatientLocation(params), callback);
    }

    /**
     * Back to enqueueWithResult from here: the fetches decode typed data again.
     */
    public void fetchVitalResponse(HashMap<String, String> params, ResponseCallback<VitalResponse> callback) {
        enqueueWithResult(apiService.fetchVitals(params), callback);
    }

    /**
     * Uses the same three-way handling as fetchUser: data on "200", handleUser on "301", and the
     * status text otherwise. There is no "401" branch, so an expired session comes back as an
     * ordinary error.
     */
    public void changePatientMobileNumber(HashMap<String, String> params, ResponseCallback<User> callback) {
        apiService.changePatientMobileNumber(params).enqueue(new Callback<ResponseResult<User>>() {
            @Override
            public void onResponse(Call<ResponseResult<User>> call, Response<ResponseResult<User>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode().equals("200")) {
                        callback.handleResult(response.body().getData());
                    } else if (response.body().getCode().equals("301")) {
                        callback.handleUser(response.body().getData());
                    } else {
                        callback.handleError(response.body().getStatus());
                    }
                } else {
                    callback.handleError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseResult<User>> call, Throwable throwable) {
                handleError(throwable, callback);
            }
        });
    }

    /**
     * Goes through enqueueWithResult, so unlike fetchUser and login, a "301" reply here becomes an
     * error with the status text.
     */
    public void generateOtp(HashMap<String, String> params, ResponseCallback<User> callback) {
        enqueueWithResult(apiService.otpGenerate(params), callback);
    }

    /**
     * More intake fetches sharing PatientIntakeResponse, completing the group that starts at
     * fetchReviewSystem.
     */
    public void fetchAllergyList(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.fetchallergylist(params), callback);
    }

    public void fetchPatientRelationship(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.getPatientRelationship(params), callback);
    }

    public void fetchFamilyMedicalHistory(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.getFamilymedicalHistory(params), callback);
    }

    public void fetchPastMedicationList(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.fetchpastmedicationlist(params), callback);
    }

    public void fetchPastSurgicalHistory(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.fetchpastsurgicalhistory(params), callback);
    }

    public void fetchPatientInformation(HashMap<String, String> params, ResponseCallback<PatientIntakeResponse> callback) {
        enqueueWithResult(apiService.fetchpatientinformation(params), callback);
    }


    /**
     * Reads lab orders through fetchPatientLabOrder. fetchLabOrderUpload below reads test results,
     * the same data that uploadTestResult writes and deleteTestResults removes.
     */
    public void fetchLabOrder(HashMap<String, String> params, ResponseCallback<LabOrder> callback) {
        enqueueWithResult(apiService.fetchPatientLabOrder(params), callback);
    }

    public void fetchLabOrderUpload(HashMap<String, String> params, ResponseCallback<LabOrderUpload> callback) {
        enqueueWithResult(apiService.fetchResultsOfTest(params), callback);
    }

    public void fetchRadiologyOrder(HashMap<String, String> params, ResponseCallback<RadiologyOrder> callback) {
        enqueueWithResult(apiService.fetchPatientRadiology(params), callback);
    }


    /**
     * Reads from the searchpatientlist endpoint.
     */
    public void fetchPatient(HashMap<String, String> params, ResponseCallback<Patient> callback) {
        enqueueWithResult(apiService.searchpatientlist(params), callback);
    }

    public void fetchPrescription(HashMap<String, String> params, ResponseCallback<Prescription> callback) {
        enqueueWithResult(apiService.fetchPatientPrescriptions(params), callback);
    }

    public void fetchAppointmentCall(HashMap<String, String> params, ResponseCallback<AppointmentCall> callback) {
        enqueueWithResult(apiService.getPatientAppointments(params), callback);
    }

    /**
     * The speciality list, doctor case list, doctor list, available slots and createAppointment
     * calls all decode into Appointment. createAppointment posts to CreateBooking.
     */
    public void fetchSpecialityList(HashMap<String, String> params, ResponseCallback<Appointment> callback) {
        enqueueWithResult(apiService.fetchspeciality(params), callback);
    }

    public void fetchDoctorsCaseList(HashMap<String, String> params, ResponseCallback<Appointment> callback) {
        enqueueWithResult(apiService.fetchdoctorsCaseList(params), callback);
    }

    public void fetchDoctorsList(HashMap<String, String> params, ResponseCallback<Appointment> callback) {
        enqueueWithResult(apiService.fetchDoctorsList(params), callback);
    }

    public void fetchAvailableTimeSlots(HashMap<String, String> params, ResponseCallback<Appointment> callback) {
        enqueueWithResult(apiService.fetchAvailableTimeSlots(params), callback);
    }

    public void createAppointment(HashMap<String, String> params, ResponseCallback<Appointment> callback) {
        enqueueWithResult(apiService.CreateBooking(params), callback);
    }

    /**
     * Reads the images that saveMarkedImages writes.
     */
    public void fetchMarkedImage(HashMap<String, String> params, ResponseCallback<MarkedImage> callback) {
        enqueueWithResult(apiService.fetchMarkedImages(params), callback);
    }

    public void fetchAlertsMessages(HashMap<String, String> params, ResponseCallback<AlertsMessages> callback) {
        enqueueWithResult(apiService.fetchAlertsMessages(params), callback);
    }


    /**
     * Waiting-room form data and its header list come from separate endpoints, fetchFormDetails
     * and fetchFormHeaders.
     */
    public void fetchWaitingIntakeFormData(HashMap<String, String> params, ResponseCallback<WaitingIntakeFormData> callback) {
        enqueueWithResult(apiService.fetchFormDetails(params), callback);
    }

    public void fetchWaitingRoomIntakeHeadList(HashMap<String, String> params, ResponseCallback<ArrayList<WaitingRoomIntakeHead>> callback) {
        enqueueWithResult(apiService.fetchFormHeaders(params), callback);
    }

    public void fetchSearchOtherPastResponse(HashMap<String, String> params, ResponseCallback<SearchOtherPastResponse> callback) {
        enqueueWithResult(apiService.searchgethistory(params), callback);
    }

    /**
     * SpinnerPreset is shared by the lookups below, and the method name does not say which list is
     * read. fetchSpinnerPreset reads countries, fetchSpinnerPresetB genders,
     * fetchOrganizationPresets insurance payers and fetchCountryStateCityByZip the location for a
     * ZIP code.
     */
    public void fetchSpinnerPreset(HashMap<String, String> params, ResponseCallback<SpinnerPreset> callback) {
        enqueueWithResult(apiService.fetchCountryList(params), callback);
    }

    public void fetchSpinnerPresetB(HashMap<String, String> params, ResponseCallback<SpinnerPreset> callback) {
        enqueueWithResult(apiService.fetchGenderList(params), callback);
    }

    public void fetchOrganizationPresets(HashMap<String, String> params, ResponseCallback<SpinnerPreset> callback) {
        enqueueWithResult(apiService.fetchInsurancePayers(params), callback);
    }

    public void fetchCountryStateCityByZip(HashMap<String, String> params, ResponseCallback<SpinnerPreset> callback) {
        enqueueWithResult(apiService.getCountryStateCityUsingZip(params), callback);
    }

    /**
     * Takes no parameters.
     */
    public void fetchAppointmentReasons(ResponseCallback<SpinnerPreset> callback) {
        enqueueWithResult(apiService.fetchAppointmentReasons(), callback);
    }

    /**
     * The all-list, cities, appointment block status, insurance details and states calls below all
     * decode into PatientMasterInfoDetails.
     */
    public void fetchPatientMasterInfoDetails(HashMap<String, String> params, ResponseCallback<PatientMasterInfoDetails> callback) {
        enqueueWithResult(apiService.fetchpatientAllList(params), callback);
    }

    public void fetchCities(HashMap<String, String> params, ResponseCallback<PatientMasterInfoDetails> callback) {
        enqueueWithResult(apiService.fetchCityList(params), callback);
    }

    public void checkAppointmentBlockStatus(HashMap<String, String> params, ResponseCallback<PatientMasterInfoDetails> callback) {
        enqueueWithResult(apiService.checkAppointmentBlockStatus(params), callback);
    }

    /**
     * Posts to fetchPatientInsuranceDetails. fetchFamilyMemberMaster is the one that calls the
     * endpoint named fetchPatientDetails.
     */
    public void fetchPatientDetails(HashMap<String, String> params, ResponseCallback<PatientMasterInfoDetails> callback) {
        enqueueWithResult(apiService.fetchPatientInsuranceDetails(params), callback);
    }

    public void fetchStates(HashMap<String, String> params, ResponseCallback<PatientMasterInfoDetails> callback) {
        enqueueWithResult(apiService.fetchStateList(params), callback);
    }

    public void fetchPITypes(HashMap<String, String> params, ResponseCallback<PITypes> callback) {
        enqueueWithResult(apiService.fetchPIdetails(params), callback);
    }

    /**
     * Encounter history, vital history and referral downloads share PatientHistory with
     * downloadVisitDetails above.
     */
    public void fetchPatientHistory(HashMap<String, String> params, ResponseCallback<PatientHistory> callback) {
        enqueueWithResult(apiService.fetchPatientEncounterHistory(params), callback);
    }

    public void fetchVitalHistory(HashMap<String, String> params, ResponseCallback<PatientHistory> callback) {
        enqueueWithResult(apiService.fetchvitalhistory(params), callback);
    }

    public void downloadReferralDetails(HashMap<String, String> params, ResponseCallback<PatientHistory> callback) {
        enqueueWithResult(apiService.downloadReferalDetails(params), callback);
    }

    public void fetchRelatedVitals(HashMap<String, String> params, ResponseCallback<VitalType> callback) {
        enqueueWithResult(apiService.getRelatedVitals(params), callback);
    }

    /**
     * The history, reschedule, booking without a slot, multiple reschedule, booking and multiple
     * booking calls all decode into MemberAppointment.
     */
    public void fetchAppointmentHistory(HashMap<String, String> params, ResponseCallback<MemberAppointment> callback) {
        enqueueWithResult(apiService.getAppointmentHistory(params), callback);
    }

    public void rescheduleAppointment(HashMap<String, String> params, ResponseCallback<MemberAppointment> callback) {
        enqueueWithResult(apiService.appointmentReschedule(params), callback);
    }

    public void makeBookingWithoutSlot(HashMap<String, String> params, ResponseCallback<MemberAppointment> callback) {
        enqueueWithResult(apiService.makeBookingWithoutSlot(params), callback);
    }

    public void rescheduleMultipleBooking(HashMap<String, String> params, ResponseCallback<MemberAppointment> callback) {
        enqueueWithResult(apiService.rescheduleMultipleBooking(params), callback);
    }

    public void makeBooking(HashMap<String, String> params, ResponseCallback<MemberAppointment> callback) {
        enqueueWithResult(apiService.makeBooking(params), callback);
    }

    public void createMultipleBooking(HashMap<String, String> params, ResponseCallback<MemberAppointment> callback) {
        enqueueWithResult(apiService.createMultipleBooking(params), callback);
    }

    /**
     * Takes no parameters and reads the viral master list. The next two methods save and read a
     * patient's viral details with the same type.
     */
    public void fetchCovidSymptoms(ResponseCallback<CovidSymptoms> callback) {
        enqueueWithResult(apiService.fetchViralMaster(), callback);
    }

    public void savePatientViralDetails(HashMap<String, String> params, ResponseCallback<CovidSymptoms> callback) {
        enqueueWithResult(apiService.savePatientViralDetails(params), callback);
    }

    public void fetchPatientViralStatus(HashMap<String, String> params, ResponseCallback<CovidSymptoms> callback) {
        enqueueWithResult(apiService.fetchPatientViralStatus(params), callback);
    }

    /**
     * The billing details, billing info, payment link and transactions calls all decode into
     * Invoice, each from its own copay endpoint.
     */
    public void fetchInvoice(HashMap<String, String> params, ResponseCallback<Invoice> callback) {
        enqueueWithResult(apiService.getPatientCopayBillingDetails(params), callback);
    }

    public void fetchInvoiceList(HashMap<String, String> params, ResponseCallback<Invoice> callback) {
        enqueueWithResult(apiService.getPatientCopayBillingInfo(params), callback);
    }

    public void fetchPaymentLink(HashMap<String, String> params, ResponseCallback<Invoice> callback) {
        enqueueWithResult(apiService.getPatientCopayPaymentLink(params), callback);
    }

    public void fetchTransactions(HashMap<String, String> params, ResponseCallback<Invoice> callback) {
        enqueueWithResult(apiService.getPatientCopayTransactions(params), callback);
    }

    /**
     * A delete that returns typed data through enqueueWithResult, unlike deleteInboxMessages,
     * which yields only a status string.
     */
    public void deleteAlert(HashMap<String, String> params, ResponseCallback<AlertModel> callback) {
        enqueueWithResult(apiService.deleteAlertMessages(params), callback);
    }

    public void fetchTaskListNotes(HashMap<String, String> params, ResponseCallback<TaskModel> callback) {
        enqueueWithResult(apiService.fetchTiadigestTaskListNotes(params), callback);
    }

    /**
     * This is the only wrapper here that takes a plain Map rather than a HashMap.
     */
    public void fetchTaskListModel(Map<String, String> params, ResponseCallback<TaskListModel> callback) {
        enqueueWithResult(apiService.getTaskListsNew(params), callback);
    }

    /**
     * Reads the filter options from the getCareElements endpoint.
     */
    public void getTaskListFilter(HashMap<String, String> params, ResponseCallback<TaskListFilterModel> callback) {
        enqueueWithResult(apiService.getCareElements(params), callback);
    }

    /**
     * Reads back appointment time status, ID proof and identity. The latter two are written
     * through savePatientIdProof and savePatientIdentity on nodeApiService.
     */
    public void fetchAppointmentTimeStatus(HashMap<String, String> params, ResponseCallback<WaitingRoomPatient> callback) {
        enqueueWithResult(apiService.fetchAppointmentTimeStatus(params), callback);
    }

    public void fetchPatientIdProof(HashMap<String, String> params, ResponseCallback<WaitingRoomPatient> callback) {
        enqueueWithResult(apiService.fetchPatientIdProof(params), callback);
    }

    public void fetchPatientIdentity(HashMap<String, String> params, ResponseCallback<WaitingRoomPatient> callback) {
        enqueueWithResult(apiService.fetchPatientIdentity(params), callback);
    }

    /**
     * Creates a patient record and returns it as EmergencyPatient data rather than a status
     * string.
     */
    public void createPatientDetails(HashMap<String, String> params, ResponseCallback<EmergencyPatient> callback) {
        enqueueWithResult(apiService.createPatientDetails(params), callback);
    }

    /**
     * The insurance list and the insurance preset both decode into IntakeInsurance from separate
     * endpoints.
     */
    public void fetchInsuranceList(HashMap<String, String> params, ResponseCallback<IntakeInsurance> callback) {
        enqueueWithResult(apiService.fetchinsurancelist(params), callback);
    }

    public void fetchIntakeInsurance(HashMap<String, String> params, ResponseCallback<IntakeInsurance> callback) {
        enqueueWithResult(apiService.fetchinsurancepreset(params), callback);
    }

    public void fetchOtherRecord(HashMap<String, String> params, ResponseCallback<OtherRecord> callback) {
        enqueueWithResult(apiService.fetchOtherDocuments(params), callback);
    }

    /**
     * Calls the endpoint named fetchPatientDetails, and fetchRelationshipList below shares its
     * FamilyMemberMaster type.
     */
    public void fetchFamilyMemberMaster(HashMap<String, String> params, ResponseCallback<FamilyMemberMaster> callback) {
        enqueueWithResult(apiService.fetchPatientDetails(params), callback);
    }

    public void fetchRelationshipList(HashMap<String, String> params, ResponseCallback<FamilyMemberMaster> callback) {
        enqueueWithResult(apiService.fetchRelationship(params), callback);
    }

    /**
     * Reads the upload history into PatientRecord through the uploadHistory endpoint.
     */
    public void fetchUploadHistory(HashMap<String, String> params, ResponseCallback<PatientRecord> callback) {
        enqueueWithResult(apiService.uploadHistory(params), callback);
    }

    public void fetchDischargeSummary(HashMap<String, String> params, ResponseCallback<DischargeSummary> callback) {
        enqueueWithResult(apiService.fetchPatientDischargeSummary(params), callback);
    }

    /**
     * Reads the pre-list of active medications into MedicationSigResponse.
     */
    public void fetchMedicationSigResponse(HashMap<String, String> params, ResponseCallback<MedicationSigResponse> callback) {
        enqueueWithResult(apiService.fetchActiveMedicationPreList(params), callback);
    }

    /**
     * Reads message details through apiService, while saveInboxMessages writes through
     * nodeApiService.
     */
    public void fetchMessageDetails(HashMap<String, String> params, ResponseCallback<InboxMaster> callback) {
        enqueueWithResult(apiService.fetchInboxMessagesDetails(params), callback);
    }

    public void fetchCaptchaDetails(HashMap<String, String> parameters, ResponseCallback<CaptchaDetails> callback) {
        enqueueWithResult(apiService.fetchcaptchaQuestions(parameters), callback);
    }

    /**
     * Reads the rating questions through fetchQuestions. The answers are posted with
     * saveCallFeedback.
     */
    public void fetchCallRating(HashMap<String, String> params, ResponseCallback<CallRating> callback) {
        enqueueWithResult(apiService.fetchQuestions(params), callback);
    }

    /**
     * Passes height and weight as strings straight through to the endpoint. Nothing here converts
     * units or validates the values.
     */
    public void fetchBmiResponse(String height, String weight, ResponseCallback<BMIResponse> callback) {
        enqueueWithResult(apiService.fetchVitalsBMI(height, weight), callback);
    }

    public void fetchOrganizations(HashMap<String, String> params, ResponseCallback<Organizations> callback) {
        enqueueWithResult(apiService.fetchOrganizationList(params), callback);
    }

    /**
     * Takes no parameters and reads the document types.
     */
    public void fetchDocument(ResponseCallback<Document> callback) {
        enqueueWithResult(apiService.fetchdocumentTypes(), callback);
    }

    /**
     * Reads the fee status into a Family object.
     */
    public void checkPatientFeeStatus(HashMap<String, String> params, ResponseCallback<Family> callback) {
        enqueueWithResult(apiService.checkPatientFeeStatus(params), callback);
    }

    /**
     * A save that returns typed data: the result arrives as a ConcentForm on "200".
     */
    public void saveDoctorOrganization(HashMap<String, String> params, ResponseCallback<ConcentForm> callback) {
        enqueueWithResult(apiService.saveDoctorOrganization(params), callback);
    }
}
