/*
 * Loads one intake form from the server, shows its questions and posts the answers. onViewCreated
 * reads the form id and position from the arguments, builds the presenter and requests the form;
 * onIntakeFormLoaded fills formLayout with one QuestionViewsDynamic per question. The proceed
 * button turns the answers into a JSON array string and sends them with the form id, selected
 * patient id and time zone. onSuccess then replaces this screen with TermsAgreementFragment,
 * carrying over the same form id and position. The other WaitingRoomCallback methods only pass
 * their data on to WaitingRoomHelper.
 */
package com.britevan.tiacare_covid.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class DynamicFormFragment extends BaseFragment implements WaitingRoomCallback {

    private LinearLayout formLayout;
    private TextView proceedButton;
    private WaitingRoomPresenter presenter;
    /**
     * Comes from the "pos" argument and is only handed on to the next fragment in onSuccess; it
     * stays 0 when there are no arguments.
     */
    private int position = 0;
    /**
     * Starts empty and is replaced by the "string_key" argument. Bundle.getString gives null for a
     * missing key, and that null then goes into the request maps.
     */
    private String formId = "";


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_dynamic_terms;
    }

    /**
     * Uses getView(), so it can only run from onViewCreated or later.
     */
    private void initViews() {
        formLayout = getView().findViewById(R.id.layoutDynamicForm);
        proceedButton = getView().findViewById(R.id.txtProceed);
        NonSwipeableViewPager viewPager = getView().findViewById(R.id.viewpager);

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
    }

    private void initPresenter() {
        presenter = new WaitingRoomPresenter(this);
    }

    /**
     * Example: if every question view returns a null answer, the merged list is empty, the string
     * is "[]", and the user only sees a toast. The answers are collected a second time below for
     * the request map.
     */
    private void submitForm() {
        if (collectAnswersJson().contentEquals("[]")) {
            showToast(getResources().getString(R.string.please_enter_data));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("form_id", formId);
        params.put("data_list", collectAnswersJson());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        params.put("time_zone", AppUtils.getTimeZoneId());
        // The presenter was built with this fragment, so its reply comes back through the callback
        // methods below.
        presenter.updateWaitingStatus(params);
    }

    private void loadForm(String formId) {
        HashMap<String, String> formParams = new HashMap<>();
        formParams.put("form_id", formId);
        formParams.put("patient_id", SessionPrefs.getSelectedPatientId());
        presenter.loadIntakeForm(formParams);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews and initPresenter must run before loadForm, because loadForm uses the
        // presenter and the reply fills formLayout.
        initViews();
        initPresenter();
        // Without arguments the form is still requested, with formId left as "" and position 0.
        if (getArguments() != null) {
            formId = getArguments().getString("string_key");
            position = getArguments().getInt("pos");
        }
        Log.e("TAG", "formlistid: " + formId);
        loadForm(formId);
    }

    @Override
    public void onIntakeFormLoaded(final WaitingIntakeFormData data) {
        // Old questions are removed first, so a second load replaces the form instead of adding to
        // it. Otherwise collectAnswersJson would merge the answers of both copies.
        if (formLayout.getChildCount() > 0) {
            formLayout.removeAllViews();
        }
        // Views are added in the order of the question list, and answers are later read back in
        // this same order.
        for (int i = 0; i < data.getIntakeQuestionArrayList().size(); i++) {
            QuestionViewsDynamic view = new QuestionViewsDynamic(getActivity());
            view.setQuestion(data.getIntakeQuestionArrayList().get(i));
            formLayout.addView(view);
        }
    }

    @Override
    public void onSuccess(final String message) {
        // The new fragment replaces the content of frame1 and is put on the back stack, so Back
        // returns to this form. fromDynamic tells it where it was opened from.
        Fragment fragment = new TermsAgreementFragment();
        FragmentManager mgr = getActivity().getSupportFragmentManager();

        Bundle bundle = new Bundle();
        bundle.putString("string_key", formId);
        bundle.putInt("pos", position);
        bundle.putBoolean("fromDynamic", true);
        fragment.setArguments(bundle);

        FragmentTransaction ft = mgr.beginTransaction();
        ft.replace(R.id.frame1, fragment);
        ft.addToBackStack(null).commit();
    }

    /**
     * This screen does not display waiting-room data; each of these callbacks hands its argument
     * to WaitingRoomHelper together with this fragment.
     */
    @Override
    public void showWaitingWarning(final String message) {
        WaitingRoomHelper.showWaitingMessage(this, message);
    }

    @Override
    public void showError(String message) {
        WaitingRoomHelper.hideWaitingMessage(this, message);
    }

    @Override
    public void onWaitingPresets(ArrayList<SpinnerPreset> presets) {
        WaitingRoomHelper.hideWaitingList(this, presets);
    }

    @Override
    public void onIntakeHeadsLoaded(ArrayList<WaitingRoomIntakeHead> intakeHeads) {
        WaitingRoomHelper.showWaitingList(this, intakeHeads);
    }

    @Override
    public void onWaitingDoctorLoaded(Doctor doctor) {
        WaitingRoomHelper.showWaitingDoctor(this, doctor);
    }

    @Override
    public void onWaitingCount(int rank) {
        WaitingRoomHelper.setWaitingRoomCount(this, rank);
    }

    @Override
    public void onWaitingPatientLoaded(WaitingRoomPatient detail) {
        WaitingRoomHelper.showWaitingPatient(this, detail);
    }

    /**
     * Views whose getAnswer is null are skipped. Every child must be a QuestionViewsDynamic, or
     * the cast throws. If JSONException is thrown, "" is returned, which is not "[]", so submitForm's check
     * does not stop the request.
     */
    private String collectAnswersJson() {
        JSONArray answersJsonArray = null;
        try {
            answersJsonArray = new JSONArray();
            ArrayList<Object> jsonObjects = new ArrayList<>();

            for (int i = 0; i < formLayout.getChildCount(); i++) {
                QuestionViewsDynamic view = (QuestionViewsDynamic) formLayout.getChildAt(i);
                if (view.getAnswer() != null) {
                    // addAll flattens the lists: a view that returns two answer objects adds two
                    // elements, not a nested list.
                    jsonObjects.addAll(view.getAnswer());
                }
            }
            // Wrapping the answers in an outer array turns the list into the JSON array at index 0
            ArrayList<ArrayList<Object>> answers = new ArrayList<>();
            answers.add(jsonObjects);
            JSONArray array = new JSONArray(answers);
            answersJsonArray = (JSONArray) array.get(0);
            // Example: two answers a and b give the text of [a,b]; no answers give "[]".
            return answersJsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
