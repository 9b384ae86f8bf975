/*
 * One step of a patient intake flow: it loads the review-of-systems questions, shows each as an
 * editable question view and saves the answers. onViewCreated binds the views and creates the
 * presenter, then requests the questions for the patient stored in the session; the presenter
 * answers through the IntakeCallback methods here. Each of the three save buttons records an
 * action and submits the answers as JSON. When the save result arrives, that action decides which
 * LifecycleCallback method the host activity gets. Callbacks for other intake sections are passed
 * on to IntakeHelper.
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

import app.session.SessionPrefs;
import app.api.IntakePresenter;
import app.navigation.IntakeCallback;
import app.navigation.IntakeHelper;
import app.navigation.LifecycleCallback;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviewSystemFragment extends BaseFragment implements IntakeCallback {
    private List answers = new ArrayList<>();

    private LinearLayout reviewLayout;
    private Button saveCloseButton;
    private Button saveNextButton;
    private Button saveContinueButton;
    /**
     * Set by the button that started the last submit and read in showIntakePair. "next" and
     * "close" have their own routes; any other value, including the initial empty string, leads to
     * onFinish.
     */
    private String action ="";

    /**
     * The host activity, set in onAttach only when it implements LifecycleCallback; otherwise it
     * stays null.
     */
    LifecycleCallback listener;
    IntakePresenter presenter;

    /**
     * onIntakeSectionLoaded or showIntakeError dismisses the loading dialog shown here. The host
     * activity must be a BaseActivity for the cast to hold.
     */
    private void fetchReviewSystem() {
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("patient_id", SessionPrefs.getPatientId());
        ((BaseActivity)getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        presenter.loadReviewOfSystems(mParams);
    }

    private void bindViews() {
        // Created here, before fetchReviewSystem and submitReview call it; it reports back to this
        // fragment.
        presenter = new IntakePresenter(this);
        saveCloseButton = getView().findViewById(R.id.saveAndCloseButton);
        saveNextButton = getView().findViewById(R.id.saveAndNextButton);
        saveContinueButton = getView().findViewById(R.id.saveAndContinueButton);
        saveCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = "close";
                submitReview();
            }
        });

        saveNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = "next";
                submitReview();
            }
        });
        saveContinueButton.setOnClickListener(v -> {
            action = "continue";
            submitReview();
        });
        reviewLayout = getView().findViewById(R.id.reviewSystemLayout);
    }

    @Override
    public void showIntakePair(String message, String status) {
        ((BaseActivity)getActivity()).dismissProgress();
        showToast(message);

        if (action.equals("next")) {
            listener.onRefresh();
        } else if (action.equals("close")) {
            listener.onCancel();
        } else
        listener.onFinish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_review_system;
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse response) {

        ((BaseActivity)getActivity()).dismissProgress();
        for (IntakeQuestion intakeQuestion : response.getReviewDetails()) {

            IntakeQuestionView<IntakeQuestion> reviewView = new IntakeQuestionView<>(getActivity());

            reviewView.setQuestion(intakeQuestion);
            reviewLayout.addView(reviewView);
        }
    }

    @Override
    public void showIntakeError(String error) {
        if (getActivity() == null)
            return;
        ((BaseActivity)getActivity()).dismissProgress();
        showToast(error);

    }

    /**
     * Flattens every question view's answer list into one list, in layout order. Wrapping that
     * list in an outer list and passing it to JSONArray makes org.json turn the inner list into a
     * nested JSONArray, which element 0 returns. For views answering [a] and [b, c], the result is
     * the text of [a,b,c]. A JSONException yields an empty string.
     */
    public String getAnswersJson() {

        try {

            JSONArray answerArray = new JSONArray();
            ArrayList allAnswers = new ArrayList<>();

            for (int i = 0; i < reviewLayout.getChildCount(); i++) {

                // The cast requires every child to be an IntakeQuestionView, and only
                // onIntakeSectionLoaded adds children.
                IntakeQuestionView<IntakeQuestion> intakeView = (IntakeQuestionView) reviewLayout.getChildAt(i);

                allAnswers.addAll(intakeView.getAnswer());
            }
            ArrayList<List> parentArrayList = new ArrayList<List>();
            parentArrayList.add(allAnswers);

            JSONArray arr = new JSONArray( parentArrayList);

            JSONArray innerJSONArray = (JSONArray) arr.get(0);

            return innerJSONArray.toString();

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return "";
    }

    public void submitReview() {
        // Without an activity there is nothing to show the loading dialog on, so no save is sent.
        if (getActivity() == null){
            return;
        }
        ((BaseActivity)getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));

        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("patient_id", SessionPrefs.getPatientId());
        // The answers go as one JSON text field; the reply arrives in showIntakePair or
        // showIntakeError.
        mParams.put("review_data", getAnswersJson());

        presenter.saveReviewData(mParams);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement LifecycleCallback, the exception is only printed
            // and listener stays null.
            listener = (LifecycleCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because it creates the presenter and finds reviewLayout, and
        // both are needed once the questions load.
        bindViews();
        fetchReviewSystem();
    }

    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> list) {
        // This callback and those below belong to other intake sections; each is passed to
        // IntakeHelper along with this fragment.
        IntakeHelper.showIntakeList(this, list);
    }

    @Override
    public void onMedicationSigLoaded(MedicationSigResponse response) {
        IntakeHelper.showMedicationSig(this, response);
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
    public void onPatientIntakeLoaded(PatientIntakeResponse response) {
        IntakeHelper.showPatientIntake(this, response);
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
    public void onPastSearchLoaded(SearchOtherPastResponse response) {
        IntakeHelper.showPastSearch(this, response);
    }
}
