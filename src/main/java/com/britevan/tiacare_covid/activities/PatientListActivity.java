/*
 * Lets the user pick a patient from a searchable list, attach readings passed in by the caller and
 * return a result. The caller's intent supplies vitals, an optional file path, a belt size and an
 * ECG flag. Typing in the search field asks the PatientApi presenter for matches, which arrive in
 * showPatients. In the normal flow, OK uploads the vitals for the selected patient.
 * onStatusUpdated then finishes with RESULT_OK, or, when an EHR vital with a file is present,
 * checks storage read permission and uploads that file. In ECG mode, selecting a patient fetches
 * its ECG lists, and showProgress returns that patient with the belt size.
 */
package com.britevan.tiacare_covid.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.RegisterPatient;
import com.britevan.tiacare_covid.models.Vital;

import app.adapters.BaseListAdapter;
import app.adapters.PatientAdapter;
import app.api.PatientApi;
import app.navigation.AppointmentsCallback;
import app.navigation.AppointmentsPresenterHelper;

import java.util.ArrayList;

public class PatientListActivity extends BaseActivity implements
        AppointmentsCallback {

    private RecyclerView patientsRecycler;
    private Button okButton, cancelButton;
    private EditText searchField;
    private ImageView clearButton;
    private TextView emptyText;

    private PatientAdapter patientAdapter;
    private ArrayList<Patient> patients = new ArrayList<>();
    private PatientApi presenter;
    /**
     * Vitals from the caller. This stays null when the selectedVitals extra is absent, and
     * saveVitals then sends nothing.
     */
    private ArrayList<Vital> selectedVitals;
    /**
     * selectedPatientId is set only by tapping a list row, and the OK button checks it before
     * saving.
     */
    private String selectedPatientId, filePath, beltSize;
    private boolean isEcgReading = false;
    /**
     * Set only in ECG mode when a row is tapped. showProgress reads it to build the result.
     */
    private Patient selectedPatient = null;

    private void searchPatients(String text) {
        presenter.searchPatients(text);
    }

    private void initList() {
        patientsRecycler.setLayoutManager(new LinearLayoutManager(this));
        patientAdapter = new PatientAdapter(patients, this);
        patientsRecycler.setAdapter(patientAdapter);
        patientAdapter.setOnItemSelectListener(new BaseListAdapter.ItemSelectListener<Patient>() {
            @Override
            public void onItemSelected(Patient patient) {
                selectedPatientId = patient.getId();
                // Compares by id to mark the tapped patient as selected and clear the flag on
                // every other patient, so only one row shows as selected.
                for (Patient sp : patients) {
                    sp.setSelected(sp.getId().equals(selectedPatientId));
                }
                patientAdapter.notifyDataSetChanged();
                // In ECG mode the tap also requests that patient's ECG lists and remembers the
                // patient for the result built in showProgress.
                if (isEcgReading) {
                    presenter.fetchEcgLists(patient.getId());
                    selectedPatient = patient;
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null id means no row has been tapped yet, so a toast asks for a
                // selection instead of saving.
                if (!TextUtils.isEmpty(selectedPatientId)) {
                    saveVitals();
                } else {
                    showCustomToast(getResources().getString(R.string.please_select_patient));
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        presenter = new PatientApi(this);
        // Each extra is optional. Missing ones keep their defaults: null vitals, null file path
        // and belt size, and isEcgReading false.
        if (getIntent().hasExtra("selectedVitals")) {
            selectedVitals = getIntent().getParcelableArrayListExtra("selectedVitals");
        }
        if (getIntent().hasExtra("filePath")) {
            filePath = getIntent().getStringExtra("filePath");
        }
        if (getIntent().hasExtra("beltSize")) {
            beltSize = getIntent().getStringExtra("beltSize");
        }
        if (getIntent().hasExtra("isECGReading")) {
            isEcgReading = getIntent().getBooleanExtra("isECGReading", false);
        }
        patientsRecycler = findViewById(R.id.recycler_patient);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
        emptyText = findViewById(R.id.text_empty);

        searchField = findViewById(R.id.edtSearch);
        clearButton = findViewById(R.id.imgClear);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Searches on every edit that leaves non-empty text. Deleting the text by typing
                // only hides the clear icon and sends no search, while the clear button below
                // sends an empty search.
                if (!editable.toString().contentEquals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchPatients(editable.toString());
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearButton.setVisibility(View.GONE);
                searchField.setText("");
                searchPatients("");
            }
        });
    }

    private boolean hasEhrFile() {
        boolean hasEhrFile = false;
        // True only when a vital titled with the EHR string is present and a file path was passed.
        // Without a file, the EHR vital alone does not start an upload.
        for (Vital vital : selectedVitals) {
            if (vital.getTitle().equals(getResources().getString(R.string.ehr))) {
                if (!TextUtils.isEmpty(filePath)) {
                    hasEhrFile = true;
                }
            }
        }
        return hasEhrFile;
    }

    private void uploadEhrFile() {
        // Wraps the single file path in a list because uploadFiles takes a list of paths.
        ArrayList<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);
        presenter.uploadFiles(selectedPatientId, filePaths);
    }

    /**
     * A request is sent, and the saving dialog shown, only when at least one vital was passed in.
     */
    private void saveVitals() {
        if (selectedVitals != null && selectedVitals.size() > 0) {
            showLoadingDialog(this, getResources().getString(R.string.saving_data));
            // The saving dialog is closed in onStatusUpdated or showWarning.
            presenter.uploadVitals(selectedPatientId, selectedVitals, this, true);
        }
    }

    @Override
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // Pressing OK also finishes the activity. Because the dialog is cancelable, closing it
            // with back or an outside tap leaves the screen open.
            finish();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onCallLoaded(AppointmentCall call) {
        AppointmentsPresenterHelper.showCall(this, call);
    }

    @Override
    public void onFamilyMemberLoaded(FamilyMemberMaster master) {
        AppointmentsPresenterHelper.showFamilyMember(this, master);
    }

    @Override
    public void onPatientRegistered(RegisterPatient patient) {

    }

    @Override
    public void onStatusUpdated(String callStatus, boolean notify) {
        dismissProgress();
        // After the vitals upload, an EHR file still has to be uploaded, so the activity stays
        // open. Without one, it reports success and finishes with RESULT_OK.
        if (hasEhrFile()) {
            // Request code 5 is handled in onRequestPermissionsResult
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        5);
                // Stops here and waits for the permission answer. The upload then continues in
                // onRequestPermissionsResult.
                return;
            } else {
                uploadEhrFile();
            }
        } else {
            showCustomToast(getResources().getString(R.string.uploaded_successfully));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPatientDetailsLoaded(PatientMasterInfoDetails patientDetails) {
        AppointmentsPresenterHelper.showPatientDetails(this, patientDetails);
    }

    @Override
    public void showPatientInfo(PatientMasterInfoDetails patientDetails) {
        AppointmentsPresenterHelper.hidePatientDetails(this, patientDetails);
    }

    @Override
    public void showProgress(String callId) {
        // Attaches the belt size from the caller's intent to the chosen patient and returns that
        // patient as the "patient" extra with RESULT_OK.
        selectedPatient.setBeltSize(beltSize);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("patient", selectedPatient);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void showToast(String message) {
        AppointmentsPresenterHelper.refreshAppointmentsMessage(this, message);
    }

    @Override
    public void onAppointmentSaved(Appointment appointment) {
        AppointmentsPresenterHelper.showAppointmentDetails(this, appointment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        setupToolbar();
        initViews();
        initList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 5) {
            // The file is uploaded only if the permission was granted. On denial nothing is
            // uploaded and the screen stays open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> filePaths = new ArrayList<>();
                filePaths.add(filePath);
                presenter.uploadFiles(selectedPatientId, filePaths);
            }
        }
    }

    @Override
    public void showWarning(String warning) {
        // Closes the saving dialog and shows the warning while the screen stays open, so the user
        // can press OK again.
        dismissProgress();
        showCustomToast(warning);
    }

    @Override
    public void showDialog(String message) {
        // Finishes with RESULT_OK and no data; the message is not shown.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showForms(ArrayList<FormModel> forms) {
        AppointmentsPresenterHelper.showAppointmentsList(this, forms);
    }

    @Override
    public void onDeleted(String message) {
        AppointmentsPresenterHelper.clearAppointmentsMessage(this, message);
    }

    @Override
    public void showPatients(ArrayList<Patient> patients) {
        dismissProgress();
        // Cleared first, so a null or empty response empties the list. The recycler and the
        // empty-state text are then toggled so exactly one of them is visible.
        this.patients.clear();
        if (patients != null) {
            if (patients.size() > 0) {
                this.patients.addAll(patients);
            }
        }
        patientsRecycler.setVisibility(this.patients.size() > 0 ? View.VISIBLE :
                View.GONE);
        emptyText.setVisibility(this.patients.size() > 0 ? View.GONE : View.VISIBLE);
        patientAdapter.notifyDataSetChanged();
    }
}
