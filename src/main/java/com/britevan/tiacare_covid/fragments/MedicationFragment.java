/*
 * Shows the session patient's past medications in a list and opens a screen to add one.
 * onViewCreated runs initViews, which creates the presenter and adapter, and then loadMedication,
 * whose reply arrives in onIntakeSectionLoaded, where the list and the no-records label are set. A
 * successful return from the add screen under request code 1 reloads the list. Other
 * IntakeCallback methods, including onInsuranceLoaded, are passed to IntakeHelper, while
 * showIntakePair and showIntakeError dismiss the loading dialog and show a toast.
 */
package com.britevan.tiacare_covid.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.IntakeAddPastMedicationActivity;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.IntakeMedication;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;

import app.session.SessionPrefs;
import app.adapters.IntakeMedicationAdapter;
import app.api.IntakePresenter;
import app.navigation.IntakeCallback;
import app.navigation.IntakeHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicationFragment extends BaseFragment implements IntakeCallback {

    private RecyclerView recyclerView;
    private FloatingActionButton floatingActionButton;
    /**
     * Replaced by the list from each reply in onIntakeSectionLoaded, which then hands the same
     * reference to the adapter, so click positions index the rows that are shown.
     */
    private ArrayList<IntakeMedication> pastMedications = new ArrayList<>();
    private IntakeMedicationAdapter adapter;
    IntakePresenter presenter;
    private TextView textViewNoRecord;

    /**
     * Sends the past-medication request for the session's patient and user. The list is filled in
     * onIntakeSectionLoaded, which also dismisses the loading dialog shown here.
     */
    private void loadMedication() {
        HashMap<String, String> loadIntakeMedicationMap = new HashMap<>();
        loadIntakeMedicationMap.put("patient_id", SessionPrefs.getPatientId());
        loadIntakeMedicationMap.put("user_id", SessionPrefs.getUserId());
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        presenter.loadPastMedications(loadIntakeMedicationMap);
    }

    private void initViews() {
        // Created here so loadMedication, called right after in onViewCreated, has a presenter to
        // send through.
        presenter = new IntakePresenter(this);
        recyclerView = getView().findViewById(R.id.recyclerViewIntakeActiveMedication);
        floatingActionButton = getView().findViewById(R.id.fab_add);
        textViewNoRecord = getView().findViewById(R.id.txtViewNoRecords);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is matched in onActivityResult to reload after a medication is
                // added.
                startActivityForResult(new Intent(getActivity(), IntakeAddPastMedicationActivity.class), 1);
            }
        });
        adapter = new IntakeMedicationAdapter(pastMedications, new IntakeMedicationAdapter.MedicationClickListener() {
            @Override
            public void onItemClick(int pos) {
                IntakeMedication intakeMedication = pastMedications.get(pos);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sub_past_medication;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews();
        loadMedication();
    }

    @Override
    public void onCovidSymptomsLoaded(CovidSymptoms covidSymptoms) {
        IntakeHelper.showCovidSymptoms(this, covidSymptoms);
    }

    @Override
    public void onInsuranceLoaded(IntakeInsurance intakeInsurance) {
        // Insurance replies are not handled in this screen and are passed to IntakeHelper.
        IntakeHelper.showIntakeInsurance(this, intakeInsurance);
    }

    @Override
    public void onMedicationSigLoaded(MedicationSigResponse medicationSigResponse) {
        IntakeHelper.showMedicationSig(this, medicationSigResponse);
    }

    @Override
    public void onPatientIntakeLoaded(PatientIntakeResponse patientIntakeResponse) {
        IntakeHelper.hidePatientIntake(this, patientIntakeResponse);
    }

    @Override
    public void onPastSearchLoaded(SearchOtherPastResponse searchOtherPastResponse) {
        IntakeHelper.showPastSearch(this, searchOtherPastResponse);
    }

    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> medicineList) {
        IntakeHelper.showIntakeList(this, medicineList);
    }

    @Override
    public void showIntakePair(String message, String type) {
        ((BaseActivity) getActivity()).dismissProgress();
        showToast(message);
    }

    @Override
    public void showIntakeError(String errorString) {
        // Skips the reply when the fragment is detached, since the cast below would fail on null.
        if (getActivity() == null)
            return;
        ((BaseActivity) getActivity()).dismissProgress();
        showToast(errorString);
    }

    @Override
    public void setIntakeLoading(String intakeMessage, boolean state) {
        IntakeHelper.showIntakeMessageState(this, intakeMessage, state);
    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse patientIntakeResponse) {
        IntakeHelper.clearPatientIntake(this, patientIntakeResponse);
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse patientIntakeResponse) {
        ((BaseActivity) getActivity()).dismissProgress();
        // The reply's past-medication list becomes the shown list; a size of zero shows the
        // no-records label instead of leaving a blank screen.
        pastMedications = patientIntakeResponse.getIntakePastMedications();
        if (pastMedications.size() == 0) {
            textViewNoRecord.setVisibility(View.VISIBLE);
        } else {
            textViewNoRecord.setVisibility(View.GONE);
        }
        // Called in both branches so an empty reply also clears rows from an earlier load.
        adapter.setMedications(pastMedications);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is a static constant read through the activity instance, so this is the same
        // test as Activity.RESULT_OK; a cancelled add does not reload.
        if (requestCode == 1 && resultCode == getActivity().RESULT_OK) {
            loadMedication();
        }
    }

    @Override
    public void onAttach(Context context) {
        // Adds nothing beyond the superclass behaviour.
        super.onAttach(context);
    }

}
