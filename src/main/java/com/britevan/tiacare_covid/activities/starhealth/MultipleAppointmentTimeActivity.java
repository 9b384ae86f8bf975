/*
 * Lets the user pick time slots on one date for one session of an appointment series and returns
 * the choice to the calling screen. The series list, booking date, session position, doctor,
 * patient and insurance values all come from intent extras. onCreate must call setupSlotPicker
 * before loadSlots because that is where bookingDate is read. AppointmentPresenter loads the slots
 * and reports back through the AppointmentListView callbacks: onSlotsLoaded fills the two-column
 * grid or shows availability or no-data text instead. The set button packs the adapter's selection
 * into an AppointmentSeries and finishes with result code 20, and the remaining callbacks hand off
 * to AppointmentsHelper.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentSeries;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.AppointmentSlotAdapter;
import app.api.AppointmentPresenter;
import app.navigation.AppointmentListView;
import app.navigation.AppointmentsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MultipleAppointmentTimeActivity extends BaseActivity implements AppointmentListView {
    private AppointmentSlotAdapter slotAdapter;
    private AppointmentPresenter slotsLoader;
    private TextView lateConsultationText,dateTimeText,doctorAvailabilityText,noDataText;
    private ProgressBar progressBar;
    private MaterialButton setSlotsButton;
    /**
     * Replaced by the server's slot list whenever a non-empty list arrives without an availability
     * message.
     */
    private ArrayList<AppointmentSlots> slots = new ArrayList<>();
    private String bookingDate;
    private ArrayList<AppointmentSeries> seriesList=new ArrayList<>();

   /**
    * A single instance is reused, so each press of the set button overwrites the same object
    * before it is returned.
    */
   private AppointmentSeries selectedSeries=new AppointmentSeries();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_appointment_time);
        setupToolbarTitle(getResources().getString(R.string.appointment_time_title));
        setupBottomNavigation(0,true);
        initViews();
        setupSlotPicker();
        // bookingDate is null until setupSlotPicker has run, so this call must come after it.
        loadSlots(bookingDate);
    }
    private void setupSlotPicker() {
        seriesList = getIntent().getParcelableArrayListExtra("series_list");
        bookingDate=getIntent().getStringExtra("booking_date");
        // The booking_date extra is expected in MM-dd-yyyy form and is shown as weekday, day,
        // short month and year.
        dateTimeText.setText(AppUtils.reformatDate("MM-dd-yyyy",bookingDate,"EEEE, dd  MMM yyyy"));
        RecyclerView timeSlotRecycler = findViewById(R.id.recyclerTimeSlot);
        // When editing, the slots already chosen for this session are preselected by parsing
        // session_position as an index into seriesList; otherwise the selection starts empty.
        if (getIntent().getBooleanExtra("isEditing",false)) {
            slotAdapter = new AppointmentSlotAdapter(this, new ArrayList<>(), seriesList,
                    seriesList.get(Integer.parseInt(getIntent().getStringExtra("session_position"))).getSelectedSlotsArray());
        } else {
            slotAdapter = new AppointmentSlotAdapter(this, new ArrayList<>(), seriesList, new ArrayList<>());
        }
        // Two-column grid of slot cells.
        timeSlotRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        timeSlotRecycler.setHasFixedSize(true);
        timeSlotRecycler.setAdapter(slotAdapter);
        setSlotsButton.setOnClickListener(view -> {
            // An empty start time means no slot is selected, so the user is shown a toast and
            // stays on the screen.
            if (TextUtils.isEmpty(slotAdapter.getSelectedStartTime())) {
                showCustomToast(getString(R.string.timeToast));
            } else
            {

                selectedSeries.setAppointmentDate(bookingDate);
                selectedSeries.setAppointmentTimeFrom(slotAdapter.getSelectedStartTime());
                selectedSeries.setAppointmentTimeTo(slotAdapter.getSelectedEndTime());
                selectedSeries.setAppointmentCount(slotAdapter.getSelectedCount());
                selectedSeries.setSelectedSlotsArray(slotAdapter.selectedSlots);
                // session_position must be a numeric string in both modes, because it is parsed
                // here as well as in editing mode and in onSlotsLoaded.
                selectedSeries.setSelectedPos(Integer.parseInt(getIntent().getStringExtra("session_position")));

                Intent intent = new Intent();
                intent.putExtra("appointmentSeries", selectedSeries);
                intent.putExtra("session_position",getIntent().getStringExtra("session_position"));
                // The caller must check for result code 20 rather than RESULT_OK to read the
                // returned series and position.
                setResult(20, intent);
                finish();


            }

        });
    }

    private void initViews() {
        slotsLoader = new AppointmentPresenter(this);
        noDataText = findViewById(R.id.txtNoDataFound);
        progressBar = findViewById(R.id.progressBar);
        setSlotsButton = findViewById(R.id.btnSetSlots);
        dateTimeText = findViewById(R.id.txtDateTime);
        lateConsultationText = findViewById(R.id.txtLateConsultation);
        doctorAvailabilityText = findViewById(R.id.txtNdoctoravailability);
    }
    /**
     * Converts the date from MM-dd-yyyy to yyyy-MM-dd for the request and adds the device's time
     * zone id; the result arrives later through onSlotsLoaded.
     */
    public void loadSlots(String date) {
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", getIntent().getStringExtra("doctor_id"));
        params.put("patient_id", getIntent().getStringExtra("patient_id"));
        params.put("booking_date", AppUtils.reformatDate("MM-dd-yyyy", date, "yyyy-MM-dd"));
        params.put("time_zone", AppUtils.getTimeZoneId());
        params.put("insurance_pay", getIntent().getStringExtra("insurance_pay"));


        progressBar.setVisibility(View.VISIBLE);
        // Resets the field before the request, so an empty or availability-only response leaves no
        // old slots in it.
        slots = new ArrayList<>();

        slotsLoader.loadAppointmentSlots(params);
    }
    @Override
    public void onSlotsLoaded(AppointmentSlots slots) {
        hideLoadingLayout();
        progressBar.setVisibility(View.GONE);
        // A non-empty availability message takes precedence: the slot grid is not updated even if
        // slots came back. Each '&' becomes a line break, so "Mon 9-5&Tue 10-2" shows as two
        // lines.
        if (!TextUtils.isEmpty(slots.getDoctor_availability())) {
            doctorAvailabilityText.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            String availability = slots.getDoctor_availability().replaceAll("&", "\n");
            doctorAvailabilityText.setText(availability);
        } else {
            // A null or empty slot list shows the no-data text instead.
            if (slots.getSlotsArrayList() != null && slots.getSlotsArrayList().size() > 0) {
                this.slots = slots.getSlotsArrayList();
                noDataText.setVisibility(View.GONE);
                doctorAvailabilityText.setVisibility(View.GONE);
                // The booking date and session position are passed along with the slots so the
                // adapter can relate them to the right series entry.
                slotAdapter.updateSlots(this.slots, bookingDate, Integer.parseInt(getIntent().getStringExtra("session_position")));
            } else {
                noDataText.setVisibility(View.VISIBLE);
                doctorAvailabilityText.setVisibility(View.GONE);
            }
        }
        // The late-consultation note is shown only when the flag is exactly "1"; any other value,
        // or an empty one, hides it.
        if (!TextUtils.isEmpty(slots.getLateConsultation()) && slots.getLateConsultation().contentEquals("1")) {
            lateConsultationText.setVisibility(View.VISIBLE);
            lateConsultationText.setText(slots.getLateConsultationMessage());
        } else {
            lateConsultationText.setVisibility(View.GONE);
        }
    }
    /**
     * This and the remaining view callbacks each pass their arguments to one AppointmentsHelper
     * method.
     */
    @Override
    public void onAppointmentLoaded(Appointment appointment) {
        AppointmentsHelper.showAppointment(this, appointment);
    }
    @Override
    public void onDoctorLoaded(Doctor doctor) {
        AppointmentsHelper.showDoctor(this, doctor);
    }
    @Override
    public void onMemberAppointmentLoaded(MemberAppointment memberAppointment) {
        AppointmentsHelper.showMemberAppointment(this, memberAppointment);
    }
    @Override
    public void onMemberAppointmentUpdated(MemberAppointment memberAppointment, boolean canCheckout) {
        AppointmentsHelper.showMemberAppointmentState(this, memberAppointment, canCheckout);
    }
    @Override
    public void onPresetLoaded(SpinnerPreset item) {
        AppointmentsHelper.showSpinnerPreset(this, item);
    }
    @Override
    public void onDoctorsCaseListLoaded(Appointment appointment) {
        AppointmentsHelper.removeAppointment(this, appointment);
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
    public void onWarning(String message) {
        AppointmentsHelper.showAppointmentMessage(this, message);
    }
    @Override
    public void showEmptyState(String message) {
        AppointmentsHelper.showAppointmentMessage(this, message);
    }
    @Override
    public void showPresetList(ArrayList<SpinnerPreset> presets) {
        AppointmentsHelper.showAppointmentList(this, presets);
    }
    @Override
    public void onNetworkError(String error) {
        AppointmentsHelper.showAppointmentMessage(this, error);
    }

}
