/*
 * Runs the viral-screening questionnaire. onCreate asks IntakePresenter for the symptom questions,
 * and onCovidSymptomsLoaded turns each one into an IntakeQuestionView row inside layoutCovid.
 * Either button gathers the answered rows into one string and sends it to
 * presenter.saveCovidSymptoms, along with the encounter, user and patient ids from SessionPrefs.
 * The results come back through the IntakeCallback methods: setIntakeLoading moves on to a
 * meeting, uploads or history screen, and showIntakeError reports failures. Most of the other
 * callbacks only hand their responses to IntakeHelper.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.IntakeQuestionView;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.MeetingActivity;
import com.britevan.tiacare_covid.activities.PatientUploadsActivity;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;

import app.api.IntakePresenter;
import app.navigation.IntakeHelper;
import app.navigation.IntakeCallback;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class CovidSymptomsActivity extends BaseActivity implements IntakeCallback {

    private IntakePresenter presenter;
    private LinearLayout layoutCovid;
    private ProgressBar progressBar;
    private ArrayList<CovidSymptoms> symptomsList;
    private MaterialButton btnReturn, btnUpload;

    private void initViews() {
        layoutCovid = findViewById(R.id.layoutCovid);
        progressBar = findViewById(R.id.progressBar);

        btnReturn = findViewById(R.id.btn_return);
        btnUpload = findViewById(R.id.btn_upload);
        // Both buttons submit the same answers. The boolean is handed to
        // presenter.saveCovidSymptoms and chooses between PatientUploadsActivity and
        // PatientHistoryActivity in setIntakeLoading.
        btnReturn.setOnClickListener(view -> submitSymptoms(false));
        btnUpload.setOnClickListener(view -> submitSymptoms(true));
    }

    /**
     * Walks the rows in display order and skips any whose details print as "{}". The result is the
     * list's toString, so two kept rows A and B give "[A, B]" and no kept rows give "[]". Every
     * child of layoutCovid is cast to IntakeQuestionView, so only such views may be added to it.
     */
    public String collectSymptoms() {

        ArrayList list = new ArrayList<>();
        for (int i = 0; i < layoutCovid.getChildCount(); i++) {
            IntakeQuestionView answerLayout = (IntakeQuestionView) layoutCovid.getChildAt(i);
            if (!answerLayout.getCovidDetails().toString().contentEquals("{}"))
                list.add(answerLayout.getCovidDetails());
        }
        return list.toString();

    }

    @Override
    public void onCovidSymptomsLoaded(CovidSymptoms response) {

        progressBar.setVisibility(View.GONE);

        // Rows are added in the order the response lists them, and collectSymptoms returns the
        // answers in that same order.
        symptomsList = response.getSymptomsArrayList();
        for (CovidSymptoms symptoms : symptomsList) {
            IntakeQuestionView questionLayout = new IntakeQuestionView(CovidSymptomsActivity.this, this);
            questionLayout.addSymptom(symptoms);
            layoutCovid.addView(questionLayout);
        }

    }

    @Override
    public void onInsuranceLoaded(IntakeInsurance response) {
        IntakeHelper.showIntakeInsurance(this, response);
    }

    @Override
    public void onMedicationSigLoaded(MedicationSigResponse mResponse) {
        IntakeHelper.showMedicationSig(this, mResponse);
    }

    @Override
    public void onPatientIntakeLoaded(PatientIntakeResponse response) {
        IntakeHelper.showPatientIntake(this, response);
    }

    @Override
    public void onPastSearchLoaded(SearchOtherPastResponse response) {
        IntakeHelper.showPastSearch(this, response);
    }

    @Override
    public void showIntakePair(String first, String second) {
        IntakeHelper.showIntakeMessagePair(this, first, second);
    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse response) {
        IntakeHelper.clearPatientIntake(this, response);
    }

    @Override
    public void setIntakeLoading(String viralId, boolean openUploads) {
        // When the activity was opened with from_call_confirm set to true, it goes straight to
        // MeetingActivity with isInitiater true, the given viral id and the callFromEmergency
        // extra, then finishes. In that case the loading dialog is not dismissed here.
        if(getIntent().hasExtra("from_call_confirm")&&getIntent().getBooleanExtra("from_call_confirm",false)){
            Intent intent = new Intent(this, MeetingActivity.class);
            intent.putExtra("isInitiater",true);
            intent.putExtra("viral_id",viralId);
            intent.putExtra("callFromEmergency",getIntent().getBooleanExtra("callFromEmergency",false));
            startActivity(intent);
            CovidSymptomsActivity.this.finish();

        }else{
            // Closes the dialog opened by submitSymptoms. This activity stays on the back stack
            // underneath the next screen.
            dismissProgress();
            showCustomToast("Success");
            Intent i = null;
            if (openUploads) {
                i = new Intent(this, PatientUploadsActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses a PatientUploadsActivity already in the task by
                // closing the activities above it, instead of stacking a second copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                i = new Intent(this, PatientHistoryActivity.class);
            }
            startActivity(i);

        }

    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse response) {
        IntakeHelper.showPatientIntake(this, response);
    }

    @Override
    public void showIntakeError(String error) {
        // The answers stay on screen after an error, so the user can submit again.
        dismissProgress();
        showCustomToast(error);
    }

    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> response) {
        IntakeHelper.showIntakeList(this, response);
    }

    public void submitSymptoms(boolean openUploads) {
        // "[]" means every row was skipped, so the request is refused with a prompt. Otherwise
        // collectSymptoms runs a second time to fill covid_questions.
        if (collectSymptoms().contentEquals("[]")) {
            showCustomToast(getResources().getString(R.string.please_enter_data));
        } else {
            HashMap<String, String> para = new HashMap<>();
            para.put("encounter_id", SessionPrefs.getEncounterId());
            para.put("user_id", SessionPrefs.getUserId());
            para.put("patient_id", SessionPrefs.getSelectedPatientId());
            para.put("covid_questions", String.valueOf(collectSymptoms()));
            showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
            presenter.saveCovidSymptoms(para, openUploads);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_symptoms);
        setupToolbarTitle(getResources().getString(R.string.viral_screening));
        setupBottomNavigation(0, true);

        initViews();
        // initViews runs first so that layoutCovid and the buttons exist when the questions
        // arrive. The presenter is created before the load, and before any button press can call
        // saveCovidSymptoms.
        presenter = new IntakePresenter(this);
        presenter.loadCovidSymptoms();
    }

}
