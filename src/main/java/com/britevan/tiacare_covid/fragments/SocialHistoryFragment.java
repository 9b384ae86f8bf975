/*
 * Loads the social history questions for the session's patient into a layout of question views and
 * saves the answers on any footer button press. Each button first records where to go in
 * pendingAction and then calls saveDetails. For a save result, showIntakePair then picks
 * onRefresh, onCancel or onFinish from that recorded value. The questions are requested in
 * onViewCreated and added when onIntakeSectionLoaded runs; other IntakeCallback results go to
 * IntakeHelper.
 */
package com.britevan.tiacare_covid.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

import app.api.IntakePresenter;
import app.navigation.IntakeCallback;
import app.navigation.IntakeHelper;
import app.navigation.LifecycleCallback;
import app.session.SessionPrefs;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SocialHistoryFragment extends BaseFragment implements IntakeCallback {
    LifecycleCallback listener;
    private Button closeButton;
    /**
     * This layout holds the social history question views; collectAnswers reads the answers back
     * from it.
     */
    private LinearLayout surgicalHistoryLayout;
    /**
     * Set by the button handlers just before a save and read when the reply arrives; with the
     * initial empty value a save reply leads to onFinish.
     */
    private String pendingAction = "";
    private Button nextButton;
    private Button continueButton;
    IntakePresenter presenter;

    private void loadDetails() {
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", SessionPrefs.getPatientId());
        presenter.loadSocialHistory(params);
    }

    private void setupViews() {
        // Created with this fragment as its IntakeCallback, so replies return through the
        // overrides below; setupViews must run before loadDetails uses it.
        presenter = new IntakePresenter(this);
        closeButton = getView().findViewById(R.id.saveAndCloseButton);
        nextButton = getView().findViewById(R.id.saveAndNextButton);
        continueButton = getView().findViewById(R.id.saveAndContinueButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the request is sent because the save result arrives later, in
                // showIntakePair.
                pendingAction = "close";
                saveDetails();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = "next";
                saveDetails();
            }
        });
        continueButton.setOnClickListener(v->{
            pendingAction = "continue";
            saveDetails();
        });

        surgicalHistoryLayout = getView().findViewById(R.id.surgicalHistoryLayout);
    }

    @Override
    public void onCovidSymptomsLoaded(CovidSymptoms response) {
        IntakeHelper.showCovidSymptoms(this, response);
    }

    @Override
    public void onInsuranceLoaded(IntakeInsurance response) {
        IntakeHelper.showIntakeInsurance(this, response);
    }

    @Override
    public void onMedicationSigLoaded(MedicationSigResponse response) {
        IntakeHelper.showMedicationSig(this, response);
    }

    @Override
    public void onPatientIntakeLoaded(PatientIntakeResponse response) {
        IntakeHelper.hidePatientIntake(this, response);
    }

    @Override
    public void onPastSearchLoaded(SearchOtherPastResponse response) {
        IntakeHelper.showPastSearch(this, response);
    }

    @Override
    public void showIntakePair(String message, String type) {
        ((BaseActivity) getActivity()).dismissProgress();
        showToast(message);
        // Only replies of type save navigate; any other type just shows the message.
        if(type.contentEquals("save")) {
            // Example: after the next button the value is next and onRefresh runs; after the close
            // button it is close and onCancel runs; any other value runs onFinish.
            if(pendingAction.equals("next")) {
                listener.onRefresh();
            }else if(pendingAction.equals("close")) {
                listener.onCancel();
            }else{
                listener.onFinish();
            }
        }
    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse response) {
        IntakeHelper.clearPatientIntake(this, response);
    }

    @Override
    public void setIntakeLoading(String type, boolean show) {
        IntakeHelper.showIntakeMessageState(this, type, show);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_master_social_history;
    }

    /**
     * Question views are appended to whatever the layout already holds, in the order returned.
     */
    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse response) {
        ((BaseActivity) getActivity()).dismissProgress();
        for (IntakeQuestion parentQuestion : response.getSocialHistory()) {
            IntakeQuestionView questionView = new IntakeQuestionView(getActivity());
            questionView.setQuestion(parentQuestion);
            surgicalHistoryLayout.addView(questionView);
        }
    }

    @Override
    public void showIntakeError(String error) {
        if(getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgress();
        showToast(error);
    }

    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> response) {
        IntakeHelper.showIntakeList(this, response);
    }

    /**
     * Joins the JSONArray answers of every IntakeQuestionView in the layout, in child order, and
     * returns them as one nested array text such as [[...],[...]]. Every child must be an
     * IntakeQuestionView. A JSONException yields an empty string.
     */
    public String collectAnswers() {
        try {
            JSONArray detailsArray = new JSONArray();
            ArrayList<JSONArray> list_answers = new ArrayList<JSONArray>();
            for (int i = 0; i < surgicalHistoryLayout.getChildCount(); i++) {
                IntakeQuestionView intakeQuestionView = (IntakeQuestionView) surgicalHistoryLayout.getChildAt(i);
                list_answers.addAll(intakeQuestionView.getAnswer());
            }
            // The one-element wrapper makes org.json convert the ArrayList into a nested
            // JSONArray, which get(0) retrieves.
            detailsArray = new JSONArray(Arrays.asList(
                    list_answers
            ));
            return ((JSONArray) detailsArray.get(0)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sends the patient id and the collected answers; the wait dialog shown here is dismissed in
     * showIntakePair or showIntakeError.
     */
    public void saveDetails() {
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", SessionPrefs.getPatientId());
        params.put("social_details", collectAnswers());
        presenter.saveSocialHistory(params);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity is not a LifecycleCallback, the exception is printed and listener
            // stays null.
            listener = (LifecycleCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        // Requested after setupViews so the presenter and question layout exist when the result is
        // handled.
        loadDetails();
    }
}
