/*
 * Shows the session patient's insurance records in a list and lets the user add, delete and open
 * their attachments. onViewCreated calls initViews first, which creates the presenter, and then
 * loadInsurance, which needs that presenter. Replies come back through the IntakeCallback methods:
 * onInsuranceLoaded fills the adapter, and showIntakePair reloads after a delete. An added record
 * returns through onActivityResult with request code 1 and triggers a reload. Opening an
 * attachment may wait on a storage-permission request, so the tapped record is held in a field
 * until the result arrives; callbacks unrelated to insurance are handed to IntakeHelper.
 */
package com.britevan.tiacare_covid.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.IntakeAddInsuranceActivity;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;

import app.session.SessionPrefs;
import app.adapters.InsuranceAdapter;
import app.api.IntakePresenter;
import app.navigation.ActionCallback;
import app.navigation.IntakeCallback;
import app.navigation.IntakeHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class InsuranceFragment extends BaseFragment implements IntakeCallback {
    private RecyclerView recyclerView;
    private FloatingActionButton floatingActionButton;
    private InsuranceAdapter adapter;
    /**
     * Rows shown by the adapter; onInsuranceLoaded replaces this reference and passes the new list
     * to the adapter, so adapter positions used by delete and attachment clicks index into this
     * same list.
     */
    private ArrayList<IntakeInsurance> listInsurance = new ArrayList<>();
    /**
     * Record whose attachment was last tapped, kept so handlePermissionResult can open it after
     * the permission dialog closes.
     */
    private IntakeInsurance intakeInsurance;

    IntakePresenter presenter;
    /**
     * Requested together under STORAGE_PERMISSION_REQUEST before an attachment is opened.
     */
    private String STORAGE_PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code for STORAGE_PERMISSIONS. handlePermissionResult only acts on results that carry this code.
     */
    private final int STORAGE_PERMISSION_REQUEST = 20;
    private TextView textViewNoRecord;

    /**
     * Sends user_id and patient_id from the session; the loading dialog shown here is dismissed in
     * onInsuranceLoaded, showIntakePair or showIntakeError.
     */
    private void loadInsurance() {
        HashMap<String, String> loadInsuranceMap = new HashMap<>();
        loadInsuranceMap.put("user_id", SessionPrefs.getUserId());
        loadInsuranceMap.put("patient_id", SessionPrefs.getPatientId());
        ((BaseActivity) getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        presenter.loadInsurances(loadInsuranceMap);
    }

    private void initViews() {
        // Must be created before loadInsurance runs, which is why onViewCreated calls initViews
        // first.
        presenter = new IntakePresenter(this);
        recyclerView = getView().findViewById(R.id.recyclerViewInsurance);
        floatingActionButton = getView().findViewById(R.id.fab_add);
        textViewNoRecord = getView().findViewById(R.id.textViewNoRecords);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is the one onActivityResult checks before reloading.
                startActivityForResult(new Intent(getActivity(), IntakeAddInsuranceActivity.class), 1);
            }
        });
        adapter = new InsuranceAdapter(listInsurance, new InsuranceAdapter.InsuranceActionListener() {
            @Override
            public void onItemClick(int pos) {
            }

            @Override
            public void onDeleteClick(int pos) {
                HashMap<String, String> deleteInsuranceMap = new HashMap<>();
                deleteInsuranceMap.put("patient_id", SessionPrefs.getPatientId());
                // pos comes from the adapter and indexes listInsurance; the list refreshes only
                // after showIntakePair reports type "delete".
                deleteInsuranceMap.put("insurance_id", listInsurance.get(pos).getId());
                ((BaseActivity) getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
                presenter.deleteInsurance(deleteInsuranceMap);
            }

            @Override
            public void onAttachmentClick(int pos) {
                intakeInsurance = listInsurance.get(pos);
                // When this returns true the attachment opens right away; otherwise opening is
                // deferred to handlePermissionResult, which reads intakeInsurance.
                if (requestPermissionsIfNeeded(STORAGE_PERMISSIONS, getResources().getString(R.string.storage_permission_required), STORAGE_PERMISSION_REQUEST)) {
                    presenter.attach(getActivity(), intakeInsurance.getFilePath());
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handlePermissionResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is tested, which matches READ_EXTERNAL_STORAGE because it is listed
        // first in STORAGE_PERMISSIONS.
        if (requestCode == STORAGE_PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.attach(getActivity(), intakeInsurance.getFilePath());
        }
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews();
        loadInsurance();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sub_insurance;
    }

    @Override
    public void onInsuranceLoaded(IntakeInsurance intakeInsurance) {
        // Replies can arrive after the fragment has been detached, when getActivity would return
        // null and the cast call would fail.
        if (!isAdded()) return;
        ((BaseActivity) getActivity()).dismissProgress();
        // An empty or null list from the reply is replaced with a fresh empty list, so later
        // position lookups never hit null.
        listInsurance = intakeInsurance.getInsurances();
        // A null or empty result shows the no-records label and clears the rows.
        if (listInsurance == null || listInsurance.size() == 0) {
            listInsurance = new ArrayList<>();
            adapter.setInsurances(listInsurance);
            textViewNoRecord.setVisibility(View.VISIBLE);
        } else {
            textViewNoRecord.setVisibility(View.GONE);
            adapter.setInsurances(listInsurance);
        }
    }

    @Override
    public void showIntakePair(String message, String type) {
        if (!isAdded()) return;
        ((BaseActivity) getActivity()).dismissProgress();
        showToast(message);
        // Only the "delete" type triggers a reload; any other type just shows the message.
        if (type.contentEquals("delete")) {
            loadInsurance();
        }
    }

    @Override
    public void showIntakeError(String errorString) {
        if (!isAdded()) return;
        ((BaseActivity) getActivity()).dismissProgress();
        showToast(errorString);
    }

    @Override
    public void setIntakeLoading(String intakeMessage, boolean state) {
        // This and the callbacks below carry no insurance data here and are passed on to
        // IntakeHelper unchanged.
        IntakeHelper.showIntakeMessageState(this, intakeMessage, state);
    }

    @Override
    public void onCovidSymptomsLoaded(CovidSymptoms covidSymptoms) {
        IntakeHelper.showCovidSymptoms(this, covidSymptoms);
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
    public void onIntakeOptionsLoaded(PatientIntakeResponse patientIntakeResponse) {
        IntakeHelper.clearPatientIntake(this, patientIntakeResponse);
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse patientIntakeResponse) {
        IntakeHelper.showPatientIntake(this, patientIntakeResponse);
    }

    public void runAction(ActionCallback callback) {
        // Runs the callback at once on the calling thread.
        callback.onAction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from the add button; a cancelled add leaves the list as it is.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                loadInsurance();
            }
        }
    }
}
