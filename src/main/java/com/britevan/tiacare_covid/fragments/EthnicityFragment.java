/*
 * Loads the ethnicity questions of the patient intake form, shows each as an IntakeQuestionView,
 * and sends the collected answers back when asked to save. onViewCreated creates the
 * IntakePresenter with this fragment as its IntakeCallback, then requests the section behind a
 * loading dialog. The presenter's replies arrive in onIntakeSectionLoaded, showIntakeError or
 * showIntakePair, which dismiss that dialog. saveEthnicity stores the caller's ActionCallback and
 * runs it once a save reply comes back. The other callback methods hand their data to
 * IntakeHelper.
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
import java.util.List;

public class EthnicityFragment extends BaseFragment implements IntakeCallback {

    /**
     * Created in initViews with this fragment as the receiver of its replies.
     */
    IntakePresenter presenter;
    /**
     * Set by saveEthnicity and run from showIntakePair after a save reply, so a save reply must
     * follow a saveEthnicity call.
     */
    ActionCallback listener;
    private LinearLayout ethnicityLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sub_ethnicity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because loadEthnicityDetails uses the presenter it creates.
        initViews();
        loadEthnicityDetails();
    }

    private void loadEthnicityDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("patient_id", SessionPrefs.getPatientId());

        ((BaseActivity) getActivity())
                .showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        // The loading dialog stays up until showIntakeError, showIntakePair or
        // onIntakeSectionLoaded dismisses it.
        presenter.fetchEthnicityDetails(params);
    }

    private void initViews() {
        presenter = new IntakePresenter(this);
        ethnicityLayout = getView().findViewById(R.id.ethnicityLayout);
    }

    @Override
    public void showIntakeError(String msg) {
        // A reply can arrive after the fragment is removed; isAdded is false then, so no dialog
        // dismissal or toast is attempted.
        if (!isAdded())
            return;
        ((BaseActivity)getActivity()).dismissProgress();
        showToast(msg);
    }

    @Override
    public void onCovidSymptomsLoaded(CovidSymptoms response) {
        IntakeHelper.showCovidSymptoms(this, response);
    }

    @Override
    public void setIntakeLoading(String message, boolean shouldShow) {
        IntakeHelper.showIntakeMessageState(this, message, shouldShow);
    }

    @Override
    public void showIntakePair(String message, String requestType) {
        if (!isAdded())
            return;
        ((BaseActivity)getActivity()).dismissProgress();
        // Only a save reply shows its message and notifies the caller; other request types just
        // close the loading dialog.
        if (requestType.contentEquals("save")) {
            showToast(message);
            listener.onAction();
        }
    }

    @Override
    public void onPatientIntakeLoaded(PatientIntakeResponse response) {
        IntakeHelper.hidePatientIntake(this, response);
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse response) {
        if(getActivity() == null)
            return;
        ((BaseActivity)getActivity()).dismissProgress();

        // Questions become views appended in the server's order. getEthnicityAnswers later casts
        // every child of this layout to IntakeQuestionView.
        List<IntakeQuestion> questions = response.getEthnicityDetailsQuestion();
        for (IntakeQuestion question: questions) {
            IntakeQuestionView questionView = new IntakeQuestionView(getActivity());
            questionView.setQuestion(question);

            ethnicityLayout.addView(questionView);
        }
    }

    @Override
    public void onInsuranceLoaded(IntakeInsurance response) {
        IntakeHelper.showIntakeInsurance(this, response);
    }

    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> list) {
        IntakeHelper.showIntakeList(this, list);
    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse response) {
        IntakeHelper.clearPatientIntake(this, response);
    }

    @Override
    public void onPastSearchLoaded(SearchOtherPastResponse response) {
        IntakeHelper.showPastSearch(this, response);
    }


    @Override
    public void onMedicationSigLoaded(MedicationSigResponse response) {
        IntakeHelper.showMedicationSig(this, response);
    }

    /**
     * The answers are read from ethnicityLayout before the loading dialog appears, so the view
     * must already exist and the hosting activity must be a BaseActivity.
     */
    public void saveEthnicity(ActionCallback callback) {
        listener = callback;

        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", SessionPrefs.getPatientId());
        params.put("ethnicity_details", getEthnicityAnswers());

        ((BaseActivity) getActivity())
                .showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        presenter.saveEthnicityDetails(params);
    }

    /**
     * Joins the answers of each question view, in layout order, into one JSON array string,
     * returning an empty string if building the JSON fails.
     */
    public String getEthnicityAnswers() {
        try {
            JSONArray jsonArray = new JSONArray();
            ArrayList<Object> list;
            list = new ArrayList<>();

            for (int counter = 0; counter < ethnicityLayout.getChildCount(); counter++) {
                IntakeQuestionView questionView = (IntakeQuestionView) ethnicityLayout.getChildAt(counter);
                // getAnswer returns a collection, and all of its items are appended flat rather
                // than nested per question.
                list.addAll(questionView.getAnswer());
            }

            // Wrap the collected answers and take them back out as a JSON array
            JSONArray questionsArray = new JSONArray(Arrays.asList(list));
            // JSONArray's collection constructor turns the single inner list into a JSONArray, so
            // element 0 is the array of all answers and the cast holds.
            jsonArray = (JSONArray) questionsArray.get(0);
            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
