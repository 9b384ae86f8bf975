/*
 * Builds a patient registration form from form models that PatientApi loads, then posts the
 * filled-in values to register a patient. onCreate creates the presenter with this activity as its
 * callback, builds an empty form container and then asks for the form models. showForms passes
 * them to renderForm, which turns each model into a FormField view and keeps them in fields. The
 * register button reads that same list, so it submits exactly the fields last rendered.
 * onPatientRegistered and onAppointmentSaved store the patient id in SessionPrefs and open
 * PatientHistoryActivity; showWarning dismisses progress and shows a toast, and the remaining
 * callbacks go to AppointmentsPresenterHelper.
 */
package com.britevan.tiacare_covid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.form.DateField;
import com.britevan.tiacare_covid.Widgets.form.FormField;
import com.britevan.tiacare_covid.Widgets.form.HtmlTextField;
import com.britevan.tiacare_covid.Widgets.form.LabeledEditField;
import com.britevan.tiacare_covid.Widgets.form.RadioField;
import com.britevan.tiacare_covid.Widgets.form.SpinnerField;
import com.britevan.tiacare_covid.Widgets.form.TextInputField;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.RegisterPatient;

import app.api.PatientApi;
import app.navigation.AppointmentsCallback;
import app.navigation.AppointmentsPresenterHelper;
import app.session.SessionPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManualRegistrationActivity extends BaseActivity implements AppointmentsCallback {
    private PatientApi presenter;

    /**
     * Used as the form name for every field that renderForm creates; nothing here changes it, so
     * all fields share "1".
     */
    private String formId = "1";

    /**
     * Current fields in display order; renderForm rebuilds it on each call, and the register
     * button reads it for validation and submission.
     */
    private List<FormField> fields = new ArrayList<>();
    private Button registerButton;
    private LinearLayout formContainer;

    private NestedScrollView formScrollView;

    @Override
    public void showForms(ArrayList<FormModel> forms) {
        renderForm(forms);
    }

    private void initViews() {
        formScrollView = findViewById(R.id.scrollview_form);
        registerButton = findViewById(R.id.btnRegister);

        /***** load form with ui *****/

        formContainer = new LinearLayout(this);
        formContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        formContainer.setLayoutParams(layoutParams);
        // The container is the scroll view's single child; fields are added to the container, not
        // to the scroll view.
        formScrollView.addView(formContainer);

        /***** end loading form *****/

        registerButton.setOnClickListener(view -> {
            // Any invalid field blocks the whole submission and shows the mandatory-fields toast
            // instead.
            if (areFieldsValid()) {
                JSONArray jsonArray = new JSONArray();
                try {
                    for (int i = 0; i < fields.size(); i++) {
                        FormModel model = fields.get(i).getModel();
                        // Empty values are skipped, so with three fields where the middle one is
                        // blank the array holds two objects, for the first and third fields.
                        if (!TextUtils.isEmpty(fields.get(i).getValue())) {
                            JSONObject formObject = new JSONObject();
                            formObject.put("name", model.getFieldName());
                            formObject.put("value", fields.get(i).getValue());
                            formObject.put("type", model.getType());
                            jsonArray.put(formObject);
                        }
                    }
                } catch (JSONException e) {
                    // on failure the fields collected so far are sent
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", SessionPrefs.getUserId());
                params.put("type", "manual");
                // patient_details carries the whole array as one JSON string, in the form
                // [{"name":...,"value":...,"type":...}].
                params.put("patient_details", jsonArray.toString());

                // The loading dialog stays up until a callback such as onPatientRegistered or
                // showWarning dismisses it.
                showLoadingDialog(ManualRegistrationActivity.this, getResources().getString(R.string.registering_patient));

                presenter.registerPatient(params);
            } else {
                showCustomToast(getResources().getString(R.string.please_enter_mandaory_fields));
            }

        });
    }

    private boolean areFieldsValid() {
        for (int i = 0; i < fields.size(); i++) {
            // Stops at the first invalid field; an empty list counts as valid.
            if (!fields.get(i).isValid()) {
                return false;
            }
        }
        return true;
    }

    private FormField createField(String formName, FormModel model) {
        // Type strings must match exactly, including case and spaces; any other type falls back to
        // a plain FormField.
        switch (model.getType()) {
            case "Header Text":
                return new HtmlTextField(this, model, formName);

            case "Text Box":
                // A Text Box whose class name is date_picker becomes a date picker; every other
                // Text Box becomes a text input.
                if (model.getClassName().equals("date_picker")) {
                    return new DateField(this, model, formName);
                } else {
                    return new TextInputField(this, model, formName);

                }
            case "Select Box":
                return new SpinnerField(this, model, formName);

            case "Text Area":
                return new LabeledEditField(this, model, formName);
            case "Radio Button":
                return new RadioField(this, model, formName);
            default:
                return new FormField(this, model, formName);
        }
    }


    private void renderForm(ArrayList<FormModel> forms) {
        // Clearing first means a second showForms call replaces the form rather than appending to
        // it.
        fields.clear();
        for (FormModel model : forms) {
            fields.add(createField(formId, model));
        }
        // The old views are removed before the new ones are added, so the views on screen follow
        // the same order as the fields list.
        formContainer.removeAllViews();

        for (int i = 0; i < fields.size(); i++) {
            formContainer.addView(fields.get(i).getView());
        }
    }

    @Override
    public void showMessage(String message) {
        AppointmentsPresenterHelper.showAppointmentsMessage(ManualRegistrationActivity.this, message);
    }

    @Override
    public void onCallLoaded(AppointmentCall callRequest) {
        AppointmentsPresenterHelper.refreshAppointments(ManualRegistrationActivity.this, callRequest);
    }

    @Override
    public void onFamilyMemberLoaded(FamilyMemberMaster familyMemberMaster) {
        AppointmentsPresenterHelper.showFamilyMember(ManualRegistrationActivity.this, familyMemberMaster);
    }

    @Override
    public void onPatientRegistered(RegisterPatient registerPatient) {
        dismissProgress();
        showCustomToast(getResources().getString(R.string.registration_success_message));
        // The patient id goes into the session before PatientHistoryActivity starts, and no intent
        // extra is passed, so the session is where the id is available.
        SessionPrefs.setPatientId(registerPatient.getPatientId());
        startActivity(new Intent(this, PatientHistoryActivity.class));
    }

    @Override
    public void onStatusUpdated(String status, boolean success) {
        AppointmentsPresenterHelper.showAppointmentsState(ManualRegistrationActivity.this, status, success);

    }

    @Override
    public void showPatientInfo(PatientMasterInfoDetails patientMasterInfoDetails) {
        AppointmentsPresenterHelper.hidePatientDetails(ManualRegistrationActivity.this, patientMasterInfoDetails);
    }

    @Override
    public void showWarning(String message) {
        dismissProgress();
        showCustomToast(message);
    }

    @Override
    public void onAppointmentSaved(Appointment appointment) {
        dismissProgress();
        showCustomToast(getResources().getString(R.string.registration_success_message));
        Intent intent = new Intent(this, PatientHistoryActivity.class);
        // Unlike onPatientRegistered, the appointment itself goes along as the "appointment"
        // extra, and the session patient id is taken from it.
        intent.putExtra("appointment", appointment);
        SessionPrefs.setPatientId(appointment.getPatientId());
        startActivity(intent);
    }


    @Override
    public void onPatientDetailsLoaded(PatientMasterInfoDetails patientMasterInfoDetails) {
        AppointmentsPresenterHelper.showPatientDetails(ManualRegistrationActivity.this, patientMasterInfoDetails);

    }

    @Override
    public void showProgress(String message) {
        AppointmentsPresenterHelper.showAppointmentsProgress(ManualRegistrationActivity.this, message);

    }

    @Override
    public void showToast(String message) {
        AppointmentsPresenterHelper.showAppointmentsList(ManualRegistrationActivity.this, message);
    }

    @Override
    public void onDeleted(@NonNull String status) {


        AppointmentsPresenterHelper.clearAppointmentsMessage(ManualRegistrationActivity.this, status);

    }

    @Override
    public void showPatients(ArrayList<Patient> patients) {
        AppointmentsPresenterHelper.hideAppointmentsList(ManualRegistrationActivity.this, patients);
    }

    @Override
    public void showDialog(String dialog) {

        AppointmentsPresenterHelper.dismissAppointmentsMessage(ManualRegistrationActivity.this, dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_registration);
        setupToolbarTitle(getResources().getString(R.string.manual_registration));
        setupDrawer();
        // The presenter receives this activity as its callback. initViews must run before
        // loadFormModels because renderForm adds views to formContainer, which initViews creates.
        presenter = new PatientApi(this);
        initViews();
        presenter.loadFormModels();
    }


}
