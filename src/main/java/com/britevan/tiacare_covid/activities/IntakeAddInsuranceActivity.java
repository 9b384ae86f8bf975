/*
 * Shows a form for adding or editing a patient's insurance record and sends it to the server as a
 * multipart request that can carry an attached file. onCreate binds the views, creates the
 * presenter and asks it for the insurance lookup data; onInsuranceLoaded stores that data and
 * calls populateForm, which fills the three spinners and, when an "insurance" extra is present,
 * preloads its values. saveInsurance only sends when an insurance type and a date of birth are
 * both chosen. Spinner position 0 is always a placeholder, so the form maps a chosen position back
 * to an id by indexing the same list the adapter shows. Picked files and camera images come back
 * through onActivityResult into filePath.
 */
package com.britevan.tiacare_covid.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.FilePathUtils;

import app.adapters.SpinnerPresetAdapter;
import app.api.IntakePresenter;
import app.navigation.IntakeHelper;
import app.navigation.IntakeCallback;
import app.session.SessionPrefs;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class IntakeAddInsuranceActivity extends BaseActivity implements IntakeCallback {


    private ImageView closeImage,refreshImage,doneImage;
    private Spinner insuranceTypeSpinner,payerNameSpinner,serviceTypeSpinner;
    private EditText planNameEditText,contractNumberEditText,groupNumberEditText,subscriberNameEditText;

    private TextView dobTextView,fileNameTextView;
    private Button chooseFileButton;

    /**
     * insuranceDetails holds the lookup lists from the server after populateForm has put a
     * placeholder at index 0 of each list; selectedInsurance is the record passed in for editing,
     * if any.
     */
    private IntakeInsurance insuranceDetails,selectedInsurance;
    private Context context;

    /**
     * Last date shown in the picker. Month is zero-based, as DatePickerDialog expects, so March is
     * stored as 2.
     */
    private Integer dobYear,dobMonth,dobDay;

    /**
     * Built by buildInsuranceTypes; its indexes match insuranceTypeSpinner positions one to one.
     */
    private ArrayList<SpinnerPreset> insuranceTypes;

    /**
     * Local path of the attachment sent with the save. The refresh button sets it to an empty
     * string.
     */
    private String filePath;

    private String pendingImageUri = "";

    IntakePresenter presenter;

    /**
     * Position 0 is the "Select Type" placeholder, so it counts as no choice.
     */
    private boolean validateInsuranceType(){

        if (insuranceTypeSpinner.getSelectedItemPosition() == 0){
            showCustomToast(getResources().getString(R.string.choose_insurance_type));
            return false;
        }

        return true;
    }

    /**
     * Shows a blocking dialog that onInsuranceLoaded dismisses when the lookup data arrives.
     */
    private void requestInsuranceLoad(){

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",SessionPrefs.getUserId());
        showLoadingDialog(IntakeAddInsuranceActivity.this,getResources().getString(R.string.msg_please_wait));
        presenter.loadIntakeInsurance(params);

    }

    /**
     * Position 0 is the placeholder with id "-1". The other ids "1" to "3" are the values sent as
     * insurance_category and matched against an existing record's category when editing.
     */
    private ArrayList<SpinnerPreset> buildInsuranceTypes(){

        // The field is replaced on each call, so saveInsurance reads the same list the spinner
        // adapter holds.
        insuranceTypes = new ArrayList<>();

        SpinnerPreset preset = new SpinnerPreset();
        preset.setId("-1");
        preset.setName("Select Type");

        SpinnerPreset preset1 = new SpinnerPreset();
        preset1.setId("1");
        preset1.setName("Primary");

        SpinnerPreset preset2 = new SpinnerPreset();
        preset2.setId("2");
        preset2.setName("Secondary");


        SpinnerPreset preset3 = new SpinnerPreset();
        preset3.setId("3");
        preset3.setName("Tertiary");

        insuranceTypes.add(0,preset);
        insuranceTypes.add(1,preset1);
        insuranceTypes.add(2,preset2);
        insuranceTypes.add(3,preset3);

        return insuranceTypes;

    }

    private void bindViews(){

        insuranceTypeSpinner  = findViewById(R.id.spinnerInsuranceType);
        planNameEditText  = findViewById(R.id.editPlanName);


        payerNameSpinner = findViewById(R.id.spinnerPayerName);
        serviceTypeSpinner = findViewById(R.id.spinnerServiceType);

        contractNumberEditText = findViewById(R.id.editContractNo);
        groupNumberEditText = findViewById(R.id.editGroupNo);
        subscriberNameEditText = findViewById(R.id.editSubscriberName);

        dobTextView = findViewById(R.id.txtDOB);

        chooseFileButton = findViewById(R.id.btnChooseFile);
        fileNameTextView = findViewById(R.id.txtFileName);

        closeImage = findViewById(R.id.imageClose);
        refreshImage = findViewById(R.id.imageRefresh);
        doneImage = findViewById(R.id.imageDone);

        doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveInsurance();
            }
        });

        // Resets every input to its empty or placeholder state. It does not touch
        // selectedInsurance, so the lookup lists stay loaded.
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                insuranceTypeSpinner.setSelection(0);
                payerNameSpinner.setSelection(0);
                serviceTypeSpinner.setSelection(0);

                planNameEditText.setText("");
                contractNumberEditText.setText("");
                groupNumberEditText.setText("");
                subscriberNameEditText.setText("");
                dobTextView.setText("");

                fileNameTextView.setText("");
                filePath = "";

            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        dobTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDobPicker();
            }
        });

        chooseFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePickerDialog();
            }
        });
    }

    /**
     * Nothing is sent unless both checks pass: the type is checked before the parts are built and
     * the date after, so the user sees at most one toast per tap.
     */
    private void saveInsurance(){

        if (validateInsuranceType()){

            HashMap<String,RequestBody> params = new HashMap<>();

            // The position indexes insuranceTypes directly. For example, position 2 gives
            // "Secondary" and sends "2".
            params.put("insurance_category", RequestBody.create(MultipartBody.FORM,(insuranceTypeSpinner.getSelectedItemPosition() == 0) ? "" : insuranceTypes.get(insuranceTypeSpinner.getSelectedItemPosition()).getId()));
            // The plan name field is sent under the key insurance_type, while the spinner's type
            // goes out as insurance_category.
            params.put("insurance_type", RequestBody.create(MultipartBody.FORM,planNameEditText.getText().toString().trim()));
            // Position 0 sends "0" rather than the placeholder id "-1". Any other position reads
            // the payer list that holds the placeholder at 0, so position 1 is the first entry
            // returned by the server.
            params.put("payer_id", RequestBody.create(MultipartBody.FORM,(payerNameSpinner.getSelectedItemPosition() == 0 ? "0" : insuranceDetails.getPayerNames().get(payerNameSpinner.getSelectedItemPosition()).getId())));
            params.put("service_type_code", RequestBody.create(MultipartBody.FORM,(serviceTypeSpinner.getSelectedItemPosition() == 0) ? "0" : insuranceDetails.getServicetypes().get(serviceTypeSpinner.getSelectedItemPosition()).getId()));
            params.put("contract_number", RequestBody.create(MultipartBody.FORM,contractNumberEditText.getText().toString().trim()));
            params.put("group_number", RequestBody.create(MultipartBody.FORM,groupNumberEditText.getText().toString().trim()));
            params.put("subscribers_name", RequestBody.create(MultipartBody.FORM,subscriberNameEditText.getText().toString().trim()));
            // Sent as the MM-dd-yyyy text shown on screen, not the yyyy-MM-dd form read from an
            // existing record.
            params.put("dob", RequestBody.create(MultipartBody.FORM,(TextUtils.isEmpty(dobTextView.getText().toString().trim()) ? "" : dobTextView.getText().toString().trim())));
            params.put("patient_id",  RequestBody.create(MultipartBody.FORM,SessionPrefs.getPatientId()));
            params.put("user_id",  RequestBody.create(MultipartBody.FORM,SessionPrefs.getUserId()));

            if (isDobSelected()){
                // The presenter answers through the IntakeCallback methods; showIntakePair closes
                // this screen.
                presenter.saveWithFile(params,filePath);
            }
        }
    }

    /**
     * Must run only after insuranceDetails is set. Each call inserts another placeholder at index
     * 0 of the server lists, so it runs once per load.
     */
    private void populateForm(){

            // Also rebuilds insuranceTypes, which saveInsurance later indexes.
            SpinnerPresetAdapter insuranceTypeAdapter = new SpinnerPresetAdapter(context,buildInsuranceTypes());
            insuranceTypeSpinner.setAdapter(insuranceTypeAdapter);

            SpinnerPreset payerPlaceholder = new SpinnerPreset();
            payerPlaceholder.setId("-1");
            payerPlaceholder.setName("Select Payer Name");

            insuranceDetails.getPayerNames().add(0,payerPlaceholder);

            SpinnerPresetAdapter payerNameAdapter = new SpinnerPresetAdapter(context,insuranceDetails.getPayerNames());
            payerNameSpinner.setAdapter(payerNameAdapter);

            SpinnerPreset servicePlaceholder = new SpinnerPreset();
            servicePlaceholder.setId("-1");
            servicePlaceholder.setName("Select Service Code");

            insuranceDetails.getServicetypes().add(0,servicePlaceholder);

            SpinnerPresetAdapter serviceCodeAdapter = new SpinnerPresetAdapter(context,insuranceDetails.getServicetypes());
            serviceTypeSpinner.setAdapter(serviceCodeAdapter);

            // Spinner selection happens after the adapters are set, so findPresetIndex searches
            // the lists that already hold their placeholders and returns real spinner positions.
            if (getIntent().hasExtra("insurance")) {
                selectedInsurance = getIntent().getParcelableExtra("insurance");

                insuranceTypeSpinner.setSelection(findPresetIndex(insuranceTypes,selectedInsurance.getInsuranceCategory()));
                planNameEditText.setText(selectedInsurance.getPlanName());

                payerNameSpinner.setSelection(findPresetIndex(insuranceDetails.getPayerNames(),selectedInsurance.getPayerId()));
                serviceTypeSpinner.setSelection(findPresetIndex(insuranceDetails.getServicetypes(),selectedInsurance.getServiceTypeCodeId()));

                contractNumberEditText.setText(selectedInsurance.getContractNumber());
                groupNumberEditText.setText(selectedInsurance.getGroupNumber());
                subscriberNameEditText.setText(selectedInsurance.getSubscribersName());
                // The stored date is yyyy-MM-dd and the screen uses MM-dd-yyyy, for example
                // "2020-03-05" becomes "03-05-2020".
                dobTextView.setText(AppUtils.reformatDate("yyyy-MM-dd",selectedInsurance.getDob(),"MM-dd-yyyy"));
            }

    }

    private boolean isDobSelected(){

        if (TextUtils.isEmpty(dobTextView.getText().toString().trim())){
            showCustomToast(getResources().getString(R.string.please_select_date));
            return false;
        }

        return true;
    }

    /**
     * Returns the index of the first item whose id equals the given id, or 0 when none matches,
     * which leaves the spinner on its placeholder. Each item is cast to SpinnerPreset, so every
     * list passed in must hold SpinnerPreset objects.
     */
    private <T>int findPresetIndex(ArrayList<T> arrayList,String id){

        for (int i=0;i<arrayList.size();i++){
            SpinnerPreset presetObj = (SpinnerPreset) arrayList.get(i);
            if (presetObj.getId().equals(id)){
                return i;
            }
        }

        return 0;
    }

    /**
     * Opens a date picker that starts at the date already shown, and falls back to today when the
     * field holds the "select date" text or text that cannot be parsed.
     */
    public void showDobPicker(){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy");
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        int identifierNameInt = -1;
        // Uses the view's resource entry name to choose how to read the starting date; only
        // "txtDOB" maps to a case, and any other name keeps today's date.
        String identifierName = dobTextView.getResources().getResourceEntryName(dobTextView.getId());
        Date dateObj = new Date();

        switch (identifierName){
            case "txtDOB":
                identifierNameInt = 0;
                break;
        }

        try {

            switch (identifierNameInt){
                case 0:
                    // The lowercased text is compared with the select_date string. On a match,
                    // today is formatted and parsed again, so dateObj becomes today.
                    dateObj = simpleDateFormat.parse((dobTextView.getText().toString().toLowerCase().contentEquals(getResources().getString(R.string.select_date)) ? simpleDateFormat.format(Calendar.getInstance().getTime()) : dobTextView.getText().toString()));
                    break;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String mon = (String) DateFormat.format("MM", dateObj);
        String yr = (String) DateFormat.format("yyyy", dateObj);
        String day = (String) DateFormat.format("dd", dateObj);

        dobYear = Integer.valueOf(yr);
        // DateFormat gives a one-based month, so 1 is subtracted. For example "03" becomes 2 for
        // the picker.
        dobMonth = Integer.valueOf(mon) - 1;
        dobDay = Integer.valueOf(day);

        DatePickerDialog birthDatePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet (DatePicker view,int year, int monthOfYear,int dayOfMonth){

                        // monthOfYear is zero-based, so 1 is added back. The parts are joined
                        // without zero padding, so 5 March 2020 shows as "3-5-2020".
                        dobTextView.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);

                        dobYear = year;
                        dobMonth = monthOfYear;
                        dobDay = dayOfMonth;
                    }
                }, dobYear, dobMonth, dobDay);

        Calendar cal = Calendar.getInstance();
        // Limits the choice to today or earlier.
        birthDatePickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
        birthDatePickerDialog.show();
    }

    @Override
    public void onCovidSymptomsLoaded(CovidSymptoms symptoms) {
        IntakeHelper.showCovidSymptoms(IntakeAddInsuranceActivity.this,symptoms);
    }

    /**
     * The loading dialog from requestInsuranceLoad is dismissed before the form is filled.
     */
    @Override
    public void onInsuranceLoaded(IntakeInsurance insurance) {

        dismissProgress();

        insuranceDetails = insurance;
        populateForm();

    }

    @Override
    public void onMedicationSigLoaded(MedicationSigResponse response) {
        IntakeHelper.showMedicationSig(IntakeAddInsuranceActivity.this,response);
    }

    @Override
    public void onPatientIntakeLoaded(PatientIntakeResponse response) {
        IntakeHelper.hidePatientIntake(IntakeAddInsuranceActivity.this,response);
    }

    @Override
    public void onPastSearchLoaded(SearchOtherPastResponse response) {
        IntakeHelper.showPastSearch(IntakeAddInsuranceActivity.this,response);
    }

    /**
     * Shows the server message and returns RESULT_OK to the calling screen before closing, so the
     * caller can tell the request finished.
     */
    @Override
    public void showIntakePair(String message, String title) {

        showCustomToast(message);
        setResult(RESULT_OK,new Intent());
        finish();

    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse response) {
        IntakeHelper.clearPatientIntake(IntakeAddInsuranceActivity.this,response);
    }

    @Override
    public void setIntakeLoading(String message, boolean dismiss) {
        IntakeHelper.showIntakeMessageState(IntakeAddInsuranceActivity.this,message,dismiss);
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse response) {
        IntakeHelper.showPatientIntake(IntakeAddInsuranceActivity.this,response);
    }

    @Override
    public void showIntakeError(String errorMessage) {
        IntakeHelper.showIntakeMessage(IntakeAddInsuranceActivity.this,errorMessage);
    }

    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> allMedicines) {
        IntakeHelper.showIntakeList(IntakeAddInsuranceActivity.this,allMedicines);
    }


    /**
     * Only successful results are handled. The path is read from the returned intent's data for
     * code 20, and from currentPhotoUri for code 9.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // 20: file returned through an intent, 9: image stored at currentPhotoUri
            if (requestCode == 20) {
                // A picker can return RESULT_OK without an intent; leaving early keeps filePath
                // and the label as they were.
                if (data == null) {
                    return;
                }

                filePath = FilePathUtils.getPath(IntakeAddInsuranceActivity.this, data.getData());

            } else if (requestCode == 9) {


                Uri imageUri = Uri.parse(currentPhotoUri);
                File file = new File(imageUri.getPath());

                // Asks the media scanner to index the new image; the completion callback does
                // nothing.
                MediaScannerConnection.scanFile(this, new String[]{imageUri.getPath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

                filePath = imageUri.getPath();

            } else {
                // Unknown request codes are ignored so they do not overwrite filePath or the file
                // label.
                return;
            }

            // Keeps the text from the last "/" onward, slash included. For example
            // "/storage/emulated/0/DCIM/card.jpg" shows "/card.jpg".
            fileNameTextView.setText(filePath.substring(filePath.lastIndexOf("/")));


        }
    }

    /**
     * bindViews runs before requestInsuranceLoad, so the spinners exist when the load callback
     * fills them. context is set before the request because populateForm passes it to the
     * adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_add_insurance);

        setupToolbarTitle(getResources().getString(R.string.insurance));

        bindViews();
        initBottomSheet();
        setBackClick();

        presenter = new IntakePresenter(this);
        context = IntakeAddInsuranceActivity.this;

        requestInsuranceLoad();
    }

    /**
     * Registered in onResume and removed in onPause, so the call receiver is active only while
     * this screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterCallReceiver(IntakeAddInsuranceActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(IntakeAddInsuranceActivity.this);
    }
}
