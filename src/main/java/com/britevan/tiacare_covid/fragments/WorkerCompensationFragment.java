/*
 * Loads the workers' compensation questions for the current patient and posts the answers.
 * onViewCreated creates the presenter and finds compensationLayout, then loadCompensationQuestions
 * requests the fields while a wait dialog is shown. onIntakeSectionLoaded closes the dialog and
 * adds one IntakeQuestionView per question, in list order. submitWorkersCompensation stores an
 * ActionCallback, reopens the dialog and posts the answers as workers_data; showIntakePair closes
 * it and, on a "save" reply, shows a toast and runs the callback. Most other IntakeCallback
 * methods only forward to IntakeHelper.
 */
package com.britevan.tiacare_covid.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.IntakeQuestion;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;
import com.britevan.tiacare_covid.Widgets.IntakeQuestionView;

import app.api.IntakePresenter;
import app.navigation.ActionCallback;
import app.navigation.IntakeCallback;
import app.navigation.IntakeHelper;
import app.session.SessionPrefs;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkerCompensationFragment extends BaseFragment implements IntakeCallback {

    IntakePresenter presenter;
    /**
     * Only set by submitWorkersCompensation. showIntakePair calls it on a "save" reply, so a
     * submit must come first.
     */
    ActionCallback callback;
    private LinearLayout compensationLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sub_worker_compensation;
    }

    /**
     * Uses getView(), so it runs from onViewCreated. The presenter reports back to this fragment.
     */
    private void initViews() {
        presenter = new IntakePresenter(this);
        compensationLayout = getView().findViewById(R.id.compensationLayout);
    }

    /**
     * The dialog is opened before the request, so the reply handlers onIntakeSectionLoaded and
     * showIntakeError always have a dialog to close.
     */
    private void loadCompensationQuestions() {
        ((BaseActivity)getActivity()).showLoadingDialog(getActivity(),getResources().getString(R.string.msg_please_wait));
        HashMap<String , String> params = new HashMap<>();
        params.put("user_id",SessionPrefs.getUserId());
        params.put("patient_id",SessionPrefs.getPatientId());
        presenter.loadWorkersCompensationFields(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter must exist before loadCompensationQuestions sends its request.
        initViews();
        loadCompensationQuestions();
    }

    /**
     * Medicine, insurance, sig, symptom and search results are not shown on this screen; these
     * callbacks hand them to IntakeHelper.
     */
    @Override
    public void onMedicinesLoaded(final ArrayList<Medicine> arrayList) {
        IntakeHelper.showIntakeList(this,arrayList);
    }

    @Override
    public void onInsuranceLoaded(final IntakeInsurance intakeInsurance) {
        IntakeHelper.showIntakeInsurance(this,intakeInsurance);
    }

    @Override
    public void onMedicationSigLoaded(final MedicationSigResponse response) {
        IntakeHelper.showMedicationSig(this,response);
    }


    @Override
    public void onCovidSymptomsLoaded(final CovidSymptoms symptoms) {
        IntakeHelper.showCovidSymptoms(this,symptoms);
    }

    @Override
    public void onPastSearchLoaded(final SearchOtherPastResponse response) {
        IntakeHelper.showPastSearch(this,response);
    }

    @Override
    public void onPatientIntakeLoaded(final PatientIntakeResponse response) {
        IntakeHelper.hidePatientIntake(this,response);
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse response) {
        // A reply that arrives after the fragment has detached finds no activity, so it does
        // nothing.
        if(!isAdded()){ return;}
        ((BaseActivity)getActivity()).dismissProgress();
        // An empty question list leaves the layout empty, and collectAnswersJson then returns
        // "[]". Each question is shown by its own view.
        for (IntakeQuestion question: response.getWorkersCompensationQuestion()) {
            IntakeQuestionView questionView = new IntakeQuestionView(getActivity());
            questionView.setQuestion(question);
            compensationLayout.addView(questionView);
        }
    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse response) {
        IntakeHelper.clearPatientIntake(this,response);
    }

    @Override
    public void showIntakeError(String message) {
        // Same detach check as above; otherwise the dialog is closed and the message is shown as a
        // toast.
        if(!isAdded()){ return;}
        ((BaseActivity)getActivity()).dismissProgress();
        showToast(message);
    }

    /**
     * Only a type of "save" toasts the message and runs the callback stored by
     * submitWorkersCompensation. Any other pair only closes the dialog.
     */
    @Override
    public void showIntakePair(String message, String type) {
        ((BaseActivity)getActivity()).dismissProgress();
        if(type.contentEquals("save")){
            showToast(message);
            callback.onAction();
        }
    }

    @Override
    public void setIntakeLoading(String message, boolean isLoading) {
        IntakeHelper.showIntakeMessageState(this,message,isLoading);
    }

    /**
     * Merges every child's answers into one list, in child order. Every child of
     * compensationLayout must be an IntakeQuestionView, or the cast throws. If JSONException is thrown, an
     * empty string is returned.
     */
    public String collectAnswersJson() {
        JSONArray answersJsonArray = null;
        try {
            answersJsonArray = new JSONArray();
            ArrayList<Object> jsonObjects = new ArrayList<>();

            for (int i = 0; i < compensationLayout.getChildCount(); i++) {
                IntakeQuestionView view = (IntakeQuestionView) compensationLayout.getChildAt(i);
                // getAnswer must not return null, since addAll throws NullPointerException on
                // null. Two answers from one view become two elements.
                jsonObjects.addAll(view.getAnswer());
            }
            // Wrapping the answers in an outer array turns the list into the JSON array at index 0
            ArrayList<ArrayList<Object>> answers = new ArrayList<>();
            answers.add(jsonObjects);
            JSONArray array = new JSONArray(answers);
            answersJsonArray = (JSONArray) array.get(0);
            // Example: views that answer p, then q and r, give the text of [p,q,r].
            return answersJsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The answers come from compensationLayout's current children, so a call made before the
     * questions load sends "[]". The dialog opened here is closed by showIntakePair.
     */
    public void submitWorkersCompensation(ActionCallback callback) {
        // The callback is stored before the request, so it is already set when the reply arrives.
        this.callback = callback;
        ((BaseActivity)getActivity()).showLoadingDialog(getActivity(),getResources().getString(R.string.msg_please_wait));
        HashMap<String , String> params = new HashMap<>();
        params.put("patient_id",SessionPrefs.getPatientId());
        params.put("workers_data",collectAnswersJson());
        presenter.saveWorkersCompensation(params);
    }
}
