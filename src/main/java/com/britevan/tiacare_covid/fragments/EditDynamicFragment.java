/*
 * Shows a dynamic intake form for the selected patient and submits the answers. onViewCreated
 * binds the views and creates the presenter, reads the form id and position from the arguments,
 * and asks the presenter for the form. The presenter calls back into onIntakeFormLoaded, which
 * builds one QuestionViewsDynamic per question. Proceed gathers the answers through collectAnswers
 * and sends them with updateWaitingStatus. onSuccess then swaps in TermsConditionFragment with the
 * same form id and position. The remaining WaitingRoomCallback methods only forward to
 * WaitingRoomHelper.
 */
package com.britevan.tiacare_covid.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.NonSwipeableViewPager;
import com.britevan.tiacare_covid.Widgets.QuestionViewsDynamic;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.WaitingIntakeFormData;
import com.britevan.tiacare_covid.models.WaitingRoomIntakeHead;
import com.britevan.tiacare_covid.models.WaitingRoomPatient;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api.WaitingRoomPresenter;
import app.navigation.WaitingRoomCallback;
import app.navigation.WaitingRoomHelper;
import app.session.SessionPrefs;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditDynamicFragment extends BaseFragment implements WaitingRoomCallback {

    /**
     * Sent in both the load and the submit request, and passed on to the terms screen.
     */
    private String formId = "";
    private LinearLayout dynamicFormLayout;
    /**
     * Read from the "pos" argument and only forwarded to the next fragment.
     */
    private int position = 0;
    private TextView proceedButton;
    private WaitingRoomPresenter presenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.edit_fragment_dynamic_terms;
    }


    /**
     * Joins the answers of every question view into one JSON array string. Views whose answer is
     * null are skipped. Returns "[]" when nothing is answered and "" when a JSONException is
     * thrown.
     */
    private String collectAnswers() {
        JSONArray answerData = null;
        try {
            answerData = new JSONArray();
            ArrayList<String> answers = new ArrayList<>();
            for (int i=0; i < dynamicFormLayout.getChildCount(); i++) {
                // The cast holds because onIntakeFormLoaded adds nothing but QuestionViewsDynamic
                // views to this layout.
                QuestionViewsDynamic question = (QuestionViewsDynamic) dynamicFormLayout.getChildAt(i);
                if(question.getAnswer() != null) {
                    answers.addAll(question.getAnswer());
                }
            }
            // Wraps the answer list in an outer list and then takes element 0, which converts the
            // List<String> into a JSONArray. For example, views answering ["yes"] and ["2","4"]
            // give ["yes","2","4"].
            List<List<String>> listData = new ArrayList<>();
            listData.add(answers);
            answerData = new JSONArray(listData).getJSONArray(0);
        } catch(JSONException ex) {
            ex.printStackTrace();
            return "";
        }
        return answerData.toString();
    }

    private void initPresenter() {
        presenter = new WaitingRoomPresenter(this);
    }

    @Override
    public void onWaitingCount(int waitingCount) {
        WaitingRoomHelper.setWaitingRoomCount(this, waitingCount);
    }

    @Override
    public void onWaitingDoctorLoaded(Doctor doctor) {
        WaitingRoomHelper.showWaitingDoctor(this, doctor );
    }

    @Override
    public void onWaitingPatientLoaded(WaitingRoomPatient patient) {
        WaitingRoomHelper.showWaitingPatient(this, patient);
    }

    @Override
    public void onIntakeHeadsLoaded(ArrayList<WaitingRoomIntakeHead> intakeHeads) {
        WaitingRoomHelper.showWaitingList(this, intakeHeads);
    }

    @Override
    public void onWaitingPresets(ArrayList<SpinnerPreset> presets) {
        WaitingRoomHelper.hideWaitingList(this, presets);
    }

    @Override
    public void showWaitingWarning(String message) {
        WaitingRoomHelper.showWaitingMessage(this, message);
    }

    @Override
    public void onSuccess(String message) {
        // Replaces the fragment in frame1 and adds the step to the back stack, so Back returns to
        // this form. "fromDynamic" tells the terms screen where it was opened from.
        Fragment termsFragment = new TermsConditionFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("string_key", formId);
        args.putInt("pos", position);
        args.putBoolean("fromDynamic", true);
        termsFragment.setArguments(args);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.frame1, termsFragment);
        ft.addToBackStack(null);
        ft.commit();

    }

    @Override
    public void showError(String error) {
        WaitingRoomHelper.hideWaitingMessage(this, error);
    }

    /**
     * Uses getView(), so it must run from onViewCreated or later, once the view exists.
     */
    private void bindViews() {
        dynamicFormLayout = getView().findViewById(R.id.layoutDynamicForm);
        proceedButton = getView().findViewById(R.id.txtProceed);
        NonSwipeableViewPager viewPager = getView().findViewById(R.id.viewpager);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }
    private void submitForm() {
        // Answers are collected twice, once for this emptiness test and again for the request. A
        // JSONException yields "", which passes this test and is sent as the data_list.
        if(collectAnswers().contentEquals("[]")) {
            showToast(getResources().getString(R.string.please_enter_data));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("form_id", formId);
        params.put("data_list", collectAnswers());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        params.put("time_zone", AppUtils.getTimeZoneId());
        presenter.updateWaitingStatus(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // The presenter must exist before loadFormData, which calls it a few lines below.
        initPresenter();
        if(getArguments() != null) {
            // formId stays "" and position 0 when there are no arguments.
            formId = getArguments().getString("string_key");
            position = getArguments().getInt("pos");
        }
        Log.e("TAG", "formlistid: "+formId);

        loadFormData(formId);

    }
    private void loadFormData(String formId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("form_id", formId);
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        presenter.loadIntakeForm(params);
    }
    @Override
    public void onIntakeFormLoaded(WaitingIntakeFormData intake) {
        // Clears views from an earlier load so a reload does not duplicate questions.
        if(dynamicFormLayout.getChildCount() > 0) {
            dynamicFormLayout.removeAllViews();
        }
        for(int i=0;i<intake.getIntakeQuestionArrayList().size();i++)
        {
            QuestionViewsDynamic questionView = new QuestionViewsDynamic(getActivity());
            questionView.setQuestion(intake.getIntakeQuestionArrayList().get(i));
            dynamicFormLayout.addView(questionView);
        }
    }
}
