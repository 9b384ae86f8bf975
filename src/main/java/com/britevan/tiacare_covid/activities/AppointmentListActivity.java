/*
 * Lists appointments in a RecyclerView and lets a chip choose the search mode: patient name, UID
 * or location through a text field, a start and end date range, or a single day moved by arrows or
 * a picker. Each search input only sets the query fields and shows the progress bar. The
 * AppointmentPresenter callbacks are passed to AppointmentsHelper, and showError hides the bar.
 * Tapping an item opens CallConfirmationActivity when the activity was launched with
 * callEmergency, and PatientHistoryActivity otherwise. statusReceiver lives from onStart to
 * onStop, and the call receiver from onResume to onPause.
 */
package com.britevan.tiacare_covid.activities;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.AppointmentAdapter;
import app.adapters.BaseListAdapter;
import app.api.AppointmentPresenter;
import app.navigation.AppointmentListView;
import app.navigation.AppointmentsHelper;
import app.session.SessionPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AppointmentListActivity extends BaseActivity implements AppointmentListView {
    private CardView searchCard;
    private ImageView searchIcon, dateLeftButton, dateRightButton;
    private RecyclerView appointmentList;
    private ChipGroup filterGroup;
    private LinearLayout dateHeaderLayout, dateSelectionLayout;
    private EditText searchEdit;
    /**
     * Holds the label text of the checked chip, or an empty string when none is checked. It is
     * compared with string resources to decide which query field the search text fills.
     */
    private String searchFilter = "";
    private TextView startDateView, endDateView, dateView, todayView, noDataView;
    private LinearLayout searchDateLayout;
    private FloatingActionButton newFab;
    /**
     * After a text edit, at most one of patientNameQuery, uidQuery and locationQuery is non-empty.
     * selectedDate is the single-day value and is empty in date-range mode.
     */
    private String startDate, endDate, patientNameQuery, uidQuery,locationQuery, selectedDate;
    private AppointmentAdapter appointmentAdapter;
    /**
     * The same list instance is given to the adapter below, so the adapter shows whatever this
     * list holds.
     */
    private ArrayList<Appointment> appointments = new ArrayList<>();
    private BroadcastReceiver statusReceiver;
    ProgressBar loadingProgressBar;

    /**
     * Binds views and listeners.
     */
    private void bindViews() {
        // The default mode is patient name, so text typed before any chip is touched goes to
        // patientNameQuery.
        searchFilter = getResources().getString(R.string.patient_name_text);
        filterGroup = findViewById(R.id.chipGroup_filters);
        appointmentList = findViewById(R.id.recycler_appointment_list);
        searchEdit = findViewById(R.id.edit_search);
        dateHeaderLayout = findViewById(R.id.layout_date_header);
        searchDateLayout = findViewById(R.id.layout_search_date);
        searchCard = findViewById(R.id.searchView_patient);
        startDateView = findViewById(R.id.edit_start_date);
        endDateView = findViewById(R.id.edit_end_date);
        searchIcon = findViewById(R.id.image_search);
        newFab = findViewById(R.id.fab_new);
        dateLeftButton = findViewById(R.id.imgDateLeft);
        dateRightButton = findViewById(R.id.imgDateRight);
        dateView = findViewById(R.id.txtViewDate);
        todayView = findViewById(R.id.txtToday);
        noDataView = findViewById(R.id.txtNoData);
        dateSelectionLayout = findViewById(R.id.layoutDateSelection);

        initBottomSheet();
        loadingProgressBar=findViewById(R.id.progressBar);

        newFab.setOnClickListener(v ->
                startActivity(new Intent(this, AddNewPatientActivity.class)));
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In date mode the search icon takes the range from the two date views as they
                // currently read.
                startDate = startDateView.getText().toString();
                endDate = endDateView.getText().toString();
                loadingProgressBar.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A plain equals against the localized resource strings picks the mode. For
                // example, with the UID chip checked, typing A12 sets uidQuery to A12 and clears
                // the name and location queries. An unmatched or empty filter clears all three.
                if (searchFilter.equals(getResources().getString(R.string.patient_name_text))) {
                    patientNameQuery = s.toString();
                    uidQuery = "";
                    locationQuery="";
                }else if (searchFilter.equals(getResources().getString(R.string.uid_no))) {
                    uidQuery = s.toString();
                    patientNameQuery = "";
                    locationQuery="";
                }else if (searchFilter.equals(getResources().getString(R.string.location_text))) {
                    uidQuery = "";
                    patientNameQuery = "";
                    locationQuery = s.toString();
                }
                else {
                    uidQuery = "";
                    patientNameQuery = "";
                    locationQuery="";
                }

                // A text search clears the date range, so text and range criteria are never set
                // together.
                startDate = "";
                endDate = "";
                loadingProgressBar.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
        });
        startDateView.setOnClickListener(v -> showDatePickerSimple(v, false, false, null));
        endDateView.setOnClickListener(v -> showDatePickerSimple(v, false, false, null));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerSimple(v, false, false,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // DatePicker months are zero-based, hence month + 1, and neither
                                // day nor month is zero-padded. shiftDate can still parse this
                                // text because hyphens separate the fields, and it writes the date
                                // back zero-padded.
                                dateView.setText(String.valueOf(day) + "-" + String.valueOf(month + 1)
                                        + "-" + String.valueOf(year));
                                selectedDate = dateView.getText().toString();
                                loadingProgressBar.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                            }
                        });
            }
        });
        appointmentList.setLayoutManager(new LinearLayoutManager(this));
        filterGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // When the last chip is unchecked, checkedId is View.NO_ID and the lookup returns
                // null. This leaves an empty filter, which counts as a non-date mode.
                Chip box = group.findViewById(checkedId);
                if (box == null) {
                    searchFilter = "";
                } else {
                    searchFilter = box.getText().toString();
                }
                // Date mode shows the date header and range layouts and hides the text search
                // card. Every other mode does the reverse.
                dateHeaderLayout.setVisibility(searchFilter.
                        equalsIgnoreCase(getResources().getString(R.string.date)) ? View.VISIBLE : View.GONE);
                searchDateLayout.setVisibility(searchFilter.
                        equalsIgnoreCase(getResources().getString(R.string.date)) ? View.VISIBLE : View.GONE);
                searchCard.setVisibility(searchFilter.
                        equalsIgnoreCase(getResources().getString(R.string.date)) ? View.GONE : View.VISIBLE);
                // Date mode drops the single-day selection. Text modes restore it from dateView
                // and clear both range views and fields, so only one kind of date filter stays
                // active.
                if (searchFilter.equalsIgnoreCase(getResources().getString(R.string.date))) {
                    dateSelectionLayout.setVisibility(View.GONE);
                    selectedDate = "";
                    todayView.setVisibility(View.GONE);
                } else {
                    dateSelectionLayout.setVisibility(View.VISIBLE);
                    selectedDate = dateView.getText().toString();
                    startDateView.setText("");
                    endDateView.setText("");
                    startDate = "";
                    endDate = "";
                }
            }
        });
        appointmentAdapter = new AppointmentAdapter(appointments, this);
        appointmentList.setAdapter(appointmentAdapter);
        appointmentAdapter.setOnItemSelectListener(new BaseListAdapter.ItemSelectListener<Appointment>() {
            @Override
            public void onItemSelected(Appointment item) {
                // An item tap has two routes. Launched with callEmergency true, it forwards the
                // caller's doctor extras and the tapped patient id to CallConfirmationActivity and
                // closes this list. Otherwise it opens the patient's history.
                if(getIntent().hasExtra("callEmergency")&&getIntent().getBooleanExtra("callEmergency",false)){
                    Intent intent = new Intent(AppointmentListActivity.this, CallConfirmationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("isInitiater",true);
                    intent.putExtra("callFromEmergency",false);
                    intent.putExtra("doctorId",getIntent().getStringExtra("doctorId"));
                    intent.putExtra("doctorName",getIntent().getStringExtra("doctorName"));
                    intent.putExtra("patientId",item.getPatientId());
                    startActivity(intent);
                    finish();
                }
                else{
                    SessionPrefs.setPatientId(item.getPatientId());
                    Intent intent = new Intent(AppointmentListActivity.this, PatientHistoryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("patient_id", item.getPatientId());
                    intent.putExtra("appointment", item);
                    SessionPrefs.setPatientId(item.getPatientId());
                    startActivity(intent);
                }

            }
        });

        // The text set here must follow the dd-MM-yyyy pattern that shiftDate parses. Otherwise
        // the arrow buttons only log a ParseException and leave the date unchanged.
        dateView.setText(AppUtils.todayString());
        dateView.getText().toString();


        dateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the shown day back by one, then copies the new text into selectedDate so
                // both stay in step.
                shiftDate(-1, dateView);
                selectedDate = dateView.getText().toString();
                loadingProgressBar.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
        });

        dateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shiftDate(1, dateView);
                selectedDate = dateView.getText().toString();
                loadingProgressBar.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Registers statusReceiver for the socket-connected and "10339" actions. It is called from onStart and undone by unregisterReceiver in onStop.
     */
    private void registerStatusReceiver() {
        // Both actions get the same handling and refresh the bottom navigation with
        // setupBottomNavigation(2, false).
        statusReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.britevan.rapidresponzcph.Services.socketconnected":
                    case "10339":
                        Log.e("TAG", "onReceive: chat req in APPOINTMENT");
                       setupBottomNavigation(2,false);
                        break;

                }
            }
        };

        IntentFilter i = new IntentFilter("com.britevan.rapidresponzcph.Services.socketconnected");
        i.addAction("10339");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver, and
        // a new receiver is created on each onStart.
        registerReceiver(statusReceiver, i, Context.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Parses the text as dd-MM-yyyy, adds the shift in days through Calendar and writes the result
     * back. Calendar rolls over month and year ends, so 31-12 plus one day becomes 01-01 of the
     * next year. Unparseable text is left as it is.
     */
    public void shiftDate(int singleDayShift, TextView dateText) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String date = dateText.getText().toString();
        try {
            Date convertedDate = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(convertedDate);
            // manipulate date
            c.add(Calendar.DATE, singleDayShift);
            dateText.setText(sdf.format(c.getTime()));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_list);
        setupToolbarTitle(getResources().getString(R.string.patient_rounding_list));
        setupDrawer();
        bindViews();
        // The presenter is given this activity as its AppointmentListView and is not stored in a
        // field.
        AppointmentPresenter appointmentPresenter = new AppointmentPresenter(this);
        // In this class, only showError hides the progress bar again.
        loadingProgressBar.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerCallReceiver in onResume, so the call receiver is active only while
        // the screen is in the foreground.
        unregisterCallReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerCallReceiver(this);
    }

    /**
     * Each AppointmentListView callback from here on hands its payload straight to a static
     * AppointmentsHelper method, together with this activity.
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
        AppointmentsHelper.showMemberAppointment(this, appointment);
    }

    @Override
    public void onMemberAppointmentUpdated(MemberAppointment appointment, boolean applied) {
        AppointmentsHelper.showMemberAppointmentState(this, appointment, applied);
    }

    @Override
    public void onPresetLoaded(SpinnerPreset preset) {
        AppointmentsHelper.showSpinnerPreset(this, preset);
    }

    @Override
    public void showError(String message) {
        // This is the one place the progress bar is hidden, so errors end the loading state before
        // the toast appears.
        loadingProgressBar.setVisibility(View.GONE);
        showCustomToast(message);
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
    public void showEmptyState(String message) {
        AppointmentsHelper.showAppointmentMessage(this, message);
    }

    @Override
    public void showPresetList(ArrayList<SpinnerPreset> presets) {
        AppointmentsHelper.hideAppointmentList(this, presets);
    }

    @Override
    public void onNetworkError(String message) {
        AppointmentsHelper.hideAppointmentMessage(this, message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerStatusReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration done in registerStatusReceiver during onStart.
        unregisterReceiver(statusReceiver);
    }
}
