/*
 * Adds or edits one allergy entry for the session's patient, tied to a medicine picked from a
 * server search. Tapping or focusing the medicine field opens a search dialog, and picking a
 * result records that medicine's id. Done checks that a medicine is chosen, then packs the id,
 * reaction and status into a JSON string and sends it through IntakePresenter. The reply arrives
 * in showIntakePair, which returns RESULT_OK and closes. When launched with a "medication" extra,
 * the fields are filled from it first, so an edit needs no new search.
 */
package com.britevan.tiacare_covid.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeAllergy;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;

import app.adapters.MedicineAdapter;
import app.navigation.IntakeCallback;
import app.navigation.IntakeHelper;
import app.api.IntakePresenter;
import app.session.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class IntakeAddAllergyActivity extends BaseActivity implements IntakeCallback {

    /**
     * UI binding
     */
    private EditText medicationNameEdit,reactionEdit;
    /**
     * Position 0 is the "Status" prompt, and positions 1 to 3 map to the status strings.
     */
    private Spinner statusSpinner;
    /**
     * Rebuilt on every showSearchDialog call, and the pick listener dismisses the latest one.
     */
    private AlertDialog searchDialog;
    /**
     * This and the next two fields point into the most recent search dialog, and onMedicinesLoaded
     * updates them, so a dialog must have been opened before results arrive.
     */
    private TextView noItemsText;
    private ProgressBar searchProgress;
    private MedicineAdapter medicineAdapter;
    /** data **/
    private IntakeAllergy medicine;
    /**
     * An empty value means no medicine has been chosen, and isMedicineSelected then blocks the save.
     */
    private String medicineId="";
    /**
     * Created in onCreate, and it answers through this activity's IntakeCallback methods.
     */
    IntakePresenter presenter;
    private ImageView closeImage,refreshImage,doneImage;

    /**
     * Closes without setting a result, so the caller receives RESULT_CANCELED.
     */
    private void cancelAndClose() {
        finish();
    }


    /**
     * While no medicine is chosen it shows a toast and returns false, and saveAllergy then sends
     * nothing.
     */
    private boolean isMedicineSelected() {
        if (TextUtils.isEmpty(medicineId)){
            showCustomToast("Please select Medicine !!");
            return false;
        }
        return true;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {

        medicationNameEdit=findViewById(R.id.editMedicationName);
        reactionEdit=findViewById(R.id.editReaction);
        closeImage=findViewById(R.id.imageClose);
        refreshImage=findViewById(R.id.imageRefresh);
        doneImage=findViewById(R.id.imageDone);
        statusSpinner=findViewById(R.id.spinnerStatus);

            medicationNameEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                showSearchDialog();
                }
            });

        // A tap that first gives the field focus fires only this focus listener, and later taps on
        // the focused field fire the click listener, so both are needed to open the dialog every
        // time.
        medicationNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    showSearchDialog();
                }
            }
        });

        doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAllergy();
            }
        });

        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the visible inputs and puts the spinner back on the "Status" prompt.
                medicationNameEdit.setText("");
                reactionEdit.setText("");
                statusSpinner.setSelection(0);
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void saveAllergy() {
        if (isMedicineSelected()){
            JSONObject object = new JSONObject();
            try {
                String status = "";
                // Maps the spinner position to a status string, so position 2 sends "Inactive".
                // Position 0, the prompt, leaves the status empty, so a save without a choice
                // sends "".
                switch (statusSpinner.getSelectedItemPosition()) {
                    case 0:
                        break;
                    case 1:
                        status = "Active";
                        break;
                    case 2:
                        status = "Inactive";
                        break;
                    case 3:
                        status = "Resolve";
                        break;
                }
                object.put("medication_id",medicineId);
                object.put("reaction",reactionEdit.getText().toString().trim());
                object.put("allergy_status",status);
                // The type marks this entry as an allergy within the shared editActiveMedication
                // request.
                object.put("type","allergies");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String,String> postData=new HashMap<>();
            postData.put("patient_id",SessionPrefs.getPatientId());
            // The whole JSON object travels as one string field, next to the patient and user ids.
            postData.put("medication_details",object.toString());
            postData.put("user_id",SessionPrefs.getUserId());
            // The dialog stays up until showIntakePair dismisses it.
            showLoadingDialog(this,getResources().getString(R.string.msg_please_wait));
            presenter.editActiveMedication(postData);

        }
    }

    /**
     * Indices 0 to 3 must match the two status switches, the one below and the one in
     * saveAllergy.
     */
    private void populateFields() {
        //Status
        ArrayList<String> list = new ArrayList<>();
        list.add(0,"Status");
        list.add(1,"Active");
        list.add(2,"Inactive");
        list.add(3,"Resolve");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_layout, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        statusSpinner.setAdapter(dataAdapter);

        // An edit carries the existing entry, and its id is taken at once so the save check passes
        // without a new search.
        if (getIntent().hasExtra("medication")){
            medicine = getIntent().getParcelableExtra("medication");
            getIntent().getIntExtra("position",0);
            medicineId = medicine.getMedicineId();
        }


        // Without the extra, medicine is null and the fields stay blank.
        if (medicine !=null){
            if (!TextUtils.isEmpty(medicine.getStatus())){
                // Reverses the saveAllergy mapping, and an unknown status leaves the spinner on
                // the prompt.
                switch (medicine.getStatus()) {
                    case "Active":
                        statusSpinner.setSelection(1);
                        break;
                    case "Inactive":
                        statusSpinner.setSelection(2);
                        break;
                    case "Resolve":
                        statusSpinner.setSelection(3);
                        break;
                }
            }
            medicationNameEdit.setText(medicine.getMedicineName());
            reactionEdit.setText(medicine.getReaction());

        }
    }

    /** Medicine Search **/
    public void searchMedicines(String searchString) {
        HashMap<String,String> params = new HashMap<>();
        params.put("session_id", SessionPrefs.getSessionId());
        params.put("medication",searchString);
        // Always asks from offset 0, and the results arrive in onMedicinesLoaded.
        params.put("start","0");
         presenter.loadMedicines(params);
    }

    public void showSearchDialog(){
        // Each call builds a fresh view, adapter and dialog, and repoints the search fields to
        // them.
        View view = getLayoutInflater().inflate(R.layout.medicine_search_custom_dialog,null);
        EditText searchBar =view.findViewById(R.id.searchBar);
        ListView list=view.findViewById(R.id.list_view);

        noItemsText =view.findViewById(R.id.noItemsFound);
        searchProgress=view.findViewById(R.id.progressBar);
        medicineAdapter = new MedicineAdapter(this, new ArrayList<Medicine>(), new MedicineAdapter.MedicineClickListener() {
            @Override
            public void onMedicineClick(Medicine medicine) {
                // Records the id that saveAllergy sends, shows the medicine's name and closes the
                // dialog.
                medicineId = medicine.getId();
                medicationNameEdit.setText(medicine.getMedicineName());
                searchDialog.dismiss();
            }
        });
        list.setAdapter(medicineAdapter);
        searchProgress.setVisibility(View.VISIBLE);
        // Opens with an empty search term, and the spinner shows until results arrive.
        searchMedicines("");
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            searchMedicines("");
            }
        });

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action sends the trimmed typed text, and returning
                // true marks the action as handled.
                if (actionId== EditorInfo.IME_ACTION_SEARCH){
                    searchMedicines(searchBar.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        searchDialog=builder.create();
        searchDialog.show();
    }

    /**
     * This and the other loader callbacks hand their object to IntakeHelper and do not touch this
     * screen's own fields.
     */
    @Override
    public void onCovidSymptomsLoaded(CovidSymptoms object) {
        IntakeHelper.showCovidSymptoms(this,object);
    }

    @Override
    public void onInsuranceLoaded(IntakeInsurance object) {
        IntakeHelper.showIntakeInsurance(this,object);
    }

    @Override
    public void onMedicationSigLoaded(MedicationSigResponse object) {
        IntakeHelper.showMedicationSig(this,object);
    }

    @Override
    public void onPatientIntakeLoaded(PatientIntakeResponse object) {
        IntakeHelper.hidePatientIntake(this,object);
    }

    @Override
    public void onPastSearchLoaded(SearchOtherPastResponse object) {
      IntakeHelper.showPastSearch(this,object);
    }

    /**
     * The presenter's reply to a save hides the loading dialog, shows its message and hands
     * RESULT_OK back to the caller before closing.
     */
    @Override
    public void showIntakePair(String message, String type) {
        dismissProgress();
        showCustomToast(message);
        setResult(RESULT_OK,new Intent());
        finish();

    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse object) {
       IntakeHelper.clearPatientIntake(this,object);
    }

    @Override
    public void setIntakeLoading(String message, boolean status) {
        IntakeHelper.showIntakeMessageState(this,message,status);
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse object) {
        IntakeHelper.showPatientIntake(this,object);
    }

    @Override
    public void showIntakeError(String message) {
        IntakeHelper.showIntakeMessage(this,message);
    }

    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> medicines) {
        searchProgress.setVisibility(View.GONE);
        // An empty list shows the "no items" text, and otherwise the text is hidden but keeps its
        // space.
        noItemsText.setVisibility(medicines.size()>0? View.INVISIBLE:View.VISIBLE);
        // Replaces the adapter's list, and notifyDataSetChanged redraws the rows.
        medicineAdapter.setMedicines(medicines);
        medicineAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_add_allergy);
        // The presenter must exist before any search or save can run.
        presenter = new IntakePresenter(this);
        setupToolbarTitle(getResources().getString(R.string.allergies));
        bindViews();
        initBottomSheet();
        // Runs after bindViews, because it fills the spinner and edit fields bound there.
        populateFields();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is held only while this screen
        // is in front.
        unregisterCallReceiver(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }

    public void onAddPrescriptionButtonTapped(View view) {
    }

    public void onResetAddPrescriptionButtonTapped(View view) {
    }

    public void onCancelAddPrescriptionButtonTapped(View view) {
        // Leaves the same way as the close icon, with no result set.
        cancelAndClose();
    }


}
