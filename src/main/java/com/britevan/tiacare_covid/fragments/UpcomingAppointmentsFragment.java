/*
 * Shows the session user's upcoming appointments and pending appointment requests for a Day, Week
 * or Month window that starts at a chosen date, and sends each row's actions to chat, payment,
 * intake, call, waiting-room, cancel and reschedule screens or API calls. The spinner listener and
 * the date picker set startDate and endDate, then fetchAppointments asks listPresenter for a page.
 * Results come back through the AppointmentListView callbacks, mainly onMemberAppointmentUpdated,
 * which fills the shared appointments list that the row callbacks index into. Scrolling to the
 * bottom requests the next page, using the current list size as the offset. Cancel, removal and
 * booking calls go through actionPresenter, and the onMemberAppointmentLoaded and onWarning
 * callbacks reload from the first page. A broadcast receiver, registered in onStart and removed in
 * onStop, turns direct-chat replies into ChatActivity launches using the row index saved at the
 * chat tap.
 */
package com.britevan.tiacare_covid.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BillInvoiceListActivity;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentActivity;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentMultipleBookingActivity;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentsListActivity;
import com.britevan.tiacare_covid.activities.starhealth.ChatActivity;
import com.britevan.tiacare_covid.activities.waitingroom.VirtualWaitingRoomActivity;
import com.britevan.tiacare_covid.activities.waitingroom.WaitingPatientIntakeActivity;
import com.britevan.tiacare_covid.activities.waitingroom.WaitingRoomConsulationActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.MemberAppointmentAdapter;
import app.adapters.AppointmentRequestAdapter;
import app.api.AppointmentPresenter;
import app.constants.AppKeys;
import app.navigation.AppointmentListView;
import app.navigation.AppointmentsHelper;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Fragment that displays upcoming appointments for the user and handles interactions
 * such as cancel, reschedule, chat, and joining consultations.
 */
public class UpcomingAppointmentsFragment extends BaseFragment implements AppointmentListView {

    // Presenter for appointment actions like cancel, reschedule, etc.
    private AppointmentPresenter actionPresenter;
    // Presenter for fetching/updating the list of appointments
    private AppointmentPresenter listPresenter;
    // RecyclerViews for displaying upcoming appointments and requests
    private RecyclerView appointmentsRecycler;
    /**
     * Holds pending appointment requests. Its visibility, and that of requestsHeader, follows
     * whether the latest response carried any requests, whether or not that response was a
     * load-more page.
     */
    private RecyclerView requestsRecycler;
    // Adapters for populating the RecyclerViews
    private MemberAppointmentAdapter appointmentsAdapter;
    /**
     * Positions this adapter reports index into the requests field, which
     * onMemberAppointmentUpdated replaces with each non-empty request list.
     */
    private AppointmentRequestAdapter requestsAdapter;
    // Spinner for selecting date filter (Day/Week/Month)
    private Spinner filterSpinner;
    // Adapter for the filter spinner
    ArrayAdapter spinnerAdapter;
    // TextViews for section headers, the selected date and the empty state
    private TextView appointmentsHeader;
    private TextView requestsHeader;
    private TextView dateView;
    /**
     * Made visible by onMemberAppointmentUpdated only when the accumulated appointments list is
     * empty and the latest response has no requests.
     */
    private TextView noDataView;
    // ProgressBar shown during network requests
    private ProgressBar progressBar;
    // List of appointments
    private ArrayList<MemberAppointment> appointments = new ArrayList<>();
    // List of requests
    private ArrayList<MemberAppointment> requests;
    // BroadcastReceiver for handling chat-related events
    private BroadcastReceiver chatReceiver;
    // Selected item position in list
    private int selectedPosition;
    // Flag indicating if appointment is being rescheduled
    private Boolean isRescheduling = false;
    // Total count of upcoming appointments for paging
    public String totalUpcomingCount = "0";
    // Start/end date range for filtering
    private String startDate = "";
    /**
     * Both bounds are yyyy-MM-dd strings sent as the date and end_date parameters. updateDateRange
     * and the date picker callback rewrite them together before each first-page fetch, and
     * load-more pages reuse them unchanged.
     */
    private String endDate = "";
    // Options for date-range filter
    String[] filterOptions = {"Day", "Week", "Month"};
    // Button that opens the date picker
    private ImageView datePickerButton;
    // Prevent multiple loads at once
    private boolean isLoading = false;
    private ArrayList<String> bookingDetailIds;

    @Override
    protected int getLayoutResId() {
        // initViews looks up the no-data text, progress bar, spinner, date views and both
        // RecyclerViews by id in this layout, so each of those ids must exist in it.
        return R.layout.fragment_upcoming_appointments_new;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register receiver for chat events
        registerChatReceiver();
        // Default filter is Month
        boolean alreadyMonth = filterSpinner.getSelectedItemPosition() == 2;
        filterSpinner.setSelection(2);
        // A changed selection reloads through the spinner listener; otherwise recompute the
        // Month range here and load
        if (alreadyMonth)
            updateDateRange();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each onStart builds and registers a fresh receiver, so this unregistration keeps
        // registrations paired one-to-one across start and stop cycles.
        if (chatReceiver != null)
            getActivity().unregisterReceiver(chatReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here. initViews must run first because setupDateAndFilter and initDate use
        // the dateView and filterSpinner it looks up, and initDate reads the date text that
        // setupDateAndFilter has just written.
        super.onViewCreated(view, savedInstanceState);
        // Initialize views and RecyclerViews
        initViews();
        // Setup date picker and date-range filter spinner
        setupDateAndFilter();
        // Set initial start date from the shown date
        initDate();
        // Default selection: last item ("Month")
        filterSpinner.setSelection(2);
    }

    @Override
    public void onAppointmentLoaded(Appointment appointment) {
        // Like the other one-line callbacks in this class, it passes the result straight to
        // AppointmentsHelper together with this fragment; the list fields here are not touched.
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

    /**
     * Called when a member appointment has been booked.
     */
    @Override
    public void onMemberAppointmentLoaded(MemberAppointment memberAppointment) {
        if (bookingDetailIds != null)
            bookingDetailIds.clear();

        // Each level is checked, so a response without booking details still hides progress, shows
        // the toast and reloads. Only a non-null booking id is sent through CallSocket.
        if (memberAppointment != null
                && memberAppointment.getBookingsDetails() != null
                && memberAppointment.getBookingsDetails().getId() != null) {
            CallSocket.sendQuickAppointment(memberAppointment.getBookingsDetails().getId());
        }

        // Order: the blocking progress is hidden, the booking is confirmed with a toast, and then
        // the list reload starts, which shows the inline progressBar.
        hideProgress();
        showToast(getResources().getString(R.string.appointment_booked));
        // A first-page reload replaces the whole list instead of appending to it.
        fetchAppointments(false);
    }

    /**
     * Called when member appointment data is updated (new page or full refresh).
     */
    @Override
    public void onMemberAppointmentUpdated(MemberAppointment memberAppointment, boolean isAddingHistory) {
        // Clearing isLoading lets the scroll listener request another page. showError clears it
        // too, so a failed page does not block later paging.
        isLoading = false;
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

        // The flag is true for load-more pages, which are appended to the existing list; any other
        // update replaces it. For example, a 20-item list plus a 5-item page gives 25 items, while
        // a refresh that returns 5 items leaves 5.
        if (!isAddingHistory)
            appointments.clear();

        // Upcoming appointments list
        if (memberAppointment.getUpcomingAppointmentList() != null &&
                memberAppointment.getUpcomingAppointmentList().size() > 0) {
            appointments.addAll(memberAppointment.getUpcomingAppointmentList());
            // The calls-allowed setting and the server's total count are taken only from responses
            // that carry appointments, so an empty page keeps the previous totalUpcomingCount.
            SessionPrefs.setAllowCallsDuring(memberAppointment.getAllow_calls_during());
            totalUpcomingCount = memberAppointment.getTotalUpcomingCount();
            memberAppointment.getAllow_calls_during();
            // The list and its header are made visible, and the empty view hidden, whenever
            // appointments arrive.
            appointmentsRecycler.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            appointmentsHeader.setVisibility(View.VISIBLE);
            // The adapter is given the fragment's own list, so adapter positions line up with the
            // indexes into appointments that every click callback uses.
            appointmentsAdapter.setAppointments(appointments);
            Log.d("ChatApprovalDocto", "ChatApprovalDocto" + totalUpcomingCount);
        } else if (appointments.isEmpty()) {
            // Reached when this response had no appointments and none are held from earlier pages.
            // An empty load-more page that arrives while items are shown changes nothing here.
            appointmentsRecycler.setVisibility(View.GONE);
            appointmentsHeader.setVisibility(View.GONE);
        }

        // Appointment requests list
        if (memberAppointment.getAppointmentRequest() != null &&
                memberAppointment.getAppointmentRequest().size() > 0) {
            // The request list is replaced, not accumulated, on every response that carries
            // requests, whether or not it is a load-more page.
            requests = memberAppointment.getAppointmentRequest();
            requestsRecycler.setVisibility(View.VISIBLE);
            requestsHeader.setVisibility(View.VISIBLE);
            // Requests alone are enough to hide the empty view even when no appointments are held;
            // the final check below makes the same decision again.
            noDataView.setVisibility(View.GONE);
            requestsAdapter.updateAppointments(requests);
        } else {
            // Any update without requests hides this section, including a load-more page, even if
            // earlier responses had shown requests.
            requestsRecycler.setVisibility(View.GONE);
            requestsHeader.setVisibility(View.GONE);
        }

        // If no data at all
        if (appointments.isEmpty()
                && (memberAppointment.getAppointmentRequest() == null || memberAppointment.getAppointmentRequest().size() == 0)) {
            // The empty view shows only when no appointments are held and no requests came back.
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPresetLoaded(SpinnerPreset preset) {
        AppointmentsHelper.showSpinnerPreset(this, preset);
    }

    /**
     * Stops loading and shows the given error message.
     */
    @Override
    public void showError(String message) {
        // hideProgress dismisses the blocking indicator that showProgress starts for cancel and
        // removal calls, while progressBar is the inline list indicator. Both are cleared because
        // either kind of request may end here.
        isLoading = false;
        hideProgress();
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        showToast(message);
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

    /**
     * Shows the given message and reloads the list.
     */
    @Override
    public void onWarning(String message) {
        // The action in progress ends here, so the blocking progress is hidden before the toast
        // and before the first-page reload.
        hideProgress();
        showToast(message);
        // Refresh after warnings
        fetchAppointments(false);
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
    public void onNetworkError(String message) {
        AppointmentsHelper.hideAppointmentMessage(this, message);
    }

    /**
     * Initialize view references and RecyclerViews.
     */
    private void initViews() {
        // Create presenters
        actionPresenter = new AppointmentPresenter(this);
        // Both presenters report back to this fragment, so results from list loads and from
        // one-off actions all arrive through the AppointmentListView callbacks in this class.
        listPresenter = new AppointmentPresenter(this);

        // View references
        noDataView = getView().findViewById(R.id.txtNoData);
        progressBar = getView().findViewById(R.id.progressBar);
        LinearLayout dateSelectionLayout = getView().findViewById(R.id.layoutDateSelection);
        dateView = getView().findViewById(R.id.txtViewDate);
        filterSpinner = getView().findViewById(R.id.selectfilter);
        datePickerButton = getView().findViewById(R.id.imgDateRight);
        appointmentsHeader = getView().findViewById(R.id.txtViewAppointments);
        requestsHeader = getView().findViewById(R.id.txtViewRequests);

        // Appointments RecyclerView
        appointmentsRecycler = getView().findViewById(R.id.recyclerViewAppointments);
        appointmentsRecycler.setHasFixedSize(true);
        // The pagination listener below casts the layout manager to LinearLayoutManager, which
        // this line sets.
        appointmentsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        appointmentsRecycler.setNestedScrollingEnabled(false);

        // Requests RecyclerView
        requestsRecycler = getView().findViewById(R.id.recyclerViewRequests);
        requestsRecycler.setHasFixedSize(true);
        requestsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        requestsRecycler.setNestedScrollingEnabled(false);

        // Initially hide headers until data loads
        appointmentsHeader.setText(getResources().getString(R.string.upcomingAppointments));
        appointmentsHeader.setVisibility(View.GONE);
        requestsHeader.setVisibility(View.GONE);

        // Appointments adapter with actions (chat, payment, call, cancel, reschedule, etc.)
        appointmentsAdapter = new MemberAppointmentAdapter(
                AppKeys.TYPE_UPCOMING,
                getActivity(),
                new ArrayList<>(),
                new MemberAppointmentAdapter.AppointmentActions() {

                    @Override
                    public void onChatClick(int position) {
                        // Stored so that the chat broadcast receiver, which gets the reply later,
                        // can find the same row in appointments.
                        selectedPosition = position;
                        // checkConnection comes from BaseFragment. Without a connection the tap
                        // only records the position.
                        if (checkConnection()) {
                            // Build and send the direct chat request
                            SessionPrefs.setSelectedUserId(appointments.get(position).getUserId());
                            try {
                                // The payload pairs the appointment's user, as sender, with the
                                // doctor's user id, as receiver. It also carries the doctor's chat
                                // approval value, which is stored in SessionPrefs as well.
                                JSONObject jsonObject = new JSONObject();
                                String senderId = appointments.get(position).getUserId();
                                String receiverId = appointments.get(position).getDoctorUserId();
                                jsonObject.put("sender_id", senderId);
                                jsonObject.put("receiver_id", receiverId);
                                jsonObject.put("sender_name", appointments.get(position).getName());
                                jsonObject.put("appointment_id", appointments.get(position).getId());
                                jsonObject.put("organization_id", SessionPrefs.getOrganizationId());
                                jsonObject.put("chat_appoval_by_doctor", appointments.get(position).getChatApprovalDoctor());
                                SessionPrefs.setChatApproval(appointments.get(position).getChatApprovalDoctor());
                                CallSocket.changeMember(SessionPrefs.getSelectedUserId());
                                SessionPrefs.setChatReceiverId(appointments.get(position).getDoctorUserId());
                                // The chat id is reset to an empty string before each request so
                                // that no earlier chat id stays stored.
                                SessionPrefs.setChatId("");
                                SessionPrefs.setChatDoctorName(appointments.get(position).getDoctorName());
                                SessionPrefs.setSelectedMemberId(appointments.get(position).getUserId());
                                // The reply arrives later as a broadcast with action "10243",
                                // which registerChatReceiver handles.
                                CallSocket.initiateDirectChatRequest(jsonObject.toString());
                                Log.d("onChatTapped:", "onChatTapped:" + SessionPrefs.getSelectedMemberId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPaymentClick(int position) {
                        // Only the exact string "true" counts as insured; any other value goes to
                        // the payment-link branch.
                        if (appointments.get(position).getIsinsured().contentEquals("true")) {
                            // If insured, navigate to bill/invoice list
                            startActivity(new Intent(getActivity(), BillInvoiceListActivity.class)
                                    .putExtra("booking_id", appointments.get(position).getId())
                                    .putExtra("patient_name", appointments.get(position).getName())
                                    .putExtra("patient_id", appointments.get(position).getPatientId()));
                        } else {
                            // Else open the payment link if available
                            if (!TextUtils.isEmpty(appointments.get(position).getPaymentLink())) {
                                // Reached only with a non-empty link; with an empty or null link
                                // the tap opens nothing.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(appointments.get(position).getPaymentLink()));
                                startActivity(browserIntent);
                            }
                        }
                    }

                    // Camera and microphone must both be granted. Otherwise the permission dialog
                    // opens with action CALL, which PermissionClickListener receives together with
                    // the position.
                    @Override
                    public void onJoinCallClick(int position) {
                        // Check if camera/audio permission is granted; if not, request
                        if (hasCallPermissions())
                            openConsultationRoom(position);
                        else
                            showPermissionDialog("CAMERA", position, "CALL");
                    }

                    @Override
                    public void onCancelClick(int position) {
                        // Show confirmation dialog for cancel
                        showCancelConfirmation(position);
                    }

                    @Override
                    public void onRescheduleClick(int position) {
                        // Set before the reason dialog opens, because showReasonDialog reads the
                        // flag when Continue is pressed to choose the reschedule branch.
                        isRescheduling = true;
                        // Show reason dialog then reschedule flow
                        showReasonDialog(position);
                    }

                    @Override
                    public void onWaitingRoomClick(int position) {
                        // Uses the same permission check as joining a call but passes action WAIT,
                        // so the dialog's handler gets which flow to continue.
                        if (hasCallPermissions())
                            openWaitingRoom(position);
                        else
                            showPermissionDialog("CAMERA", position, "WAIT");
                    }

                    @Override
                    public void onFollowUpClick(int position) {
                    }

                    @Override
                    public void onIntakeClick(int position) {
                        // The booking id and calls-allowed setting go into SessionPrefs before the
                        // intake screen starts, alongside the extras; the screen position extra is
                        // fixed at "2".
                        SessionPrefs.setBookingId(appointments.get(position).getId());
                        SessionPrefs.setAllowCallsDuring(appointments.get(position).getAllow_calls_during());
                        startActivity(new Intent(getActivity(), WaitingPatientIntakeActivity.class)
                                .putExtra("currentScreenPosition", String.valueOf(2))
                                .putExtra("appointment_data", appointments.get(position))
                                .putExtra("isFromAppointment", true)
                                .putExtra("doctor_id", appointments.get(position).getDoctorId())
                                .putExtra("booking_id", appointments.get(position).getId())
                                .putExtra("patient_id", appointments.get(position).getPatientId()));
                    }

                    @Override
                    public void onRepeatClick(int position) {
                    }
                });
        appointmentsRecycler.setAdapter(appointmentsAdapter);

        // Pagination: when reaching bottom and totalUpcomingCount > current list size,
        // fetch the next page.
        appointmentsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A page is requested when the last child reaches the end of the adapter, the
                // server total exceeds the number held and no load is running. Example: 5 visible
                // children starting at position 15 of 20 items gives 5 + 15 >= 20. With
                // totalUpcomingCount "25" and 20 held, fetchAppointments(true) asks for offset 20.
                int visibleItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getChildCount();
                int totalItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();
                int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Only downward scrolls are checked, so upward scrolls and calls with dy of 0
                // never trigger paging.
                if (dy > 0) { // scrolling down
                    if (visibleItemCount + firstVisiblePosition >= totalItemCount &&
                            Integer.valueOf(totalUpcomingCount) > appointments.size()
                            && !isLoading) {
                        fetchAppointments(true);
                    }
                }
            }
        });

        // Requests adapter for pending/cancellable requests
        requestsAdapter = new AppointmentRequestAdapter(getActivity(),
                new ArrayList<>(),
                new AppointmentRequestAdapter.CancelListener() {
                    @Override
                    public void onCancel(int position) {
                        // Positions from this adapter index the requests field, and
                        // cancelAppointment looks up the request there, not in appointments.
                        cancelAppointment(position);
                    }
                });
        requestsRecycler.setAdapter(requestsAdapter);
    }

    /**
     * Register receiver for chat events.
     */
    private void registerChatReceiver() {
        // A new receiver instance is created on every onStart, replacing the reference that onStop
        // unregistered.
        chatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String event = intent.getAction();
                // Only action "10243" is registered below, so this switch handles that single
                // case.
                switch (event) {
                    case "10243":
                        int responseType = -1;
                        // Handle different status response types for direct chat
                        if (intent.hasExtra("status")) {
                            // Status strings map to response types: "100" to 0, "400" to 1, "200"
                            // to 2 and "300" to 3. A missing or unlisted status leaves -1, which
                            // matches no case below, so the broadcast has no effect.
                            switch (intent.getStringExtra("status")) {
                                case "100":
                                    responseType = 0;
                                    break;
                                case "200":
                                    responseType = 2;
                                    break;
                                case "300":
                                    responseType = 3;
                                    break;
                                case "400":
                                    responseType = 1;
                                    break;
                            }
                        }
                        switch (responseType) {
                            case 0:
                            case 1:
                                // Types 0 and 1 open ChatActivity in requesting mode for the user
                                // of the row saved at the chat tap, so selectedPosition must still
                                // index a row of the current list.
                                startActivity(new Intent(getActivity(), ChatActivity.class)
                                        .putExtra("chat_requesting", true)
                                        .putExtra("from_user_id", appointments.get(selectedPosition).getUserId()));
                                break;
                            case 2:
                                // Show message if present, then open chat history
                                if (!intent.getStringExtra("message").contentEquals(""))
                                    showToast(intent.getStringExtra("message"));
                                // Type 2 opens ChatActivity with from_chat_history instead of
                                // chat_requesting, after a toast when the message is not empty.
                                startActivity(new Intent(getActivity(), ChatActivity.class)
                                        .putExtra("from_chat_history", true)
                                        .putExtra("from_user_id", appointments.get(selectedPosition).getUserId()));
                                break;
                            case 3:
                                // Type 3 only shows the message and opens no screen.
                                showToast(intent.getStringExtra("message"));
                                break;
                        }
                        break;
                }
            }
        };

        // Add required actions to the filter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("10243");
        // RECEIVER_NOT_EXPORTED stops other apps from delivering broadcasts to this receiver.
        getActivity().registerReceiver(chatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Set up the date field, spinner for day/week/month, and date-picker button behavior.
     */
    private void setupDateAndFilter() {
        // Initialize date view with today's date
        dateView.setText(AppUtils.formatNow("MMM dd, yyyy"));

        // Setup spinner with filter options
        spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_text_layout, filterOptions);
        // The Day, Week, Month order of the entries is what the position checks 0, 1 and 2 in
        // updateDateRange and the date picker callback rely on.
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(spinnerAdapter);
        // Each selection the listener reports, including those from the setSelection calls in
        // onViewCreated and onStart, goes through updateDateRange and so starts a first-page load.
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Update start/end date based on selected filter
                updateDateRange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Open datepicker when clicking the calendar icon
        datePickerButton.setOnClickListener(view -> {
            // The activity check skips taps that arrive when no activity is attached, since
            // showDatePicker casts getActivity() to the host activity.
            if (getActivity() != null)
                showDatePicker(view);
        });

        // Also open datepicker when clicking date text view
        dateView.setOnClickListener(view -> {
            if (getActivity() != null)
                showDatePicker(view);
        });
    }

    /**
     * Initialize startDate from the date shown in dateView and the current time.
     */
    private void initDate() {
        // Appends the current time to the shown date to match the input pattern, then keeps only
        // the yyyy-MM-dd form of the converted value. updateDateRange later overwrites startDate
        // with the shown date reformatted directly.
        startDate = AppUtils.convertLocalToUtc("MMM dd, yyyy HH:mm",
                dateView.getText().toString() + AppUtils.formatNow(" HH:mm"),
                "yyyy-MM-dd");
    }

    /**
     * Recompute start/end date range based on selected filter and load list.
     */
    private void updateDateRange() {
        // Each branch tests both the item text and its position, so either one selects the range.
        // Day sets the start and end to the same shown date.
        if (filterSpinner.getSelectedItem().equals("Day")
                || filterSpinner.getSelectedItemPosition() == 0) {
            startDate = AppUtils.reformatDate("MMM dd, yyyy",
                    dateView.getText().toString(), "yyyy-MM-dd");
            endDate = AppUtils.reformatDate("MMM dd, yyyy",
                    dateView.getText().toString(), "yyyy-MM-dd");
        } else if (filterSpinner.getSelectedItem().equals("Week")
                || filterSpinner.getSelectedItemPosition() == 1) {
            // End date is 7 days after the start date
            startDate = AppUtils.reformatDate("MMM dd, yyyy",
                    dateView.getText().toString(), "yyyy-MM-dd");
            // If parsing fails, the calendar keeps the current moment from getInstance, so endDate
            // becomes seven days after now instead of seven days after startDate.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(formatter.parse(startDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar.add rolls over into the next month and year, so a start date late in a
            // month gives an end date in the following month.
            calendar.add(Calendar.DATE, 7);
            endDate = formatter.format(calendar.getTime());
        } else {
            // End date is 30 days after the start date
            startDate = AppUtils.reformatDate("MMM dd, yyyy",
                    dateView.getText().toString(), "yyyy-MM-dd");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(formatter.parse(startDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Same computation as Week but with 30 days. The Month range is a fixed 30-day offset,
            // not a calendar month, so it does not follow the month's own length.
            calendar.add(Calendar.DATE, 30);
            endDate = formatter.format(calendar.getTime());
        }
        // Reload data after range change
        progressBar.setVisibility(View.VISIBLE);
        fetchAppointments(false);
    }

    /**
     * Request the list of upcoming appointments from the API.
     * If loadMore is true, loads the next page (pagination).
     */
    private void fetchAppointments(boolean loadMore) {
        // Set before the request so the scroll listener cannot start a second page while this one
        // is pending.
        isLoading = true;
        HashMap<String, String> params = new HashMap<>();
        // user_id and patient_id come from SessionPrefs, not from any row, so every page is for
        // the same session member.
        params.put("user_id", SessionPrefs.getUserId());
        params.put("patient_id", SessionPrefs.getLoginPatientId());
        params.put("date", startDate);
        params.put("end_date", endDate);
        // If loading more, start offset is current size; else start at 0
        params.put("start", loadMore ? String.valueOf(appointments.size()) : "0");
        // limit is sent empty, so no page size is given from this side; start is the offset, for
        // example 20 when 20 appointments are already held.
        params.put("limit", "");
        params.put("new_build", "true");
        // The yyyy-MM-dd dates go with the device time zone id, and type is always upcoming in
        // this fragment.
        params.put("time_zone", AppUtils.getTimeZoneId());
        params.put("type", "upcoming");
        Log.d("onAppoinmentListTapped:", "onAppoinmentListTapped:" + params);
        progressBar.setVisibility(View.VISIBLE);
        // loadMore goes with the request as a flag; onMemberAppointmentUpdated appends the page
        // when its flag is true and replaces the list otherwise.
        listPresenter.loadMemberAppointmentWithFlag(params, loadMore);
    }

    /**
     * Show cancel confirmation dialog; if OK, open reason dialog with reschedule flag clear.
     */
    private void showCancelConfirmation(final int position) {
        final MemberAppointment appointment = appointments.get(position);

        // Inflate a confirmation dialog
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.confirmation_screen, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(dialogView);
        Button okButton = dialogView.findViewById(R.id.btnOk);
        Button cancelButton = dialogView.findViewById(R.id.btnCancel);
        TextView titleView = dialogView.findViewById(R.id.txtHead);
        TextView messageView = dialogView.findViewById(R.id.txtHeadData);
        messageView.setText(getResources().getString(R.string.cancel));
        titleView.setText(getResources().getString(R.string.cancel_apponitment));
        // The transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Proceed to reason dialog if confirmed
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Clearing the flag here, after any earlier reschedule tap may have set it, makes
                // the next reason dialog take the cancellation branch.
                isRescheduling = false;
                showReasonDialog(position);
            }
        });

        // Cancel closes dialog
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirm and request cancellation of an appointment request by its request id.
     */
    private void cancelAppointment(final int position) {
        // The request is read when the dialog opens, so the OK handler acts on the tapped row even
        // if requests is replaced while the dialog is up.
        final MemberAppointment request = requests.get(position);

        // Inflate a confirmation dialog
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.confirmation_screen, null);
        // Same confirmation layout and texts as showCancelConfirmation; only the OK action
        // differs.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(dialogView);
        Button okButton = dialogView.findViewById(R.id.btnOk);
        Button cancelButton = dialogView.findViewById(R.id.btnCancel);
        TextView titleView = dialogView.findViewById(R.id.txtHead);
        TextView messageView = dialogView.findViewById(R.id.txtHeadData);
        messageView.setText(getResources().getString(R.string.cancel));
        titleView.setText(getResources().getString(R.string.cancel_apponitment));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // On OK, send cancel API request
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This starts the blocking indicator, which the hideProgress calls in onWarning,
                // showError and onMemberAppointmentLoaded dismiss.
                showProgress(getActivity());
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", SessionPrefs.getUserId());
                // The request's own patient id and request id identify it, not a booking id.
                params.put("patient_id", request.getPatientId());
                params.put("request_id", request.getRequestId());
                // Requests are withdrawn through removeBookingRequest with request_id, not
                // through the booking cancel call.
                actionPresenter.removeBookingRequest(params);
            }
        });

        // Close dialog
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Prompt user for cancel/reschedule reason; continues to reschedule (opening booking UI)
     * or to cancellation API depending on isRescheduling flag.
     */
    private void showReasonDialog(int position) {
        // Read when the dialog opens, for the cancel branch; the reschedule branch reads
        // appointments again when Continue is clicked.
        final MemberAppointment appointment = appointments.get(position);

        // Inflate reason dialog
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.reason_appointment_dialog, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(dialogView);
        Button continueButton = dialogView.findViewById(R.id.btnContinue);
        final EditText reasonEdit = dialogView.findViewById(R.id.edtReason);
        TextView titleView = dialogView.findViewById(R.id.txtHeadData);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title is replaced only for cancellation; in the reschedule flow it keeps the text
        // from the layout.
        dialog.show();

        // Title changes depending on flow (reschedule vs cancel)
        if (!isRescheduling) {
            titleView.setText(getResources().getString(R.string.reason_cancel));
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty reason only shows a toast and leaves the dialog open for another try.
                // Text made only of spaces is not empty and is accepted.
                if (reasonEdit.getText().toString().isEmpty()) {
                    showToast(getString(R.string.enter_reason));
                } else {
                    if (isRescheduling) {
                        // If rescheduling, open the appropriate booking activity
                        dialog.dismiss();
                        Intent nextIntent;
                        // A SessionPrefs.getMultipleAppointments value of "1" picks the
                        // multiple-booking screen, and any other value the single-booking screen.
                        // Both screens receive the appointment, reason, patient id, visit subtype
                        // and reschedule flag.
                        if (SessionPrefs.getMultipleAppointments().contentEquals("1")) {
                            nextIntent = new Intent(getActivity(), AppointmentMultipleBookingActivity.class);
                        } else {
                            nextIntent = new Intent(getActivity(), AppointmentActivity.class);
                        }
                        // This branch dismisses the dialog before launching and sends no
                        // cancellation request.
                        startActivity(nextIntent
                                .putExtra("appointment_data", appointments.get(position))
                                .putExtra("from_appointment_list_reschedule", true)
                                .putExtra("patient_id", appointments.get(position).getPatientId())
                                .putExtra("reason", reasonEdit.getText().toString())
                                .putExtra("visitsubtype", appointments.get(position).getVisitsubtype()));
                    } else {
                        // Otherwise, proceed with cancellation API
                        HashMap<String, String> params = new HashMap<>();
                        // Cancellation sends the booking id of the appointment read when the
                        // dialog opened, together with the device time zone and the typed reason.
                        params.put("user_id", SessionPrefs.getUserId());
                        params.put("patient_id", appointment.getPatientId());
                        params.put("booking_id", appointment.getId());
                        params.put("time_zone", AppUtils.getTimeZoneId());
                        params.put("reason", reasonEdit.getText().toString());
                        // The blocking progress starts before the call. The flag is cleared
                        // afterwards, so the next reason dialog takes the cancellation branch
                        // unless a reschedule tap sets it again.
                        showProgress(getActivity());
                        actionPresenter.cancelAppointment(params);
                        isRescheduling = false;
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Open consultation room activity for selected appointment.
     * Also sets group call flag based on item metadata.
     */
    void openConsultationRoom(int position) {
        // Stores the doctor name, the user and patient ids and the appointment on the app
        // singleton before the consultation screen starts.
        SessionPrefs.setDoctorName(appointments.get(position).getDoctorName());
        SessionPrefs.setSelectedUserId(appointments.get(position).getUserId());
        SessionPrefs.setSelectedPatientId(appointments.get(position).getPatientId());
        // The group-call flag is true only for the exact string "true"; an empty, null or other
        // status stores false.
        SessionPrefs.setGroupCallAppointment(!TextUtils.isEmpty(appointments.get(position).getGroupCallStatus()) && appointments.get(position).getGroupCallStatus().contentEquals("true"));
        TiaPerpheralApp.getInstance().setMemberAppointment(appointments.get(position));
        // currentScreenPosition is the waiting-room order size plus two; with three entries in
        // that order it is "5".
        startActivity(new Intent(getActivity(), WaitingRoomConsulationActivity.class)
                .putExtra("getAllowCallsDuringConsult", appointments.get(position).getAllow_calls_during())
                .putExtra("currentScreenPosition", String.valueOf(SessionPrefs.getWaitingRoomOrder().size() + 2)));
    }

    /**
     * Show a permission dialog; if Go pressed, request CAMERA or AUDIO via Dexter.
     * Then continue based on action: join call or open waiting room.
     */
    void showPermissionDialog(String type, int position, String action) {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.permission_req, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(dialogView);
        Button goButton = dialogView.findViewById(R.id.btnProceed);
        TextView descText = dialogView.findViewById(R.id.txtcontent);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Type "CAMERA" selects the video text, and any other type selects the microphone text.
        descText.setText(type.contentEquals("CAMERA") ? R.string.permissoion_content_video : R.string.permissoion_content_mico);

        // The Go button's handler receives this fragment, the dialog, the type, the action and the
        // position.
        goButton.setOnClickListener(new PermissionClickListener(this, dialog, type, action, position));
    }

    /**
     * Returns true if both CAMERA and RECORD_AUDIO are granted.
     */
    final boolean hasCallPermissions() {
        // Returns true only when both permissions are granted, so a user who granted just the
        // camera still sees the permission dialog.
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int audioPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        return audioPermission == PackageManager.PERMISSION_GRANTED
                && cameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Open waiting room activity for selected appointment.
     */
    void openWaitingRoom(int position) {
        // The booking id goes into SessionPrefs here, while openConsultationRoom sets the doctor
        // name and group-call flag instead.
        SessionPrefs.setBookingId(appointments.get(position).getId());
        SessionPrefs.setSelectedUserId(appointments.get(position).getUserId());
        SessionPrefs.setSelectedPatientId(appointments.get(position).getPatientId());
        TiaPerpheralApp.getInstance().setMemberAppointment(appointments.get(position));
        startActivity(new Intent(getActivity(), VirtualWaitingRoomActivity.class));
    }

    /**
     * Show a date picker through the host activity, update dateView, then reload data.
     * Keeps current day-of-month/month/year as defaults.
     */
    private void showDatePicker(View view) {
        // Parse current date text into day/month/year to pre-seed the picker
        int day = Integer.parseInt(AppUtils.reformatDate("MMM dd, yyyy",
                dateView.getText().toString(), "dd"));
        // Pattern MM gives a month number from 1 to 12, and it is passed unchanged to the host
        // activity's picker.
        int month = Integer.parseInt(AppUtils.reformatDate("MMM dd, yyyy",
                dateView.getText().toString(), "MM"));
        int year = Integer.parseInt(AppUtils.reformatDate("MMM dd, yyyy",
                dateView.getText().toString(), "yyyy"));

        // Show date picker dialog
        ((AppointmentsListActivity) getActivity()).showDatePicker(view, true, false, day, month, year, new DatePickerDialog.OnDateSetListener() {
            // The cast requires the host to be AppointmentsListActivity. The two boolean arguments
            // and the seeded day, month and year are interpreted there.
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // Update visible date and recompute range
                String displayDate = AppUtils.reformatWithLocalZone("dd-MM-yyyy",
                        String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "MMM dd, yyyy");
                // DatePicker counts monthOfYear from 0, hence the + 1 when building the dd-MM-yyyy
                // text. For example, dayOfMonth 5 and monthOfYear 2 give "5-3-" followed by the
                // year.
                dateView.setText(displayDate);
                // startDate is rebuilt from the displayed text, so it matches the date shown after
                // the local-zone reformatting.
                startDate = AppUtils.reformatDate("MMM dd, yyyy",
                        dateView.getText().toString(), "yyyy-MM-dd");

                // Update end date based on selected filter range
                if (filterSpinner.getSelectedItem().equals("Day")
                        || filterSpinner.getSelectedItemPosition() == 0) {
                    // The end-date rules repeat those of updateDateRange: the same day, seven days
                    // later or thirty days later, chosen by item text or position.
                    endDate = AppUtils.reformatDate("MMM dd, yyyy",
                            dateView.getText().toString(), "yyyy-MM-dd");
                } else if (filterSpinner.getSelectedItem().equals("Week")
                        || filterSpinner.getSelectedItemPosition() == 1) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    try {
                        // As in updateDateRange, a failed parse leaves the calendar at the current
                        // moment.
                        calendar.setTime(formatter.parse(startDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    calendar.add(Calendar.DATE, 7);
                    endDate = formatter.format(calendar.getTime());
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(formatter.parse(startDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    calendar.add(Calendar.DATE, 30);
                    endDate = formatter.format(calendar.getTime());
                }

                // After selecting a date, reload
                progressBar.setVisibility(View.VISIBLE);
                // Starts from offset 0, so the list is replaced by the first page of the new
                // range.
                fetchAppointments(false);
            }
        });
    }
}
