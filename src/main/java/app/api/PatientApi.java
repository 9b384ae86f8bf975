/*
 * Groups the patient requests of an AppointmentsCallback screen: forms, file and vital uploads,
 * appointments, family members, ECG lists, registration, patient details, block status, form
 * submission and patient search. Most public methods build a parameter map from SessionPrefs and
 * their arguments, call one ApiRepository method, and route the result to one view method. User
 * objects go to CallbackUtils.dispatch, and most errors go to showWarning. Vitals pass through
 * three steps: buildVitalsMap filters and converts readings, buildVitalDetails turns them into one
 * JSON object, and buildVitalRequest sends that object as text.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.RegisterPatient;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.models.Vital;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.ProgressRequestBody;

import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.constants.AppKeys;
import app.crypto.AesCipher;
import app.navigation.AppointmentsCallback;
import app.session.SessionPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientApi {

    /**
     * Receives every result and error from this class. It is set only by the constructor.
     */
    private AppointmentsCallback view;

    public PatientApi(AppointmentsCallback view) {
        this.view = view;
    }

    /**
     * Pairs a reading with its time as {"value": ..., "time": ...}. A JSONException is only
     * printed, so the object may come back with fewer keys.
     */
    private JSONObject buildVitalValue(String value, String readingTime) {
        JSONObject vitalValue = new JSONObject();
        try {
            vitalValue.put("value", value);
            vitalValue.put("time", readingTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vitalValue;
    }

    /**
     * Request for saving vitals. device_type is fixed at "1" and event at "add"; the ids come from
     * the session user and the given patient.
     */
    private HashMap<String, String> buildVitalRequest(String patientId, HashMap<String, Object> vitalDetails) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_type", "1");
        params.put("user_id", SessionPrefs.getUserId());
        params.put("patient_id", patientId);
        // The whole vitals object travels as one string field, built from the key/value map by
        // buildVitalDetails.
        params.put("vital_details", buildVitalDetails(vitalDetails).toString());
        params.put("event", "add");
        return params;
    }

    /**
     * Session, user and patient ids in one map, used by fetchEcgLists.
     */
    private HashMap<String, String> buildSessionParams(String patientId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("user_id", SessionPrefs.getUserId());
        params.put("patient_id", patientId);
        return params;
    }

    /**
     * Encrypted form for uploadFiles. Only patient_id varies: title, description and upload_date
     * are empty, and document_type is fixed at "5". The body goes through a Buffer as UTF-8 text,
     * is encrypted and stripped of newlines. On any exception the empty string is returned.
     */
    private static String buildDocumentForm(String patientId) {
        String encrypted = "";
        try {
            AesCipher cipher = new AesCipher(AppKeys.TYPE_NODE);
            FormBody.Builder props = new FormBody.Builder();
            props.add("patient_id", patientId);
            props.add("title", "");
            props.add("description", "");
            props.add("upload_date", "");
            props.add("document_type", "5");
            Buffer buffer = new Buffer();
            props.build().writeTo(buffer);
            encrypted = cipher.encrypt(buffer.readUtf8()).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Loads the form list for the session user and shows it.
     */
    public void loadFormModels() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        ApiRepository.getInstance().fetchFormModel(params, new ResponseCallback<FormModel>() {

            @Override
            public void handleResult(FormModel model) {
                view.showForms(model.getFormModelList());
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showWarning(message);
            }
        });
    }

    /**
     * Upload progress is ignored because every part's listener is empty. On success, the response
     * text is shown in a dialog.
     */
    public void uploadFiles(String patientId, final ArrayList<String> mediaPathList) {
        int fileCount = mediaPathList.size();
        // each path becomes one "file_upload[]" part
        MultipartBody.Part[] fileParts = new MultipartBody.Part[fileCount];
        if (mediaPathList.size() > 0) {
            for (int i = 0; i < mediaPathList.size(); i++) {
                fileParts[i] = AppUtils.createFormPart("file_upload[]", mediaPathList.get(i), new ProgressRequestBody(fileCount, new File(mediaPathList.get(i)), progress -> { }));
            }
        }
        // Uses the same repository upload call as single-file uploads, but with the fixed form
        // from buildDocumentForm.
        ApiRepository.getInstance().uploadDocument(buildDocumentForm(patientId), fileParts, new ResponseCallback() {

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Object model) {
                onStringResult((String) model);
            }

            @Override
            public void handleError(String message) {
                view.showWarning(message);
            }

            public void onStringResult(String submitResult) {
                view.showDialog(submitResult);
            }
        });
    }

    /**
     * Converts the readings, wraps them in the save request and sends it.
     */
    public void uploadVitals(String patientId, ArrayList<Vital> vitalList, Context context, final boolean update) {
        HashMap<String, Object> vitalDetails = buildVitalsMap(vitalList, context);
        HashMap<String, String> params = buildVitalRequest(patientId, vitalDetails);
        ApiRepository.getInstance().saveVitals(params, new ResponseCallback() {
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Object model) {
                onStringResult((String) model);
            }

            @Override
            public void handleError(String message) {
                view.showWarning(message);
            }

            public void onStringResult(String string) {
                // update is never part of the request; it is only handed back with the result so
                // the caller can tell which flow it started.
                view.onStatusUpdated(string, update);
            }
        });
    }

    /**
     * params is passed unchanged to the speciality list request, and the Appointment result goes
     * to onAppointmentSaved.
     */
    public void loadAppointment(HashMap<String, String> params) {
        ApiRepository.getInstance().fetchSpecialityList(params, new ResponseCallback<Appointment>() {

            @Override
            public void handleResult(Appointment result) {
                view.onAppointmentSaved(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showWarning(message);
            }
        });
    }

    /**
     * A reading counts only if it is non-empty and not exactly the text "0". The check compares
     * strings, so "0.0" or "00" pass; for example, a 32 F temperature converts to "0.0" and is
     * kept.
     */
    public boolean isValidValue(String value) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(value) && !value.contentEquals("0")) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * All three ids come from SessionPrefs, so this always loads the family members of the
     * session's patient.
     */
    public void loadFamilyMembers() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("patient_id", SessionPrefs.getPatientId());
        ApiRepository.getInstance().fetchFamilyMemberMaster(params, new ResponseCallback<FamilyMemberMaster>() {

            @Override
            public void handleResult(FamilyMemberMaster result) {
                view.onFamilyMemberLoaded(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showWarning(message);
            }
        });
    }

    /**
     * Sends the session, user and patient ids; on success the response text goes to showProgress.
     */
    public void fetchEcgLists(String patientId) {
        HashMap<String, String> params = buildSessionParams(patientId);
        ApiRepository.getInstance().fetchEcgLists(params, new ResponseCallback() {
            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Object model) {
                onStringResult((String) model);
            }

            @Override
            public void handleError(String message) {
                // Errors go to showMessage, not showWarning, so this screen can handle a
                // failed lookup separately.
                view.showMessage(message);
            }

            public void onStringResult(String string) {
                view.showProgress(string);
            }
        });
    }

    /**
     * params is sent unchanged, and the RegisterPatient result goes to onPatientRegistered.
     */
    public void registerPatient(HashMap<String, String> params) {
        ApiRepository.getInstance().fetchRegisterPatient(params, new ResponseCallback<RegisterPatient>() {

            @Override
            public void handleResult(RegisterPatient result) {
                view.onPatientRegistered(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showWarning(message);
            }
        });
    }

    /**
     * Uses the appointment patient id kept in SessionPrefs, not the session patient id, plus the
     * device time zone and the organization id.
     */
    public void loadAppointmentCall() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("patient_id", SessionPrefs.getAppointmentPatientId());
        params.put("time_zone", AppUtils.getTimeZone());
        params.put("organization_id", SessionPrefs.getOrganizationId());
        ApiRepository.getInstance().fetchAppointmentCall(params, new ResponseCallback<AppointmentCall>() {

            @Override
            public void handleResult(AppointmentCall result) {
                view.onCallLoaded(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showWarning(message);
            }
        });
    }

    /**
     * Logs the id, then loads the details for it within the session's organization.
     */
    public void loadPatientDetails(String patientId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", patientId);
        params.put("organization_id", SessionPrefs.getOrganizationId());
        Log.d("patientId", "patientId" + patientId);
        ApiRepository.getInstance().fetchPatientDetails(params, new ResponseCallback<PatientMasterInfoDetails>() {

            @Override
            public void handleResult(PatientMasterInfoDetails result) {
                view.onPatientDetailsLoaded(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                // Errors go to onDeleted, which checkAppointmentBlockStatus shares.
                view.onDeleted(message);
            }
        });
    }

    /**
     * Sends the given form fields; on success the response text is shown as a toast.
     */
    public void submitForm(HashMap<String, String> params) {
        ApiRepository.getInstance().submitForm(params, new ResponseCallback() {

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleResult(Object model) {
                onStringResult((String) model);
            }

            @Override
            public void handleError(String message) {
                view.showWarning(message);
            }

            public void onStringResult(String result) {
                view.showToast(result);
            }
        });
    }

    /**
     * Sends the login user id rather than getUserId, with the given patient and the session
     * organization. Errors go to onDeleted, the same handler loadPatientDetails uses.
     */
    public void checkAppointmentBlockStatus(String patientId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getLoginUserId());
        params.put("patient_id", patientId);
        params.put("organization_id", SessionPrefs.getOrganizationId());
        Log.d("patientId", "patientId" + patientId);
        ApiRepository.getInstance().checkAppointmentBlockStatus(params, new ResponseCallback<PatientMasterInfoDetails>() {

            @Override
            public void handleResult(PatientMasterInfoDetails result) {
                view.showPatientInfo(result);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                view.onDeleted(message);
            }
        });
    }

    /**
     * Walks the list and keeps, per vital key, a valid reading converted to the units sent to the
     * server. Titles are matched against string resources, so an entry whose title matches none of
     * them adds nothing. A later entry with the same key overwrites an earlier one. Pulse can come
     * from both the pulse oximeter and the pressure entry, and whichever appears later in the list
     * wins.
     */
    private HashMap<String, Object> buildVitalsMap(ArrayList<Vital> vitalList, Context context) {
        HashMap<String, Object> vitalDetails = new HashMap<>();
        String weightValue = "";
        for (Vital vital : vitalList) {
            String vitalValue;
            //region PulseOximeter
            if (vital.getTitle().equals(context.getResources().getString(R.string.pulse_oximeter))) {
                //region Pulse rate
                if (isValidValue(vital.getValue())) {
                    vitalDetails.put("pulse", buildVitalValue(vital.getValue(), vital.getReadingTime()));
                }
                //endregion
                //region SpO2
                if (isValidValue(vital.getSPO2Value())) {
                    vitalDetails.put("spo2", buildVitalValue(vital.getSPO2Value(), vital.getReadingTime()));
                }
                //endregion
            }
            //region Pressure (BP)
            if (vital.getTitle().equals(context.getResources().getString(R.string.pressure))) {
                //region Systolic
                if (isValidValue(vital.getSystolicValue())) {
                    vitalDetails.put("systolic", buildVitalValue(vital.getSystolicValue(), vital.getReadingTime()));
                }
                //endregion
                //region Diastolic
                if (isValidValue(vital.getDiastolicValue())) {
                    vitalDetails.put("diastolic", buildVitalValue(vital.getDiastolicValue(), vital.getReadingTime()));
                }
                //endregion
                //region Pulse rate
                if (isValidValue(vital.getPulseRateValue())) {
                    vitalDetails.put("pulse", buildVitalValue(vital.getPulseRateValue(), vital.getReadingTime()));
                }
                //endregion
            }
            //endregion
            //region Temperature
            if (vital.getTitle().equals(context.getResources().getString(R.string.temperature))) {
                //region Temperature
                vitalValue = vital.getValue();
                // Fahrenheit readings become Celsius as (F - 32) * 5/9; for example, 98.6 F gives
                // about 37.0. Other units are sent as entered. Non-numeric text makes
                // Double.valueOf throw NumberFormatException out of this method.
                if (vital.getUnit().equals("F") && !TextUtils.isEmpty(vitalValue)) {
                    double celsius = ((Double.valueOf(vitalValue) - 32.0) * 0.5555555555555556);
                    // String.valueOf keeps full double precision here, while weight and glucose
                    // are rounded to one decimal.
                    vitalValue = String.valueOf(celsius);
                }
                if (isValidValue(vitalValue)) {
                    vitalDetails.put("temparature", buildVitalValue(vitalValue, vital.getReadingTime()));
                }
                //endregion
            }
            //endregion
            //region Weight
            if (vital.getTitle().equals(context.getResources().getString(R.string.weight))) {
                // weightValue holds the last weight value and lives outside the loop, so later
                // entries in the list can still read it.
                weightValue = vital.getValue();
                // Pounds become kilograms at 0.45359 per pound, rounded to one decimal. Locale.US
                // keeps the decimal mark a dot; for example, 150 lb gives 68.0385, sent as "68.0".
                if (vital.getUnit().equals("lb") && !TextUtils.isEmpty(vital.getValue())) {
                    Double kg = (Double.valueOf(vital.getValue()) * 0.45359);
                    weightValue = String.format(Locale.US, "%.1f", kg);
                }
                if (isValidValue(weightValue)) {
                    vitalDetails.put("weight", buildVitalValue(weightValue, vital.getReadingTime()));
                }
            }
            //endregion
            if (vital.getTitle().equals(context.getResources().getString(R.string.height))) {
                vitalValue = vital.getValue();
                if (isValidValue(vitalValue)) {
                    vitalDetails.put("height", buildVitalValue(vitalValue, vital.getReadingTime()));
                }
            }
            //region Glucose
            if (vital.getTitle().equals(context.getResources().getString(R.string.glucose)) && !TextUtils.isEmpty(vital.getValue())) {
                //region Glucose
                vitalValue = vital.getValue();
                // Readings in the gls_unit_mmolpl unit are divided by 0.0555 and rounded to one
                // decimal; for example, 5.5 gives 99.0990..., sent as "99.1". Any other unit is
                // sent unchanged.
                if (vital.getUnit().equals(context.getString(R.string.gls_unit_mmolpl))) {
                    double mgpdl = (Double.valueOf(vital.getValue()) / 0.0555);
                    vitalValue = String.format(Locale.US, "%.1f", mgpdl);
                }
                if (isValidValue(vitalValue)) {
                    vitalDetails.put("glucose", buildVitalValue(vitalValue, vital.getReadingTime()));
                }
                //endregion
            }
            //endregion
        }
        return vitalDetails;
    }

    /**
     * Only these eight keys are copied into the JSON. A missing entry makes get return null, and
     * JSONObject.put with a null value leaves that key out of the object.
     */
    private JSONObject buildVitalDetails(HashMap<String, Object> vitalDetails) {
        JSONObject vitals = new JSONObject();
        try {
            // Key spellings, including "temparature", must match those stored by buildVitalsMap,
            // or that reading is left out of the JSON.
            vitals.put("diastolic", vitalDetails.get("diastolic"));
            vitals.put("pulse", vitalDetails.get("pulse"));
            vitals.put("weight", vitalDetails.get("weight"));
            vitals.put("temparature", vitalDetails.get("temparature"));
            vitals.put("spo2", vitalDetails.get("spo2"));
            vitals.put("systolic", vitalDetails.get("systolic"));
            vitals.put("glucose", vitalDetails.get("glucose"));
            vitals.put("height", vitalDetails.get("height"));
        } catch (JSONException ignored) {
            //Do nothing
        }
        return vitals;
    }

    /**
     * Sends the search text and shows the returned patient list.
     */
    public void searchPatients(String searchText) {
        HashMap<String, String> params = buildPatientSearchParams(searchText);
        ApiRepository.getInstance().fetchPatient(params, new ResponseCallback<Patient>() {

            @Override
            public void handleResult(Patient result) {
                view.showPatients(result.getPatients());
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {
                view.showWarning(message);
            }
        });
    }

    /**
     * The same text, with every space removed, is sent as both patient_name and mrn; for example,
     * "Jo Ann" becomes "JoAnn" in each. Results are limited to 10 from page 0. A null searchText
     * throws at replace.
     */
    private HashMap<String, String> buildPatientSearchParams(String searchText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("patient_name", searchText.replace(" ", ""));
        params.put("mrn", searchText.replace(" ", ""));
        params.put("limit", "10");
        params.put("page_number", "0");
        return params;
    }

}
