/*
 * Shows a paged list of the patient's past appointments for a date range chosen with a
 * Day/Week/Month spinner and an end date, and sends row taps to chat, payment, follow-up, repeat
 * booking or a video call. A spinner choice or a picked date recomputes startDate and endDate and
 * calls loadAppointments(false), and scrolling to the end calls loadAppointments(true) for the
 * next ten rows. The presenter answers through onMemberAppointmentUpdated or showError, which
 * share the loading, pageInFlight and dropStalePage flags with loadAppointments. Joining a call
 * checks camera and audio, and asks for each missing one through a dialog whose
 * PermissionClickListener calls back into checkPermissions, startMeeting and showPermissionDialog.
 */
package com.britevan.tiacare_covid.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.MeetingActivity;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentActivity;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentMultipleBookingActivity;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentsListActivity;
import com.britevan.tiacare_covid.activities.starhealth.ChatActivity;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.MemberAppointmentAdapter;
import app.api.AppointmentPresenter;
import app.constants.AppKeys;
import app.navigation.AppointmentListView;
import app.navigation.AppointmentsHelper;
import app.session.SessionPrefs;

import org.json.JSONObject;
import org.json.JSONException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class PastAppointmentsFragment extends BaseFragment implements AppointmentListView {

    private AppointmentPresenter presenter;
    private ProgressBar progressBar;
    private RecyclerView appointmentsRecycler;
    private MemberAppointmentAdapter appointmentsAdapter;
    private TextView noDataText;
    /**
     * Rows shown in the list, in server order. Click handlers index it by adapter position, and
     * its size is the offset for the next page.
     */
    private ArrayList<MemberAppointment> appointments=new ArrayList<>();
    private RecyclerView requestsRecycler;
    private TextView dateText,appointmentsText,requestsText;
    private ImageView dateRightImage;
    private Spinner filterSpinner;
    ArrayAdapter filterAdapter;
    /**
     * Range bounds in yyyy-MM-dd, sent as end_date and date. They are set by updateDateRange, the
     * date picker and, for endDate, setDefaultDate.
     */
    private String endDate ="";
    private String startDate = "";
    /**
     * Total number of history rows the server reports, kept as text and parsed with
     * Integer.valueOf when the scroll listener decides whether another page exists. "0" blocks
     * paging until a non-empty response sets it.
     */
    private String totalCount = "0";

    /**
     * Spinner labels. Their indexes 0, 1 and 2 are the positions that updateDateRange and
     * onDateSet test alongside the labels.
     */
    String[] filterOptions={"Day","Week","Month"};
    /**
     * True from any loadAppointments call until its response or showError arrives. It stops the
     * scroll listener from requesting overlapping pages.
     */
    private boolean loading=false;
    /**
     * pageInFlight marks a paged request awaiting its response. dropStalePage marks that such a
     * request was overtaken by a fresh load, so its response belongs to the old range.
     */
    private boolean pageInFlight=false;
    private boolean dropStalePage=false;
    public PastAppointmentsFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutResId() {
        // The upcoming-appointments layout is reused; initViews hides its requests section and
        // retitles the list.
        return R.layout.fragment_upcoming_appointments;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Selects "Month" (index 2) again once the listener is attached. Loads start only from
        // that listener, the date picker and the scroll listener.
        filterSpinner.setSelection(2);
    }

    private void initViews() {
        noDataText = getView().findViewById(R.id.txtNoData);
        progressBar = getView().findViewById(R.id.progressBar);
        dateText = getView().findViewById(R.id.txtViewDate);
        filterSpinner=getView().findViewById(R.id.selectfilter);
        dateRightImage=getView().findViewById(R.id.imgDateRight);
        appointmentsText = getView().findViewById(R.id.txtViewAppointments);
        appointmentsText.setText(getResources().getString(R.string.appointmentHistory));
        appointmentsText.setVisibility(View.GONE);
        requestsText = getView().findViewById(R.id.txtViewRequests);
        requestsText.setVisibility(View.GONE);
        appointmentsRecycler = getView().findViewById(R.id.recyclerViewAppointments);
        requestsRecycler = getView().findViewById(R.id.recyclerViewRequests);
        requestsRecycler.setVisibility(View.GONE);
        appointmentsRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        appointmentsRecycler.setLayoutManager(linearLayoutManager);
        presenter = new AppointmentPresenter(this);
        // The TYPE_HISTORY adapter starts empty and receives rows through setAppointments in
        // onMemberAppointmentUpdated.
        appointmentsAdapter = new MemberAppointmentAdapter(AppKeys.TYPE_HISTORY,getActivity(),new ArrayList<>(),new MemberAppointmentAdapter.AppointmentActions() {
            @Override
            public void onChatClick(int position) {
                // Chat opens only when checkConnection passes. The row's doctor user id, broadcast
                // id and doctor name go into SessionPrefs for ChatActivity, and the row's user id
                // is stored as both the selected user and the selected member.
                if (checkConnection()) {
                    SessionPrefs.setChatReceiverId(appointments.get(position).getDoctorUserId());
                    SessionPrefs.setChatId(appointments.get(position).getBroadcastId());
                    SessionPrefs.setChatDoctorName(appointments.get(position).getDoctorName());
                    SessionPrefs.setSelectedUserId(appointments.get(position).getUserId());
                    SessionPrefs.setSelectedMemberId(appointments.get(position).getUserId());
                    startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("from_appointment_history", true));

                }
            }

            @Override
            public void onJoinCallClick(int position) {
                    // If camera and audio are both granted, the call starts at once. Otherwise the
                    // camera dialog comes first when camera is missing, else the audio one, and
                    // each permission listener chains to the other dialog until both are granted.
                    if (checkPermissions()) {
                        startMeeting(position);
                    } else {
                        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                            showPermissionDialog("CAMERA", position);
                        }
                        else {
                            showPermissionDialog("AUDIO", position);
                        }
                    }
            }

            @Override
            public void onPaymentClick(int position) {
                // Rows without a payment link ignore the tap. A link opens through ACTION_VIEW in
                // an app that handles the URI.
                if (!TextUtils.isEmpty(appointments.get(position).getPaymentLink())) {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(appointments.get(position).getPaymentLink()));
                    startActivity(browse);
                }
            }

            @Override
            public void onRescheduleClick(int position) {

            }


            @Override
            public void onFollowUpClick(int position) {
                // A multiple-appointments setting of "1" books through
                // AppointmentMultipleBookingActivity; any other value uses AppointmentActivity.
                // Both receive the row, its patient id and its visit subtype, flagged as a
                // follow-up.
                if (SessionPrefs.getMultipleAppointments().contentEquals("1")) {
                    startActivity(new Intent(getActivity(), AppointmentMultipleBookingActivity.class)
                            .putExtra("appointment_data", appointments.get(position))
                            .putExtra("from_appointment_list_followup", true)

                            .putExtra("patient_id", appointments.get(position).getPatientId())
                            .putExtra("visitsubtype",appointments.get(position).getVisitsubtype())

                    );
                }
                else {

                    startActivity(new Intent(getActivity(), AppointmentActivity.class)
                            .putExtra("appointment_data", appointments.get(position))
                            .putExtra("from_appointment_list_followup", true)
                            .putExtra("patient_id", appointments.get(position).getPatientId())
                            .putExtra("visitsubtype",appointments.get(position).getVisitsubtype())

                    );
                }

            }

            @Override
            public void onWaitingRoomClick(int position) {

            }

            @Override
            public void onIntakeClick(int position) {

            }


            @Override
            public void onRepeatClick(int position) {
                // Chooses the booking screen the same way as onFollowUpClick, but flags the
                // booking as a repeat.
                if (SessionPrefs.getMultipleAppointments().contentEquals("1")) {
                    startActivity(new Intent(getActivity(), AppointmentMultipleBookingActivity.class)
                            .putExtra("appointment_data", appointments.get(position))
                            .putExtra("from_appointment_list_repeat", true)
                            .putExtra("patient_id", appointments.get(position).getPatientId())
                            .putExtra("visitsubtype",appointments.get(position).getVisitsubtype())
                    );
                }
                else {
                    startActivity(new Intent(getActivity(), AppointmentActivity.class)
                            .putExtra("appointment_data", appointments.get(position))
                            .putExtra("from_appointment_list_repeat", true)
                            .putExtra("patient_id", appointments.get(position).getPatientId())
                            .putExtra("visitsubtype",appointments.get(position).getVisitsubtype())
                    );
                }
            }

            @Override
            public void onCancelClick(int position) {
            }
        });
        appointmentsRecycler.setAdapter(appointmentsAdapter);
        appointmentsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("TAG", "onScrolled: ");
                // The trigger fires when the first visible index plus the number of laid-out
                // children reaches the item count. For example, with ten rows loaded, 3 + 7 >= 10.
                int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int totalItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();
                int child = ((LinearLayoutManager) recyclerView.getLayoutManager()).getChildCount();
                // Load the next page once the list is scrolled down to its end
                if (dy > 0) {
                    if ((firstVisiblePosition + child) >= (totalItemCount)) {
                        // More rows remain when the server total exceeds what is loaded. For
                        // example, totalCount "25" with 10 rows loaded fetches from offset 10,
                        // then 20. The loading flag keeps repeated scroll events from firing
                        // duplicate requests.
                        if (Integer.valueOf(totalCount) > appointments.size() && !loading) {
                            loadAppointments(true);
                        }
                    }
                }
            }
        });
        // The date label starts at today in MMM dd, yyyy format, and every range is parsed from
        // it.
        dateText.setText(AppUtils.formatNow("MMM dd, yyyy"));
        setDefaultDate();
        filterAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text_layout, filterOptions);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);
        filterSpinner.setSelection(2);
        // Choosing a filter recomputes the range from the date label and reloads from offset 0.
        // onNothingSelected does the same with whatever item is still selected.
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                updateDateRange();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                updateDateRange();
            }

        });
        dateRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker needs the host activity, so taps made while the fragment is detached
                // are ignored.
                if (getActivity()!=null)
                    showDatePicker(view);
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity()!=null)
                    showDatePicker(view);
            }
        });
    }

    /**
     * Day uses the label's date for both bounds. Week sets startDate seven days before endDate and
     * Month thirty days before, each in yyyy-MM-dd. Both bounds are read from dateText, so the
     * label must stay in MMM dd, yyyy format.
     */
    private void updateDateRange() {
            if (filterSpinner.getSelectedItem().equals("Day") || filterSpinner.getSelectedItemPosition() == 0) {
                endDate = AppUtils.reformatDate("MMM dd, yyyy", dateText.getText().toString(), "yyyy-MM-dd");
                startDate = AppUtils.reformatDate("MMM dd, yyyy", dateText.getText().toString(), "yyyy-MM-dd");

            } else if (filterSpinner.getSelectedItem().equals("Week") || filterSpinner.getSelectedItemPosition() == 1) {
                endDate = AppUtils.reformatDate("MMM dd, yyyy", dateText.getText().toString(), "yyyy-MM-dd");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                // If endDate cannot be parsed, the calendar keeps the current time, so startDate
                // is counted back from now.
                try {
                    calendar.setTime(formatter.parse(endDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.add(Calendar.DATE, -7);
                startDate = formatter.format(calendar.getTime());
            } else {
                endDate = AppUtils.reformatDate("MMM dd, yyyy", dateText.getText().toString(), "yyyy-MM-dd");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(formatter.parse(endDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.add(Calendar.DATE, -30);
                startDate = formatter.format(calendar.getTime());
            }
            progressBar.setVisibility(View.VISIBLE);

            // A fresh load replaces the list and also marks any page still in flight as stale.
            loadAppointments(false);
    }


    /**
     * Reads the day, month and year from the label to preset the picker. The cast requires the
     * host to be an AppointmentsListActivity.
     */
    private void showDatePicker(View v) {
        int currentDay = Integer.parseInt(AppUtils.reformatDate("MMM dd, yyyy", dateText.getText().toString(), "dd"));
        int currentMonth = Integer.parseInt(AppUtils.reformatDate("MMM dd, yyyy", dateText.getText().toString(), "MM"));
        int currentYear = Integer.parseInt(AppUtils.reformatDate("MMM dd, yyyy", dateText.getText().toString(), "yyyy"));
        ((AppointmentsListActivity)getActivity()).showDatePicker(v, false, true,
                currentDay, currentMonth, currentYear,new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
                        // DatePicker months are zero-based, hence mMonth + 1. The label is
                        // rewritten in MMM dd, yyyy so later reads can parse it.
                        dateText.setText(AppUtils.reformatWithLocalZone("dd-MM-yyyy", (mDay) + "-" + (mMonth + 1) + "-" + (mYear), "MMM dd, yyyy"));
                        endDate = AppUtils.reformatDate("MMM dd, yyyy", dateText.getText().toString(), "yyyy-MM-dd");
                        // These range rules repeat those in updateDateRange, so a change to one
                        // belongs in both.
                        if (filterSpinner.getSelectedItem().equals("Day") || filterSpinner.getSelectedItemPosition() == 0) {
                            startDate = AppUtils.reformatDate("MMM dd, yyyy", dateText.getText().toString(), "yyyy-MM-dd");

                        } else if (filterSpinner.getSelectedItem().equals("Week") || filterSpinner.getSelectedItemPosition() == 1) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            try {
                                calendar.setTime(formatter.parse(endDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            calendar.add(Calendar.DATE, -7);
                            startDate = formatter.format(calendar.getTime());
                        } else {

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            try {
                                calendar.setTime(formatter.parse(endDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            calendar.add(Calendar.DATE, -30);
                            startDate = formatter.format(calendar.getTime());

                        }
                        progressBar.setVisibility(View.VISIBLE);
                        loadAppointments(false);

                    }
                });
    }

    /**
     * Gives endDate a value, converted to UTC from today's label plus the current time, before any
     * filter has run. updateDateRange and the date picker later overwrite it from the label.
     */
    private void setDefaultDate() {
        String selectedTimeString = dateText.getText().toString() + AppUtils.formatNow(" HH:mm");
        endDate = AppUtils.convertLocalToUtc("MMM dd, yyyy HH:mm", selectedTimeString, "yyyy-MM-dd");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A paged call (isMore) sets pageInFlight. A fresh call made while a page is pending sets
     * dropStalePage, so onMemberAppointmentUpdated discards that page's answer in whichever order
     * the two answers arrive. For example, if a page is requested and the user then picks a new
     * date, the old page is dropped and the new range replaces the list.
     */
    private void loadAppointments(boolean isMore) {

        loading = true;
        if (isMore) {
            pageInFlight = true;
        } else if (pageInFlight) {
            dropStalePage = true;
            pageInFlight = false;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", SessionPrefs.getLoginPatientId());
        // start is the offset into the server's list: 0 for a fresh load, or the loaded row count
        // for the next page. limit fixes each page at ten rows.
        params.put("start", isMore?String.valueOf(appointments.size()):"0");
        params.put("limit", "10");
        // The server's date key carries the range start, and end_date carries its end.
        params.put("date", startDate);
        params.put("end_date", endDate);
        params.put("new_build","true");
        params.put("time_zone", AppUtils.getTimeZoneId());
        params.put("type","past");
        progressBar.setVisibility(View.VISIBLE);
        presenter.loadMemberAppointmentWithFlag(params,isMore);
    }


    /**
     * These presenter callbacks only hand their result and this fragment to AppointmentsHelper.
     * The list itself is driven by onMemberAppointmentUpdated and showError.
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
    public void onMemberAppointmentLoaded(MemberAppointment memberAppointment) {
        AppointmentsHelper.showMemberAppointment(this, memberAppointment);

    }

    @Override
    public void onMemberAppointmentUpdated(MemberAppointment memberAppointment,boolean isMore) {
        // A page response clears pageInFlight unless it was marked stale. A stale page is dropped
        // whole, leaving the loading flag and the list to the fresh load's answer.
        if (isMore) {
            if (dropStalePage) {
                dropStalePage = false;
                return;
            }
            pageInFlight = false;
        }
        if (progressBar!=null){progressBar.setVisibility(View.GONE);}
        loading = false;
        // A fresh load starts from an empty list, and a page appends to it.
        if (!isMore)
        appointments.clear();
        // totalCount is updated only from a non-empty response.
        if(memberAppointment.getAppointmentHistoryArrayList()!=null &&memberAppointment.getAppointmentHistoryArrayList().size()>0) {
            totalCount = memberAppointment.getTotalHistoryCount();
            appointments.addAll(memberAppointment.getAppointmentHistoryArrayList());
            appointmentsRecycler.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            appointmentsAdapter.setAppointments(appointments);
        }
        else if (!isMore) {
            appointmentsRecycler.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPresetLoaded(SpinnerPreset preset) {
        AppointmentsHelper.showSpinnerPreset(this, preset);
    }


    @Override
    public void showError(String message) {
        // Any failure clears all three flags so a later scroll or filter change can request again.
        loading=false;
        pageInFlight=false;
        dropStalePage=false;
        if (progressBar!=null){progressBar.setVisibility(View.GONE);}
        showToast(message);
    }

    @Override
    public void onDoctorsCaseListLoaded(Appointment appointment) {
        AppointmentsHelper.showAppointment(this, appointment);
    }

    @Override
    public void onPresetsLoaded(ArrayList<SpinnerPreset> specializations) {
        AppointmentsHelper.showAppointmentList(this, specializations);
    }

    @Override
    public void onAppointmentRequestSent(Doctor doctor) {
        AppointmentsHelper.showDoctor(this, doctor);
    }

    @Override
    public void onWarning(String message) {
        AppointmentsHelper.clearAppointmentMessage(this, message);
    }

    @Override
    public void showEmptyState(String message) {
        AppointmentsHelper.showAppointmentMessage(this, message);
    }

    @Override
    public void showPresetList(ArrayList<SpinnerPreset> specializations) {
        AppointmentsHelper.hideAppointmentList(this, specializations);
    }

    @Override
    public void onNetworkError(String message) {
        AppointmentsHelper.hideAppointmentMessage(this, message);
    }

    /**
     * Explains the needed permission in a dialog. Its proceed button hands the fragment, dialog,
     * type and row position to PermissionClickListener, which requests that one permission.
     */
    void showPermissionDialog(String permissionType, int position){
        String[] PERMISSIONS_ALL= {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
        };

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View popupView = layoutInflater.inflate(R.layout.permission_req, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(popupView);
        Button proceed = popupView.findViewById(R.id.btnProceed);
        TextView msgContent = popupView.findViewById(R.id.txtcontent);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Any type other than "CAMERA" shows the microphone text.
        msgContent.setText(permissionType.contentEquals("CAMERA") ? R.string.permissoion_content_video : R.string.permissoion_content_mico);
        proceed.setOnClickListener(new PermissionClickListener(this, dialog, permissionType, position));
    }

    /**
     * The permission listeners call this again after each grant, so the call starts only once both
     * camera and audio are granted.
     */
    final boolean checkPermissions() {
        int cameraResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int audioResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        return audioResult == PackageManager.PERMISSION_GRANTED &&
                cameraResult == PackageManager.PERMISSION_GRANTED;
    }


    void startMeeting (int position) {
        // This is set before the payload is built, so it stays "1" even when a JSONException stops
        // the meeting from starting.
        SessionPrefs.setVideoStatus("1");
        MemberAppointment appointment = appointments.get(position);
        try {
            // The payload names the row's user as sender and the doctor's user id as receiver.
            // MeetingActivity receives it as a JSON string, with this side flagged as the
            // initiator.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sender_id", appointment.getUserId());
            jsonObject.put("sender_name", appointment.getName());
            jsonObject.put("patient_id", appointment.getPatientId());
            jsonObject.put("appointment_id", appointment.getId());
            jsonObject.put("receiver_id", appointment.getDoctorUserId());
            jsonObject.put("organization_id", SessionPrefs.getOrganizationId());

            // Set only once the payload is complete, just before the meeting activity starts.
            SessionPrefs.setCallToDoctor(true);

            startActivity(new Intent(getActivity(), MeetingActivity.class)
                    .putExtra("isInitiater", true)
                    .putExtra("appointmentCall", true)
                    .putExtra("appointment_data", jsonObject.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
