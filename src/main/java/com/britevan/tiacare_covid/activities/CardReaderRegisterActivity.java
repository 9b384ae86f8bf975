/*
 * Shows the identity card details handed over by the card reader, lets the user pick a doctor, and
 * then submits the card data. The "verification" action updates the patient behind an existing
 * appointment; any other action registers a new patient together with an appointment. onCreate
 * reads the intent extras, fills the views, asks DoctorPresenter for the doctor list and wires the
 * submit button. onDoctorsLoaded fills the spinner and keeps the chosen doctor's id in
 * selectedDoctorId, which submission requires. Results arrive in onPatientRegistered or
 * onAppointmentSaved, which close the progress dialog, store the patient id in SessionPrefs and
 * open PatientHistoryActivity.
 */
package com.britevan.tiacare_covid.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.CardUser;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.RegisterPatient;
import com.britevan.tiacare_covid.utilities.DateUtils;

import app.api.DoctorPresenter;
import app.api.PatientApi;
import app.navigation.AppointmentsCallback;
import app.navigation.AppointmentsPresenterHelper;
import app.navigation.DoctorListCallback;
import app.session.SessionPrefs;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class CardReaderRegisterActivity extends BaseActivity implements AppointmentsCallback, DoctorListCallback{
private PatientApi registerPresenter;

    private TextView numberText, nameText, thaiNameText, dobText, addressText, issueDateText, expiryDateText, submitButton;
    private ImageView photoView;
    private CardUser cardUser;
    private Spinner doctorSpinner;
    /**
     * actionType holds the intent's "action" extra, and the value "verification" picks the update
     * path everywhere in this class. selectedDoctorId stays empty until the spinner reports a
     * selection, and while it is empty nothing can be submitted.
     */
    private String actionType = "", selectedDoctorId = "";
    /**
     * Set only when the intent carries an "appointment" extra; the verification path reads it to
     * compare ids and to pass it on.
     */
    private Appointment appointment;
    private DoctorPresenter doctorPresenter;
    @Override
    public void showMessage(String message) {
        AppointmentsPresenterHelper.showAppointmentsMessage(this, message);

    }

    @Override
    public void onCallLoaded(AppointmentCall appointmentCallModel) {
        AppointmentsPresenterHelper.showCall(this, appointmentCallModel);

    }

    @Override
    public void onFamilyMemberLoaded(FamilyMemberMaster familyMemberModel) {
        AppointmentsPresenterHelper.showFamilyMember(this, familyMemberModel);

    }

    /**
     * An alreadyRegistered value of "0" means a new record; any other value shows the update
     * message instead. In verification the next screen gets the appointment and its patient id.
     * Otherwise it gets the card details, and the id returned by the server becomes the session
     * patient.
     */
    @Override
    public void onPatientRegistered(RegisterPatient registerPatient) {
        dismissProgress();
        if (registerPatient.getAlreadyRegistered().equals("0")){
            showCustomToast(getResources().getString(R.string.registration_success_message));
        }   else {
            showCustomToast(getResources().getString(R.string.updated_successfully));
        }
        if (actionType.equals("verification")){
            Intent mainIntent = new Intent(CardReaderRegisterActivity.this, PatientHistoryActivity.class);
            mainIntent.putExtra("patient_id", appointment.getPatientId());
            mainIntent.putExtra("appointment", appointment);
            SessionPrefs.setPatientId(appointment.getPatientId());
            startActivity(mainIntent);
        }   else {
            Intent mainIntent = new Intent(CardReaderRegisterActivity.this, PatientHistoryActivity.class);

            mainIntent.putExtra("patient_details", cardUser);
            SessionPrefs.setPatientId(registerPatient.getPatientId());
            startActivity(mainIntent);
        }

    }

    /**
     * Opens patient history with the saved appointment and makes that appointment's patient the
     * session patient.
     */
    @Override
    public void onAppointmentSaved(Appointment appointmentsModel) {
        dismissProgress();
        showCustomToast(getResources().getString(R.string.registration_success_message));
            Intent mainIntent = new Intent(CardReaderRegisterActivity.this, PatientHistoryActivity.class);
            mainIntent.putExtra("appointment", appointmentsModel);
            SessionPrefs.setPatientId(appointmentsModel.getPatientId());
            startActivity(mainIntent);
    }

    @Override
    public void showForms(ArrayList<FormModel> formsList) {
        AppointmentsPresenterHelper.showAppointmentsList(this, formsList);

    }

    @Override
    public void showPatients(ArrayList<Patient> patientsList) {

    }

    @Override
    public void showPatientInfo(PatientMasterInfoDetails masterInfoDetails) {
        AppointmentsPresenterHelper.hidePatientDetails(this, masterInfoDetails);

    }

    @Override
    public void onPatientDetailsLoaded(PatientMasterInfoDetails patientMasterInfoModel) {
        AppointmentsPresenterHelper.showPatientDetails(this, patientMasterInfoModel);

    }

    @Override
    public void showWarning(String message) {

    }

    @Override
    public void showProgress(String progressText) {
        AppointmentsPresenterHelper.hideAppointmentsMessage(this, progressText);

    }

    @Override
    public void showToast(String message) {
        AppointmentsPresenterHelper.refreshAppointmentsMessage(this, message);

    }

    @Override
    public void showDialog(String message) {

    }

    @Override
    public void onDeleted(String identityNumber) {
        AppointmentsPresenterHelper.clearAppointmentsMessage(this, identityNumber);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_reader_register);
        initBottomSheet();
        numberText = findViewById(R.id.txtNumber);
        nameText = findViewById(R.id.txtName);
        thaiNameText = findViewById(R.id.txtThainame);
        dobText = findViewById(R.id.txtdob);
        addressText = findViewById(R.id.txtAddress);
        issueDateText = findViewById(R.id.txtIssuedate);
        expiryDateText = findViewById(R.id.txtExpiryDate);
        submitButton = findViewById(R.id.btnSubmit);
        photoView = findViewById(R.id.iv_Photo);
        doctorSpinner = findViewById(R.id.spinnerDoctor);
        registerPresenter = new PatientApi(this);
        doctorPresenter = new DoctorPresenter(this);
        // The appointment extra is optional; without it, appointment stays null.
        if (getIntent().hasExtra("appointment")) {
            appointment = getIntent().getParcelableExtra("appointment");
        }
        cardUser = getIntent().getParcelableExtra("card_details");
        actionType = getIntent().getStringExtra("action");
        // The card photo arrives as a Bitmap extra and is shown as it is.
        Bitmap bitmap = getIntent().getParcelableExtra("bitmapImage");
        photoView.setImageBitmap(bitmap);
        // The toolbar title follows the action: ID verification for "verification", new patient ID
        // for anything else.
        setupToolbarTitle((actionType.equals("verification")) ? getResources().getString(R.string.id_verification) : getResources().getString(R.string.new_patient_id));
        setupDrawer();
        // Doctors are requested for the logged-in user; the list arrives later in onDoctorsLoaded,
        // which fills the spinner.
        HashMap<String, String> doctorsHashMap = new HashMap<>();
        doctorsHashMap.put("user_id", SessionPrefs.getUserId());
        doctorPresenter.loadDoctors(doctorsHashMap, false);
        // The views are filled only when card details were passed. The name is joined as title, ".
        // ", then first, middle and last, each separated by a space. For example, "Mr", "John", ""
        // and "Lee" give "Mr. John  Lee", with two spaces where the middle name is empty.
        if (cardUser != null) {
            numberText.setText(cardUser.getIdentificationNumber());
            nameText.setText(cardUser.getTitle() + ". " + cardUser.getFirstName() + " " + cardUser.getMiddleName() + " " + cardUser.getLastName());
            thaiNameText.setText(cardUser.getThaiName());
            dobText.setText(DateUtils.formatDisplayDate(cardUser.getDob()));
            addressText.setText(cardUser.getAddress());
            issueDateText.setText(DateUtils.formatDisplayDate(cardUser.getIssueDate()));
            expiryDateText.setText(DateUtils.formatDisplayDate(cardUser.getExpiyDate()));
        }
        // In verification the card number must equal the appointment's uid. On a match, the button
        // becomes an update button. Otherwise a dialog that cannot be dismissed offers only a
        // return to the appointment list.
        if (actionType.equals("verification")) {
            if (cardUser.getIdentificationNumber().equals(appointment.getUid())){
                showCustomToast("Online ID verification Success!!");
                submitButton.setText(getResources().getString(R.string.update_details));
            }   else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CardReaderRegisterActivity.this);
                LayoutInflater inflater = LayoutInflater.from (CardReaderRegisterActivity.this);
                View dialogView = inflater.inflate(R.layout.dialog_patient_verification, null);
                alertDialog.setView(dialogView);
                Dialog dlg = alertDialog.create();
                // The dialog window's background is made transparent so that only the inflated
                // layout shows.
                dlg.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                // With cancel disabled, neither back nor a touch outside closes the dialog; the
                // return button is the only way out.
                dlg.setCancelable(false);
                dlg.show();
                MaterialButton dialogButton =  dialogView.findViewById(R.id.btnReturn);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mainIntent = new Intent(CardReaderRegisterActivity.this, AppointmentListActivity.class);
                        // The flags clear the existing task so the appointment list is left as the
                        // only screen. NEW_TASK goes with starting the intent from the application
                        // context rather than from this activity.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        TiaPerpheralApp.appContext.startActivity(mainIntent);
                        finish();
                    }
                });
            }

        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected doctor, the loading dialog carries the "please select doctor"
                // text and no request is sent.
                if (TextUtils.isEmpty(selectedDoctorId)){
                    showLoadingDialog(CardReaderRegisterActivity.this, getResources().getString(R.string.please_select_doctor));
                }   else {
                    showLoadingDialog(CardReaderRegisterActivity.this, (actionType.equals("verification")) ? getResources().getString(R.string.update_details) : getResources().getString(R.string.registering_patient));
                    // The verification path sends flat fields to registerPatient; this map carries
                    // no doctor id.
                    if (actionType.equals("verification")){
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("user_id", SessionPrefs.getUserId());
                        hashMap.put("identification_number", cardUser.getIdentificationNumber());
                        hashMap.put("salutation", cardUser.getTitle());
                        // The server's first_name combines the first and middle names with a
                        // space, and the last name goes on its own.
                        hashMap.put("first_name", cardUser.getFirstName() + " " + cardUser.getMiddleName());
                        hashMap.put("last_name", cardUser.getLastName());
                        // Dates go to the server through formatServerDate, while the views above
                        // used formatDisplayDate.
                        hashMap.put("dob", DateUtils.formatServerDate(cardUser.getDob()));
                        hashMap.put("issue_date", DateUtils.formatServerDate(cardUser.getIssueDate()));
                        hashMap.put("expiry_date", DateUtils.formatServerDate(cardUser.getExpiyDate()));
                        hashMap.put("latitude", SessionPrefs.getLatitude());
                        hashMap.put("longitude", SessionPrefs.getLongitude());
                        registerPresenter.registerPatient(hashMap);
                    }   else {
                        // A new patient is sent as type "card" to loadAppointment. The card
                        // fields, the chosen doctor_id and the location are packed into one JSON
                        // string under "patient_details". If anything in the block throws, no
                        // request is made.
                        try {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("user_id", SessionPrefs.getUserId());
                            hashMap.put("type", "card");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("identification_number", cardUser.getIdentificationNumber());
                            jsonObject.put("salutation", cardUser.getTitle());
                            jsonObject.put("first_name", cardUser.getFirstName() + " " + cardUser.getMiddleName());
                            jsonObject.put("last_name", cardUser.getLastName());
                            jsonObject.put("dob", DateUtils.formatServerDate(cardUser.getDob()));
                            jsonObject.put("issue_date", DateUtils.formatServerDate(cardUser.getIssueDate()));
                            jsonObject.put("doctor_id", selectedDoctorId);
                            jsonObject.put("expiry_date", DateUtils.formatServerDate(cardUser.getExpiyDate()));
                            jsonObject.put("latitude", SessionPrefs.getLatitude());
                            jsonObject.put("longitude", SessionPrefs.getLongitude());
                            hashMap.put("patient_details", jsonObject.toString());
                            registerPresenter.loadAppointment(hashMap);
                        }   catch (Exception e){

                        }
                    }
                }
            }
        });

    }

    /**
     * The adapter wraps doctorsList itself, so a spinner position indexes that list directly to
     * get the doctor id.
     */
    @Override
    public void onDoctorsLoaded(ArrayList<Doctor> doctorsList, boolean isFromDB) {
        doctorSpinner.setAdapter(new ArrayAdapter<Doctor>(this, R.layout.spinner_item, doctorsList));
        doctorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Each reported selection overwrites selectedDoctorId, and the submit
                        // button reads that value.
                        selectedDoctorId = doctorsList.get(position).getDoctorId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The call receiver is registered only while the screen is in the foreground: onResume
        // registers it and onPause removes it.
        unregisterCallReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }

    @Override
    public void onStatusUpdated(String successMessage, boolean isError) {

    }
}
