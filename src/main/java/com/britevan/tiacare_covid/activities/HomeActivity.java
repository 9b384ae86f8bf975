/*
 * Shows a patient's vital readings in a two-column grid, lets the user edit each reading in a
 * dialog, and sends the list to the server through VitalPresenter. onCreate binds the views and
 * asks the presenter for the vitals, and onVitalsLoaded fills the adapter. Tapping a vital calls
 * onAddVitalClick, which either opens the BMI fragment or loads that vital's types;
 * onVitalTypesLoaded then opens showVitalDialog, whose save button writes into this.vitals through
 * updateVitalValues and recomputes BMI after a weight or height change. The dialog's views, the
 * value being typed and its unit are fields shared by the dialog, its listeners and
 * updateVitalValues. The return and upload buttons call saveVitals, and onStatusUpdated picks the
 * next screen from the flag they pass.
 */
package com.britevan.tiacare_covid.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.CovidSymptomsActivity;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.fragments.VitalDialogFragment;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.BMIResponse;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.models.CardUser;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.RegisterPatient;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.VitalResponse;
import com.britevan.tiacare_covid.models.VitalType;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.VitalsAdapter;
import app.session.SessionPrefs;
import app.api.AppointmentPresenter;
import app.api.PatientApi;
import app.api.VitalPresenter;
import app.navigation.AppointmentListView;
import app.navigation.VitalsHelper;
import app.navigation.AppointmentsCallback;
import app.navigation.AppointmentsPresenterHelper;
import app.navigation.VitalsCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class HomeActivity extends BaseActivity implements VitalsAdapter.OnVitalClickListener, AppointmentListView, AppointmentsCallback, VitalsCallback, VitalDialogFragment.VitalDialogListener {


    /**
     * Set from the "patient_details" extra in onCreate or from a result in onActivityResult; its
     * first name becomes the map marker title.
     */
    private CardUser patientCard;
    private MaterialButton uploadButton;

    private RelativeLayout mapLayout;
    private GoogleMap googleMap;
    /**
     * Types whose dropdown status is "true"; they fill the spinner. Rebuilt each time
     * showVitalDialog opens and indexed by the spinner position in every listener.
     */
    private ArrayList<VitalType> activeVitalTypes;
    /**
     * Types whose dropdown status is "false"; index 0 drives the second input field and, for id
     * "5", index 1 drives the third.
     */
    private ArrayList<VitalType> inactiveVitalTypes;
    /**
     * These point at the views of the most recently opened vital dialog, so updateVitalValues and
     * isVitalInputValid always read whichever dialog was shown last.
     */
    private EditText valueEditText, secondValueEditText, thirdValueEditText, feetEditText, inchEditText;
    private TextView validRangeText, secondValidRangeText, thirdValidRangeText;
    private Spinner vitalTypeSpinner;
    /**
     * vitalValue holds the reading being edited as text (for feet and inches, the total in inches)
     * and convertUnit the unit it is in; selectedConvertUnit is the unit of the spinner choice,
     * and the lowest and highest values feed the valid range labels.
     */
    private String vitalValue, convertUnit, selectedConvertUnit, lowestValue, highestValue, secondLowestValue, secondHighestValue;
    private VitalPresenter vitalPresenter;
    private MaterialButton returnButton;
    private boolean isStarted = false;
    private RecyclerView vitalsRecycler;
    private VitalsAdapter vitalsAdapter;
    /**
     * The list shown by the adapter; it is replaced in onVitalsLoaded, by vitalsReceiver and in
     * bindViews, and edited in place by updateVitalValues, recalculateBmi and onBmiResult.
     */
    ArrayList<VitalResponse> vitals = new ArrayList<>();

    // Replaces the vital list with the one broadcast under action "1122"
    BroadcastReceiver vitalsReceiver = new BroadcastReceiver() {
        // Receives the broadcast that onBmiResult sends; the intent filter that routes it here is
        // registered in onResume.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                HomeActivity.this.vitals = intent.getParcelableArrayListExtra("vitals");
                HomeActivity.this.vitalsAdapter.notifyDataSetChanged();
            }
        }
    };

    public HomeActivity() {
        new Handler();
    }

    /**
     * Maps a vital id to its display name for the dialog title; several ids share one name (for
     * example "1" and "2" are both weight), and any unknown id gives an empty title.
     */
    private String getVitalName(String vitalId) {
        switch (vitalId) {
            case "7":
                return getResources().getString(R.string.pulse);
            case "10":
            case "9":
                return getResources().getString(R.string.temperature);
            case "4":
            case "3":
                return getResources().getString(R.string.height);
            case "2":
            case "1":
                return getResources().getString(R.string.weight);
            case "17":
                return getResources().getString(R.string.bmi);
            case "30":
                return getResources().getString(R.string.glucose);
            case "8":
                return getResources().getString(R.string.respiration);
            case "5":
                return getResources().getString(R.string.pressure);
            case "12":
                return getResources().getString(R.string.oxygen_saturation);
            default:
                return "";
        }
    }

    /**
     * The grid shows two vitals per row. Both buttons end in saveVitals; only the flag differs,
     * and onStatusUpdated uses it to choose between the history screen (false) and the symptoms
     * screen with the back stack cleared (true).
     */
    private void setupListAndButtons() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        vitalsRecycler.setLayoutManager(gridLayoutManager);
        returnButton.setOnClickListener(view -> saveVitals(false));
        uploadButton.setOnClickListener(view -> saveVitals(true));
    }


    /**
     * Turns this.vitals into the JSON array sent as "vital_list". Entries with a null value are
     * skipped, so a list with no readings yields "[]", which saveVitals treats as nothing to save.
     */
    private JSONArray buildVitalList() {
        JSONArray vitalList = new JSONArray();
        for (int i = 0; i < this.vitals.size(); i++) {
            VitalResponse vitalResponse = this.vitals.get(i);
            if (vitalResponse.getVital_value() != null) {
                if (vitalResponse.getId().contentEquals("5")) {
                    // Blood pressure "a/b" is sent as two entries: "5" with the second part, "6" with the first
                    String[] split = vitalResponse.getVital_value().split("/");
                    // Example: "120/80" yields {"vital_master_id":"5","vital_value":"80"} followed
                    // by {"vital_master_id":"6","vital_value":"120"}; an empty side is left out.
                    if (!TextUtils.isEmpty(split[1])) {
                        vitalList.put(createVitalParam("5", split[1]));
                    }
                    if (!TextUtils.isEmpty(split[0])) {
                        vitalList.put(createVitalParam("6", split[0]));
                    }
                } else if (vitalResponse.getId().contentEquals("7")) {
                    vitalList.put(createVitalParam(vitalResponse.getId(), vitalResponse.getVital_value()));
                    if (vitalResponse.getSPO2Value() != null) {
                        vitalList.put(createVitalParam("20", vitalResponse.getSPO2Value()));
                    }
                } else {
                    vitalList.put(createVitalParam(vitalResponse.getId(), vitalResponse.getVital_value()));
                }
            }
        }
        return vitalList;
    }


    /**
     * Looks up the views and binds the adapter to a fresh empty list. This must run before
     * setupListAndButtons, which uses the recycler and the buttons found here.
     */
    private void bindViews() {
        // The PatientApi and AppointmentPresenter objects are not kept in fields; only the
        // VitalPresenter is stored and used later.
        new PatientApi(this);
        new AppointmentPresenter(this);
        this.vitalPresenter = new VitalPresenter(this);
        this.vitalsRecycler = this.findViewById(R.id.recycler_vital);
        this.returnButton = this.findViewById(R.id.btn_return);
        this.uploadButton = this.findViewById(R.id.btn_upload);
        this.mapLayout = this.findViewById(R.id.layoutMap);
        FloatingActionButton tabStartScan = this.findViewById(R.id.tabStartScan);
        this.vitals = new ArrayList<>();
        this.isStarted = false;
        Log.d("BLEDATA", "onstart: " + this.isStarted);
        // The adapter is given this activity both as the click listener and as a second callback
        // argument.
        this.vitalsAdapter = new VitalsAdapter(this.vitals, this, this);
        this.vitalsRecycler.setAdapter(this.vitalsAdapter);
    }

    private void showTimeOutDialog() {
    }

    /**
     * Builds a key "from_to" and converts the number when the key matches one of the six known
     * pairs; any other pair, including the same unit twice or a null unit, returns the parsed
     * value unchanged. An empty or null value gives 0.0 and unparseable text also ends in 0.0.
     * Example: "cel_fer" with "37" gives 37 × 1.8 + 32 = 98.6, and "in_cm" with "70" gives 70 /
     * 0.3937 ≈ 177.80, both then passed to AppUtils.roundTo with 2.
     */
    public static double convertUnitValue(String fromUnit, String toUnit, String value) {
        double parsedValue;
        String conversionKey = fromUnit + "_" + toUnit;
        double result = 0.0;
        if (!TextUtils.isEmpty(value)) {
            try {
                // Parsing first makes a non-number fail here even for an unknown pair, so it falls
                // to the catch below.
                result = Double.parseDouble(value);
                switch (conversionKey) {
                    case "in_cm":
                        result = Double.parseDouble(value) / 0.3937d;
                        break;
                    case "cm_in":
                        parsedValue = Double.parseDouble(value);
                        result = parsedValue * 0.3937d;
                        break;
                    case "kg_lbs":
                        parsedValue = Double.parseDouble(value);
                        result = parsedValue * 2.2046d;
                        break;
                    case "lbs_kg":
                        result = Double.parseDouble(value) / 2.2046d;
                        break;
                    case "cel_fer":
                        parsedValue = Double.parseDouble(value);
                        result = parsedValue * 1.8d + 32.0d;
                        break;
                    case "fer_cel":
                        result = (Double.parseDouble(value) - 32.0d) / 1.8d;
                        break;
                }
            } catch (NumberFormatException unused) {
                return AppUtils.roundTo(0.0d, 2);
            }
        }
        return AppUtils.roundTo(result, 2);
    }

    /**
     * Simple one-button message dialog; tapping outside or back also closes it because it is
     * cancelable.
     */
    private void showAlert(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getResources().getString(R.string.ok), (dialogInterface, which) -> {
            dialogInterface.dismiss();
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void handlePatient(Patient patient) {
    }

    /**
     * Every id, listed or not, reaches the same call, so all saves go through updateVitalValues.
     */
    private void applyVitalEdit(VitalResponse vitalResponse, Activity activity, AlertDialog alertDialog, boolean z) {
        String id = vitalResponse.getId();
        switch (id) {
            case "5":
            case "7":
            case "8":
            case "12":
            case "30":
            case "CT-Head Plan":
            case "Pain Scale":
            case "Chest":
            case "Exp":
            case "Platelet":
            case "INR":
            case "PT":
            case "PTT":
            case "CT- Angiogram":
            case "MRI Brain":
            case "2D Echo":
            case "Careto Ultrasound":
            case "Cerebral Angiogram":
            case "MRA-Head and Neck":
            case "Blood Sugar":
            default:
                updateVitalValues(vitalResponse, alertDialog, z);
                return;
        }
    }

    /**
     * Updates every entry whose id matches the edited vital. The checks run in order and each
     * later one that applies overwrites the value set by an earlier one, so their order decides
     * which input wins; for example, for id "5" the last step always rebuilds "second/third",
     * replacing anything set before it.
     */
    private void updateVitalValues(VitalResponse vitalResponse, AlertDialog alertDialog, boolean z) {
        Iterator<VitalResponse> it = this.vitals.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            VitalResponse next = it.next();
            if (next.getId().contentEquals(vitalResponse.getId())) {
                // For ids "3" and "4" the typed number is converted from the unit it was entered
                // in to the vital's own unit.
                if (!TextUtils.isEmpty(this.valueEditText.getText().toString()) && (vitalResponse.getId().equals("3") || vitalResponse.getId().equals("4"))) {
                    next.setVital_value(String.valueOf(convertUnitValue(this.convertUnit, vitalResponse.getConvertUnit(), this.valueEditText.getText().toString())));
                }
                if (!TextUtils.isEmpty(this.secondValueEditText.getText().toString())) {
                    next.setVital_value(this.secondValueEditText.getText().toString());
                }
                if (!TextUtils.isEmpty(this.thirdValueEditText.getText().toString())) {
                    next.setVital_value(this.thirdValueEditText.getText().toString());
                }
                // When the height came from the feet and inch fields, vitalValue holds total
                // inches (set by their watchers) and is converted from that unit. A unit of "cm"
                // or null skips this step.
                if (this.convertUnit != null && !this.convertUnit.equals("cm") && (!TextUtils.isEmpty(this.feetEditText.getText().toString()) || !TextUtils.isEmpty(this.inchEditText.getText().toString()))) {
                    next.setVital_value(String.valueOf(convertUnitValue(this.convertUnit, vitalResponse.getConvertUnit(), this.vitalValue)));
                }
                if (!TextUtils.isEmpty(this.valueEditText.getText().toString()) && (vitalResponse.getId().equals("2") || vitalResponse.getId().equals("1"))) {
                    next.setVital_value(String.valueOf(convertUnitValue(this.convertUnit, vitalResponse.getConvertUnit(), this.valueEditText.getText().toString())));
                }
                if (!TextUtils.isEmpty(this.valueEditText.getText().toString()) && (vitalResponse.getId().equals("10") || vitalResponse.getId().equals("9"))) {
                    next.setVital_value(String.valueOf(convertUnitValue(this.convertUnit, vitalResponse.getConvertUnit(), this.valueEditText.getText().toString())));
                }
                if (vitalResponse.getId().equals("5")) {
                    next.setVital_value(this.secondValueEditText.getText().toString() + "/" + this.thirdValueEditText.getText().toString());
                }
            }
        }
        // Only weight ("1", "2") and height ("3", "4") edits change BMI, so only they trigger the
        // recalculation.
        if (vitalResponse.getId().contentEquals("2") || vitalResponse.getId().contentEquals("1") || vitalResponse.getId().contentEquals("4") || vitalResponse.getId().contentEquals("3")) {
            recalculateBmi();
        }
        // The dialog is closed only after the list is updated, and the adapter is refreshed last
        // so the grid shows the new values.
        alertDialog.dismiss();
        this.vitalsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds and shows the edit dialog for one vital. The inactive types set up the second field
     * (and the third for id "5"), and the active types fill the spinner whose choice drives the
     * main field, its valid range and the unit. The text watchers keep vitalValue and convertUnit
     * in step with what is typed, which updateVitalValues reads when the user saves.
     */
    private void showVitalDialog(VitalResponse vitalResponse, ArrayList<VitalType> arrayList) {
        this.vitalValue = vitalResponse.getVital_value();
        this.convertUnit = vitalResponse.getConvertUnit();
        this.activeVitalTypes = AppUtils.filter(arrayList, type -> type.getDropdownStatus().equals("true"));
        this.inactiveVitalTypes = AppUtils.filter(arrayList, type -> type.getDropdownStatus().equals("false"));
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_add_vital, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // Touching outside does not close the dialog, so it ends only through the cancel or save
        // button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView vitalNameText = dialogView.findViewById(R.id.textVitalName);
        this.valueEditText = dialogView.findViewById(R.id.editVitalValue);
        this.vitalTypeSpinner = dialogView.findViewById(R.id.vitalTypeEditText);
        TextView secondTypeText = dialogView.findViewById(R.id.nonDefaultTypeTextView);
        this.secondValueEditText = dialogView.findViewById(R.id.nonDefaultTypeValueEditText);
        TextView thirdTypeText = dialogView.findViewById(R.id.nonDefaultType2TextView);
        this.thirdValueEditText = dialogView.findViewById(R.id.nonDefaultTypeValue2EditText);
        this.feetEditText = dialogView.findViewById(R.id.editFeetValue);
        this.inchEditText = dialogView.findViewById(R.id.editInchValue);
        this.validRangeText = dialogView.findViewById(R.id.validRangeTextView);
        this.secondValidRangeText = dialogView.findViewById(R.id.nonDefaultValidRangeTextView);
        this.thirdValidRangeText = dialogView.findViewById(R.id.nonDefaultValidRange2TextView);
        vitalNameText.setText(getVitalName(vitalResponse.getId()));
        if (this.inactiveVitalTypes != null && this.inactiveVitalTypes.size() > 0) {
            secondTypeText.setVisibility(View.VISIBLE);
            this.secondValueEditText.setVisibility(View.VISIBLE);
            // Temperature ids "9" and "10" skip the second field entirely; every other vital with
            // inactive types gets a numeric second field with its range shown.
            if (!vitalResponse.getId().equals("9") && !vitalResponse.getId().equals("10")) {
                // Decimal numbers only.
                this.secondValueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                this.secondValidRangeText.setVisibility(View.VISIBLE);
            }
            if (vitalResponse.getId().equals("9") || vitalResponse.getId().equals("10")) {
                this.secondValidRangeText.setVisibility(View.GONE);
                this.thirdValidRangeText.setVisibility(View.GONE);
            }
            if (vitalResponse.getId().equals("5")) {
                thirdTypeText.setVisibility(View.VISIBLE);
                this.thirdValueEditText.setVisibility(View.VISIBLE);
                this.thirdValidRangeText.setVisibility(View.VISIBLE);
                thirdTypeText.setText(this.inactiveVitalTypes.get(1).getVitalTypeName());
                this.secondLowestValue = this.inactiveVitalTypes.get(1).getLowest();
                this.secondHighestValue = this.inactiveVitalTypes.get(1).getHighest();
                this.thirdValidRangeText.setText(getResources().getString(R.string.valid_range_text, this.secondLowestValue, this.secondHighestValue));
                if (!TextUtils.isEmpty(this.vitalValue)) {
                    // The stored "a/b" value is split back into the two fields, first part into
                    // the second field and second part into the third, with the cursor placed at
                    // the end of each.
                    String[] split = this.vitalValue.split("/");
                    if (!TextUtils.isEmpty(split[0])) {
                        this.secondValueEditText.setText(split[0]);
                        this.secondValueEditText.setSelection(split[0].length());
                    }
                    if (!TextUtils.isEmpty(split[1])) {
                        this.thirdValueEditText.setText(split[1]);
                        this.thirdValueEditText.setSelection(split[1].length());
                    }
                }
            }
            if (vitalResponse.getId().contentEquals("10") || vitalResponse.getId().contentEquals("9")) {
                secondTypeText.setVisibility(View.GONE);
                this.secondValueEditText.setVisibility(View.GONE);
            } else {
                // The second field's label and range come from the first inactive type; for
                // temperature they are left as they were from earlier dialogs.
                secondTypeText.setText(this.inactiveVitalTypes.get(0).getVitalTypeName());
                this.lowestValue = this.inactiveVitalTypes.get(0).getLowest();
                this.highestValue = this.inactiveVitalTypes.get(0).getHighest();
            }
            if (!(this.lowestValue == null || this.highestValue == null)) {
                this.secondValidRangeText.setText(getResources().getString(R.string.valid_range_text, this.lowestValue, this.highestValue));
            }
            // For vitals other than blood pressure and temperature, the existing reading is
            // prefilled into the second field.
            if (!vitalResponse.getId().equals("5") && !vitalResponse.getId().equals("10") && !vitalResponse.getId().equals("9")) {
                String vitalText = this.vitalValue;
                if (vitalText != null) {
                    this.secondValueEditText.setText(vitalText);
                    this.secondValueEditText.setSelection(this.vitalValue.length());
                }
            }
        }
        if (this.activeVitalTypes != null && this.activeVitalTypes.size() > 0) {
            this.vitalTypeSpinner.setVisibility(View.VISIBLE);
            this.valueEditText.setVisibility(View.VISIBLE);
            this.validRangeText.setVisibility(View.VISIBLE);
            // The spinner lists the names of the active types in their list order, so spinner
            // positions match indexes in activeVitalTypes.
            ArrayList typeNames = new ArrayList();
            for (int i = 0; i < this.activeVitalTypes.size(); i++) {
                typeNames.add(this.activeVitalTypes.get(i).getVitalTypeName());
            }
            this.vitalTypeSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, typeNames));
            // Starts on the first type marked as default; findDefaultVitalIndex gives -1 when none
            // is marked.
            this.vitalTypeSpinner.setSelection(findDefaultVitalIndex(this.activeVitalTypes));
            this.vitalTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onNothingSelected(AdapterView<?> adapterView) {
                }

                // On each selection, the unit and valid range switch to the chosen type, and the
                // existing value is redisplayed converted into that unit.
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    HomeActivity.this.selectedConvertUnit = HomeActivity.this.activeVitalTypes.get(position).getConvertUnit();
                    HomeActivity.this.validRangeText.setVisibility(View.VISIBLE);
                    HomeActivity.this.lowestValue = HomeActivity.this.activeVitalTypes.get(position).getLowest();
                    HomeActivity.this.highestValue = HomeActivity.this.activeVitalTypes.get(position).getHighest();
                    HomeActivity.this.validRangeText.setText(HomeActivity.this.getResources().getString(R.string.valid_range_text, new Object[]{HomeActivity.this.lowestValue, HomeActivity.this.highestValue}));
                    if (HomeActivity.this.activeVitalTypes.get(position).getId().equals("5")) {
                        // Height entered as feet and inches
                        HomeActivity.this.valueEditText.setVisibility(View.GONE);
                        HomeActivity.this.feetEditText.setVisibility(View.VISIBLE);
                        HomeActivity.this.inchEditText.setVisibility(View.VISIBLE);
                        // The stored value is converted to the selected unit, rounded to a whole
                        // number, and split: 70 gives 70 / 12 = 5 feet and 70 % 12 = 10 inches.
                        int feet = ((int) Math.round(Double.parseDouble(String.valueOf(HomeActivity.convertUnitValue(HomeActivity.this.convertUnit, HomeActivity.this.selectedConvertUnit, HomeActivity.this.vitalValue))))) / 12;
                        HomeActivity.this.feetEditText.setText(String.valueOf(feet));
                        EditText inchText = HomeActivity.this.inchEditText;
                        StringBuilder sb = new StringBuilder();
                        sb.append(((int) Math.round(Double.parseDouble(String.valueOf(HomeActivity.convertUnitValue(HomeActivity.this.convertUnit, HomeActivity.this.selectedConvertUnit, HomeActivity.this.vitalValue))))) % 12);
                        sb.append("");
                        inchText.setText(sb.toString());
                        // Whenever feet change, vitalValue becomes feet × 12 plus any inches, and
                        // convertUnit follows the spinner choice. Example: 5 feet and 10 inches
                        // give 70.0. A lone "." or empty text leaves vitalValue as it was.
                        HomeActivity.this.feetEditText.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable editable) {
                                if (!TextUtils.isEmpty(editable.toString()) && !editable.toString().equals(".")) {
                                    HomeActivity.this.convertUnit = HomeActivity.this.activeVitalTypes.get(HomeActivity.this.vitalTypeSpinner.getSelectedItemPosition()).getConvertUnit();
                                    if (TextUtils.isEmpty(HomeActivity.this.inchEditText.getText().toString()) || HomeActivity.this.inchEditText.getText().toString().equals(".")) {
                                        HomeActivity.this.vitalValue = String.valueOf(Double.parseDouble(editable.toString()) * 12.0d);
                                        return;
                                    }
                                    HomeActivity.this.vitalValue = String.valueOf((Double.parseDouble(editable.toString()) * 12.0d) + Double.parseDouble(HomeActivity.this.inchEditText.getText().toString()));
                                }
                            }

                            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                            }

                            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                            }
                        });
                        // Mirrors the feet watcher: with no feet given, vitalValue is just the
                        // inches; otherwise feet × 12 plus inches.
                        HomeActivity.this.inchEditText.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable editable) {
                                if (!TextUtils.isEmpty(editable.toString()) && !editable.toString().equals(".")) {
                                    HomeActivity.this.convertUnit = HomeActivity.this.activeVitalTypes.get(HomeActivity.this.vitalTypeSpinner.getSelectedItemPosition()).getConvertUnit();
                                    if (TextUtils.isEmpty(HomeActivity.this.feetEditText.getText().toString()) || HomeActivity.this.feetEditText.getText().toString().equals(".")) {
                                        HomeActivity.this.vitalValue = String.valueOf(Double.parseDouble(editable.toString()));
                                        return;
                                    }
                                    HomeActivity.this.vitalValue = String.valueOf((Double.parseDouble(HomeActivity.this.feetEditText.getText().toString()) * 12.0d) + Double.parseDouble(editable.toString()));
                                }
                            }

                            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                            }

                            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                            }
                        });
                        // Returning here keeps the single value field hidden for this type.
                        return;
                    }
                    HomeActivity.this.valueEditText.setVisibility(View.VISIBLE);
                    HomeActivity.this.feetEditText.setVisibility(View.GONE);
                    HomeActivity.this.inchEditText.setVisibility(View.GONE);
                    HomeActivity.this.valueEditText.setText(String.valueOf(HomeActivity.convertUnitValue(HomeActivity.this.convertUnit, HomeActivity.this.selectedConvertUnit, HomeActivity.this.vitalValue)));
                }
            });
            // The field is cleared before its watcher is attached, so clearing it does not
            // overwrite vitalValue with an empty string.
            this.valueEditText.setText("");
            this.validRangeText.setText(getResources().getString(R.string.valid_range_text, this.lowestValue, this.highestValue));
            this.valueEditText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                // Each edit stores the raw text and the unit of the type currently chosen in the
                // spinner, which updateVitalValues uses as the source unit.
                public void afterTextChanged(Editable editable) {
                    HomeActivity.this.vitalValue = editable.toString();
                    HomeActivity.this.convertUnit = HomeActivity.this.activeVitalTypes.get(HomeActivity.this.vitalTypeSpinner.getSelectedItemPosition()).getConvertUnit();
                }
            });
        }
        dialogView.findViewById(R.id.buttonCancelPopup).setOnClickListener(view -> dialog.dismiss());
        dialogView.findViewById(R.id.buttonSavePopup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hides the soft keyboard before showing any alert or closing the dialog.
                if (HomeActivity.this.getWindow() != null) {
                    HomeActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
                // Empty input shows an alert and keeps the dialog open; valid input is applied and
                // the dialog is dismissed inside updateVitalValues.
                if (!HomeActivity.this.isVitalInputValid(vitalResponse)) {
                    HomeActivity homeActivity = HomeActivity.this;
                    showAlert(homeActivity, homeActivity.getResources().getString(R.string.field_empty_validation_error_message));
                    return;
                }
                HomeActivity.this.applyVitalEdit(vitalResponse, HomeActivity.this, dialog, false);
            }
        });
    }

    /**
     * Checks that the fields the vital needs are filled. A lone "." counts as empty. Weight and
     * temperature check the main field, blood pressure needs both the second and third fields, the
     * listed group checks the second field, height checks whichever input is visible, and any
     * unlisted id passes.
     */
    private boolean isVitalInputValid(VitalResponse vitalResponse) {
        switch (vitalResponse.getId()) {
            case "1":
            case "2":
            case "Temperature":
            case "9":
            case "10":
                if (this.valueEditText.getText().toString().equals(".") || TextUtils.isEmpty(this.valueEditText.getText().toString())) {
                    return false;
                }
                return true;
            case "5":
                if (this.secondValueEditText.getText().toString().equals(".") || this.thirdValueEditText.getText().toString().equals(".") || TextUtils.isEmpty(this.secondValueEditText.getText().toString()) || TextUtils.isEmpty(this.thirdValueEditText.getText().toString())) {
                    return false;
                }
                return true;
            case "7":
            case "8":
            case "12":
            case "30":
            case "CT-Head Plan":
            case "19":
            case "Chest":
            case "Exp":
            case "Platelet":
            case "INR":
            case "PT":
            case "PTT":
            case "CT- Angiogram":
            case "MRI Brain":
            case "2D Echo":
            case "Careto Ultrasound":
            case "Cerebral Angiogram":
            case "MRA-Head and Neck":
                break;
            case "3":
            case "4":
                if (this.valueEditText.getVisibility() == View.VISIBLE) {
                    if (this.valueEditText.getText().toString().equals(".") || TextUtils.isEmpty(this.valueEditText.getText().toString())) {
                        return false;
                    }
                    return true;
                } else if ((!TextUtils.isEmpty(this.inchEditText.getText().toString()) || !TextUtils.isEmpty(this.feetEditText.getText().toString())) && !this.inchEditText.getText().toString().equals(".") && !this.feetEditText.getText().toString().equals(".")) {
                    return true;
                } else {
                    return false;
                }
            default:
                return true;
        }
        // Reached only from the break in the listed group above, which relies on the second field
        // alone.
        if (this.secondValueEditText.getText().toString().equals(".") || TextUtils.isEmpty(this.secondValueEditText.getText().toString())) {
            return false;
        }
        return true;
    }

    /**
     * Builds one {"vital_master_id", "vital_value"} entry; a JSONException is printed and the
     * object is returned with whatever keys were added.
     */
    private JSONObject createVitalParam(String vitalId, String value) {
        JSONObject param = new JSONObject();
        try {
            param.put("vital_master_id", vitalId);
            param.put("vital_value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Returns the index of the first type whose default value is "1", or -1 when none is.
     */
    private int findDefaultVitalIndex(ArrayList<VitalType> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getDefaultValue().equals("1")) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void showProgress(String message) {
        AppointmentsPresenterHelper.showAppointmentsMessage(this, message);
    }

    // Recomputes the BMI vital ("17") from the weight and height vitals
    public void recalculateBmi() {
        for (int i = 0; i < this.vitals.size(); i++) {
            if (this.vitals.get(i).getId().equals("2") || this.vitals.get(i).getId().equals("1")) {
                for (int i2 = 0; i2 < this.vitals.size(); i2++) {
                    if (this.vitals.get(i2).getId().equals("4") || this.vitals.get(i2).getId().equals("3")) {
                        for (int i3 = 0; i3 < this.vitals.size(); i3++) {
                            if (this.vitals.get(i3).getId().equals("17") && this.vitals.get(i).getVital_value() != null && this.vitals.get(i2).getVital_value() != null) {
                                // The divisor is h / 100 × h / 100, which evaluates left to right
                                // to h² / 10000, the height in metres squared.
                                this.vitals.get(i3).setVital_value(String.valueOf(AppUtils.roundTo(convertUnitValue(this.vitals.get(i).getConvertUnit(), "kg", this.vitals.get(i).getVital_value()) / (convertUnitValue(this.vitals.get(i2).getConvertUnit(), "cm", this.vitals.get(i2).getVital_value()) / 100.0d * convertUnitValue(this.vitals.get(i2).getConvertUnit(), "cm", this.vitals.get(i2).getVital_value()) / 100.0d), 2)));
                                this.vitalsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCallLoaded(AppointmentCall appointmentCall) {
        AppointmentsPresenterHelper.showCall(this, appointmentCall);
    }

    @Override
    public void onFamilyMemberLoaded(FamilyMemberMaster familyMemberMaster) {
        AppointmentsPresenterHelper.showFamilyMember(this, familyMemberMaster);
    }

    @Override
    public void onPatientRegistered(RegisterPatient registerPatient) {
    }

    /**
     * Closes any loading dialog before showing the message as a toast.
     */
    @Override
    public void showDialog(String message) {
        dismissProgress();
        showCustomToast(message);
    }

    @Override
    public void onStatusUpdated(String message, boolean isUpload) {
        showCustomToast(getResources().getString(R.string.uploaded_successfully));
        dismissProgress();
        Intent intent;
        if (isUpload) {
            intent = new Intent(this, CovidSymptomsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(this, PatientHistoryActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onVitalTypesLoaded(ArrayList<VitalType> arrayList, int position) {
        dismissProgress();
        // position is sent from onVitalClicked through loadVitalTypes. If this.vitals is replaced
        // before the reply arrives, the dialog opens for whatever entry is now at that position.
        showVitalDialog(this.vitals.get(position), arrayList);
    }

    @Override
    public void showPatientInfo(PatientMasterInfoDetails patientMasterInfoDetails) {
        AppointmentsPresenterHelper.showPatientDetails(this, patientMasterInfoDetails);
    }

    @Override
    public void onNetworkError(String message) {
        dismissProgress();
    }

    @Override
    public void onAppointmentLoaded(Appointment appointment) {
        AppointmentsPresenterHelper.showAppointmentDetails(this, appointment);
    }

    @Override
    public void onPatientDetailsLoaded(PatientMasterInfoDetails patientMasterInfoDetails) {
        AppointmentsPresenterHelper.hidePatientDetails(this, patientMasterInfoDetails);
    }

    @Override
    public void onAddVitalClick(int position) {
        if (this.vitals.get(position).getId().contentEquals("17")) {
            VitalDialogFragment vitalDialogFragment = new VitalDialogFragment(this);
            vitalDialogFragment.show(getSupportFragmentManager(), "dialog");
            return;
        }
        showLoadingDialog(this, getString(R.string.msg_please_wait));
        // The request carries the vital's head, and the position comes back unchanged in
        // onVitalTypesLoaded to find the entry again.
        HashMap hashMap = new HashMap();
        hashMap.put("vital_head", this.vitals.get(position).getVitalHead());
        this.vitalPresenter.loadVitalTypes(hashMap, position);
    }

    @Override
    public void onBmiLoaded(ArrayList<BMIResponse> arrayList) {
        VitalsHelper.showVitalsList(this, arrayList);
    }

    @Override
    public void showVitalsWarning(String message) {
        VitalsHelper.showVitalsMessage(this, message);
    }

    /**
     * Refuses to send when no vital has a value, otherwise shows a loading dialog and posts the
     * user, the selected patient and the vital list.
     */
    public void saveVitals(boolean isUpload) {
        if (buildVitalList().toString().contentEquals("[]")) {
            showCustomToast(getResources().getString(R.string.please_enter_data));
            return;
        }
        showLoadingDialog(this, getResources().getString(R.string.saving_data));
        HashMap hashMap = new HashMap();
        hashMap.put("user_id", SessionPrefs.getUserId());
        hashMap.put("patient_id", SessionPrefs.getSelectedPatientId());
        // The list is rebuilt from this.vitals as it is now. isUpload travels through the presenter
        // and comes back in onVitalsSaved to choose the next screen.
        hashMap.put("vital_list", buildVitalList().toString());
        this.vitalPresenter.saveVitals(hashMap, isUpload);
    }

    @Override
    public void onVitalsLoaded(ArrayList<VitalResponse> arrayList) {
        // The presenter reshapes the raw server list before it replaces this.vitals and is handed
        // to the adapter.
        dismissProgress();
        this.vitals = this.vitalPresenter.prepareVitals(arrayList);
        this.vitalsAdapter.updateVitals(this.vitals);
    }

    @Override
    public void showVitalsFailure(String message) {
        dismissProgress();
        showCustomToast(message);
    }

    @Override
    public void showMessage(String message) {
        AppointmentsPresenterHelper.hideAppointmentsMessage(this, message);
    }

    @Override
    public void showWarning(String message) {
        AppointmentsPresenterHelper.clearAppointmentsMessage(this, message);
    }

    @Override
    public void onBmiResult(final String bmi) {
        for (int i = 0; i < this.vitals.size(); i++) {
            if (this.vitals.get(i).getId().equals("17")) {
                this.vitals.get(i).setVital_value(bmi);
                this.vitals.get(i).setRefresh(true);
                this.vitals.get(i).setReadingTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
        }
        Intent intent = new Intent("1122");
        intent.putExtra("vitals", this.vitals);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Log.d("Peripherals", "mDeviceConnected = false ");
    }

    @Override
    public void showToast(String message) {
        AppointmentsPresenterHelper.refreshAppointmentsMessage(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String reportPath;
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 shows a saved report path. Codes 4 and 6 go straight to the patient block
        // below; code 7 first passes the patient to handlePatient and then continues into that
        // same block. Any other code, or a result that is not OK for 7, returns.
        if (requestCode != 1) {
            if (requestCode != 4) {
                if (requestCode != 6) {
                    if (requestCode != 7) {
                        return;
                    }
                    if (resultCode == RESULT_OK) {
                        handlePatient(intent.getParcelableExtra("patient"));
                    } else {
                        return;
                    }
                }
                // Without an OK result and a "patient_id" extra nothing changes; otherwise the
                // patient details are stored and the map layout is shown.
                if (resultCode != RESULT_OK || !intent.hasExtra("patient_id")) {
                    return;
                }
                String patientId = intent.getStringExtra("patient_id");
                this.patientCard = intent.getParcelableExtra("patient_details");
                this.mapLayout.setVisibility(View.VISIBLE);
                if (this.googleMap != null) {
                    if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                        this.googleMap.setMyLocationEnabled(true);
                    }
                    // The marker uses the session latitude and longitude, which are parsed from
                    // strings, and the camera zooms in on it.
                    LatLng latLng = new LatLng(Double.parseDouble(SessionPrefs.getLatitude()), Double.parseDouble(SessionPrefs.getLongitude()));
                    googleMap.addMarker(new MarkerOptions().position(latLng).title(this.patientCard.getFirstName()));
                    this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 30.0f));
                    this.googleMap.setBuildingsEnabled(true);
                }
            }
        } else if (intent != null && (reportPath = intent.getStringExtra("report_path")) != null && !reportPath.isEmpty()) {
            showCustomToast("Report file saved at: " + reportPath);
        }
    }

    @Override
    public void showForms(ArrayList<FormModel> arrayList) {
        AppointmentsPresenterHelper.showAppointmentsList(this, arrayList);
    }

    @Override
    public void showPatients(ArrayList<Patient> arrayList) {
    }

    @Override
    public void showEmptyState(String message) {
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        AppUtils.checkPermissions(this);
        if (getIntent().hasExtra("appointment")) {
            Appointment appointment = getIntent().getParcelableExtra("appointment");
        }
        if (getIntent().hasExtra("patient_details")) {
            this.patientCard = getIntent().getParcelableExtra("patient_details");
        }
        if (getIntent().hasExtra("emergency_patient")) {
            Patient patient = getIntent().getParcelableExtra("emergency_patient");
        }
        setupToolbarTitle(getResources().getString(R.string.vitals));
        bindViews();
        setupListAndButtons();
        setupBottomNavigation(0, true);
        showLoadingDialog(this, getString(R.string.msg_please_wait));
        this.vitalPresenter.loadVitals();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterCallReceiver(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showTimeOutDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The vitals receiver is registered here and unregistered in onStop, so broadcasts from
        // onBmiResult reach it only while the activity is resumed or paused, not after it stops.
        registerCallReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.vitalsReceiver, new IntentFilter("1122"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.vitalsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.vitalsReceiver);
        }
    }
    /**
     * These interface callbacks take no action in this screen.
     */
    @Override
    public void onAppointmentSaved(Appointment appointmentDetail) { }
    @Override
    public void onDeleted(String msg) { }
    @Override
    public void onSlotsLoaded(AppointmentSlots data) { }
    @Override
    public void onDoctorLoaded(Doctor data) { }
    @Override
    public void onMemberAppointmentLoaded(MemberAppointment data) { }
    @Override
    public void onMemberAppointmentUpdated(MemberAppointment data, boolean canCheckout) { }
    @Override
    public void onPresetLoaded(SpinnerPreset data) { }
    @Override
    public void onWarning(String msg) { }
    @Override
    public void onDoctorsCaseListLoaded(Appointment data) { }
    @Override
    public void onPresetsLoaded(ArrayList<SpinnerPreset> data) { }
    @Override
    public void onAppointmentRequestSent(Doctor data) { }
    @Override
    public void showPresetList(ArrayList<SpinnerPreset> data) { }
}
