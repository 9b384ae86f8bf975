/*
 * Shows an intake form as a list of question views and sends the answers to the server. After the
 * view is created, loadIntakeForm asks WaitingRoomPresenter for the questions, and
 * onIntakeFormLoaded rebuilds intakeFormLayout with one IntakeQuestionView per question.
 * buildFormDataJson reads those views back into a JSON array of answer strings. The array is sent
 * either by the save button through the presenter, whose outcome returns through onSuccess or
 * showError, or by submitForm through ApiRepository. formId is set with setFormId and kept across
 * recreation through the saved state, and doctor and patient ids come from the current
 * MemberAppointment when there is one and from SessionPrefs otherwise.
 */
package com.britevan.tiacare_covid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Widgets.IntakeQuestionView;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.models.WaitingIntakeFormData;
import com.britevan.tiacare_covid.models.WaitingRoomIntakeHead;
import com.britevan.tiacare_covid.models.WaitingRoomPatient;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.session.SessionPrefs;
import app.api.WaitingRoomPresenter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.ReportCallback;
import app.navigation.WaitingRoomCallback;
import app.navigation.WaitingRoomHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntakeFormFragment extends BaseFragment implements WaitingRoomCallback {
    public LinearLayout intakeFormLayout;
    private WaitingRoomPresenter formPresenter;
    private String formId = "";
    private ArrayList<WaitingRoomIntakeHead> intakeHeads = new ArrayList<>();
    private ArrayList<SpinnerPreset> presets = new ArrayList<>();
    private ArrayList<User> doctors = new ArrayList<>();
    private MaterialButton saveButton;
    /**
     * Receives the save outcomes. It is set by the constructor or, failing that, by onAttach when
     * the host implements ReportCallback, and it must be non-null when a response arrives.
     */
    private ReportCallback listener;
    public IntakeFormFragment()
    {
    }

    public IntakeFormFragment(ReportCallback listener)
    {
        this.listener=listener;
    }

    private void setupSaveButton() {
        saveButton.setOnClickListener(view -> {
            // "[]" means no question view returned any answer, so nothing is sent and a toast asks
            // for data instead. For example, answers ["Yes"] and null give "[\"Yes\"]", which is
            // sent.
            if (!buildFormDataJson().contentEquals("[]")) {
                buildFormDataJson();
                HashMap<String, String> params = new HashMap<>();
                params.put("form_id", formId);
                params.put("data_list", buildFormDataJson());
                params.put("time_zone", AppUtils.getTimeZoneId());
                params.put("is_intake_form", "true");
                params.put("booking_id", SessionPrefs.getBookingId());
                Log.d("formI", "formI" + formId);
                if (TiaPerpheralApp.getInstance().getMemberAppointment() != null) {
                    MemberAppointment appointment = TiaPerpheralApp.getInstance().getMemberAppointment();
                    params.put("doctor_id", appointment.getDoctorId());
                    params.put("patient_id", appointment.getPatientId());
                } else {
                    params.put("doctor_id", SessionPrefs.getDoctorId());
                    params.put("patient_id", SessionPrefs.getSelectedPatientId());
                }
                showProgress(getActivity());
                // The result returns through the WaitingRoomCallback methods: onSuccess hides
                // progress and reports to listener, and showError hides progress and shows a
                // toast.
                formPresenter.updateWaitingStatus(params);

            } else {
                showToast(getResources().getString(R.string.please_enter_data));
            }

        });
    }

    private void initViews() {
        // The presenter is given this fragment as its callback, so it must exist before
        // loadIntakeForm runs.
        formPresenter = new WaitingRoomPresenter(this);
        intakeFormLayout = getView().findViewById(R.id.layoutIntakeForm);
        saveButton = getView().findViewById(R.id.btnSave);
    }

    private void loadIntakeForm() {
        HashMap<String, String> params = new HashMap<>();
        params.put("form_id", formId);
        // doctor_id is sent only when there is no current appointment, while patient_id always
        // comes from the session.
        if (TiaPerpheralApp.getInstance().getMemberAppointment() == null)
            params.put("doctor_id", SessionPrefs.getDoctorId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());

        formPresenter.loadIntakeForm(params);
    }

    /**
     * This and the other waiting-room callbacks below hand the loaded data to WaitingRoomHelper
     * together with this fragment; only the intake form itself is drawn here.
     */
    @Override
    public void onIntakeHeadsLoaded(ArrayList<WaitingRoomIntakeHead> intakeHeads) {
        WaitingRoomHelper.showWaitingList(this, intakeHeads);
    }

    @Override
    public void onIntakeFormLoaded(WaitingIntakeFormData intakeFormData) {
        Log.d("getIntakeQu", "getIntakeQu" + intakeFormData.getIntakeQuestionArrayList());
        // A response can arrive after the fragment is detached, and the host cast below requires a
        // BaseActivity.
        if (getActivity()==null)
        {
            return;
        }
        ((BaseActivity)getActivity()).dismissProgress();
        // Old question views are removed so that a repeated load does not show each question
        // twice.
        if (intakeFormLayout.getChildCount() > 0) {
            intakeFormLayout.removeAllViews();
        }

        for (int index = 0; index < intakeFormData.getIntakeQuestionArrayList().size(); index++) {
            IntakeQuestionView intakeQuestionView = new IntakeQuestionView(getActivity());
            intakeQuestionView.setQuestion(intakeFormData.getIntakeQuestionArrayList().get(index));
            intakeFormLayout.addView(intakeQuestionView);
        }
    }

    @Override
    public void onWaitingPatientLoaded(WaitingRoomPatient waitingRoomPatient) {
        WaitingRoomHelper.showWaitingPatient(this, waitingRoomPatient);
    }

    @Override
    public void onWaitingDoctorLoaded(Doctor doctor) {
        WaitingRoomHelper.showWaitingDoctor(this, doctor);
    }

    @Override
    public void onWaitingPresets(ArrayList<SpinnerPreset> presetsList) {
        WaitingRoomHelper.hideWaitingList(this, presetsList);
    }

    @Override
    public void onWaitingCount(int count) {
        WaitingRoomHelper.setWaitingRoomCount(this, count);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_intake_form_content;
    }

    @Override
    public void showWaitingWarning(String message) {
        WaitingRoomHelper.showWaitingMessage(this, message);
    }

    @Override
    public void showError(String errorMessage) {
        hideProgress();
        showToast(errorMessage);
    }

    /**
     * Gathers every question view's answers into one flat list and returns it as a JSON array
     * string. Wrapping allData in an outer list and taking element 0 of the resulting JSONArray
     * turns the list into a JSONArray of strings. For example, answers ["Yes"] and ["No", "Fever"]
     * give ["Yes","No","Fever"], and a view whose answer is null adds nothing. On a JSONException
     * the result is an empty string.
     */
    public String buildFormDataJson() {
        ArrayList<String> allData = new ArrayList<>();
        try {
            JSONArray array = new JSONArray();
            for (int index = 0; index < intakeFormLayout.getChildCount(); index++) {
                // Every child must be an IntakeQuestionView, and onIntakeFormLoaded adds only
                // those.
                IntakeQuestionView view = (IntakeQuestionView) intakeFormLayout.getChildAt(index);
                if (view.getAnswer() != null) {
                    allData.addAll(view.getAnswer());
                }
                Log.d("formid", "formid" + view);
            }

            List<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
            list.add(allData);
            JSONArray arr = new JSONArray(list);
            return arr.get(0).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Builds the same parameters as the save button but sends them through
     * ApiRepository.saveFormData, and passes a successful result to listener.showReportError. It
     * sets the session error code to true first, while onViewCreated sets it to false.
     */
    public void submitForm() {
        SessionPrefs.setErrorCode(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("form_id", formId);
        params.put("data_list", buildFormDataJson());
        params.put("time_zone", AppUtils.getTimeZoneId());
        params.put("is_intake_form","true");
        params.put("booking_id", SessionPrefs.getBookingId());
        Log.d("formIdformId", "formIdformId" + formId);
        if (TiaPerpheralApp.getInstance().getMemberAppointment() != null) {
            MemberAppointment appointment = TiaPerpheralApp.getInstance().getMemberAppointment();
            params.put("doctor_id", appointment.getDoctorId());
            params.put("patient_id", appointment.getPatientId());
        } else {
            params.put("doctor_id", SessionPrefs.getDoctorId());
            params.put("patient_id", SessionPrefs.getSelectedPatientId());
        }
        Log.d("loadFragment", "loadFragment" + formId);
        showProgress(getActivity());
        ApiRepository.getInstance().saveFormData(params, new ResponseCallback<String>() {
            @Override
            public void handleResult(String result) {
                hideProgress();
                listener.showReportError(result);
            }

            @Override
            public void handleUser(User userObj) {
                // A user object in the response is passed on to CallbackUtils.dispatch.
                CallbackUtils.dispatch(this, userObj);
            }

            @Override
            public void handleError(String errorMessage) {
                hideProgress();
                showToast(errorMessage);
            }
        });
    }

    /**
     * Must be called before the view is created, since onViewCreated sends formId in the load
     * request.
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The restored id replaces the one set with setFormId only when a saved state exists, and
        // it is restored before the load request reads it.
        if (savedInstanceState != null) {
            formId = savedInstanceState.getString("form_id", formId);
        }
        // Views and presenter come first, then the save button listener, then the load, since each
        // step uses fields set by the one before.
        initViews();
        setupSaveButton();
        loadIntakeForm();
        SessionPrefs.setErrorCode(false);
        getActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A fragment recreated by the system through the no-argument constructor has no listener.
        if (listener == null && context instanceof ReportCallback) {
            listener = (ReportCallback) context;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onViewCreated under the same "form_id" key.
        outState.putString("form_id", formId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(String message) {
        hideProgress();
        listener.showReportSuccess(message);
    }
}
