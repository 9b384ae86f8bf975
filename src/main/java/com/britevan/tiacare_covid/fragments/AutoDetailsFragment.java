/*
 * Shows a server-defined set of auto-detail questions for the current user and patient, and sends
 * back the answers. After the view is created, the fragment asks the presenter for the questions.
 * onIntakeSectionLoaded then adds one IntakeQuestionView per question to autoLayout. A host calls
 * saveAutoDetails with a callback, which serializes the answers from those views to JSON and
 * submits them. When the reply of type "save" arrives, the fragment shows a toast and invokes that
 * callback.
 */
package com.britevan.tiacare_covid.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.IntakeQuestionView;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.IntakeQuestion;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;

import app.session.SessionPrefs;
import app.api.IntakePresenter;
import app.navigation.ActionCallback;
import app.navigation.IntakeCallback;
import app.navigation.IntakeHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AutoDetailsFragment extends BaseFragment implements IntakeCallback {

    /**
     * Set only by saveAutoDetails and used when the "save" reply arrives. A save reply that comes
     * before any saveAutoDetails call finds it null.
     */
    ActionCallback callback;
    IntakePresenter presenter;
    private LinearLayout autoLayout;

    /**
     * Needs presenter, so initViews runs before it in onViewCreated. The loading dialog is closed
     * by onIntakeSectionLoaded or showIntakeError.
     */
    private void loadAutoDetails() {
        HashMap<String, String> paramPairs = new HashMap<>();
        paramPairs.put("user_id", SessionPrefs.getUserId());
        paramPairs.put("patient_id", SessionPrefs.getPatientId());
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(),
                getResources().getString(R.string.msg_please_wait));
        presenter.fetchAutoDetails(paramPairs);
    }

    private void initViews() {
        presenter = new IntakePresenter(this);
        autoLayout = getView().findViewById(R.id.autoLayout);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sub_auto;
    }

    @Override
    public void onViewCreated(View rView, Bundle savedInstanceState) {
        super.onViewCreated(rView, savedInstanceState);
        // getView() is available here, so this is the earliest point at which autoLayout can be
        // looked up.
        initViews();
        loadAutoDetails();
    }

    @Override
    public void setIntakeLoading(String message, boolean loading) {
        IntakeHelper.showIntakeMessageState(this, message, loading);
    }

    @Override
    public void showIntakePair(String message, String type) {
        ((BaseActivity) getActivity()).dismissProgress();
        // Only a reply of type "save" shows the message and continues through the callback. Other
        // reply types just close the loading dialog.
        if (type.contentEquals("save")) {
            showToast(message);
            callback.onAction();
        }
    }

    @Override
    public void showIntakeError(String error) {
        // After detach there is no activity to close the dialog on, so the error is dropped.
        if (getActivity() == null)
            return;
        ((BaseActivity) getActivity()).dismissProgress();
        showToast(error);
    }

    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> medicines) {
        IntakeHelper.showIntakeList(this, medicines);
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
        IntakeHelper.showMedicationSig(this, medicationSigResponse);
    }

    @Override
    public void onPastSearchLoaded(SearchOtherPastResponse searchOtherPastResponse) {
        IntakeHelper.showPastSearch(this, searchOtherPastResponse);
    }

    @Override
    public void onPatientIntakeLoaded(PatientIntakeResponse patientIntakeResponse) {
        IntakeHelper.hidePatientIntake(this, patientIntakeResponse);
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse patientIntakeResponse) {
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgress();
        // Each call appends one view per question. Views from an earlier call stay in autoLayout,
        // and getAutoDetailsJson reads every child.
        for (IntakeQuestion question : patientIntakeResponse.getAutoDetailsQuestion()) {
            IntakeQuestionView questionView = new IntakeQuestionView(getActivity());
            questionView.setQuestion(question);
            autoLayout.addView(questionView);
        }
    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse patientIntakeResponse) {
        IntakeHelper.clearPatientIntake(this, patientIntakeResponse);
    }

    public void saveAutoDetails(ActionCallback callback) {
        // Stored before the request goes out, so showIntakePair can reach it when the reply
        // arrives.
        this.callback = callback;
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(),
                getResources().getString(R.string.msg_please_wait));

        HashMap<String, String> paramPairs = new HashMap<>();
        paramPairs.put("patient_id", SessionPrefs.getPatientId());
        // Holds the JSON array text from getAutoDetailsJson, or an empty string if building it
        // failed.
        paramPairs.put("auto_details", getAutoDetailsJson());
        presenter.submitAutoDetails(paramPairs);
    }

    /**
     * Every child of autoLayout must be an IntakeQuestionView, or the cast throws. Returns an
     * empty string when JSONException is thrown.
     */
    public String getAutoDetailsJson() {
        try {
            JSONArray jsonArray = new JSONArray();
            // Answers of all question views, collected into one list
            ArrayList jsonList = new ArrayList<>();
            // Answers keep the order of the views in autoLayout, which is the order the questions
            // were added.
            for (int i = 0; i < autoLayout.getChildCount(); i++) {
                IntakeQuestionView questionView = (IntakeQuestionView) autoLayout.getChildAt(i);
                jsonList.addAll(questionView.getAnswer());
            }
            // The answers are wrapped as the only element of a JSONArray, and that element is
            // serialized on its own.
            return ((JSONArray) new JSONArray(Arrays.asList(new ArrayList[]{jsonList})).get(0)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
