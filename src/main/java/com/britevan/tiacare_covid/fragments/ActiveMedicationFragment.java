/*
 * Lists the patient's active intake medications and lets the user add, delete and view the sig
 * (dosing details) of each one. Once the view exists, the fragment creates its IntakePresenter and
 * views and then requests the list. The presenter answers through the IntakeCallback methods:
 * onIntakeSectionLoaded fills the adapter, and showIntakePair shows a toast and reloads the list
 * after a delete. The add button opens IntakeAddMedicationActivity with request code 1, and a
 * RESULT_OK result for that code reloads the list. Callbacks this screen does not handle are
 * passed to IntakeHelper.
 */
package com.britevan.tiacare_covid.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.IntakeAddMedicationActivity;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.IntakeMedication;
import com.britevan.tiacare_covid.models.Medication;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;

import app.session.SessionPrefs;
import app.adapters.ActiveMedicationAdapter;
import app.api.IntakePresenter;
import app.navigation.IntakeCallback;
import app.navigation.IntakeHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ActiveMedicationFragment extends BaseFragment implements IntakeCallback {

    private ActiveMedicationAdapter adapter;
    private RecyclerView recyclerView;
    private TextView noRecordsText;
    private FloatingActionButton fabAdd;
    /**
     * Starts empty and is handed to the adapter. onIntakeSectionLoaded replaces it with the server
     * list and passes the same list to the adapter, so click positions from the adapter index into
     * this field.
     */
    private ArrayList<IntakeMedication> medicationList = new ArrayList<>();
    IntakePresenter presenter;
    /**
     * Saved in onAttach so the sig dialog can be built from inside the adapter listener.
     */
    private Context context;


    /**
     * Needs presenter, so setupRecyclerView must run first. The host activity must be a
     * BaseActivity. The dialog shown here is dismissed in showIntakePair or
     * onIntakeSectionLoaded.
     */
    private void loadMedications() {
        HashMap<String, String> paramPairs = new HashMap<>();
        paramPairs.put("patient_id", SessionPrefs.getPatientId());
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(),
                getResources().getString(R.string.msg_please_wait));
        presenter.fetchIntakeMedications(paramPairs);
    }

    /**
     * Must run in or after onViewCreated, because every view lookup goes through getView().
     */
    private void setupRecyclerView() {
        presenter = new IntakePresenter(this);
        recyclerView = getView().findViewById(R.id.recyclerViewIntakeActiveMedication);
        fabAdd = getView().findViewById(R.id.fab_add);
        noRecordsText = getView().findViewById(R.id.txtViewNoRecords);

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the value onActivityResult checks before it reloads.
                startActivityForResult(new Intent(getActivity(), IntakeAddMedicationActivity.class), 1);
            }
        });

        adapter = new ActiveMedicationAdapter(medicationList, new ActiveMedicationAdapter.MedicationActionListener() {
            @Override
            public void onMedicationClick(int position) {
                IntakeMedication patientMed = medicationList.get(position);

            }

            @Override
            public void onDeleteClick(int position) {
                // The item is read through its Medication type to get the id that the delete
                // request needs.
                Medication medication = medicationList.get(position);
                HashMap<String, String> paramPairs = new HashMap<>();
                paramPairs.put("patient_id", SessionPrefs.getPatientId());
                paramPairs.put("medication_id", medication.getMedicationId());

                ((BaseActivity) getActivity()).showLoadingDialog(getActivity(),
                        getResources().getString(R.string.msg_please_wait));
                // The reply arrives in showIntakePair, which dismisses this dialog and loads the
                // list again, so the deleted row disappears only after the reload.
                presenter.deleteIntakeMedication(paramPairs);

            }

            @Override
            public void onSigClick(int position) {
                IntakeMedication medication = medicationList.get(position);
                // Built from the Context saved in onAttach, and filled from the tapped row's
                // fields, with no server call.
                Dialog sigDialog = new Dialog(context);
                View sigView = LayoutInflater.from(context).
                        inflate(R.layout.intake_medication_sig,null);
                TextView txtViewAction = sigView.findViewById(R.id.txtViewAction);
                TextView txtViewDose = sigView.findViewById(R.id.txtViewDose);
                TextView txtViewUnit = sigView.findViewById(R.id.txtViewUnit);
                TextView txtViewRoute = sigView.findViewById(R.id.txtViewRoute);
                TextView txtViewDoseTimimg = sigView.findViewById(R.id.txtViewDoseTimimg);
                TextView txtViewDoseOther = sigView.findViewById(R.id.txtViewDoseOther);
                Button btnClose = sigView.findViewById(R.id.btnClose);

                sigDialog.setTitle("Sig");
                sigDialog.setContentView(sigView);
                // Touches outside the dialog do not close it. The Close button below cancels it.
                sigDialog.setCanceledOnTouchOutside(false);
                sigDialog.show();

                txtViewAction.setText(medication.getActionName());
                txtViewDose.setText(medication.getDosage());
                txtViewUnit.setText(medication.getUnitName());
                txtViewRoute.setText(medication.getRouteName());
                txtViewDoseTimimg.setText(medication.getDoseTimingName());
                txtViewDoseOther.setText(medication.getDoseOtherName());

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sigDialog.cancel();
                    }
                });
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sub_active_medication;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a canceled add, or a result for another request code, does not
        // reload the list.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadMedications();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the whole time the fragment is attached. The sig dialog depends on it.
        this.context = context;
    }

    @Override
    public void onViewCreated(View rView, Bundle savedInstanceState) {
        super.onViewCreated(rView, savedInstanceState);
        setupRecyclerView();
        loadMedications();
    }

    @Override
    public void setIntakeLoading(String message, boolean loading) {
        IntakeHelper.showIntakeMessageState(this, message, loading);
    }

    @Override
    public void showIntakePair(String message, String type) {
        // A reply can arrive after the fragment is detached. At that point getActivity() is null,
        // so the cast and getResources() calls below would fail.
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgress();
        showToast(message);
        // Each message reply triggers a fresh fetch. That fetch opens a new loading dialog, which
        // onIntakeSectionLoaded then closes.
        loadMedications();
    }

    @Override
    public void showIntakeError(String error) {
        IntakeHelper.showIntakeMessage(this, error);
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
        // Same detach guard as in showIntakePair.
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).dismissProgress();
        // The field is replaced rather than cleared, so the listeners, which read medicationList,
        // look at the same list the adapter receives on the next line.
        medicationList = patientIntakeResponse.getIntakeMedications();
        // An empty list shows the no-records text. Any other size hides it, so the text never
        // lingers after a later non-empty load.
        noRecordsText.setVisibility(medicationList.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.setMedications(medicationList);
    }

    @Override
    public void onIntakeOptionsLoaded(PatientIntakeResponse patientIntakeResponse) {
        IntakeHelper.clearPatientIntake(this, patientIntakeResponse);
    }
}
