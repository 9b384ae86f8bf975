/*
 * Collects a patient's details in a form and submits them. It creates a new patient, or updates
 * the given one when a patient_details extra is passed in. onCreate binds the views, wires the
 * listeners and the EmergencyPresenter, asks for the nationality list and prefills the form. The
 * presenter answers through the SpinnerCallback methods: onSpinnerPresetsReady fills the
 * nationality spinner, and showSpinnerError reports a failure. showSpinnerWarning stores the
 * returned patient id in SessionPrefs and opens PatientHistoryActivity. Dates appear as
 * day-month-year in the form and are sent as year-month-day.
 */
package com.britevan.tiacare_covid.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api.EmergencyPresenter;
import app.navigation.SpinnerCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientDetailsAddActivity extends BaseActivity implements
        SpinnerCallback {

    private TextView toolbarTitle;
    private EditText firstNameField, lastNameField, dobField,
            reasonField, phoneField, ageField, monthField;
    private Button saveButton;

    private EmergencyPresenter presenter;
    private String nationalityId;
    private Patient patient;
    private Spinner nationalitySpinner;

    /**
     * Opens a date picker for the tapped field and writes the chosen date back into that same view
     * as day-month-year. Numbers are not zero-padded and the picker's month is zero-based, so day
     * 5 with monthOfYear 2 gives "5-3-" followed by the year.
     */
    View.OnClickListener dobClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            showDatePickerSimple(v, false,
                    false,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            ((EditText) v)
                                    .setText(String.valueOf(dayOfMonth)
                                            + "-"
                                            + String.valueOf(monthOfYear + 1)
                                            + "-" + String.valueOf(year));
                        }
                    });
        }
    };

    /**
     * Holds the presets behind the spinner's adapter, so a spinner position is an index into this
     * list. It stays empty until onSpinnerPresetsReady runs.
     */
    private ArrayList<SpinnerPreset> nationalities = new ArrayList<>();

    /**
     * Binds every view. It must run before initListeners and populateFields, which both use
     * these fields.
     */
    private void bindViews() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        firstNameField = findViewById(R.id.edtFirstName);
        lastNameField = findViewById(R.id.edtLastName);
        dobField = findViewById(R.id.edtDOB);
        reasonField = findViewById(R.id.edtReason);
        phoneField = findViewById(R.id.edtPhone);
        ageField = findViewById(R.id.edtAge);
        monthField = findViewById(R.id.edtMonth);
        nationalitySpinner = findViewById(R.id.spinnerNationality);
        saveButton = findViewById(R.id.btnSave);
    }

    @Override
    public void showSpinnerError(String message) {
        dismissProgress();
        showCustomToast(message);
    }

    @Override
    public void showSpinnerWarning(String patientId) {
        showCustomToast(getResources().getString(R.string.success));
        dismissProgress();
        // The new or updated patient's id becomes the session patient. Later screens, such as the
        // pain-scale history, read it through SessionPrefs.getPatientId.
        SessionPrefs.setPatientId(patientId);
        startActivity(new Intent(PatientDetailsAddActivity.this, PatientHistoryActivity.class));
    }

    @Override
    public void onSpinnerPresetsReady(ArrayList<SpinnerPreset> countries) {
        // A raw ArrayAdapter of objects, so each row's text comes from SpinnerPreset's toString.
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this,
                R.layout.spinner_text_layout,
                countries);
        // Keeping the list the adapter shows keeps spinner positions and list indices aligned.
        nationalities = countries;
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        nationalitySpinner.setAdapter(spinnerAdapter);
    }

    private void initListeners() {
        presenter = new EmergencyPresenter(this);
        dobField.setOnClickListener(dobClickListener);
        nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The size check keeps the lookup from indexing an empty list before the presets
                // have loaded.
                if (nationalities.size() > 0) {
                    nationalityId = nationalities.get(i).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Set to an empty string, the same value savePatient sends when no nationality can
                // be read.
                nationalityId = "";
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePatient(true);
            }
        });
    }

    public void onBackButtonTapped(View v) {
        // Hides the soft keyboard before closing so it does not stay open over the previous
        // screen.
        AppUtils.hideKeyboard(this);
        finish();
    }

    private void populateFields() {
        // With a patient_details extra, the title and save button switch to update wording and the
        // fields are prefilled. Without it, the form stays empty for a new patient.
        if (getIntent().hasExtra("patient_details")) {
            toolbarTitle.setText(getResources().getString(R.string.update_patient));
            patient = getIntent().getParcelableExtra("patient_details");
            saveButton.setText(getResources().getString(R.string.update));
            firstNameField.setText(patient.getfName());
            lastNameField.setText(patient.getlName());
            monthField.setText(patient.getAgeMonths());
            ageField.setText(patient.getAge());
            phoneField.setText(patient.getMobileNo());
            reasonField.setText(patient.getComments());
            // An empty dob is skipped. A stored "yyyy-MM-dd" value is shown as "dd-MM-yyyy", the
            // same layout the date picker writes.
            if (!TextUtils.isEmpty(patient.getDob())) {
                dobField.setText(AppUtils.reformatDate("yyyy-MM-dd",
                        patient.getDob(),
                        "dd-MM-yyyy"));
            }
        } else {
            toolbarTitle.setText(getResources().getString(R.string.add_new_patient));
        }
    }

    @Override
    public void showError(String errorMessage) {
        super.showError(errorMessage);
    }

    private void savePatient(boolean autoConfirmed) {
        // Only the first name is required. The other text fields are sent as typed, empty or not.
        if (firstNameField.getText().toString().isEmpty()) {
            showCustomToast(getResources().getString(R.string.fill_patient_name));
        } else {
            HashMap<String, String> data = new HashMap<>();
            // patient_id is added only when editing an existing patient, so a new patient's
            // request has no such key.
            if (patient != null) {
                data.put("patient_id", patient.getId());
            }
            data.put("user_id", SessionPrefs.getUserId());
            data.put("patient_firstname", firstNameField.getText().toString());
            data.put("patient_lastname", lastNameField.getText().toString());
            // Turns the form's day-month-year text back into year-month-day, the reverse of the
            // conversion in populateFields.
            data.put("dob", AppUtils.reformatDate("dd-MM-yyyy",
                    dobField.getText().toString(), "yyyy-MM-dd"));
            data.put("reason_visit", reasonField.getText().toString());
            data.put("phone_number", phoneField.getText().toString());
            data.put("age", ageField.getText().toString());
            data.put("dobmonth", monthField.getText().toString());
            String nationalityId = "";
            // Reads the spinner's current position directly instead of the nationalityId field. If
            // no presets are loaded or no item is selected (position -1), nationality is sent as
            // an empty string.
            if (nationalities.size() > 0 && nationalitySpinner.getSelectedItemPosition() >= 0) {
                nationalityId = nationalities.get(nationalitySpinner.getSelectedItemPosition()).getId();
            }
            data.put("nationality", nationalityId);
            showLoadingDialog(this,
                    getResources().getString(R.string.msg_please_wait));
            // The wait dialog shown above is closed by showSpinnerWarning or showSpinnerError.
            presenter.loadEmergencyPatient(data);
        }
    }

    /**
     * Order matters. Views are bound first. initListeners then creates the presenter, which
     * loadCountries needs, and populateFields comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_profile_edit);
        setupToolbarTitle(getResources().getString(R.string.select_patient));
        setupDrawer();
        bindViews();
        initListeners();
        initBottomSheet();
        presenter.loadCountries();
        populateFields();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
