/*
 * Shows the patient's family members in a list and, when one is tapped, opens a dialog with that
 * relative's history questions and saves the answers. Loading starts in onViewCreated, which
 * requests the member list; onIntakeSectionLoaded swaps the received members into the adapter. A
 * member click builds the popup in showFamilyPopup, which stores it in dialog and its question
 * container in familyHistoryLayout before requesting that relationship's questions.
 * onPatientIntakeLoaded and showIntakePair later use those two fields, so they expect a popup to
 * have been opened first. Other IntakeCallback results go to IntakeHelper.
 */
package com.britevan.tiacare_covid.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.IntakeQuestionView;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.FamilyMember;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.IntakeQuestion;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;

import app.adapters.FamilyHistoryAdapter;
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

public class FamilyHistoryFragment extends BaseFragment implements IntakeCallback {
    /**
     * Set in onAttach from the host activity; the three footer buttons only forward to it, without
     * saving anything.
     */
    LifecycleCallback listener;
    private Button closeButton;
    private Button nextButton;
    private Button continueButton;
    /**
     * The popup currently open; it is replaced on each member click and dismissed in
     * showIntakePair.
     */
    private AlertDialog dialog;
    IntakePresenter presenter;
    LinearLayout familyHistoryLayout;
    private RecyclerView recyclerView;
    private FamilyHistoryAdapter adapter;
    /**
     * Starts empty so the adapter can be built before any data arrives; onIntakeSectionLoaded
     * replaces the reference with the received list.
     */
    private ArrayList<FamilyMember> members = new ArrayList<>();

    /**
     * Shows the wait dialog and asks the presenter for the history of one relationship for the
     * session's patient; onPatientIntakeLoaded is the handler that fills the popup layout with
     * questions.
     */
    private void loadRelationship(String relationship, LinearLayout linearLayout) {
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", SessionPrefs.getPatientId());
         params.put("relationship", relationship);
        presenter.loadFamilyHistory(params);
    }

    private void loadFamilyMembers() {
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", SessionPrefs.getPatientId());
        presenter.loadFamilyMembers(params);
    }

    private void setupViews() {
        // The presenter is created with this fragment as its IntakeCallback, so results come back
        // through the overridden methods below.
        presenter = new IntakePresenter(this);
        closeButton = getView().findViewById(R.id.saveAndCloseButton);
        nextButton = getView().findViewById(R.id.saveAndNextButton);
        continueButton = getView().findViewById(R.id.saveAndContinueButton);
        recyclerView = getView().findViewById(R.id.recyclerView);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefresh();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        // The click callback reads the members field when it runs, so after onIntakeSectionLoaded
        // replaces the list a position maps into the new list.
        adapter = new FamilyHistoryAdapter(members, new FamilyHistoryAdapter.FamilyHistoryListener() {
            @Override
            public void onMemberClick(int position) {
                FamilyMember member = members.get(position);
                showFamilyPopup(member);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Gathers every answer in the given layout into one JSON array text. Each child must be an
     * IntakeQuestionView, and the arrays from each getAnswer are joined in child order. For two
     * questions each giving one array, the result has the form [[...],[...]]; an empty layout
     * gives []. On JSONException an empty string is returned.
     */
    public String collectAnswers(LinearLayout questionGroupLayout) {
        try {
            JSONArray detailsArray = new JSONArray();
            ArrayList<JSONArray> list_answers = new ArrayList<JSONArray>();
            for (int i = 0; i < questionGroupLayout.getChildCount(); i++) {
                IntakeQuestionView intakeQuestionView = (IntakeQuestionView) questionGroupLayout.getChildAt(i);
                list_answers.addAll(intakeQuestionView.getAnswer());
            }
            // Wrapping the list in a one-element collection makes org.json turn the inner
            // ArrayList into a nested JSONArray, which get(0) then pulls out.
            detailsArray = new JSONArray(Arrays.asList(
                    list_answers
            ));
            return ((JSONArray) detailsArray.get(0)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onCovidSymptomsLoaded(CovidSymptoms response) {
        IntakeHelper.showCovidSymptoms(this, response);
    }

    public void showFamilyPopup(FamilyMember member) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View popupView = inflater.inflate(R.layout.popup_family_history, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(popupView);
        dialog = dialogBuilder.create();
        // The dialog is shown before its title and layout are filled, so the questions appear in
        // it only once the request is answered.
        dialog.show();
        TextView title = popupView.findViewById(R.id.relation);
        Button saveButton = popupView.findViewById(R.id.saveButton);
        title.setText(member.getRelationship());
        familyHistoryLayout = popupView.findViewById(R.id.familyHistoryLayout);
        loadRelationship(member.getRelationship(), familyHistoryLayout);
        // The save handler reads familyHistoryLayout at click time, so it collects from whichever
        // popup was opened last.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRelationship(member.getRelationship(), familyHistoryLayout);
            }
        });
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
        // Results that arrive after the fragment is detached are ignored, since getActivity would
        // then be null.
        if (isAdded()) {
            ((BaseActivity) getActivity()).dismissProgress();
            for (IntakeQuestion parentQuestion : response.getFamilyDetails()) {
                IntakeQuestionView questionView = new IntakeQuestionView(getActivity());
                questionView.setQuestion(parentQuestion);
                // Each returned question becomes its own IntakeQuestionView, in the order given,
                // inside the open popup.
                familyHistoryLayout.addView(questionView);
            }
            // Let the popup take focus so the soft keyboard can be shown for its inputs
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onPastSearchLoaded(SearchOtherPastResponse response) {
        IntakeHelper.showPastSearch(this, response);
    }

    /**
     * Sends the relationship together with the answers collected from the popup layout; the wait
     * dialog shown here is dismissed in showIntakePair or showIntakeError.
     */
    public void saveRelationship(String relationship, LinearLayout linearLayout) {
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", SessionPrefs.getPatientId());
        params.put("family_details", collectAnswers(linearLayout));
        params.put("relationship", relationship);
        presenter.saveFamilyHistory(params);
    }

    @Override
    public void showIntakePair(String message, String type) {
        // Closes the popup after the reply; the type argument is not consulted here.
        dialog.dismiss();
        ((BaseActivity) getActivity()).dismissProgress();
        showToast(message);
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
        return R.layout.fragment_master_family_history;
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse response) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).dismissProgress();
            // The adapter receives the same list instance that the click callback reads, keeping
            // positions consistent.
            this.members = response.getFamilyMembers();
            this.adapter.updateMembers(this.members);
        }
    }

    @Override
    public void showIntakeError(String error) {
        if (getActivity() == null)
            return;
        ((BaseActivity) getActivity()).dismissProgress();
        showToast(error);
    }

    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> response) {
        IntakeHelper.showIntakeList(this, response);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (LifecycleCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the presenter must exist before loadFamilyMembers runs, since it calls the
        // presenter.
        setupViews();
        loadFamilyMembers();
    }
}
