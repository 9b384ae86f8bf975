/*
 * Drives a booking form whose choices load one after another from the presenter. onCreate asks for
 * specialities. The answers come back through the AppointmentListView callbacks: showPresetList
 * fills the speciality spinner, onPresetsLoaded fills the doctor spinner, and onDoctorLoaded
 * enables the consult type. Picking a speciality requests doctors, and picking a doctor requests
 * booking details, so each spinner only becomes useful after the one before it. Both spinner lists
 * share one rule: index 0 is a "-select-" placeholder, so a spinner position is also a list index.
 * submit checks the form, then either opens session scheduling or starts the reschedule round trip
 * through timeLauncher.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentSeries;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.OnlineUser;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.api.AppointmentPresenter;
import app.navigation.AppointmentListView;
import app.navigation.AppointmentsHelper;
import app.session.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Booking screen of the multiple-appointment mode (SessionPrefs multiple appointments "1").
 * Speciality, doctor, consult type, payment and reasons are chosen here. A new booking goes on to
 * ScheduleSessionsActivity, which picks the session dates and times and books them all through
 * createMultipleBooking: one session for oneTimeAppointment, else up to the maximum session count.
 * A reschedule picks one new date and time (MultipleAppointmentTimeActivity) and sends it through
 * rescheduleMultipleBooking with the booking id.
 */
public class AppointmentMultipleBookingActivity extends BaseActivity implements AppointmentListView {
    private Spinner specialitySpinner, doctorSpinner;
    private TextView reasonsText, saveText;
    private RadioGroup typeRadioGroup;
    private SwitchCompat paymentSwitch;
    private AppointmentPresenter bookingPresenter;
    /**
     * Specialities as last received, with the placeholder inserted at index 0 by fillSpinner, so
     * specialitySpinner positions map straight onto this list.
     */
    private ArrayList<SpinnerPreset> specialities = new ArrayList<>();
    private ArrayList<SpinnerPreset> doctors = new ArrayList<>();
    /**
     * Set only when opened from the appointment list (repeat, reschedule or follow-up); otherwise
     * null. The reschedule path reads its ids, and submit passes on its reasons and case id only
     * when it is set.
     */
    private MemberAppointment memberAppointment;
    /**
     * Set only when opened from the doctor list; used to preselect that doctor's speciality and
     * the doctor.
     */
    private OnlineUser selectedDoctorUser;
    /**
     * Free-text reasons: empty for a new booking, the earlier comments when repeating, and
     * replaced by whatever is confirmed in the reason dialog.
     */
    private String otherReasons = "";

    /**
     * Registered as a field initialiser because an activity-result launcher must be registered
     * before the activity starts.
     */
    private final ActivityResultLauncher<Intent> timeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // MultipleAppointmentTimeActivity answers with result code 20 and the chosen series.
                if (result.getResultCode() == 20 && result.getData() != null) {
                    AppointmentSeries series = result.getData().getParcelableExtra("appointmentSeries");
                    if (series != null) {
                        rescheduleBooking(series);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        setupToolbarTitle(getResources().getString(R.string.appointment));
        setupBottomNavigation(0, true);
        bookingPresenter = new AppointmentPresenter(this);
        specialitySpinner = findViewById(R.id.spinnerSpeciality);
        doctorSpinner = findViewById(R.id.spinnerDoctor);
        reasonsText = findViewById(R.id.txtReasons);
        saveText = findViewById(R.id.btnSave);
        typeRadioGroup = findViewById(R.id.radioType);
        paymentSwitch = findViewById(R.id.switchpaymenttype);
        // Dates and slots are chosen per session on the next screens, so the single-slot views stay
        // hidden here.
        findViewById(R.id.edtTextDate).setVisibility(View.GONE);
        findViewById(R.id.txtdate).setVisibility(View.GONE);
        findViewById(R.id.recyclerView).setVisibility(View.GONE);
        findViewById(R.id.layoutCase).setVisibility(View.GONE);
        findViewById(R.id.txtCase).setVisibility(View.GONE);

        // Any of the three appointment-list entries locks speciality, doctor and reasons to the
        // earlier appointment.
        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            memberAppointment = getIntent().getParcelableExtra("appointment_data");
            // The earlier reasons are kept and shown read-only.
            otherReasons = memberAppointment.getComments();
            reasonsText.setText(memberAppointment.getComments());
            findViewById(R.id.btnAddReason).setEnabled(false);
            doctorSpinner.setEnabled(false);
            specialitySpinner.setEnabled(false);
        }
        if (getIntent().hasExtra("from_doctor_list")) {
            selectedDoctorUser = getIntent().getParcelableExtra("doctor_data");
            doctorSpinner.setEnabled(false);
            specialitySpinner.setEnabled(false);
        }
        // The payment switch starts checked when "success" or "from_myinformation" is present, and
        // "skip" is applied afterwards, so an intent that has both "success" and "skip" ends
        // unchecked.
        paymentSwitch.setChecked(getIntent().hasExtra("success") || getIntent().hasExtra("from_myinformation"));
        if (getIntent().hasExtra("skip")) {
            paymentSwitch.setChecked(false);
        }
        if (getIntent().hasExtra("from_appointment_list_reschedule")) {
            saveText.setText(getResources().getString(R.string.reschedule));
        }

        findViewById(R.id.btnAddReason).setOnClickListener(v -> showReasonDialog());
        specialitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the placeholder and loads nothing. A programmatic setSelection in
                // showPresetList also reaches this listener, which is how a preselected speciality
                // goes on to load its doctors.
                if (position > 0) {
                    showLoading();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("speciality_id", specialities.get(position).getId());
                    bookingPresenter.loadSpecialityData(params);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        doctorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position > 0) {
                    showLoading();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("doctor_id", doctors.get(position).getId());
                    // Consult type "2" is sent only for a follow-up and "1" otherwise; booking
                    // details are always asked for today's date.
                    params.put("consult_type", getIntent().hasExtra("from_appointment_list_followup") ? "2" : "1");
                    params.put("user_id", SessionPrefs.getUserId());
                    params.put("organization_id", SessionPrefs.getOrganizationId());
                    params.put("patient_id", getPatientId());
                    params.put("booking_date", AppUtils.todayString());
                    bookingPresenter.loadBookingDetails(params);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        findViewById(R.id.layout_save).setOnClickListener(v -> submit());
        saveText.setOnClickListener(v -> submit());

        // Starts the chain: the speciality list returned here feeds showPresetList.
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("org_id", SessionPrefs.getOrganizationId());
        bookingPresenter.loadSpecialities(params);
    }

    /**
     * A patient id passed in the intent wins over the session's selected patient.
     */
    private String getPatientId() {
        return getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : SessionPrefs.getSelectedPatientId();
    }

    /**
     * Returns "" when neither radio button is checked, which submit treats as no type chosen.
     */
    private String getBookingType() {
        if (typeRadioGroup.getCheckedRadioButtonId() == R.id.btnRadio_tele) {
            return "tele";
        }
        return typeRadioGroup.getCheckedRadioButtonId() == R.id.btnRadio_f2f ? "f2f" : "";
    }

    /**
     * The dialog opens with the current reasons; only OK replaces them, so dismissing it keeps the
     * old text.
     */
    private void showReasonDialog() {
        final EditText reasonEdit = new EditText(this);
        reasonEdit.setText(otherReasons);
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.enter_reason))
                .setView(reasonEdit)
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                    otherReasons = reasonEdit.getText().toString();
                    reasonsText.setText(otherReasons);
                })
                .show();
    }

    /**
     * The checks run in order and the first failure shows a toast and stops; the US country code
     * only changes the wording (specialty/provider against speciality/doctor).
     */
    private void submit() {
        if (specialitySpinner.getSelectedItemPosition() <= 0) {
            showCustomToast(AppUtils.getCountryCode().contentEquals(getResources().getString(R.string.US)) ? getString(R.string.specialtyToast) : getString(R.string.specialityToast));
        } else if (doctorSpinner.getSelectedItemPosition() <= 0) {
            showCustomToast(AppUtils.getCountryCode().contentEquals(getResources().getString(R.string.US)) ? getString(R.string.providerToast) : getString(R.string.doctorToast));
        } else if (TextUtils.isEmpty(getBookingType())) {
            showCustomToast("select appointment type");
        } else if (getIntent().hasExtra("from_appointment_list_reschedule")) {
            // One new session replaces the booked one: pick its date, then its time.
            showDatePickerSimple(saveText, true, false, (view, year, month, dayOfMonth) -> {
                // The time screen works on a list of series at a position, so one empty series at
                // position "0" stands for the single new session.
                ArrayList<AppointmentSeries> seriesList = new ArrayList<>();
                seriesList.add(new AppointmentSeries());
                Intent intent = new Intent(this, MultipleAppointmentTimeActivity.class);
                intent.putExtra("doctor_id", doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
                intent.putExtra("patient_id", getPatientId());
                intent.putExtra("insurance_pay", paymentSwitch.isChecked() ? "1" : "0");
                // The picker month is zero-based, hence month + 1: day 5 of picker month 2 becomes
                // "5-3-<year>", read as dd-MM-yyyy and asked for as MM-dd-yyyy.
                intent.putExtra("booking_date", AppUtils.convertDate("dd-MM-yyyy", dayOfMonth + "-" + (month + 1) + "-" + year, "MM-dd-yyyy"));
                intent.putExtra("session_position", "0");
                intent.putExtra("isEditing", false);
                intent.putExtra("series_list", seriesList);
                timeLauncher.launch(intent);
            });
        } else {
            Intent intent = new Intent(this, ScheduleSessionsActivity.class);
            // A one-time appointment schedules exactly "1" session; otherwise the count comes from
            // the session's maximum.
            intent.putExtra("session_count", getIntent().getBooleanExtra("oneTimeAppointment", false) ? "1" : SessionPrefs.getMaxSessionCount());
            intent.putExtra("patient_id", getPatientId());
            intent.putExtra("doctor_id", doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
            intent.putExtra("speciality_id", specialities.get(specialitySpinner.getSelectedItemPosition()).getId());
            intent.putExtra("booking_type", getBookingType());
            intent.putExtra("insurance_pay", paymentSwitch.isChecked() ? "1" : "0");
            // Reasons come only from the earlier appointment, as the string form of its reasons; a
            // new booking sends "".
            intent.putExtra("reasons", memberAppointment != null ? memberAppointment.getReasons().toString() : "");
            intent.putExtra("other_reasons", otherReasons);
            if (memberAppointment != null && memberAppointment.getCaseId() != null) {
                intent.putExtra("case_id", memberAppointment.getCaseId());
            }
            startActivity(intent);
        }
    }

    /**
     * Sends the new session in the booking_date_time form ScheduleSessionsActivity uses.
     */
    private void rescheduleBooking(AppointmentSeries series) {
        // The series carries its date as MM-dd-yyyy and separate start and end times. Each pair is
        // joined and converted to yyyy-MM-dd HH:mm:ss for date_time and end_time.
        JSONObject sessionObject = new JSONObject();
        try {
            sessionObject.put("date_time", AppUtils.convertDate("MM-dd-yyyy HH:mm:ss", series.getAppointmentDate() + " " + series.getAppointmentTimeFrom(), "yyyy-MM-dd HH:mm:ss"));
            sessionObject.put("slots", series.getAppointmentCount());
            sessionObject.put("end_time", AppUtils.convertDate("MM-dd-yyyy HH:mm:ss", series.getAppointmentDate() + " " + series.getAppointmentTimeTo(), "yyyy-MM-dd HH:mm:ss"));
            sessionObject.put("session_count", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        // Booking, patient, doctor and speciality ids come from the booked appointment, not from
        // the spinners, which are locked on this path anyway.
        params.put("booking_id", memberAppointment.getId());
        params.put("patient_id", memberAppointment.getPatientId());
        params.put("doctor_id", memberAppointment.getDoctorId());
        params.put("time_zone", AppUtils.getTimeZone());
        // Brackets wrap the single object into a one-element JSON array string, such as
        // [{"date_time":…,"session_count":"1"}].
        params.put("booking_date_time", "[" + sessionObject + "]");
        params.put("booking_type", getBookingType());
        params.put("speciality_id", memberAppointment.getSpecialityId());
        params.put("insurance_pay", paymentSwitch.isChecked() ? "1" : "0");
        params.put("reason", getIntent().getStringExtra("reason"));
        if (memberAppointment.getCaseId() != null) {
            params.put("case_id", memberAppointment.getCaseId());
        }
        // The dialog stays up until onMemberAppointmentLoaded dismisses it on success.
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
        bookingPresenter.rescheduleMultipleBooking(params);
    }

    /**
     * Linear search that returns the first matching id. A null id is compared as "", and no match
     * gives 0, which selects the placeholder.
     */
    private int findIndex(ArrayList<SpinnerPreset> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().contentEquals(id == null ? "" : id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Inserts the placeholder into the list passed in, which is the field itself, so every later
     * index is shifted by one. Call it once per freshly received list, or the placeholder repeats.
     */
    private void fillSpinner(Spinner spinner, ArrayList<SpinnerPreset> list) {
        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("-select-");
        list.add(0, spinnerPreset);
        ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_layout, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner.setAdapter(arrayAdapter);
    }

    /**
     * A booked appointment takes precedence over a chosen doctor when preselecting the speciality.
     */
    @Override
    public void showPresetList(ArrayList<SpinnerPreset> presets) {
        hideLoadingLayout();
        specialities = presets;
        fillSpinner(specialitySpinner, specialities);
        if (memberAppointment != null) {
            specialitySpinner.setSelection(findIndex(specialities, memberAppointment.getSpecialityId()));
        } else if (selectedDoctorUser != null) {
            specialitySpinner.setSelection(findIndex(specialities, selectedDoctorUser.getSpecialityId()));
        }
    }

    /**
     * Same preselection order as for specialities, now matched on doctor id.
     */
    @Override
    public void onPresetsLoaded(ArrayList<SpinnerPreset> presets) {
        hideLoadingLayout();
        doctors = presets;
        fillSpinner(doctorSpinner, doctors);
        if (memberAppointment != null) {
            doctorSpinner.setSelection(findIndex(doctors, memberAppointment.getDoctorId()));
        } else if (selectedDoctorUser != null) {
            doctorSpinner.setSelection(findIndex(doctors, selectedDoctorUser.getDoctorId()));
        }
    }

    /**
     * Enables both consult types and falls back to tele when none is checked, so after a doctor
     * loads getBookingType no longer returns "".
     */
    @Override
    public void onDoctorLoaded(Doctor doctor) {
        hideLoadingLayout();
        typeRadioGroup.setEnabled(true);
        findViewById(R.id.btnRadio_tele).setEnabled(true);
        findViewById(R.id.btnRadio_f2f).setEnabled(true);
        if (typeRadioGroup.getCheckedRadioButtonId() == -1) {
            ((RadioButton) findViewById(R.id.btnRadio_tele)).setChecked(true);
        }
    }

    /**
     * Reached after a successful reschedule: dismisses the progress dialog, opens the appointment
     * list and closes this screen.
     */
    @Override
    public void onMemberAppointmentLoaded(MemberAppointment appointment) {
        dismissProgress();
        showCustomToast(getResources().getString(R.string.appointment_rescheduled));
        startActivityClass(AppointmentsListActivity.class);
        finish();
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
        hideLoadingLayout();
    }

    @Override
    public void onNetworkError(String msg) {
        hideLoadingLayout();
        showCustomToast(msg);
    }

    /**
     * The remaining list-view callbacks hand their data straight to AppointmentsHelper; this
     * screen keeps no state from them.
     */
    @Override
    public void showEmptyState(String msg) {
        AppointmentsHelper.showAppointmentMessage(this, msg);
    }

    @Override
    public void onAppointmentLoaded(Appointment data) {
        AppointmentsHelper.showAppointment(this, data);
    }

    @Override
    public void onSlotsLoaded(AppointmentSlots data) {
        AppointmentsHelper.showAppointmentSlots(this, data);
    }

    @Override
    public void onMemberAppointmentUpdated(MemberAppointment data, boolean canCheckout) {
        AppointmentsHelper.showMemberAppointmentState(this, data, canCheckout);
    }

    @Override
    public void onPresetLoaded(SpinnerPreset data) {
        AppointmentsHelper.showSpinnerPreset(this, data);
    }

    @Override
    public void onWarning(String msg) {
        AppointmentsHelper.clearAppointmentMessage(this, msg);
    }

    @Override
    public void onDoctorsCaseListLoaded(Appointment data) {
        AppointmentsHelper.removeAppointment(this, data);
    }

    @Override
    public void onAppointmentRequestSent(Doctor data) {
        AppointmentsHelper.showDoctor(this, data);
    }
}
