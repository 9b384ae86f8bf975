/*
 * Runs the member dashboard: it loads the family list, shows the selected member's profile,
 * upcoming appointment calls, inbox and alert badges, and a payment banner or membership dialog
 * based on the fee status the server returns. Each family load goes through patientApi, whose
 * replies come back through the AppointmentsCallback methods. onFamilyMemberLoaded rebuilds the
 * list, selects the first entry and binds it, then asks for the appointment calls, which arrive in
 * onCallLoaded. The selected member's ids, counts and flags are kept in SessionPrefs, and the
 * request builders here and the screens opened from here read them from there. The socket
 * connection and the broadcast receiver are checked or registered again at each lifecycle step.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.BillInvoiceListActivity;
import com.britevan.tiacare_covid.activities.waitingroom.WaitingRoomConsulationActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.Family;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.RegisterPatient;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.FamilyAdapter;
import app.adapters.AppointmentCallAdapter;
import app.api.PatientApi;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.AppointmentsCallback;
import app.navigation.AppointmentsPresenterHelper;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class DashBoardActivity extends BaseActivity implements AppointmentsCallback {

    private RecyclerView familyRecycler,appointmentRecycler;
    private TextView nameText, mrnText, viewHistoryText, newTeleCallText,lastConsultText,planText;
    private PatientApi patientApi;
    /**
     * Rebuilt on every family load with the provider first and the dependents after it, so index 0
     * is always the provider.
     */
    private ArrayList<Family> families = new ArrayList<>();
    /**
     * Holds patient ids in the same order as families; familyNames is filled in the same loop, so
     * the two lists line up by index.
     */
    private ArrayList<String> familyIds = new ArrayList<>();
    private ArrayList<String> familyNames = new ArrayList<>();
    private FamilyAdapter familyAdapter;
    /**
     * Stays null until the first family load completes, which is why the call, tele-call and
     * history actions return early when it is null.
     */
    private Family selectedFamily;
    private CircleImageView profileImage;
    private ProgressBar progressBar;
    private CardView headLayout;
    private AppointmentCallAdapter appointmentAdapter;
    /**
     * Null until onCallLoaded runs; updateAppointmentList checks for null before it uses the list.
     */
    private ArrayList<AppointmentCall> appointments;
    private LinearLayout arrowBackLayout, appointmentLayout,paymentLayout,membershipLayout;
    private BroadcastReceiver connectionReceiver;
    private ImageView inboxIcon;
    private TextView inboxCountText,alertCountText;
    private RelativeLayout inboxCountLayout,alertCountLayout;
    private ConstraintLayout inboxLayout,alertLayout;
    private ImageView alertNotificationIcon;
    private ImageView downArrow,upArrow;
    /**
     * needPayment, paymentLink, paymentFee and blockAppointment are set only by the reply to
     * loadPaymentDetails; the two *Value fields are set only by the reply to loadPaymentStatus.
     */
    private String needPayment,paymentLink,paymentFee,needPaymentValue,blockAppointmentValue,blockAppointment;
    /**
     * Must be set before showMembershipDialog runs, because the dialog reads this field to choose
     * between its blocked and non-blocked layouts.
     */
    private boolean appointmentBlocked = false;
    private Dialog membershipDialog;
    private View membershipView;
    private TextView cancelText,payNowText,headText;
    private ImageView infoIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        // Created before the family load calls further down, which test it for null before they
        // use it.
        patientApi = new PatientApi(this);

        // Views are looked up before setupListeners, because that method attaches adapters and
        // click handlers to them.
        initViews();
        if(getIntent().hasExtra("fromnewreg")){
            // The guidelines screen opens on top of the dashboard, and the rest of onCreate still
            // runs.
            startActivityClass(HomeUserGuideLinesActivity.class);
        }
        // The family and appointment adapters must exist before any family reply arrives, because
        // bindSelectedFamily calls familyAdapter.updateFamilies.
        setupListeners();
        setupBottomNavigation(0, true);

        // SDK_INT greater than P means API 29 and above; on those versions the dialog appears only
        // while the overlay permission is missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !hasOverlayPermission()) {
            showOverlayPermissionDialog();
        }
        if (patientApi != null) {
            // onStart and onResume also request the family list, so a fresh launch sends three
            // requests, and each reply rebuilds the list and selects the provider again.
            patientApi.loadFamilyMembers();
        }
        if (!CallSocket.isConnected()) {
            CallSocket.connect();
        }
        setupToolbarTitle(getResources().getString(R.string.welcome_back, SessionPrefs.getUserName()));

        updateInboxBadge();
        updateAlertCount();
        Log.d("starhealthsocket","onReceive:"+SessionPrefs.getChatId());
        // Sends whatever user and patient ids SessionPrefs holds at this moment, since the family
        // reply that stores new ids has not yet arrived.
        loadPaymentDetails();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!CallSocket.isConnected()) {
            CallSocket.connect();
        }


        updateAlertCount();

        // The list is hidden and the spinner shown until onFamilyMemberLoaded or showWarning
        // reverses both.
        progressBar.setVisibility(View.VISIBLE);
        familyRecycler.setVisibility(View.GONE);
        if (patientApi != null) {
            patientApi.loadFamilyMembers();
        }
        registerCallReceiver(this);
        // Uses the lighter status check, which only toggles the banner and never opens the
        // membership dialog, so returning to the screen does not prompt again.
        loadPaymentStatus();
        Log.d("starhealthsocket","onReceive:"+SessionPrefs.getChatId());

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!CallSocket.isConnected()) {
            CallSocket.connect();
        }
        // Creates a new receiver on each start; onStop unregisters the one stored in the field, so
        // the two calls must stay paired.
        registerConnectionReceiver();
        if (patientApi != null) {
            patientApi.loadFamilyMembers();
        }
        updateAlertCount();
        // needPayment is filled only by the asynchronous reply to loadPaymentDetails, so on the
        // first onStart after onCreate it may still be null; TextUtils.isEmpty covers that case.
        if (!TextUtils.isEmpty(needPayment)){
            if (needPayment.contentEquals("true"))
            paymentLayout.setVisibility(View.VISIBLE);
        }
        Log.d("onStart",""+"onStart");
        Log.d("starhealthsocket","onReceive:"+SessionPrefs.getChatId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the receiver registered in onStart; a second onStop without an onStart in
        // between would pass a receiver that is no longer registered.
        unregisterReceiver(connectionReceiver);
    }

    private void initViews() {
        arrowBackLayout = findViewById(R.id.layoutArrowBack);
        arrowBackLayout.setVisibility(View.GONE);
        familyRecycler = findViewById(R.id.recyclerVwFamily);
        profileImage = findViewById(R.id.imageDoctor);
        nameText = findViewById(R.id.textName);
        mrnText = findViewById(R.id.txtMRN);
        TextView mobileText = findViewById(R.id.txtDateTime);
        viewHistoryText = findViewById(R.id.txtViewHistory);
        newTeleCallText = findViewById(R.id.txtNewTeleCall);
        headLayout = findViewById(R.id.layoutHead);
        progressBar = findViewById(R.id.progressBar);
        lastConsultText = findViewById(R.id.last_consult);
        appointmentLayout = findViewById(R.id.relativeViewAppointment);
        appointmentLayout.setVisibility(View.GONE);
        familyRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        familyRecycler.setHasFixedSize(true);
        appointmentRecycler = findViewById(R.id.recycler_appintment_call);
        appointmentRecycler.setHasFixedSize(true);
        appointmentRecycler.setLayoutManager(new LinearLayoutManager(this));
        inboxIcon = findViewById(R.id.tool_inbox);
        inboxCountText = findViewById(R.id.txtcount);
        alertNotificationIcon = findViewById(R.id.img_alert_notification);
        planText = findViewById(R.id.plan_txt);
        alertLayout = findViewById(R.id.layout_alert);
        alertLayout.setVisibility(View.VISIBLE);
        alertCountText = findViewById(R.id.alert_txtCount);
        alertCountLayout = findViewById(R.id.layoutCount);
        inboxLayout = findViewById(R.id.layout_inbox);
        inboxLayout.setVisibility(View.VISIBLE);
        inboxCountLayout = findViewById(R.id.layoutInboxCount);
        downArrow = findViewById(R.id.imgDown);
        upArrow = findViewById(R.id.imgUp);
        paymentLayout = findViewById(R.id.layout_payment);
        paymentLayout.setVisibility(View.GONE);
        Log.d("initViews","initViews"+SessionPrefs.getActivePlan());

        // The plan link appears only when the active plan value is exactly "1"; any other value,
        // including an empty one, hides it.
        if (SessionPrefs.getActivePlan().contentEquals("1")){
            planText.setVisibility(View.VISIBLE);
        }else {
            planText.setVisibility(View.GONE);
        }
        planText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivity.this,MembershipPlanDetailsActivity.class));
            }
        });
        findViewById(R.id.layoutArrowBack).setOnClickListener(view -> finish());
    }



    private void registerConnectionReceiver() {
        // Three of the four registered actions fall through to the family reload after the switch;
        // the default branch returns without reloading, so only these actions refresh the list.
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("TAG", "onReceive: " + intent.getAction());
                switch (intent.getAction()) {
                    case "com.britevan.rapidresponzcph.Services.socketconnected":
                    case "10339":
                        setupBottomNavigation(0, false);
                        setupBottomNavigation(0, false);
                        break;
                    case "10229":
                        setupBottomNavigation(0, false);
                        break;
                    // This action changes nothing in the navigation, but its break still leads to
                    // the family reload below.
                    case "102562":
                        break;
                    default:
                        return;
                }
                if (patientApi != null) {
                    patientApi.loadFamilyMembers();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.britevan.rapidresponzcph.Services.socketconnected");
        intentFilter.addAction("10339");
        intentFilter.addAction("10229");
        intentFilter.addAction("102562");
        // RECEIVER_NOT_EXPORTED limits these broadcasts to senders inside the app, which matters
        // here because the action names are plain strings.
        registerReceiver(connectionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Shows the member in selectedFamily and stores it as the top and selected member; both
     * onFamilyMemberLoaded and onFamilyClick call it after they set the field.
     */
    private void bindSelectedFamily() {
        SessionPrefs.saveTopMember(selectedFamily);
        nameText.setText(selectedFamily.getFirstName() + " " + selectedFamily.getLastName());
        setupToolbarTitle(getResources().getString(R.string.welcome_back, SessionPrefs.getUserName()));
        SessionPrefs.setSelectedMemberId(selectedFamily.getUserId());
        Log.d("setSelectedMemberIdDash","setSelectedMemberId:"+SessionPrefs.getSelectedMemberId());
        if (!TextUtils.isEmpty(selectedFamily.getMrn())) {
            mrnText.setText(selectedFamily.getMrn());
        } else {
            mrnText.setText("");
        }
        if (!TextUtils.isEmpty(selectedFamily.getProfileImage())) {
            Glide.with(this.getApplicationContext())
                    .load(selectedFamily.getProfileImage())
                    .placeholder(ContextCompat.getDrawable(this, R.drawable.ic_profile_image))
                    .error(ContextCompat.getDrawable(this, R.drawable.ic_profile_image))
                    .into(profileImage);
        } else {
            profileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_profile_image));
        }
        // The last visit time is stored in UTC as "yyyy-MM-dd HH:mm:ss" and shown in local time as
        // "MM-dd-yyyy HH:mm"; an empty value leaves the label blank.
        lastConsultText.setText(!TextUtils.isEmpty(selectedFamily.getLastVisitDate()) ? AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss",selectedFamily.getLastVisitDate(),"MM-dd-yyyy HH:mm") : "");
        updateInboxBadge();
        updateAlertCount();
        // The grid shows every member except the selected one, matched by patient id. With
        // families [A, B, C] and B selected, the adapter receives [A, C].
        ArrayList<Family> dependList = new ArrayList<>();
        for (int i = 0; i < families.size(); i++) {
            if(!families.get(i).getPatientId().contentEquals(selectedFamily.getPatientId())){
                dependList.add(families.get(i));
            }
        }
        familyAdapter.updateFamilies(dependList);
        familyAdapter.notifyDataSetChanged();

    }

    /**
     * Reads the unread alert count stored as text in SessionPrefs; onFamilyMemberLoaded refreshes
     * it from the server before it calls this method.
     */
    private void updateAlertCount() {
        // Only the exact text "0" hides the badge; every other value, including an empty one,
        // shows it.
        if (SessionPrefs.getAlertUnreadCount().contentEquals("0")){
            alertCountLayout.setVisibility(View.GONE);
        }else {
            alertCountText.setText(SessionPrefs.getAlertUnreadCount());
            alertCountLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(SessionPrefs.getAlertUnreadCount())){
                // Counts above 99 are capped for display, so "150" shows "99+" while "42" shows as
                // "42". The isEmpty check keeps an empty count from reaching parseInt.
                if (Integer.parseInt(SessionPrefs.getAlertUnreadCount()) > 99){
                    alertCountText.setText("99+");
                    alertCountText.setVisibility(View.VISIBLE);
                    alertNotificationIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * These AppointmentsCallback methods hold no dashboard state; each one passes its argument and
     * this activity straight to AppointmentsPresenterHelper.
     */
    @Override
    public void showForms(ArrayList<FormModel> models) {
        AppointmentsPresenterHelper.showAppointmentsList(this, models);
    }

    @Override
    public void showPatients(ArrayList<Patient> models) {
        AppointmentsPresenterHelper.hideAppointmentsList(this, models);
    }

    @Override
    public void showDialog(String message) {
        AppointmentsPresenterHelper.dismissAppointmentsMessage(this, message);
    }

    @Override
    public void showMessage(String message) {
        AppointmentsPresenterHelper.showAppointmentsMessage(this, message);
    }

    /**
     * Shows the appointment panel only when at least one call exists, and always resets the
     * adapter to mode "0", which matches the state where the up arrow is the visible control.
     */
    public void updateAppointmentList() {
        if (appointments != null && appointments.size() > 0) {
            appointmentLayout.setVisibility(View.VISIBLE);
            appointmentAdapter.updateAppointments(appointments,"0");
        } else {
            appointmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the reply to the loadAppointmentCall request that onFamilyMemberLoaded sends.
     */
    @Override
    public void onCallLoaded(AppointmentCall call) {
        appointments = call.getAppointmentList();
        // After a load the down arrow is hidden; the up arrow appears only when there is more than
        // one appointment. One appointment shows neither arrow, and two or more show only the up
        // arrow.
        downArrow.setVisibility(View.GONE);
        if (appointments.size() == 1){
            upArrow.setVisibility(View.GONE);
        }else {
            upArrow.setVisibility(View.VISIBLE);
        }
        updateAppointmentList();
    }

    /**
     * Called when a family load completes; it rebuilds all the family state and always resets the
     * selection to the provider.
     */
    @Override
    public void onFamilyMemberLoaded(FamilyMemberMaster familyMember) {
        // The appointment request is sent first, and the panel is hidden until onCallLoaded
        // decides whether to show it again.
        patientApi.loadAppointmentCall();
        progressBar.setVisibility(View.GONE);
        familyRecycler.setVisibility(View.VISIBLE);
        appointmentLayout.setVisibility(View.GONE);
        // Counts, limit flags and the user name go into SessionPrefs before the badge and toolbar
        // methods below read them back.
        SessionPrefs.setInboxUnreadCount(familyMember.getInboxUnreadCount());
        SessionPrefs.setAlertUnreadCount(familyMember.getAlertUnreadCount());
        SessionPrefs.setIsLimitExceed(familyMember.getLimitExceed());
        SessionPrefs.setLimitExceedMessage(familyMember.getLimitExceedMessage());
        SessionPrefs.setUserName(familyMember.getLoggedusername());
        setupToolbarTitle(getResources().getString(R.string.welcome_back, SessionPrefs.getUserName()));
        families = new ArrayList<>();
        // The provider is placed at index 0 and the dependents are appended after it; that order
        // is what makes families.get(0) below the provider.
        families.add(familyMember.getProviderDetails());
        families.addAll(familyMember.getDependentDetails());
        familyNames = new ArrayList<>();
        familyIds = new ArrayList<>();
        for (int i = 0; i < families.size(); i++){
            familyNames.add(families.get(i).getFirstName() + " " + families.get(i).getLastName());
            familyIds.add(families.get(i).getPatientId());
        }
        // The parallel name and id lists are published to the app-wide instance, so other screens
        // can read the member list without loading it again.
        TiaPerpheralApp.getInstance().setMemberNames(familyNames);
        TiaPerpheralApp.getInstance().setMemberIds(familyIds);
        if (families != null) {
            headLayout.setVisibility(View.VISIBLE);
            // Any member chosen earlier is replaced by the provider on each reload, and the
            // selected patient and user ids in SessionPrefs are overwritten to match.
            selectedFamily = families.get(0);
            SessionPrefs.setSelectedPatientId(selectedFamily.getPatientId());
            SessionPrefs.setSelectedUserId(selectedFamily.getUserId());
            SessionPrefs.setSelectedRecentUserId(selectedFamily.getUserId());
            SessionPrefs.setSelectedMemberRelationship(selectedFamily.getRelationName());
            bindSelectedFamily();
            updateAlertCount();
        }

        updateAlertCount();
    }

    @Override
    public void onPatientRegistered(RegisterPatient model) {
        AppointmentsPresenterHelper.showRegisteredPatient(this, model);
    }

    @Override
    public void onStatusUpdated(String message, boolean isUpdated) {
        AppointmentsPresenterHelper.showAppointmentsState(this, message, isUpdated);
    }

    @Override
    public void showPatientInfo(PatientMasterInfoDetails model) {
        AppointmentsPresenterHelper.hidePatientDetails(this, model);
    }

    /**
     * Restores the list that onResume hid behind the spinner, so a failed load does not leave the
     * screen stuck on the progress bar.
     */
    @Override
    public void showWarning(String error) {
        progressBar.setVisibility(View.GONE);
        familyRecycler.setVisibility(View.VISIBLE);
        showCustomToast(error);
    }

    @Override
    public void onAppointmentSaved(Appointment model) {
        AppointmentsPresenterHelper.showAppointmentDetails(this, model);
    }

    @Override
    public void onPatientDetailsLoaded(PatientMasterInfoDetails model) {
        AppointmentsPresenterHelper.showPatientDetails(this, model);
    }

    @Override
    public void showProgress(String progress) {
        AppointmentsPresenterHelper.hideAppointmentsMessage(this, progress);
    }

    @Override
    public void showToast(String message) {
        AppointmentsPresenterHelper.refreshAppointmentsMessage(this, message);
    }

    @Override
    public void onDeleted(String id) {
        AppointmentsPresenterHelper.clearAppointmentsMessage(this, id);
    }

    private void setupListeners() {
        // The listener closes over the appointments field rather than a copy, so positions always
        // index the latest list set by onCallLoaded.
        appointmentAdapter = new AppointmentCallAdapter(this, appointments, new AppointmentCallAdapter.AppointmentCallListener() {
            @Override
            public void onPaymentClicked(int pos) {
                // Only an insured flag of exactly "true" opens the invoice list; every other value
                // goes to the external payment link, which opens only when it is non-empty.
                if ( appointments.get(pos).getIsinsured().contentEquals("true")){
                    startActivity(new Intent(DashBoardActivity.this, BillInvoiceListActivity.class)
                            .putExtra("booking_id", appointments.get(pos).getAppointmentId())
                            .putExtra("patient_name", appointments.get(pos).getPatientName())
                            .putExtra("patient_id", appointments.get(pos).getPatientId()));
                }else {
                    if (!TextUtils.isEmpty(appointments.get(pos).getPaymentLink())){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appointments.get(pos).getPaymentLink()));
                        startActivity(browserIntent);
                    }

                }


            }

            @Override
            public void onJoinCallClicked(int pos) {
                if (selectedFamily == null) {
                    return;
                }
                // The call flags and the patient user id are stored before the waiting room opens,
                // so that screen can read them from SessionPrefs.
                SessionPrefs.setCallToDoctor(true);
                SessionPrefs.setSelectedUserId(appointments.get(pos).getPatientUserId());
                SessionPrefs.setDoctorName(appointments.get(pos).getDoctorName());
                MemberAppointment memberAppointment = new MemberAppointment();
                memberAppointment.setUserId(appointments.get(pos).getPatientUserId());
                memberAppointment.setName(appointments.get(pos).getPatientName());
                memberAppointment.setId(appointments.get(pos).getAppointmentId());
                memberAppointment.setDoctorUserId(appointments.get(pos).getDoctorUserId());
                memberAppointment.setStarDate(appointments.get(pos).getDateTime());
                memberAppointment.setBookingType(appointments.get(pos).getBookingType());
                memberAppointment.setIsCallInHold(appointments.get(pos).getHoldStatus());
                memberAppointment.setRemainingTime(appointments.get(pos).getRemainingTime());
                memberAppointment.setPatientId(appointments.get(pos).getPatientId());
                // Any group-call status other than exactly "true", including null or empty, is
                // stored as false.
                if (!TextUtils.isEmpty(appointments.get(pos).getGroupCallStatus()) &&
                        appointments.get(pos).getGroupCallStatus().contentEquals("true")){
                    SessionPrefs.setGroupCallAppointment(true);
                }else {
                    SessionPrefs.setGroupCallAppointment(false);
                }
                // The appointment details pass through the app instance, not through intent
                // extras; the waiting room reads them from there.
                TiaPerpheralApp.getInstance().setMemberAppointment(memberAppointment);
                startActivity(new Intent(DashBoardActivity.this, WaitingRoomConsulationActivity.class)
                        .putExtra("currentScreenPosition",String.valueOf((SessionPrefs.getWaitingRoomOrder().size() + 2))));
            }


            @Override
            public void onAppointmentClicked(int pos) {
                Intent intent = new Intent(DashBoardActivity.this, AppointmentsListActivity.class);
                intent.putExtra("organization_id",SessionPrefs.getOrganizationId());
                startActivity(intent);
            }
        });

        appointmentRecycler.setAdapter(appointmentAdapter);
        // The arrows toggle the adapter between modes "0" and "1": the down arrow selects "0" and
        // shows the up arrow, and the up arrow selects "1" and shows the down arrow.
        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downArrow.setVisibility(View.GONE);
                upArrow.setVisibility(View.VISIBLE);
                appointmentAdapter.updateAppointments(appointments,"0");
            }
        });
        upArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downArrow.setVisibility(View.VISIBLE);
                upArrow.setVisibility(View.GONE);
                appointmentAdapter.updateAppointments(appointments,"1");
            }
        });
        // The banner opens the payment link from the last loadPaymentDetails reply; if that reply
        // has not arrived or had no link, the tap does nothing.
        paymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("link","link"+paymentLink);
                if (!TextUtils.isEmpty(paymentLink)){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(paymentLink));
                    startActivity(browserIntent);
                }

            }
        });
        inboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, InboxAlertActivity.class);
                intent.putExtra("type","messages");
                startActivity(intent);
            }
        });
        alertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoardActivity.this, InboxAlertActivity.class);
                intent.putExtra("type","alert");
                startActivity(intent);
            }
        });


        // Starts with an empty list; bindSelectedFamily fills it with all members except the
        // selected one once the family load completes.
        familyAdapter = new FamilyAdapter(this, new ArrayList<>(), new FamilyAdapter.FamilyListener() {
            @Override
            public void onAddFamilyClick() {
                // A limit flag of "1" shows the stored message instead of opening the add-member
                // screen.
                if (SessionPrefs.getIsLimitExceed().equals("1")) {
                    showCustomToast(SessionPrefs.getLimitExceedMessage());
                    return;
                }
                startActivity(new Intent(DashBoardActivity.this, AddNewFamilyMemberActivity.class));
            }

            @Override
            public void onFamilyClick(Family familyMember) {
                selectedFamily = familyMember;
                SessionPrefs.setSelectedPatientId(selectedFamily.getPatientId());
                SessionPrefs.setSelectedUserId(selectedFamily.getUserId());
                SessionPrefs.setSelectedMemberId(selectedFamily.getUserId());
                SessionPrefs.setSelectedRecentUserId(selectedFamily.getUserId());
                SessionPrefs.setSelectedMemberRelationship(selectedFamily.getRelationName());
                Log.d("setSelectedMemberId3","setSelectedMemberId:"+SessionPrefs.getSelectedMemberId());
                // Tells the socket which member is now active, so socket traffic follows the
                // member chosen in the grid.
                CallSocket.changeStarHealthMember(selectedFamily.getUserId());
                bindSelectedFamily();
                loadPaymentDetails();
            }
        });
        familyRecycler.setAdapter(familyAdapter);
        newTeleCallText.setOnClickListener(view -> {
            if (selectedFamily == null) {
                return;
            }
            startActivity(new Intent(DashBoardActivity.this, TeleCallActivity.class));
        });
        viewHistoryText.setOnClickListener(view -> {
            if (selectedFamily == null) {
                return;
            }
            startActivity(new Intent(DashBoardActivity.this, PatientHistoryActivity.class));
        });

    }
    /**
     * A non-cancelable dialog: back and outside taps are ignored, so the OK button, which
     * dismisses it and asks for the overlay permission, is the only way out.
     */
    private void showOverlayPermissionDialog() {
        Dialog dialog = new Dialog(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_drawer_permission, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        MaterialButton button = layout.findViewById(R.id.btnOk);
        TextView textView = layout.findViewById(R.id.txtHead);
        textView.setText(String.format(getResources().getString(R.string.you_need_to_enable_floating), getResources().getString(R.string.app_name)));
        button.setOnClickListener(v -> {
            dialog.dismiss();
            requestOverlayPermission();
        });
    }

    /**
     * Unlike the alert badge, the inbox count is shown exactly as stored, with no 99+ cap; the
     * whole inbox icon is hidden unless the message flag is exactly "true".
     */
    private void updateInboxBadge() {
        if (SessionPrefs.getInboxMessageFlag().contentEquals("true")) {
            inboxLayout.setVisibility(View.VISIBLE);
            if (SessionPrefs.getInboxUnreadCount().contentEquals("0")){
                inboxCountLayout.setVisibility(View.GONE);
            }else {
                inboxCountText.setText(SessionPrefs.getInboxUnreadCount());
                inboxCountLayout.setVisibility(View.VISIBLE);
            }
        } else {
            inboxLayout.setVisibility(View.GONE);
        }
    }




    /**
     * Requests the selected member's fee status. The reply can show the banner, open the
     * membership dialog, or clear the mandatory flag, depending on isMandatory and the two string
     * flags.
     */
    private void loadPaymentDetails() {
        HashMap<String, String> req = new HashMap<>();
        req.put("user_id", SessionPrefs.getSelectedUserId());
        req.put("patient_id",SessionPrefs.getSelectedPatientId());
        req.put("organization_id",SessionPrefs.getOrganizationId());
        ApiRepository.getInstance().checkPatientFeeStatus(req, new ResponseCallback<Family>() {
            @Override
            public void handleResult(Family data) {
                    needPayment = data.getNeed_payment();
                    blockAppointment = data.getBlock_appointment();
                    paymentLink = data.getPayment_link();
                    paymentFee = data.getPayment_fee();
                Log.d("paymentFee","paymentFee"+paymentFee);
                    // A dialog opens only when payment is mandatory and need_payment is "true"; it
                    // also requires block_appointment to be exactly "true" or "false", and any
                    // other value shows only the banner.
                    if (SessionPrefs.isMandatory() && data.getNeed_payment().contentEquals("true")){
                            paymentLayout.setVisibility(View.VISIBLE);
                            if (data.getBlock_appointment().contentEquals("true")){
                                // appointmentBlocked is set before the dialog is created, because
                                // showMembershipDialog reads it to choose its layout.
                                appointmentBlocked = true;
                                paymentLayout.setVisibility(View.VISIBLE);
                                showMembershipDialog(data.getPayment_fee(),data.getRegistration_in_days(),paymentLink);
                            }else if (data.getBlock_appointment().contentEquals("false")) {
                                appointmentBlocked = false;
                                showMembershipDialog(data.getPayment_fee(),data.getRegistration_in_days(),paymentLink);
                                paymentLayout.setVisibility(View.VISIBLE);
                            }
                    }else {
                        // In the non-mandatory branch, "true" shows the banner; "false" hides it
                        // and also clears the mandatory flag. Any other value leaves both as they
                        // are.
                        if (data.getNeed_payment().contentEquals("true")) {
                            paymentLayout.setVisibility(View.VISIBLE);
                        } else if (data.getNeed_payment().contentEquals("false")) {
                           SessionPrefs.setMandatory(false);
                            paymentLayout.setVisibility(View.GONE);
                        }

                    }
                Log.d("needPayment","needPayment"+needPayment);

            }
            @Override
            public void handleError(String error) {

            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

        });

    }
    /**
     * Calls the same fee-status endpoint as loadPaymentDetails, but only toggles the banner. It
     * shows the banner if either need_payment or block_appointment is "true", and never opens the
     * dialog or changes the mandatory flag.
     */
    private void loadPaymentStatus() {
        HashMap<String, String> req = new HashMap<>();
        req.put("user_id", SessionPrefs.getSelectedUserId());
        req.put("patient_id",SessionPrefs.getSelectedPatientId());
        req.put("organization_id",SessionPrefs.getOrganizationId());
        ApiRepository.getInstance().checkPatientFeeStatus(req, new ResponseCallback<Family>() {
            @Override
            public void handleResult(Family data) {
                needPaymentValue = data.getNeed_payment();
                blockAppointmentValue = data.getBlock_appointment();
                    if (data.getNeed_payment().contentEquals("true") ||
                     data.getBlock_appointment().contentEquals("true")){
                     paymentLayout.setVisibility(View.VISIBLE);
                    }else{
                        paymentLayout.setVisibility(View.GONE);
                 }
            }
            @Override
            public void handleError(String error) {

            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }
        });

    }



    /**
     * dialogPaymentLink is passed in rather than read from the field, so Pay Now uses the link from the
     * response that opened this dialog.
     */
    private void showMembershipDialog(String paymentFee,String registration_in_days, String dialogPaymentLink) {
        // Each call inflates a new view and a new Dialog and overwrites the fields, so the fields
        // always point at the newest dialog.
        membershipView = LayoutInflater.from(this).inflate(R.layout.membership_mandatory_dailog,null);
        membershipDialog = new Dialog(this);
        membershipDialog.setContentView(membershipView);
        membershipLayout = membershipView.findViewById(R.id.layout_membership);
        headText = membershipView.findViewById(R.id.txtHeadData);
        TextView txtHead_1 = membershipView.findViewById(R.id.txtHead1);
        infoIcon = membershipView.findViewById(R.id.info);
        cancelText = membershipView.findViewById(R.id.txtCancel);
        payNowText = membershipView.findViewById(R.id.txtPayNow);
        TextView txtMembershipFee = membershipView.findViewById(R.id.txtMember_fee);
        TextView txtMembershipHeadFee = membershipView.findViewById(R.id.txtMemberHead_fee);
        // The dialog is created and shown before its views are adjusted; the visibility and text
        // changes below update the dialog while it is on screen.
        membershipDialog.create();
        membershipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        membershipDialog.show();
        membershipDialog.setCanceledOnTouchOutside(false);
        infoIcon.setVisibility(View.GONE);
        // When blocked, the membership section stays hidden and the header and button keep their
        // layout defaults; otherwise the section, info icon, non-mandatory header and "Proceed"
        // label are shown.
        if (appointmentBlocked){
            membershipLayout.setVisibility(View.GONE);
        }else {
            membershipLayout.setVisibility(View.VISIBLE);
            infoIcon.setVisibility(View.VISIBLE);
            headText.setText(getString(R.string.non_mandatory));
            payNowText.setText("Proceed");
        }
        infoIcon.setOnClickListener(v -> {
            Intent intent = new Intent(DashBoardActivity.this,DownLoadTermsConditionActivity.class);
            startActivity(intent);
        });
        // Cancel clears the mandatory flag that loadPaymentDetails tests before it opens this
        // dialog.
        cancelText.setOnClickListener(v -> {
            membershipDialog.dismiss();
            SessionPrefs.setMandatory(false);
        });
        payNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                membershipDialog.dismiss();
                // The dialog closes first; the browser opens only when the link passed in is
                // non-empty, so an empty link just closes the dialog.
                if (!TextUtils.isEmpty(dialogPaymentLink)){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dialogPaymentLink));
                    startActivity(browserIntent);
                }
            }
        });
    }
}
