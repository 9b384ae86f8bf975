/*
 * Shows the race question from the patient's intake data and saves the chosen answers.
 * onViewCreated creates the presenter, finds raceLayout and requests the patient information while
 * a wait dialog is shown. onIntakeSectionLoaded closes the dialog, forces the race question to the
 * "Grouped CheckBox" type and adds one IntakeQuestionView for it. submitRaceDetails stores an
 * ActionCallback, opens the dialog and posts the answers as race_details; showIntakePair runs that
 * callback when the reply type is "save". Most other IntakeCallback methods only forward their
 * data to IntakeHelper.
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

public class SubRaceFragment extends BaseFragment implements IntakeCallback {

    private IntakePresenter presenter;
    /**
     * Only set by submitRaceDetails. showIntakePair calls it on a "save" reply, so
     * submitRaceDetails must have run first.
     */
    private ActionCallback callback;

    private LinearLayout raceLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sub_race;
    }

    /**
     * Uses getView(), so it runs from onViewCreated. The presenter reports back to this fragment
     * through IntakeCallback.
     */
    private void initViews() {
        presenter = new IntakePresenter(this);
        raceLayout = getView().findViewById(R.id.raceLayout);
    }

    /**
     * Opens the wait dialog as the screen appears and asks for the patient's information, which
     * carries the race question. onIntakeSectionLoaded or showIntakeError close it.
     */
    private void initPatientParams() {
        HashMap<String , String> params = new HashMap<>();
        params.put("user_id",SessionPrefs.getUserId());
        params.put("patient_id",SessionPrefs.getPatientId());
        ((BaseActivity)getActivity()).showLoadingDialog(getActivity(),getResources().getString(R.string.msg_please_wait));
        presenter.loadPatientInformation(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must come first, because the request below uses the presenter and the reply
        // adds views to raceLayout.
        initViews();
        initPatientParams();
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
        if(getActivity() == null){ return;}
        ((BaseActivity)getActivity()).dismissProgress();
        IntakeQuestionView questionView = new IntakeQuestionView(getActivity());
        // The type is overwritten before setQuestion runs, so the view always gets "Grouped
        // CheckBox", whatever type the server sent.
        response.getRaceQuestion().setQuestionType("Grouped CheckBox");
        questionView.setQuestion(response.getRaceQuestion());
        // collectAnswersJson reads the answers from every child that was added here.
        raceLayout.addView(questionView);
    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse response) {
        IntakeHelper.clearPatientIntake(this,response);
    }

    @Override
    public void showIntakeError(String message) {
        if(getActivity() == null){ return;}
        ((BaseActivity)getActivity()).dismissProgress();
        showToast(message);
    }

    /**
     * Nothing happens after detaching. Only a type of "save" counts as a save result: the
     * message is toasted and the callback stored by submitRaceDetails runs. Any other pair
     * only closes the dialog.
     */
    @Override
    public void showIntakePair(String message, String type) {
        if(!isAdded()){ return;}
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
     * Merges every child's answers into one list, in child order. Every child of raceLayout must
     * be an IntakeQuestionView, or the cast throws. If JSONException is thrown, an empty string is returned
     * instead.
     */
    public String collectAnswersJson() {
        JSONArray answersJsonArray = null;
        try {
            answersJsonArray = new JSONArray();
            ArrayList<Object> jsonObjects = new ArrayList<>();

            for (int i = 0; i < raceLayout.getChildCount(); i++) {
                IntakeQuestionView view = (IntakeQuestionView) raceLayout.getChildAt(i);
                // getAnswer must not return null here, since addAll throws NullPointerException on
                // null. Unlike DynamicFormFragment, null answers are not skipped.
                jsonObjects.addAll(view.getAnswer());
            }
            // Wrapping the answers in an outer array turns the list into the JSON array at index 0
            ArrayList<ArrayList<Object>> answers = new ArrayList<>();
            answers.add(jsonObjects);
            JSONArray array = new JSONArray(answers);
            answersJsonArray = (JSONArray) array.get(0);
            // Example: one view that answers x and y gives the text of [x,y].
            return answersJsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The answers come from raceLayout's current children, so a call made before the race view
     * loads sends "[]". The dialog opened here is closed by showIntakePair.
     */
    public void submitRaceDetails(ActionCallback callback) {
        // The callback is stored before the request, so it is already set when the reply arrives.
        this.callback = callback;
        ((BaseActivity)getActivity()).showLoadingDialog(getActivity(),getResources().getString(R.string.msg_please_wait));
        HashMap<String , String> params = new HashMap<>();
        params.put("patient_id",SessionPrefs.getPatientId());
        params.put("race_details",collectAnswersJson());
        presenter.saveRaceInformation(params);
    }
}
