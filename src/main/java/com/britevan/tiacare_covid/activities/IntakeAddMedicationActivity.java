/*
 * Shows a form for adding or editing a patient's active medication and submits it through
 * IntakePresenter. On create the views are bound and medication sig presets are requested. When
 * the presets arrive, onMedicationSigLoaded fills six spinners, each with a placeholder at index
 * 0, and prefills the form if the launching intent carries a medication. The medicine name field
 * opens a searchable dialog whose results come back through onMedicinesLoaded, and picking one
 * sets medicineId. Submitting checks the start date and medicineId, packs the fields into a JSON
 * string, and waits for showIntakePair, which returns RESULT_OK and closes the screen.
 */
package com.britevan.tiacare_covid.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.IntakeMedication;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;
import com.britevan.tiacare_covid.models.SpinnerPreset;

import app.adapters.MedicineAdapter;
import app.adapters.SpinnerPresetAdapter;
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

/**
 * Gets presenter results through IntakeCallback. Only onMedicationSigLoaded, onMedicinesLoaded and
 * showIntakePair touch this screen's own views; the other callbacks pass their data straight to
 * IntakeHelper.
 */
public class IntakeAddMedicationActivity extends BaseActivity implements IntakeCallback {

    /**
     * Set to this in onCreate and used later by the date picker and the spinner adapters, so those
     * paths rely on onCreate having run.
     */
    private Context context;
    IntakePresenter presenter;

    /**
     * Reassigned each time showSearchDialog inflates a dialog, so onMedicinesLoaded always updates
     * the views of the most recently built dialog.
     */
    private ProgressBar searchProgress;

    private TextView noItemsText;

    /**
     * Replaced along with medicineDialog on every showSearchDialog call; the adapter's click
     * listener dismisses whichever dialog this field holds at that moment.
     */
    private MedicineAdapter medicineAdapter;
    private AlertDialog medicineDialog;

    /**
     * An empty string means no medicine is chosen, and isInputValid rejects it. It is set by a
     * pick in the search dialog or by the intent's medication, and cleared by the refresh button.
     */
    private String medicineId = "";
    /**
     * Assigned only when the launching intent has a "medication" extra, and that happens inside
     * onMedicationSigLoaded, after the spinners have their presets.
     */
    private IntakeMedication medication;

    /**
     * Kept so submitMedication can turn spinner positions back into presets. Its lists hold the
     * placeholder at index 0, so a spinner position and a list index point to the same entry.
     */
    private MedicationSigResponse sigResponse;

    private EditText medicationNameEdit, medicineFormEdit, strengthEdit, quantityEdit, patientNoteEdit, refillEdit;
    private Spinner actionSpinner, doseSpinner, unitSpinner, routeSpinner, doseTimingSpinner, doseOtherSpinner;

    private TextView startDateText;

    private ImageView closeImage, refreshImage, doneImage;
    /**
     * Holds the values the date picker last opened with or returned; the month is zero-based, as
     * DatePicker uses it.
     */
    private Integer pickerYear, pickerMonth, pickerDay;

    /**
     * The date is checked before the medicine, so only the first problem is reported. With both
     * empty, only the date message appears and the method returns false.
     */
    private boolean isInputValid() {
        String error = "";
        if (TextUtils.isEmpty(startDateText.getText().toString().trim())) {
            error = "Invalid date format !!";
        } else if(TextUtils.isEmpty(medicineId)){
            error = "Please select Medicine !!";
        }

        if (!error.isEmpty()) {
            showCustomToast(error);
            return false;
        }

        return true;
    }

    private void closeScreen() {
        finish();
    }

    /**
     * The response comes back through onMedicationSigLoaded, which fills the spinners.
     */
    private void requestMedicationSig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", SessionPrefs.getPatientId());
        presenter.loadMedicationSig(params);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        // Binds every view used by the callbacks. It must run before requestMedicationSig so
        // the spinners exist when the presets arrive.
        medicationNameEdit = findViewById(R.id.editMedicationName);
        medicineFormEdit = findViewById(R.id.editMedicineForm);
        strengthEdit = findViewById(R.id.editMedicineStrength);
        quantityEdit = findViewById(R.id.editQuantity);
        patientNoteEdit = findViewById(R.id.editPatientNote);
        refillEdit = findViewById(R.id.editRefill);

        actionSpinner = findViewById(R.id.spinnerAction);
        doseSpinner = findViewById(R.id.spinnerDose);
        unitSpinner = findViewById(R.id.spinnerUnit);
        routeSpinner = findViewById(R.id.spinnerRoute);
        doseTimingSpinner = findViewById(R.id.spinnerDoseTiming);
        doseOtherSpinner = findViewById(R.id.spinnerDoseOther);

        startDateText = findViewById(R.id.txtStartDate);

        closeImage = findViewById(R.id.imageClose);
        refreshImage = findViewById(R.id.imageRefresh);
        doneImage = findViewById(R.id.imageDone);

        startDateText.setOnClickListener(dateClickListener);

        doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitMedication();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every text field and medicineId and sets each spinner back to its
                // placeholder at index 0. Submitting then fails validation until a medicine is
                // picked again.
                medicationNameEdit.setText("");
                medicineFormEdit.setText("");
                strengthEdit.setText("");
                quantityEdit.setText("");
                patientNoteEdit.setText("");
                refillEdit.setText("");
                startDateText.setText("");
                medicineId = "";
                actionSpinner.setSelection(0);
                doseSpinner.setSelection(0);
                unitSpinner.setSelection(0);
                routeSpinner.setSelection(0);
                doseTimingSpinner.setSelection(0);
                doseOtherSpinner.setSelection(0);
            }
        });

        // Both a click and gaining focus open the search dialog, so the name field works as a
        // picker. Its text and medicineId change only through a pick or through the intent's
        // medication.
        medicationNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog();
            }
        });

        medicationNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    showSearchDialog();
                }
            }
        });

    }

    View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // Parses and formats whole dates as month-day-year in the device's default time zone.
            final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
            sdf.setTimeZone(TimeZone.getDefault());

            // Resource entry name of the clicked view's id, used below to decide whether the shown
            // text is read back.
            String idName = v.getResources().getResourceEntryName(v.getId());
            int what = -1;
            Date data = new Date();

            try {
                // The shown date is only parsed back for a view named "txtDob"; otherwise today is used
                switch (idName.hashCode()) {
                    case -859638617:
                        if (idName.equals("txtDob")) {
                            what = 0;
                        }
                        break;
                }

                // While what stays -1, data keeps the Date created above, so the picker opens on
                // the current day.
                if (what == 0) {
                    // The placeholder text, compared without case, counts as no date. Today is
                    // then formatted and parsed back, which drops the time of day.
                    if (startDateText.getText().toString().toLowerCase().contentEquals("select date")) {
                        Date d = null;
                        d = Calendar.getInstance().getTime();
                        String format = sdf.format(d);
                        data = sdf.parse(format);
                    } else {
                        data = sdf.parse(startDateText.getText().toString());
                    }

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Splits the date into text fields. DateFormat.format returns a CharSequence, hence
            // the cast.
            String enteredMonth = (String) DateFormat.format("MM", data);
            String enteredYear = (String) DateFormat.format("yyyy", data);
            String enteredDay = (String) DateFormat.format("dd", data);

            int yy = Integer.valueOf(enteredYear);
            // DatePickerDialog months are zero-based, so a formatted "03" becomes 2.
            int mm = Integer.valueOf(enteredMonth) - 1;
            int dd = Integer.valueOf(enteredDay);

            pickerYear = yy;
            pickerMonth = mm;
            pickerDay = dd;

            // In the callback the month gets 1 added back before display, and nothing is
            // zero-padded. For example, month 2 and day 5 are written as "3-5-" followed by the
            // year.
            DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    startDateText.setText((month + 1) + "-" + day + "-" + year);
                    pickerYear = year;
                    pickerMonth = month;
                    pickerDay = day;
                }
            }, pickerYear, pickerMonth, pickerDay);

            // Caps the selectable range at the current moment, so a start date can't be in the
            // future.
            datePicker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            datePicker.show();
        }
    };

    private void submitMedication() {

        if (isInputValid()) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("medication_id", medicineId);
                jsonObject.put("form", medicineFormEdit.getText().toString().trim());
                jsonObject.put("strength", strengthEdit.getText().toString().trim());
                jsonObject.put("quantity", quantityEdit.getText().toString().trim());
                jsonObject.put("notes", patientNoteEdit.getText().toString().trim());
                jsonObject.put("refills", refillEdit.getText().toString().trim());
                // Position 0 is the placeholder and -1 means nothing is selected; both send an
                // empty string. Any other position reads the preset at the same index, for example
                // position 2 sends getSigAction().get(2).getName(). The keys end in _id, but the
                // value put is the preset's name.
                jsonObject.put("action_id", actionSpinner.getSelectedItemPosition() <= 0 ? "" : sigResponse.getSigAction().get(actionSpinner.getSelectedItemPosition()).getName());
                jsonObject.put("dose_id", doseSpinner.getSelectedItemPosition() <= 0 ? "" : sigResponse.getSigDose().get(doseSpinner.getSelectedItemPosition()).getName());
                jsonObject.put("dose_unit_id", unitSpinner.getSelectedItemPosition() <= 0 ? "" : sigResponse.getSigDoseUnit().get(unitSpinner.getSelectedItemPosition()).getName());
                jsonObject.put("route_code_id", routeSpinner.getSelectedItemPosition() <= 0 ? "" : sigResponse.getSigRoute().get(routeSpinner.getSelectedItemPosition()).getName());
                jsonObject.put("dose_other_id", doseOtherSpinner.getSelectedItemPosition() <= 0 ? "" : sigResponse.getSigDoseOther().get(doseOtherSpinner.getSelectedItemPosition()).getName());
                jsonObject.put("dose_timing_id", doseTimingSpinner.getSelectedItemPosition() <= 0 ? "" : sigResponse.getSigDoseTiming().get(doseTimingSpinner.getSelectedItemPosition()).getName());
                jsonObject.put("start_date", startDateText.getText().toString().trim());
                jsonObject.put("type", "active");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("patient_id", SessionPrefs.getPatientId());
            // The whole medication object travels as one string value inside the form parameters.
            params.put("medication_details", jsonObject.toString());
            params.put("user_id", SessionPrefs.getUserId());

            // This loading dialog is dismissed in showIntakePair through dismissProgress, once the
            // presenter reports the result.
            this.showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));

            presenter.editActiveMedication(params);
        }

    }

    /**
     * Linear search that casts each element to SpinnerPreset, so it only fits lists of presets. It
     * returns the index of the first exact name match. If nothing matches, including when name is
     * null, it returns 0, which is the placeholder position after onMedicationSigLoaded.
     */
    private <T> int findPresetIndex(ArrayList<T> arrayList, String name) {
        for(int i = 0; i < arrayList.size(); i++) {
            if(((SpinnerPreset)arrayList.get(i)).getName().equals(name)) {
                return i;
            }
        }

        return 0;
    }

    public void showSearchDialog() {
        // Builds a fresh dialog, adapter and result views on every call and stores them in fields
        // that the click listener and onMedicinesLoaded use.
        View dialogView = getLayoutInflater().inflate(R.layout.medicine_search_custom_dialog, null);

        final EditText searchEdit = dialogView.findViewById(R.id.searchBar);
        final ListView listView = dialogView.findViewById(R.id.list_view);

        noItemsText = dialogView.findViewById(R.id.noItemsFound);
        searchProgress = dialogView.findViewById(R.id.progressBar);

        // Starts empty; onMedicinesLoaded fills it. A tap stores the medicine's id, shows its name
        // in the form and closes the dialog.
        medicineAdapter = new MedicineAdapter(this, new ArrayList<Medicine>(), new MedicineAdapter.MedicineClickListener() {
            @Override
            public void onMedicineClick(Medicine medicine) {
                medicineId = medicine.getId();
                medicationNameEdit.setText(medicine.getMedicineName());
                medicineDialog.dismiss();
            }
        });

        listView.setAdapter(medicineAdapter);
        // Remembers the latest onScroll values so that a change of scroll state can tell whether
        // the end of the list is showing.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int firstVisible;
            private int totalCount;
            private int visibleCount;
            private int scrollState;

            public void checkScrollEnd() {
                // The last item is visible when total minus first visible equals the visible
                // count. For example, 20 total, first 12 and 8 visible gives 20 - 12 = 8. The
                // search is then rerun once scrolling has stopped.
                if (totalCount - firstVisible == visibleCount && this.scrollState == SCROLL_STATE_IDLE) {
                    searchProgress.setVisibility(View.VISIBLE);
                    searchMedicines("0", searchEdit.getText().toString().trim());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisible = firstVisibleItem;
                this.visibleCount = visibleItemCount;
                this.totalCount = totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int newState) {
                this.scrollState = newState;
                this.checkScrollEnd ();
            }
        });

        // Loads an unfiltered first list so the dialog shows results before anything is typed.
        searchMedicines("0", "");

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Searches again on every edit, using the raw text without trimming.
                searchMedicines("0", editable.toString());
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the search key; other actions fall through to the
                // default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchMedicines("0", searchEdit.getText().toString().trim());
                    return true;
                }

                return false;
            }
        });

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setView(dialogView);

        medicineDialog = alertBuilder.create();
        medicineDialog.show();
    }

    @Override
    public void onCovidSymptomsLoaded(CovidSymptoms covidSymptoms) {
        IntakeHelper.showCovidSymptoms(this, covidSymptoms);
    }

    @Override
    public void onInsuranceLoaded(IntakeInsurance intakeInsurance) {
        IntakeHelper.showIntakeInsurance(this, intakeInsurance);
    }

    @Override
    public void onMedicationSigLoaded(MedicationSigResponse medicationSigResponse) {
        // The response lists are changed in place below. Each gets a placeholder with id "-1"
        // inserted at index 0 and is then handed to its spinner's adapter, which keeps spinner
        // positions aligned with sigResponse for submitMedication.
        sigResponse = medicationSigResponse;

        SpinnerPreset sigAction = new SpinnerPreset();
        sigAction.setId("-1");
        sigAction.setName("Action");
        medicationSigResponse.getSigAction().add(0, sigAction);
        SpinnerPresetAdapter sigActionAdapter = new SpinnerPresetAdapter(context, medicationSigResponse.getSigAction());
        actionSpinner.setAdapter(sigActionAdapter);
        actionSpinner.setSelection(0);

        SpinnerPreset sigDose = new SpinnerPreset();
        sigDose.setId("-1");
        sigDose.setName("Dose");
        medicationSigResponse.getSigDose().add(0, sigDose);
        SpinnerPresetAdapter sigDoseAdapter = new SpinnerPresetAdapter(context, medicationSigResponse.getSigDose());
        doseSpinner.setAdapter(sigDoseAdapter);
        doseSpinner.setSelection(0);

        SpinnerPreset sigUnit = new SpinnerPreset();
        sigUnit.setId("-1");
        sigUnit.setName("Unit");
        medicationSigResponse.getSigDoseUnit().add(0, sigUnit);
        SpinnerPresetAdapter sigUnitAdapter = new SpinnerPresetAdapter(context, medicationSigResponse.getSigDoseUnit());
        unitSpinner.setAdapter(sigUnitAdapter);
        unitSpinner.setSelection(0);

        SpinnerPreset sigRoute = new SpinnerPreset();
        sigRoute.setId("-1");
        sigRoute.setName("Route");
        medicationSigResponse.getSigRoute().add(0, sigRoute);
        SpinnerPresetAdapter sigRouteAdapter = new SpinnerPresetAdapter(context, medicationSigResponse.getSigRoute());
        routeSpinner.setAdapter(sigRouteAdapter);
        routeSpinner.setSelection(0);

        SpinnerPreset sigDoseTiming = new SpinnerPreset();
        sigDoseTiming.setId("-1");
        sigDoseTiming.setName("Dose Timing");
        medicationSigResponse.getSigDoseTiming().add(0, sigDoseTiming);
        SpinnerPresetAdapter sigDoseTimingAdapter = new SpinnerPresetAdapter(context, medicationSigResponse.getSigDoseTiming());
        doseTimingSpinner.setAdapter(sigDoseTimingAdapter);
        doseTimingSpinner.setSelection(0);

        SpinnerPreset sigDoseOther = new SpinnerPreset();
        sigDoseOther.setId("-1");
        sigDoseOther.setName("Dose Other");
        medicationSigResponse.getSigDoseOther().add(0, sigDoseOther);
        SpinnerPresetAdapter sigDoseOtherAdapter = new SpinnerPresetAdapter(context, medicationSigResponse.getSigDoseOther());
        doseOtherSpinner.setAdapter(sigDoseOtherAdapter);
        doseOtherSpinner.setSelection(0);

        // Taking medicineId from the passed medication lets an edit pass validation without
        // reopening the search dialog.
        if(getIntent().hasExtra("medication")) {
            medication = getIntent().getParcelableExtra("medication");
            medicineId = medication.getMedicineId();
        }

        if(medication != null) {
            medicationNameEdit.setText(medication.getMedicineName());
            medicineFormEdit.setText(medication.getForm());
            strengthEdit.setText(medication.getStrength());
            quantityEdit.setText(medication.getQuantity());
            patientNoteEdit.setText(medication.getNotes());
            refillEdit.setText(medication.getRefills());
            startDateText.setText(medication.getStart_date());
            // Each spinner is preselected by matching the medication's stored name against the
            // preset names. An unmatched name leaves the placeholder selected.
            actionSpinner.setSelection(findPresetIndex(medicationSigResponse.getSigAction(), medication.getActionName()));
            doseSpinner.setSelection(findPresetIndex(medicationSigResponse.getSigDose(), medication.getDosage()));
            unitSpinner.setSelection(findPresetIndex(medicationSigResponse.getSigDoseUnit(), medication.getUnitName()));
            routeSpinner.setSelection(findPresetIndex(medicationSigResponse.getSigRoute(), medication.getRouteName()));
            doseTimingSpinner.setSelection(findPresetIndex(medicationSigResponse.getSigDoseTiming(), medication.getDoseTimingName()));
            doseOtherSpinner.setSelection(findPresetIndex(medicationSigResponse.getSigDoseOther(), medication.getDoseOtherName()));
        }
    }

    @Override
    public void onPatientIntakeLoaded(PatientIntakeResponse patientIntakeResponse) {
        IntakeHelper.showPatientIntake(this, patientIntakeResponse);
    }

    @Override
    public void onPastSearchLoaded(SearchOtherPastResponse searchOtherPastResponse) {
        IntakeHelper.showPastSearch(this, searchOtherPastResponse);
    }

    /**
     * Success path after a submit: it hides the loading dialog, shows the server message, and
     * reports RESULT_OK to the caller before closing.
     */
    @Override
    public void showIntakePair(String message, String success) {
        dismissProgress();
        showCustomToast(message);
        setResult(RESULT_OK, new Intent());
        finish();
    }

     @Override
     public void onIntakeOptionsLoaded(PatientIntakeResponse patientIntakeResponse) {
         IntakeHelper.hidePatientIntake(this, patientIntakeResponse);
     }

    /**
     * The skip value goes out as "start", and the session id, not the patient id, identifies the
     * caller.
     */
    public void searchMedicines(String skip, String query) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("medication", query);
        params.put("start", skip);

        presenter.loadMedicines(params);
    }

    @Override
    public void setIntakeLoading(String message, boolean hideProgress) {
        IntakeHelper.showIntakeMessageState(this, message, hideProgress);
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse patientIntakeResponse) {
        IntakeHelper.clearPatientIntake(this, patientIntakeResponse);
    }

    @Override
    public void showIntakeError(String message) {
        IntakeHelper.showIntakeMessage(this, message);
    }

    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> medicineList) {
        // Relies on showSearchDialog having set searchProgress and noItemsText. INVISIBLE, unlike
        // GONE, keeps the no-items view's space in the layout.
        searchProgress.setVisibility(View.GONE);
        noItemsText.setVisibility(medicineList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        medicineAdapter.setMedicines(medicineList);
        medicineAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_add_medication);

        // The context is assigned before the views and callbacks that later read it are set up.
        context = this;

        // The presenter must exist before requestMedicationSig, which calls it two lines below.
        presenter = new IntakePresenter(this);

        setupToolbarTitle(getResources().getString(R.string.medications));

        bindViews();
        initBottomSheet();
        requestMedicationSig();
    }

    public void onAddPrescriptionButtonTapped(View view) {
    }

    public void onCancelAddPrescriptionButtonTapped(View view) {
        // Leaves the screen without setting a result, unlike the success path in showIntakePair.
        closeScreen();
    }

    public void onResetAddPrescriptionButtonTapped(View view) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is only registered while the
        // screen is in the foreground.
        unregisterCallReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }
}
