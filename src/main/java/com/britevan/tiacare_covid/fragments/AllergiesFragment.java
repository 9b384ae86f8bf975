/*
 * Lists the patient's intake allergies and lets the user add or delete them. The flow matches the
 * medication screen: onViewCreated creates the presenter and views, then requests the list. Adding
 * goes through IntakeAddAllergyActivity with request code 1, and a delete or any other message
 * reply reloads the list. Error replies are handled here directly by closing the loading dialog
 * and showing a toast. The remaining callbacks go to IntakeHelper.
 */
package com.britevan.tiacare_covid.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.IntakeAddAllergyActivity;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeAllergy;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.Medication;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;

import app.session.SessionPrefs;
import app.adapters.AllergyAdapter;
import app.api.IntakePresenter;
import app.navigation.IntakeCallback;
import app.navigation.IntakeHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class AllergiesFragment extends BaseFragment implements IntakeCallback {

    private AllergyAdapter adapter;
    private RecyclerView recyclerView;
    private TextView noRecordsText;
    private FloatingActionButton fabAdd;
    /**
     * Shared with the adapter and replaced by each loaded list, so positions from the adapter
     * listener index into it.
     */
    private ArrayList<IntakeAllergy> allergyList = new ArrayList<>();
    IntakePresenter presenter;

    /**
     * Uses presenter, so setupRecyclerView has to run first. The loading dialog opened here is
     * closed by onIntakeSectionLoaded, showIntakePair or showIntakeError.
     */
    private void loadAllergies() {
        HashMap<String, String> paramPairs = new HashMap<>();
        paramPairs.put("patient_id", SessionPrefs.getPatientId());
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(),
                getResources().getString(R.string.msg_please_wait));
        presenter.fetchIntakeAllergies(paramPairs);
    }

    private void setupRecyclerView() {
        presenter = new IntakePresenter(this);
        recyclerView = getView().findViewById(R.id.recyclerViewIntakeActiveMedication);
        fabAdd = getView().findViewById(R.id.fab_add);
        noRecordsText = getView().findViewById(R.id.txtViewNoRecords);

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 matches the check in onActivityResult.
                startActivityForResult(new Intent(getActivity(), IntakeAddAllergyActivity.class), 1);
            }
        });

        adapter = new AllergyAdapter(allergyList, new AllergyAdapter.AllergyActionListener() {
            @Override
            public void onItemClick(int position) {
                IntakeAllergy allergy = allergyList.get(position);

            }

            @Override
            public void onDeleteClick(int position) {
                // The allergy is read through the Medication type. Its getMedicationId value is
                // what gets sent as allergy_id.
                Medication medication = allergyList.get(position);
                HashMap<String, String> paramPairs = new HashMap<>();
                paramPairs.put("patient_id", SessionPrefs.getPatientId());
                paramPairs.put("allergy_id", medication.getMedicationId());

                ((BaseActivity) getActivity()).showLoadingDialog(getActivity(),
                        getResources().getString(R.string.msg_please_wait));
                // The result comes back through showIntakePair, which reloads the list, or through
                // showIntakeError, which only shows a toast.
                presenter.deleteIntakeAllergy(paramPairs);

            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sub_allergies;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is a static constant read through the activity instance, so this is the same
        // test as Activity.RESULT_OK. Only a successful add with code 1 reloads.
        if (requestCode == 1 && resultCode == getActivity().RESULT_OK) {
            loadAllergies();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View rView, Bundle savedInstanceState) {
        super.onViewCreated(rView, savedInstanceState);
        // Order matters: the presenter that loadAllergies calls is created in setupRecyclerView.
        setupRecyclerView();
        loadAllergies();
    }

    @Override
    public void setIntakeLoading(String message, boolean loading) {
        IntakeHelper.showIntakeMessageState(this, message, loading);
    }

    @Override
    public void showIntakePair(String message, String type) {
        // Guards against replies that arrive after detach, when getActivity() is null.
        if (isAdded()) {
            ((BaseActivity) getActivity()).dismissProgress();
            showToast(message);
            loadAllergies();
        }
    }

    @Override
    public void showIntakeError(String error) {
        // Unlike the message path, an error leaves the list as it is and does not reload it.
        if (isAdded()) {
            ((BaseActivity) getActivity()).dismissProgress();
            showToast(error);
        }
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
        if (!isAdded()) return;
        ((BaseActivity) getActivity()).dismissProgress();
        // Replacing the field keeps the delete listener and the adapter working on the same list.
        allergyList = patientIntakeResponse.getIntakeAllergyArrayList();
        // An empty list shows the no-records text, and any other size hides it.
        noRecordsText.setVisibility(allergyList.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.setAllergies(allergyList);
    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse patientIntakeResponse) {
        IntakeHelper.clearPatientIntake(this, patientIntakeResponse);
    }
}
