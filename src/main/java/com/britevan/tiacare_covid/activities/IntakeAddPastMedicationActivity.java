/*
 * Adds or edits one past medication entry for a patient's intake. onCreate binds the views and
 * then fills them from a "medication" extra when one is present. The name field opens a search
 * dialog that asks the presenter for medicines; results come back through onMedicinesLoaded, and
 * picking one sets medicineId and the shown name. The date fields open pickers capped at today.
 * Done validates the form, then sends the details as a JSON string through the presenter;
 * showIntakePair toasts its left text, returns RESULT_OK and closes the screen, while the other
 * IntakeCallback methods hand their data to IntakeHelper.
 */
package com.britevan.tiacare_covid.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.IntakeMedication;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;

import app.adapters.MedicineAdapter;
import app.api.IntakePresenter;
import app.navigation.IntakeCallback;
import app.navigation.IntakeHelper;
import app.session.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class IntakeAddPastMedicationActivity extends BaseActivity implements IntakeCallback {
    private TextView endDateView;
    /**
     * An empty value means no medicine is chosen, and isInputValid refuses to submit. It is set by
     * a pick in the search dialog or by the intent extra, and the refresh button clears it.
     */
    private String medicineId = "";
    private ImageView closeImage;
    private IntakeMedication intakeMedication;
    private TextView startDateView;
    private EditText medicationNameField, medicineFormField, strengthField, routeField;
    private TextView noItemsFound;
    private ProgressBar searchProgress;
    private MedicineAdapter medicineAdapter;
    private ImageView refreshImage;
    private ImageView doneImage;
    private AlertDialog searchDialog;
    /**
     * Set in onCreate and used as the context for the date picker dialog.
     */
    private Context context;
    /**
     * These three only seed the date picker: showDatePicker overwrites them from the field text
     * before building each dialog. pickerMonth is zero-based, as DatePickerDialog expects.
     */
    private Integer pickerYear;
    private Integer pickerMonth;
    private Integer pickerDay;

    IntakePresenter presenter;

    // Checks that both dates are set and a medicine was chosen
    private boolean isInputValid() {
        // Checks run in a fixed order: both dates present, end not before start, then a chosen
        // medicine. The first failure shows its toast and returns false, so only one message
        // appears.
        if ((TextUtils.isEmpty(startDateView.getText().toString().trim())) ||
            (TextUtils.isEmpty(endDateView.getText().toString().trim()))) {
            showCustomToast(getResources().getString(R.string.invalid_date_format));
            return false;
        }
        if (isEndBeforeStart(startDateView.getText().toString().trim(), endDateView.getText().toString().trim())) {
            showCustomToast(getResources().getString(R.string.invalid_date_format));
            return false;
        }
        if (TextUtils.isEmpty(medicineId)) {
            showCustomToast(getResources().getString(R.string.select_medicine));
            return false;
        }
        return true;
    }

    /**
     * Parses both strings strictly as MM-dd-yyyy and returns true only when the end is strictly
     * earlier, so equal dates pass. Unpadded text such as the picker writes still parses, because
     * dashes separate the fields. Text that fails to parse returns false, so this check does not
     * block submission.
     */
    private boolean isEndBeforeStart(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        sdf.setLenient(false);
        try {
            return sdf.parse(end).before(sdf.parse(start));
        } catch (ParseException e) {
            return false;
        }
    }

    private void closeActivity() {
        finish();
    }

    // Setup Activity
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        // The presenter gets this activity, which implements IntakeCallback; its results arrive
        // through the callback methods below.
        presenter = new IntakePresenter(IntakeAddPastMedicationActivity.this);
        medicationNameField = findViewById(R.id.editMedicationName);
        medicineFormField = findViewById(R.id.editMedicineForm);
        strengthField = findViewById(R.id.editMedicineStrength);
        routeField = findViewById(R.id.editRoute);
        startDateView = findViewById(R.id.txtStartDate);
        endDateView = findViewById(R.id.txtEndDate);
        closeImage = findViewById(R.id.imageClose);
        refreshImage = findViewById(R.id.imageRefresh);
        doneImage = findViewById(R.id.imageDone);

        startDateView.setOnClickListener(view -> showDatePicker(startDateView));

        endDateView.setOnClickListener(view -> showDatePicker(endDateView));

        // A click or gaining focus both open the search dialog, which is the only place the name
        // and medicineId are set together.
        medicationNameField.setOnClickListener(view -> showSearchDialog());

        medicationNameField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                showSearchDialog();
            }
        });

        doneImage.setOnClickListener(v -> submitPastMedication());

        // Clearing medicineId along with the name means isInputValid rejects a submission until a
        // new medicine is picked.
        refreshImage.setOnClickListener(view -> {
            medicineId = "";
            medicationNameField.setText("");
            medicineFormField.setText("");
            strengthField.setText("");
            routeField.setText("");
            startDateView.setText("");
            endDateView.setText("");
        });

        closeImage.setOnClickListener(view -> finish());
    }

    // Retrieving medications
    public void searchMedications(String query) {
        // searchProgress and noItemsFound are bound only when the search dialog is built, so this
        // must not run before showSearchDialog.
        searchProgress.setVisibility(View.VISIBLE);
        // The reply arrives in onMedicinesLoaded, which hides the progress bar again.
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("medication", query);
        params.put("start", "0");
        presenter.loadMedicines(params);
    }

    // Submits the past medication
    private void submitPastMedication() {
        if (isInputValid()) {
            // The medication fields are built as a JSON object and then sent as one string value
            // inside the flat request map. A JSONException is only printed, and submission goes
            // ahead with whatever keys were added.
            JSONObject params = new JSONObject();
            try {
                params.put("medication_id", medicineId);
                params.put("form", medicineFormField.getText().toString().trim());
                params.put("strength", strengthField.getText().toString().trim());
                params.put("route_code", routeField.getText().toString().trim());
                params.put("start_date", startDateView.getText().toString().trim());
                params.put("end_date", endDateView.getText().toString().trim());
                params.put("type", "past");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("patient_id", SessionPrefs.getPatientId());
            paramsMap.put("medication_details", params.toString());
            paramsMap.put("user_id", SessionPrefs.getUserId());

            // The dialog shown here stays up while editActiveMedication runs.
            showLoadingDialog(IntakeAddPastMedicationActivity.this, getResources().getString(R.string.msg_please_wait));

            presenter.editActiveMedication(paramsMap);
        }
    }

    /**
     * A "medication" extra puts the screen in edit mode. Its medicine id is copied so that a
     * prefilled entry passes validation without a new search.
     */
    private void populateFromIntent() {
        if (getIntent().hasExtra("medication")) {
            intakeMedication = getIntent().getParcelableExtra("medication");
            getIntent().getIntExtra("position", 0);
            medicineId = intakeMedication.getMedicineId();
        }

        // Without the extra, the fields keep their layout defaults.
        if (intakeMedication != null) {
            medicationNameField.setText(intakeMedication.getMedicineName());
            medicineFormField.setText(intakeMedication.getForm());
            strengthField.setText(intakeMedication.getStrength());
            routeField.setText(intakeMedication.getRouteName());
            startDateView.setText(intakeMedication.getStart_date());
            endDateView.setText(intakeMedication.getEndDate());
        }
    }

    // Opens the medicine search dialog
    public void showSearchDialog() {

        // Each call inflates a new dialog and replaces the noItemsFound, searchProgress,
        // medicineAdapter and searchDialog fields, so later results always update the newest
        // dialog.
        final View dialogView = getLayoutInflater().inflate(R.layout.medicine_search_custom_dialog, null);

        EditText searchBar = dialogView.findViewById(R.id.searchBar);
        ListView listView = dialogView.findViewById(R.id.list_view);
        noItemsFound = dialogView.findViewById(R.id.noItemsFound);
        searchProgress = dialogView.findViewById(R.id.progressBar);

        // A pick sets only the id and the name; form, strength and route keep what the user typed.
        medicineAdapter = new MedicineAdapter(this, new ArrayList<>(), medicine -> {
            medicineId = medicine.getId();
            medicationNameField.setText(medicine.getMedicineName());
            searchDialog.dismiss();
        });

        listView.setAdapter(medicineAdapter);
        // An empty query fills the list before the user types anything.
        searchMedications("");

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only clearing the box reloads the full list. Other edits wait for the keyboard's
                // search action, so typing does not send a request on each keystroke.
                if (s.toString().isEmpty()) {
                    searchMedications("");
                }
            }
        });

        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            // The search action is consumed; any other action returns false and gets the default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchMedications(searchBar.getText().toString().trim());
                return true;
            }
            return false;
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        searchDialog = builder.create();
        searchDialog.show();
    }

    /**
     * Seeds the picker from the field's current text. A case-insensitive "select date" is replaced
     * by today. An empty or unparseable field, such as after refresh, throws ParseException and
     * leaves strDate at the current time set before the try.
     */
    public void showDatePicker(TextView textView) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        sdf.setTimeZone(TimeZone.getDefault());
        textView.getResources().getResourceEntryName(textView.getId());
        String date = null;
        Date strDate = new Date();
        try {
            date = textView.getText().toString().toLowerCase().contentEquals("select date") ? sdf.format(Calendar.getInstance().getTime()) : textView.getText().toString();
            strDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String month = (String) DateFormat.format("MM", strDate);
        String year = (String) DateFormat.format("yyyy", strDate);
        String day = (String) DateFormat.format("dd", strDate);

        // Month is reduced by one because DatePickerDialog months count from zero; a field
        // starting "3-" seeds index 2.
        pickerYear = Integer.valueOf(year);
        pickerMonth = Integer.valueOf(month) - 1;
        pickerDay = Integer.valueOf(day);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
            (view, year1, month1, dayOfMonth) -> {
                // The zero-based month is shifted back and nothing is zero-padded, so month index
                // 2, day 7 gives "3-7-" plus the year. This text is later parsed here and in
                // isEndBeforeStart, and it is sent as is.
                textView.setText((month1 + 1) + "-" + dayOfMonth + "-" + year1);
                pickerYear = year1;
                pickerMonth = month1;
                pickerDay = dayOfMonth;
            }, pickerYear, pickerMonth, pickerDay);
        // Capping at the current time keeps both start and end dates from being set in the future.
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    public void onResetAddPrescriptionButtonTapped(View v) {
    }

    /**
     * Closes without setting a result.
     */
    public void onCancelAddPrescriptionButtonTapped(View v) {
        closeActivity();
    }

    public void onAddPrescriptionButtonTapped(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_add_past_medication);
        context = this;
        setupToolbarTitle(getResources().getString(R.string.past_medications));
        bindViews();
        initBottomSheet();
        // Runs after bindViews because it writes into the views bound there.
        populateFromIntent();
    }

    @Override
    public void showIntakePair(String leftText, String rightText) {
        // rightText is not used. The empty Intent with RESULT_OK tells whatever started this
        // screen for a result that the save went through.
        showCustomToast(leftText);
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registered in onResume and unregistered here, so the call receiver is active only while
        // this screen is in the foreground.
        unregisterCallReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }

    @Override
    public void onCovidSymptomsLoaded(CovidSymptoms covidSymptomsData) {
        // This and the callbacks below, except onMedicinesLoaded, do no work here; each passes its
        // data and this activity to one fixed IntakeHelper method.
        IntakeHelper.showCovidSymptoms(IntakeAddPastMedicationActivity.this, covidSymptomsData);
    }

    @Override
    public void onInsuranceLoaded(IntakeInsurance intakeInsuranceData) {
        IntakeHelper.showIntakeInsurance(IntakeAddPastMedicationActivity.this, intakeInsuranceData);
    }

    @Override
    public void onMedicationSigLoaded(MedicationSigResponse medicationSigData) {
        IntakeHelper.showMedicationSig(IntakeAddPastMedicationActivity.this, medicationSigData);
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse clearIntakeData) {
        IntakeHelper.showPatientIntake(IntakeAddPastMedicationActivity.this, clearIntakeData);
    }

    @Override
    public void onPastSearchLoaded(SearchOtherPastResponse searchOtherPastData) {
        IntakeHelper.showPastSearch(IntakeAddPastMedicationActivity.this, searchOtherPastData);
    }

    @Override
    public void setIntakeLoading(String heading, boolean state) {
        IntakeHelper.showIntakeMessageState(IntakeAddPastMedicationActivity.this, heading, state);
    }

    @Override
    public void onPatientIntakeLoaded(PatientIntakeResponse intake) {
        IntakeHelper.hidePatientIntake(IntakeAddPastMedicationActivity.this, intake);
    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse intake) {
        IntakeHelper.clearPatientIntake(IntakeAddPastMedicationActivity.this, intake);
    }

    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> medicines) {
        // This needs showSearchDialog to have bound these views and the adapter. An empty list
        // shows noItemsFound. A non-empty one sets it INVISIBLE, so it keeps its layout space, and
        // then the adapter is given the new list and told to redraw.
        searchProgress.setVisibility(View.GONE);
        noItemsFound.setVisibility(medicines.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        medicineAdapter.setMedicines(medicines);
        medicineAdapter.notifyDataSetChanged();
    }

    @Override
    public void showIntakeError(String message) {
        IntakeHelper.showIntakeMessage(IntakeAddPastMedicationActivity.this, message);
    }
}
