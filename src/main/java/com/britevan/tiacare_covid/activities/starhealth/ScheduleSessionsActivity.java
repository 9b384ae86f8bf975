/*
 * Lets the user plan several sessions with one doctor and book them all in one request. The
 * session list holds one AppointmentSeries per row. Each row gets its date from a picker and its
 * time range from MultipleAppointmentTimeActivity. buildBookingDateTimes then serializes the list,
 * and bookSessions sends it with the intent extras through
 * AppointmentPresenter.createMultipleBooking. The activity implements AppointmentListView and
 * passes itself to the presenter. Its onMemberAppointmentLoaded either reloads the failed sessions
 * and shows SlotUnavailableActivity, or records the bookings and moves on to
 * AppointmentBookedActivity.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentSeries;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.AppointmentSeriesAdapter;
import app.api.AppointmentPresenter;
import app.navigation.AppointmentListView;
import app.navigation.AppointmentsHelper;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleSessionsActivity extends BaseActivity implements AppointmentListView {
    private AppointmentSeriesAdapter sessionsAdapter;
    /**
     * Holds one AppointmentSeries per session row and is passed to the adapter. Every change made
     * to it in this class is followed by notifyDataSetChanged. Its size is capped by the maximum
     * session count in SessionPrefs.
     */
    private final ArrayList<AppointmentSeries> sessionSeries = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Replaced with the response's booking details only after a booking with no failed slots, just
     * before they are added to the app instance.
     */
    private ArrayList<MemberAppointment> bookedAppointments = new ArrayList<>();
    private ImageView addSessionButton;
    private LinearLayout addSessionsLayout;
    private MaterialButton bookButton;
    private AppointmentPresenter bookingPresenter;
    private void updateAddSessionsVisibility() {

        // The maximum is read from SessionPrefs as a string that must parse as an integer. With a
        // maximum of 4, four sessions give GONE and three give VISIBLE.
        addSessionsLayout.setVisibility(Integer.parseInt(SessionPrefs.getMaxSessionCount()) <= sessionSeries.size() ? View.GONE : View.VISIBLE);
    }
    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * as the Activity Result API requires. Only result code 20 is handled; the returned series
     * replaces the one at the index sent back in session_position.
     */
    ActivityResultLauncher<Intent> sessionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // There are no request codes
                    if (result.getResultCode() == 20) {
                        Intent data = result.getData();
                        AppointmentSeries appointmentSeries = data.getParcelableExtra("appointmentSeries");
                        if (appointmentSeries != null) {

                            // session_position must be a decimal string naming an index inside the
                            // current list.
                            sessionSeries.set(Integer.parseInt(data.getStringExtra("session_position")), appointmentSeries);
                            sessionsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
    /**
     * Builds the booking payload as the toString of a list of JSONObject objects, one per session that
     * has both a date and a start time.
     */
    private String buildBookingDateTimes() {

        ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<>();
        for (int i = 0; i < sessionSeries.size(); i++) {
            AppointmentSeries series = sessionSeries.get(i);
            // Sessions with an empty appointment date or start time are skipped
            if (TextUtils.isEmpty(series.getAppointmentDate()) || TextUtils.isEmpty(series.getAppointmentTimeFrom())) {
                continue;
            }

            JSONObject sessionObject = new JSONObject();
            try {
                // The stored date (MM-dd-yyyy) and start time (HH:mm:ss) are joined and reparsed,
                // so "03-15-yyyy 10:30:00" becomes "yyyy-03-15 10:30:00".
                sessionObject.put("date_time", AppUtils.convertDate("MM-dd-yyyy HH:mm:ss",
                        series.getAppointmentDate() + " " + series.getAppointmentTimeFrom(),
                        "yyyy-MM-dd HH:mm:ss")
                );
                sessionObject.put("slots", series.getAppointmentCount());

                // The end time is paired with the session's start date, so both ends fall on the
                // same day.
                sessionObject.put("end_time", AppUtils.convertDate("MM-dd-yyyy HH:mm:ss",
                        series.getAppointmentDate() + " " + series.getAppointmentTimeTo(),
                        "yyyy-MM-dd HH:mm:ss")
                );
                // Numbering follows list position, not output position. If the second of three
                // sessions is skipped, the objects carry "1" and "3".
                sessionObject.put("session_count", String.valueOf(i + 1));

                jsonObjectArrayList.add(sessionObject);
            } catch (JSONException e) {
                // A JSONException drops only that one session; the loop goes on with the rest.
                e.printStackTrace();
            }
        }
        // ArrayList.toString wraps each JSONObject's JSON text in brackets with ", " separators,
        // which reads as a JSON array. With no usable session the result is exactly "[]", which
        // bookSessions checks for.
        return jsonObjectArrayList.toString();
    }
    private void setupSessionList() {

        // The starting number of rows comes from the session_count extra, which must be a decimal
        // string.
        for (int i = 0; i < Integer.parseInt(getIntent().getStringExtra("session_count")); i++) {
            sessionSeries.add(new AppointmentSeries());
        }
        updateAddSessionsVisibility();
        // The guard repeats the visibility rule, so a click after the limit is reached adds
        // nothing. The listener can only run after sessionsAdapter is assigned below.
        addSessionButton.setOnClickListener(v -> {
            if (Integer.parseInt(SessionPrefs.getMaxSessionCount()) > sessionSeries.size()) {
                sessionSeries.add(new AppointmentSeries());
                sessionsAdapter.notifyDataSetChanged();
                updateAddSessionsVisibility();
            }
        });
        sessionsAdapter = new AppointmentSeriesAdapter(ScheduleSessionsActivity.this,sessionSeries, new AppointmentSeriesAdapter.SeriesListener() {
            @Override
            public void onEditTimeClick(int position) {

                // Editing and setting a time open the same screen with the same extras. isEditing
                // is true when the session already has a start time, and the whole list goes along
                // as series_list. The reply is handled by sessionLauncher.
                Intent intent = new Intent(ScheduleSessionsActivity.this, MultipleAppointmentTimeActivity.class);
                intent.putExtra("doctor_id", getIntent().getStringExtra("doctor_id"));
                intent.putExtra("patient_id", getIntent().getStringExtra("patient_id"));
                intent.putExtra("insurance_pay", getIntent().getStringExtra("insurance_pay"));
                intent.putExtra("booking_date", sessionSeries.get(position).getAppointmentDate());

                intent.putExtra("session_position", String.valueOf(position));
                intent.putExtra("isEditing", !TextUtils.isEmpty(sessionSeries.get(position).getAppointmentTimeFrom()));

                intent.putExtra("series_list", sessionSeries);
                sessionLauncher.launch(intent);
            }

            @Override
            public void onDateClick(int position, View view) {
                // Choosing a date starts the row over: any earlier date and times are discarded
                // before the picker opens, so a new date always needs a new time.
                sessionSeries.set(position, new AppointmentSeries());
                sessionsAdapter.notifyDataSetChanged();
                showDatePickerSimple(view, true, false, (datePicker, year, month, dayOfMonth) ->
                {
                    // The picker's month is 0-based, hence month + 1. The day-month-year text is
                    // reformatted to MM-dd-yyyy, the form buildBookingDateTimes expects.
                    sessionSeries.get(position).setAppointmentDate(AppUtils.convertDate("dd-MM-yyyy",
                            String.valueOf(dayOfMonth) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year),
                            "MM-dd-yyyy"));
                    sessionsAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onSetTimeClick(int position) {
                // A time can't be chosen before a date, because the date is sent to the time
                // screen as booking_date.
                if (TextUtils.isEmpty(sessionSeries.get(position).getAppointmentDate())) {
                    showCustomToast(getResources().getString(R.string.please_select_available_date));
                    return;
                }
                Intent intent = new Intent(ScheduleSessionsActivity.this, MultipleAppointmentTimeActivity.class);
                intent.putExtra("doctor_id", getIntent().getStringExtra("doctor_id"));
                intent.putExtra("patient_id", getIntent().getStringExtra("patient_id"));
                intent.putExtra("insurance_pay", getIntent().getStringExtra("insurance_pay"));
                intent.putExtra("booking_date", sessionSeries.get(position).getAppointmentDate());
                intent.putExtra("session_position", String.valueOf(position));
                intent.putExtra("series_list", sessionSeries);
                intent.putExtra("isEditing", !TextUtils.isEmpty(sessionSeries.get(position).getAppointmentTimeFrom()));
                sessionLauncher.launch(intent);
            }
        });
        recyclerView.setAdapter(sessionsAdapter);
        bookButton.setOnClickListener(v -> bookSessions());
    }
    private void initViews() {
        bookingPresenter = new AppointmentPresenter(this);
        addSessionButton = findViewById(R.id.imgAddSessions);
        addSessionsLayout = findViewById(R.id.layoutAddSessions);
        bookButton = findViewById(R.id.btnBookAppointment);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void bookSessions() {
        String dateTimeObjects = buildBookingDateTimes();
        // An empty array means no session has both a date and a start time, so no request is sent.
        if (dateTimeObjects.contentEquals("[]")) {
            showCustomToast(getResources().getString(R.string.please_select_available_day_and_time));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // patient_id falls back to the user id in SessionPrefs when the caller gave none. case_id
        // is added only when present, while the other extras are copied even when missing and then
        // map to null.
        map.put("patient_id", getIntent().hasExtra("patient_id") ?
                getIntent().getStringExtra("patient_id") : SessionPrefs.getUserId());
        map.put("doctor_id", getIntent().getStringExtra("doctor_id"));
        map.put("time_zone", AppUtils.getTimeZone());
        map.put("booking_date_time", dateTimeObjects);
        map.put("reasons", getIntent().getStringExtra("reasons"));
        map.put("other_reasons", getIntent().getStringExtra("other_reasons"));

        map.put("booking_type", getIntent().getStringExtra("booking_type"));
        map.put("speciality_id", getIntent().getStringExtra("speciality_id"));

        if (getIntent().hasExtra("case_id"))
            map.put("case_id", getIntent().getStringExtra("case_id"));

        map.put("insurance_pay", getIntent().getStringExtra("insurance_pay"));

        // dismissProgress is called first thing in onMemberAppointmentLoaded.
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
        bookingPresenter.createMultipleBooking(map);
    }

    private void loadSessionsFromAppointments(ArrayList<MemberAppointment> appointmentArrayList) {
        sessionSeries.clear();
        for (MemberAppointment appointment : appointmentArrayList) {
           AppointmentSeries appointmentSeries = new AppointmentSeries();
           // Keeps only the date part of each start time, so "yyyy-03-15 10:30:00" becomes
           // "03-15-yyyy". Times stay empty, so the user must pick new ones before rebooking.
           appointmentSeries.setAppointmentDate(AppUtils.convertDate("yyyy-MM-dd HH:mm:ss", appointment.getStartTime(), "MM-dd-yyyy"));
           sessionSeries.add(appointmentSeries);
        }
        sessionsAdapter.notifyDataSetChanged();
    }

    /**
     * Every AppointmentListView callback except onMemberAppointmentLoaded just passes its argument
     * to AppointmentsHelper along with this activity.
     */
    @Override
    public void onAppointmentLoaded(Appointment appointment) {
        AppointmentsHelper.hideAppointment(this, appointment);
    }

    @Override
    public void onSlotsLoaded(AppointmentSlots slots) {
        AppointmentsHelper.showAppointmentSlots(this, slots);
    }

    @Override
    public void onDoctorLoaded(Doctor doctor) {
        AppointmentsHelper.hideDoctor(this, doctor);
    }

    @Override
    public void onMemberAppointmentLoaded(MemberAppointment appointment) {
        dismissProgress();
        // Only the first booking's id is sent through CallSocket, even when several sessions were
        // booked.
        if (appointment != null
                && appointment.getMultipleBookingsDetails() != null
                && appointment.getMultipleBookingsDetails().size() > 0)
            CallSocket.sendQuickAppointment(appointment.getMultipleBookingsDetails().get(0).getBookingId());

        // If any slot failed, the list is rebuilt from the failed slots and
        // SlotUnavailableActivity opens while this screen stays for a new choice. Otherwise the
        // bookings are added to the app instance, the reminder message is saved, and the activity
        // finishes so Back doesn't return to a finished booking.
        if (appointment.getFailedSlotsArray() != null && appointment.getFailedSlotsArray().size() > 0) {
            loadSessionsFromAppointments(appointment.getFailedSlotsArray());
            Intent intent = new Intent(ScheduleSessionsActivity.this,
                    SlotUnavailableActivity.class);
            intent.putExtra("failed_appointment", appointment.getFailedSlotsArray());
            startActivity(intent);
        } else {
            bookedAppointments = appointment.getMultipleBookingsDetails();

            TiaPerpheralApp.getInstance().addAppointments(bookedAppointments);
            SessionPrefs.setReminderMsg(appointment.getReminderMsg());
            Intent intent = new Intent(this, AppointmentBookedActivity.class);
            intent.putExtra(
                    "appointment", appointment.getMultipleBookingsDetails()
            );
            intent.putExtra("reminder_msg", appointment.getReminderMsg());
            startActivity(intent);
            finish();

        }
    }

    @Override
    public void onMemberAppointmentUpdated(MemberAppointment appointment, boolean isStopped) {
        AppointmentsHelper.showMemberAppointmentState(this, appointment, isStopped);
    }
    @Override
    public void onPresetLoaded(SpinnerPreset preset) {
        AppointmentsHelper.showSpinnerPreset(this, preset);
    }
    @Override
    public void onDoctorsCaseListLoaded(Appointment appointment) {
        AppointmentsHelper.showAppointment(this, appointment);
    }

    @Override
    public void onPresetsLoaded(ArrayList<SpinnerPreset> presets) {
        AppointmentsHelper.showAppointmentList(this, presets);
    }

    @Override
    public void onAppointmentRequestSent(Doctor doctor) {
        AppointmentsHelper.showDoctor(this, doctor);
    }

    @Override
    public void onWarning(String warning) {
        AppointmentsHelper.clearAppointmentMessage(this, warning);
    }

    @Override
    public void showPresetList(ArrayList<SpinnerPreset> presets) {
        AppointmentsHelper.hideAppointmentList(this, presets);
    }

    @Override
    public void showEmptyState(String message) {
        AppointmentsHelper.showAppointmentMessage(this, message);
    }

    @Override
    public void onNetworkError(String error) {
        AppointmentsHelper.hideAppointmentMessage(this, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the same replacement as sessionLauncher when request code 10 comes back with
        // result code 20.
        if (requestCode == 10 && resultCode == 20) {
            AppointmentSeries appointmentSeries = data.getParcelableExtra("appointmentSeries");
            if (appointmentSeries != null) {

                sessionSeries.set(Integer.parseInt(data.getStringExtra("session_position")), appointmentSeries);
                sessionsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_sessions);
        setupToolbarTitle(getString(R.string.schedule_sessions));
        setupBottomNavigation(0, true);
        // initViews must come first, since setupSessionList uses the views, the RecyclerView and
        // the layout manager it sets up.
        initViews();
        setupSessionList();

    }


}
