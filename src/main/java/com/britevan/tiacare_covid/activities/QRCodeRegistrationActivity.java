/*
 * Shows the patient details carried in an "appointment" intent extra and registers that patient
 * with a doctor picked from a spinner. onCreate builds a PatientApi and a DoctorPresenter with
 * this activity as their callback, binds the views, reads the extra, requests the doctor list and
 * then fills the screen and arms the register button. onDoctorsLoaded fills the spinner and tracks
 * the chosen doctor id. The register click sends one request whose result arrives through
 * onPatientRegistered or onAppointmentSaved, and both open PatientHistoryActivity. Most other
 * callback overrides only forward to AppointmentsPresenterHelper.
 */
package com.britevan.tiacare_covid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.RegisterPatient;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api.DoctorPresenter;
import app.api.PatientApi;
import app.navigation.AppointmentsCallback;
import app.navigation.AppointmentsPresenterHelper;
import app.navigation.DoctorListCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class QRCodeRegistrationActivity extends BaseActivity implements AppointmentsCallback, DoctorListCallback {

    private TextView nameView, dobView, addressView, uidView, genderView;
    private Button registerButton;
    /**
     * Set from the intent extra in onCreate, and read both for the displayed text and for every
     * field of the registration JSON.
     */
    private Appointment appointment;
    private PatientApi registrationPresenter;
    private DoctorPresenter doctorPresenter;
    private Spinner doctorSpinner;
    /**
     * Stays null until the spinner reports a selection, and the register click refuses to send
     * while it is empty.
     */
    private String selectedDoctorId;

    /**
     * Fills the text views from the appointment and installs the register handler, so it must run
     * after bindViews and after the appointment is read.
     */
    private void fillPatientDetails() {
        // Each field is written only when non-empty, so an empty or null value leaves the layout's
        // default text in place.
        if (!TextUtils.isEmpty(appointment.getPatientName()))
            nameView.setText(appointment.getPatientName());
        if (!TextUtils.isEmpty(appointment.getUid()))
            uidView.setText(appointment.getUid());
        if (!TextUtils.isEmpty(appointment.getAddress()))
            addressView.setText(appointment.getAddress());
        if (!TextUtils.isEmpty(appointment.getSex()))
            genderView.setText(appointment.getSex());
        if (!TextUtils.isEmpty(appointment.getDob()))
            dobView.setText(appointment.getDob());

        registerButton.setOnClickListener(view -> {
            // With no doctor chosen, the please-select-doctor message is shown and no request is
            // made.
            if (TextUtils.isEmpty(selectedDoctorId)) {
                showLoadingDialog(this, getResources().getString(R.string.please_select_doctor));
                return;
            }
            try {
                // The request carries three form fields: the session user id, the fixed type
                // "card", and the patient record serialised as a JSON string under
                // patient_details.
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", SessionPrefs.getUserId());
                params.put("type", "card");

                org.json.JSONObject json = new org.json.JSONObject();
                json.put("identification_number", appointment.getUid());
                json.put("first_name", appointment.getPatientName());
                json.put("doctor_id", selectedDoctorId);
                // The stored date is passed with the pattern dd/MM/yyyy and the target pattern
                // yyyy-MM-dd, so a stored 05/03/1990 would be sent as 1990-03-05.
                json.put("dob", AppUtils.reformatDate("dd/MM/yyyy", appointment.getDob(), "yyyy-MM-dd"));
                json.put("latitude", SessionPrefs.getLatitude());
                json.put("logitude", SessionPrefs.getLongitude());
                json.put("gender", appointment.getSex());
                json.put("address", appointment.getAddress());

                params.put("patient_details", json.toString());

                // The reply comes back asynchronously through the callback methods of this
                // activity, not as a return value.
                registrationPresenter.loadAppointment(params);

            } catch (Exception e) {
                // JSONObject.put and the date reformatting can throw, and any such failure is
                // shown to the user as the exception text in a toast rather than sent.
                showCustomToast(e.toString());
            }

        });
    }

    /**
     * Binds the view fields. It must run after setContentView and before fillPatientDetails, which
     * writes into them.
     */
    private void bindViews() {
        nameView = findViewById(R.id.txtName);
        dobView = findViewById(R.id.txtdob);
        addressView = findViewById(R.id.txtAddress);
        uidView = findViewById(R.id.txtNumber);
        genderView = findViewById(R.id.txtGender);
        registerButton = findViewById(R.id.btnRegister);
        doctorSpinner = findViewById(R.id.spinnerDoctor);
    }

    @Override
    public void showMessage(String message) {
        AppointmentsPresenterHelper.showAppointmentsMessage(this, message);
    }

    @Override
    public void onCallLoaded(AppointmentCall call) {
        AppointmentsPresenterHelper.showCall(this, call);
    }

    @Override
    public void onFamilyMemberLoaded(FamilyMemberMaster member) {
        AppointmentsPresenterHelper.showFamilyMember(this,member);
    }

    @Override
    public void onPatientRegistered(RegisterPatient patient) {
        // The string "0" is treated as a fresh registration and any other value as an existing
        // patient. Either way, the same navigation follows.
        if (patient.getAlreadyRegistered().equals("0")) {
            showCustomToast(getResources().getString(R.string.registration_success_message));
        } else {
            showCustomToast(getResources().getString(R.string.already_registered_patient));
        }
        final Intent intent = new Intent(QRCodeRegistrationActivity.this, PatientHistoryActivity.class);
        intent.putExtra("appointment", appointment);
        // The returned patient id is stored in the session before the history screen starts, so
        // that screen can read it.
        SessionPrefs.setPatientId(patient.getPatientId());
        startActivity(intent);
    }

    @Override
    public void onStatusUpdated(String message, boolean isError) {
        AppointmentsPresenterHelper.showAppointmentsState(this, message, isError);
    }

    @Override
    public void onDoctorsLoaded(ArrayList<Doctor> doctors, boolean isDisableDepartment) {
        // The spinner shows the Doctor objects directly, so each row's label is whatever their
        // toString returns.
        doctorSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, doctors));
        doctorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes into the same list given to the adapter, so the id always
                // matches the row shown. onNothingSelected leaves the last id unchanged.
                selectedDoctorId = doctors.get(i).getDoctorId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void showPatientInfo(PatientMasterInfoDetails info) {
        AppointmentsPresenterHelper.showPatientDetails(this, info);
    }

    @Override
    public void showWarning(String message) {
        // Any progress indicator is closed first so the warning toast is not left behind an open
        // dialog.
        dismissProgress();
        showCustomToast(message);
    }

    @Override
    public void onAppointmentSaved(Appointment appointment) {
        dismissProgress();
        showCustomToast(getResources().getString(R.string.registration_success_message));
        final Intent intent = new Intent(QRCodeRegistrationActivity.this, PatientHistoryActivity.class);
        // Passes the saved appointment from this callback's parameter, which hides the field of
        // the same name, and takes the patient id from it too.
        intent.putExtra("appointment", appointment);
        SessionPrefs.setPatientId(appointment.getPatientId());
        startActivity(intent);
    }

    @Override
    public void onPatientDetailsLoaded(PatientMasterInfoDetails info) {
        AppointmentsPresenterHelper.hidePatientDetails(this, info);
    }

    @Override
    public void showProgress(String message) {
        AppointmentsPresenterHelper.hideAppointmentsMessage(this, message);
    }

    @Override
    public void showToast(String message) {
        AppointmentsPresenterHelper.refreshAppointmentsMessage(this, message);
    }

    @Override
    public void onDeleted(String message) {
        AppointmentsPresenterHelper.clearAppointmentsMessage(this, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_registration);
        setupToolbarTitle(getResources().getString(R.string.new_patient_id));
        setupDrawer();
        registrationPresenter = new PatientApi(this);
        doctorPresenter = new DoctorPresenter(this);

        // Views are bound before the extra is read and before fillPatientDetails fills them.
        bindViews();
        if (getIntent().hasExtra("appointment")) {
            appointment = getIntent().getParcelableExtra("appointment");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        // Loads the doctors for the logged-in user. The list arrives later in onDoctorsLoaded, so
        // the spinner is empty until then.
        doctorPresenter.loadDoctors(params,false);

        fillPatientDetails();
    }

    @Override
    public void showForms(ArrayList<FormModel> forms) {
        AppointmentsPresenterHelper.showAppointmentsList(this, forms);
    }

    @Override
    public void showPatients(ArrayList<Patient> patients) {
        AppointmentsPresenterHelper.hideAppointmentsList(this, patients);
    }

    @Override
    public void showDialog(String message) {
        AppointmentsPresenterHelper.dismissAppointmentsMessage(this, message);
    }
}
