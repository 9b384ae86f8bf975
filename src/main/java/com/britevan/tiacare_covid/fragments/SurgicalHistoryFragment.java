/*
 * An intake step for surgical history with two parts: one question view for past surgical history,
 * and a list of free-text extra entries that can be added, edited and deleted. onViewCreated binds
 * the views, sets up the list adapter and fetches the section; onIntakeSectionLoaded rebuilds the
 * question view and refills the list. Add and edit open a dialog whose text box asks the presenter
 * for suggestions on every change. Saving or deleting an entry sends its own request, and the
 * reply status tells showIntakePair whether to move on or reload the section.
 */
package com.britevan.tiacare_covid.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.InstantAutoCompleteTextView;
import com.britevan.tiacare_covid.Widgets.IntakeQuestionView;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.CovidSymptoms;
import com.britevan.tiacare_covid.models.IntakeInsurance;
import com.britevan.tiacare_covid.models.IntakeQuestion;
import com.britevan.tiacare_covid.models.MedicationSigResponse;
import com.britevan.tiacare_covid.models.Medicine;
import com.britevan.tiacare_covid.models.OtherValue;
import com.britevan.tiacare_covid.models.PatientIntakeResponse;
import com.britevan.tiacare_covid.models.SearchOtherPastResponse;
import com.britevan.tiacare_covid.models.SpinnerPreset;

import app.session.SessionPrefs;
import app.adapters.OtherValuesAdapter;
import app.api.IntakePresenter;
import app.navigation.IntakeCallback;
import app.navigation.IntakeHelper;
import app.navigation.LifecycleCallback;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SurgicalHistoryFragment extends BaseFragment implements IntakeCallback {
    private LinearLayout surgicalHistoryLayout;
    private Button saveCloseButton;
    private Button saveNextButton;
    private Button saveContinueButton;
    private FloatingActionButton addButton;
    private RecyclerView recyclerView;
    private OtherValuesAdapter adapter;
    /**
     * Assigned only when a suggestion is tapped in the dialog. It is sent with the next save and
     * then cleared.
     */
    private String surgicalId;
    /**
     * Set by the save button pressed last and read in showIntakePair when a save result arrives.
     * "next" and "close" have their own routes; any other value leads to onFinish.
     */
    private String action = "";
    private SearchOtherPastResponse searchResponse;
    /**
     * A new adapter is made each time the dialog opens and is bound to that dialog's text box;
     * onPastSearchLoaded refills whichever one is current.
     */
    ArrayAdapter suggestionAdapter;


    IntakePresenter presenter;
    /**
     * The host activity, set in onAttach only when it implements LifecycleCallback.
     */
    LifecycleCallback listener;

    /**
     * Adds or edits one extra entry: other_id is "0" for a new entry, or the id of the entry being
     * edited. surgical_id is sent only when a suggestion was picked. For example, picking a
     * suggestion with id "12" sends surgical_id=12 with this save, and a later save with no pick
     * omits it.
     */
    private void saveSurgicalHistory(String otherValue,String other_id) {
    ((BaseActivity)getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("patient_id", SessionPrefs.getPatientId());
        mParams.put("surgical_other", otherValue);
        mParams.put("surgical_other_id", other_id);

        if (!TextUtils.isEmpty(surgicalId)) {
            mParams.put("surgical_id", surgicalId);
        }
        surgicalId = null;

        presenter.saveSurgicalHistoryOther(mParams);
    }

    /**
     * Loads the question and the list of extra entries for the session's patient. It runs on start
     * and again after an add, edit or delete result; onIntakeSectionLoaded or showIntakeError
     * dismisses the loading dialog.
     */
    private void fetchSurgicalHistory() {
        ((BaseActivity)getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));

        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("patient_id", SessionPrefs.getPatientId());

        presenter.loadSurgicalHistory(mParams);
    }

    private void bindViews() {
        // Created first because every request in this step goes through it, and it reports back to
        // this fragment.
        presenter = new IntakePresenter(this);
        saveCloseButton = getView().findViewById(R.id.saveAndCloseButton);
        saveNextButton = getView().findViewById(R.id.saveAndNextButton);
        saveContinueButton = getView().findViewById(R.id.saveAndContinueButton);
        addButton = getView().findViewById(R.id.fab_add);
        recyclerView = getView().findViewById(R.id.otherSurgicalHistoryRecyclerView);
        saveCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = "close";
                submitSurgicalHistory();
            }
        });
        saveNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = "next";
                submitSurgicalHistory();
            }
        });
        saveContinueButton.setOnClickListener(v -> {
            action = "continue";
            submitSurgicalHistory();
        });
        surgicalHistoryLayout = getView().findViewById(R.id.surgicalHistoryLayout);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entry opens the dialog in add mode.
                showOtherDialog(null);
            }
        });
    }

    /**
     * Must run after bindViews, which finds recyclerView, and before fetchSurgicalHistory, since
     * onIntakeSectionLoaded fills this adapter. The adapter starts with an empty list.
     */
    private void setupRecyclerView() {
        adapter = new OtherValuesAdapter(new ArrayList<>(), new OtherValuesAdapter.OnOtherValueActionListener() {
            @Override
            public void onEditClick(int position) {


                // The position comes from the adapter, so the edit dialog is prefilled from the
                // row that was tapped.
                OtherValue otherValue = adapter.getItem(position);
                showOtherDialog(otherValue);
            }

            @Override
            public void onDeleteClick(int position) {
                SpinnerPreset otherValue = adapter.getItem(position);

                // Only the row's id is sent. The list is refreshed when the reply reaches
                // showIntakePair with any status other than "save".
                deleteOtherValue(otherValue.getId());

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void deleteOtherValue(String id) {
        ((BaseActivity)getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("surgical_other_id", id);
        mParams.put("patient_id", "");

        presenter.deleteSurgicalOther(mParams);
    }

    /**
     * With a null entry, the dialog reads "Add" and saves a new entry. With an entry, it is
     * prefilled with the name, reads "Edit" and saves under that entry's id. The dialog is shown
     * before its views are wired up; this works because they all come from popupView.
     */
    public void showOtherDialog(OtherValue otherValue) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_add_medical_history, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(popupView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        TextView heading_tv = popupView.findViewById(R.id.heading);
        Button close_btn = popupView.findViewById(R.id.buttonCancel);
        Button save_btn = popupView.findViewById(R.id.buttonSave);
        final InstantAutoCompleteTextView otherValue_et = popupView.findViewById(R.id.editBox);
        suggestionAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, new ArrayList());
        otherValue_et.setAdapter(suggestionAdapter);
        // The watcher is added before the edit prefill below, so setText on an existing name also
        // fires a search. Each change sends one request, including one with an empty search_key
        // when the box is cleared.
        otherValue_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                HashMap<String, String> mParams = new HashMap<String, String>();
                mParams.put("search_key", s.toString());
                mParams.put("type", "past_surgical_history");
                presenter.loadSearchOtherPast(mParams);
            }
        });
        heading_tv.setText("Add Surgical Medical History");


        if (otherValue != null) {
            otherValue_et.setText(otherValue.getName());
            heading_tv.setText("Edit Surgical Medical History");

        }
        // A picked suggestion stays in surgicalId until the next save, even if the dialog is then
        // cancelled.
        otherValue_et.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item itself, as the list may be narrowed or a newer reply may have come.
                surgicalId = ((SpinnerPreset) parent.getItemAtPosition(position)).getId();
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only trimmed; an empty box still sends an empty surgical_other.
                String value = otherValue_et.getText().toString().trim();

                // For example, editing an entry with id "7" sends surgical_other_id=7, while the
                // add button's dialog sends "0".
                saveSurgicalHistory(value,otherValue==null?"0":otherValue.getId());
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onPastSearchLoaded(SearchOtherPastResponse response) {
        // The last reply is kept; a tapped suggestion carries its own id.
        this.searchResponse = response;
        // Clearing first makes each reply replace the suggestions rather than add to them.
        suggestionAdapter.clear();
        suggestionAdapter.addAll(response.getOtherData());
        suggestionAdapter.notifyDataSetChanged();

    }

    @Override
    public void showIntakePair(String message, String status) {
        showToast(message);

        if (status.contentEquals("save")) {
            if (action.equals("next")) {
                listener.onRefresh();
            } else  if (action.equals("close")) {
                listener.onCancel();
            } else
                listener.onFinish();
        } else {
            fetchSurgicalHistory();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_master_surgical_medical_history;
    }

    @Override
    public void onIntakeSectionLoaded(PatientIntakeResponse response) {
        if (getActivity() == null)
            return;
        ((BaseActivity)getActivity()).dismissProgress();
        // Removing any previous question view keeps repeated reloads from stacking question views.
        // The list is replaced only when the response has other values; a null keeps the entries
        // already shown.
        if (surgicalHistoryLayout.getChildCount() > 0) {
            surgicalHistoryLayout.removeAllViews();
        }
        IntakeQuestionView<IntakeQuestion> pastSurgicalView = new IntakeQuestionView<>(getActivity());

        pastSurgicalView.setQuestion(response.getPastSurgicalHistory());
        surgicalHistoryLayout.addView(pastSurgicalView);
        if (response.getOtherValues() != null) {
            adapter.setItems(response.getOtherValues());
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
     * Collects the answers of every question view (normally just one) into a flat list. Wrapping
     * it in an outer list lets org.json turn it into a nested JSONArray, whose element 0 is the
     * answers array; answers [x, y] come out as the text of [x,y]. A JSONException yields an empty
     * string.
     */
    public String getAnswersJson() {
        try {

            JSONArray answerArray = new JSONArray();
            ArrayList allAnswers = new ArrayList<>();

            for (int i = 0; i < surgicalHistoryLayout.getChildCount(); i++) {

                // This cast holds because onIntakeSectionLoaded adds only IntakeQuestionView
                // children.
                IntakeQuestionView<IntakeQuestion> pastSurgicalView = (IntakeQuestionView<IntakeQuestion>) surgicalHistoryLayout.getChildAt(i);
                List answers = pastSurgicalView.getAnswer();
                allAnswers.addAll(answers);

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

    public void submitSurgicalHistory() {
        ((BaseActivity)getActivity()).showLoadingDialog(getActivity(), getResources().getString(R.string.msg_please_wait));

        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("patient_id", SessionPrefs.getPatientId());
        // Navigation happens only when the reply to this request reaches showIntakePair with
        // status "save"; otherwise the section reloads.
        mParams.put("surgical_details", getAnswersJson());

        presenter.saveSurgicalDetails(mParams);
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
        // Order matters: bindViews finds the views and creates the presenter, setupRecyclerView
        // needs recyclerView, and fetchSurgicalHistory needs both.
        bindViews();
        setupRecyclerView();
        fetchSurgicalHistory();
    }

    /**
     * This callback and those below belong to other intake sections; each is passed to
     * IntakeHelper along with this fragment.
     */
    @Override
    public void onMedicinesLoaded(ArrayList<Medicine> list) {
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
}
