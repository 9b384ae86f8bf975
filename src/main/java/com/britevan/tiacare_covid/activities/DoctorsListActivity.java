/*
 * Shows a searchable list of doctors fetched over a socket, groups them by presence and on-call
 * state, and lets the patient call, message or book an appointment with one. onCreate binds the
 * views, asks the socket for the on-call and full user lists, builds the adapter and listeners,
 * and fetches the payment and block flags. Socket replies arrive as broadcasts to the receiver
 * registered in onStart, which fills the bucket lists and rebuilds displayedUsers. Booking loads
 * patient details through PatientApi, and onPatientDetailsLoaded then opens the insurance sheet or
 * a scheduling, appointment or appointments-list screen. Calls pass a permission check, a Dexter
 * permission dialog and openCallScreen, which writes the call state to SessionPrefs before
 * starting the next screen.
 */
package com.britevan.tiacare_covid.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentActivity;
import com.britevan.tiacare_covid.activities.starhealth.AppointmentsListActivity;
import com.britevan.tiacare_covid.activities.starhealth.DetailedRegistrationFormActivity;
import com.britevan.tiacare_covid.activities.starhealth.ScheduleAppointmentActivity;
import com.britevan.tiacare_covid.activities.starhealth.UserAgreementActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.RegisterPatient;
import com.britevan.tiacare_covid.models.CardUser;
import com.britevan.tiacare_covid.models.Family;
import com.britevan.tiacare_covid.models.InboxMaster;
import com.britevan.tiacare_covid.models.OnlineUser;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.PrimaryInsuranceInfo;
import com.britevan.tiacare_covid.models.SecondaryInsurance;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.FilePickerHelper;
import com.britevan.tiacare_covid.utilities.FilePickerListener;
import com.britevan.tiacare_covid.utilities.PhotoCompressor;

import app.socket.CallSocket;
import app.session.SessionPrefs;
import app.adapters.OnlineUserAdapter;
import app.api.DoctorPresenter;
import app.api.MessageSender;
import app.api.PatientApi;
import app.api2.ApiRepository;
import app.api2.ResponseCallback;
import app.navigation.AppointmentsCallback;
import app.navigation.DoctorListCallback;
import app.navigation.InboxCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements several callback interfaces. Only the patient-details, inbox, error, file-pick and
 * radio callbacks do work here, and the rest have empty bodies to satisfy the interfaces.
 */
public class DoctorsListActivity extends BaseActivity implements DoctorListCallback, AppointmentsCallback, InboxCallback, CompoundButton.OnCheckedChangeListener, FilePickerListener {

    private TextView secPayerOnlineText;
    private TextView secNumLabelText;
    private TextView secNumText;
    private TextView secPayerText;
    private TextView secPlanText;
    private TextView headsText;
    private TextView referralMsgText;
    private LinearLayout primaryDetailsLayout;
    private LinearLayout secondaryDetailsLayout;
    private MaterialButton editButton;
    private MaterialButton continueButton;
    private MaterialButton cancelButton;
    private TextView primaryNumText;
    private TextView primaryPayerText;
    private TextView primaryPlanText;
    private TextView primaryNumValueText;
    private TextView payerValueText;
    private TextView planValueText;
    private TextView secPlanLabelText;
    private TextView notFoundText;
    private RadioButton primaryRadio;
    private RadioButton secondaryRadio;
    private BroadcastReceiver connectionReceiver;

    private ArrayList<Family> familyList = new ArrayList<>();
    /**
     * Set by onPatientDetailsLoaded. showInsuranceDialog reads both lists without a null check, so
     * it must only run after that callback has filled them.
     */
    private ArrayList<PrimaryInsuranceInfo> primaryInsuranceList;
    private ArrayList<SecondaryInsurance> secondaryInsuranceList;
    private PrimaryInsuranceInfo primaryInsurance;
    private SecondaryInsurance secondaryInsurance;
    /**
     * The last list received on "111127". The "111126" broadcast updates the online status of
     * these same objects in place and then re-buckets them.
     */
    private ArrayList<OnlineUser> onlineUsers = new ArrayList<>();
    /**
     * The six status buckets below are cleared and refilled on every user-list or presence
     * broadcast. displayedUsers is then built from them in a fixed order.
     */
    private ArrayList<OnlineUser> onlineAvailableUsers = new ArrayList<>();
    private ArrayList<OnlineUser> offlineUsers = new ArrayList<>();
    private ArrayList<OnlineUser> offlineOnCallUsers = new ArrayList<>();
    private ArrayList<OnlineUser> idleUsers = new ArrayList<>();
    private ArrayList<OnlineUser> onlineOnCallUsers = new ArrayList<>();
    private ArrayList<OnlineUser> idleOnCallUsers = new ArrayList<>();
    /**
     * Passed to the adapter at construction and afterwards cleared and refilled in place. It holds
     * the ordered list that filters and appointment lookups search.
     */
    private ArrayList<OnlineUser> displayedUsers = new ArrayList<>();
    /**
     * Filled only when the ON CALL chip is checked, as a snapshot of displayedUsers. filterDoctors
     * searches it in "oncall" mode.
     */
    private ArrayList<OnlineUser> oncallUsers = new ArrayList<>();
    private OnlineUserAdapter adapter;
    private PatientApi presenter;
    private RecyclerView recyclerView;
    /**
     * One of "username", "speciality" or "oncall" as set by the chips, or "" when no chip is
     * checked. Any other value makes filterDoctors return without touching the list.
     */
    private String searchType = "username";
    /**
     * Sent as search_string in requestDoctorList. Nothing in this class assigns it, so text search
     * is done locally by filterDoctors.
     */
    private String searchString = "";
    private EditText searchEdit;
    private ChipGroup filterChipGroup;
    /**
     * Index in displayedUsers of the doctor tapped for an appointment. If ids repeat, the last
     * match wins.
     */
    private int selectedIndex = 0;
    private OnlineUser selectedUser;
    private String selectedUserId = "0";
    /**
     * needPayment and blockAppointment stay null until the family fee reply arrives.
     * onPatientDetailsLoaded compares them with "true".equals, so null counts as not "true".
     */
    private String needPayment;
    private LinearLayout cameraLayout;
    private LinearLayout galleryLayout;
    private LinearLayout documentsLayout;
    private EditText messageEdit;
    private ProgressBar loadingProgressBar;
    private TextView noDataText;
    private Dialog inboxDialog;
    private Chip nameChip;
    private Chip specialityChip;
    private MessageSender chatSender;
    /**
     * Path of the pending message attachment. "" means there is no attachment. It is reset when
     * the message dialog opens and after each send.
     */
    private String filePath = "";
    private TextView imagePathText;
    private TextView docNameText;
    FilePickerHelper imagePicker;
    /**
     * Group ids read from the application object in onStart and again on each user-list broadcast.
     * A user whose id appears here is marked on call.
     */
    private ArrayList<String> onlineUserIds;
    /**
     * Last presence JSON from "111126". It stays null until the first such broadcast, and
     * lookupOnlineStatus reads it.
     */
    private JSONObject onlineUsersJson;
    private String blockAppointment;
    private int selectedFamilyIndex = 0;
    /**
     * These two flags mirror the insurance radio buttons through onCheckedChanged and are passed
     * to the registration form by the Edit button.
     */
    private boolean secondaryChecked = false;
    private boolean primaryChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctors_list);
        // Created before bindViews so it is ready to receive picker results. The activity is
        // passed as both context and listener, and file paths return through onFilePicked.
        imagePicker = new FilePickerHelper(DoctorsListActivity.this, DoctorsListActivity.this, this);
        // The title depends on whether the country code matches the US string resource. bindViews
        // relabels the filter chips on the same condition.
        String toolbarTitle = (AppUtils.getCountryCode().contentEquals(getResources().getString(R.string.US))) ? getResources().getString(R.string.providerList) : getResources().getString(R.string.physician_directory);
        setupToolbarTitle(toolbarTitle);
        setupBottomNavigation(1, true);

        Appointment appointment = null;
        CardUser cardUser = null;
        if (getIntent().hasExtra("appointment")) {
            appointment = getIntent().getParcelableExtra("appointment");
        }
        if (getIntent().hasExtra("patient_details")) {
            cardUser = getIntent().getParcelableExtra("patient_details");
        }
        bindViews();

        // The on-call list is requested first. The full user list is requested next by
        // requestDoctorList.
        CallSocket.fetchOncallUsers();

        requestDoctorList();
        // This also stores "1" as the selected user id. loadFamilyFlags runs after it and reads
        // that id, so the order of these two calls decides which user_id goes into the family
        // request.
        setupAdapterAndListeners();
        // The spinner stays visible until a user-list broadcast that carries data, or showError,
        // hides it.
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadFamilyFlags();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The call receiver is registered only while the activity is resumed, so incoming-call
        // handling stops once another screen covers this one.
        unregisterCallReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Group ids are refreshed before the receiver is registered, so the first user-list
        // broadcast marks on-call users against current ids.
        onlineUserIds = TiaPerpheralApp.getInstance().getGroupIds();


        // A new receiver is created on every onStart, and onStop unregisters it, so only one is
        // active while the activity is started.
        registerConnectionReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers an onStop that runs before any receiver was created.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    private void loadFamilyFlags() {
        // Fetches the family flags for the selected user, patient and organization. Errors are
        // ignored, so the flags keep their previous values.
        HashMap<String, String> familyRequestBody = new HashMap<>();
        familyRequestBody.put("user_id", SessionPrefs.getSelectedUserId());
        familyRequestBody.put("patient_id", SessionPrefs.getSelectedPatientId());
        familyRequestBody.put("organization_id", SessionPrefs.getOrganizationId());

        // handleResult overwrites both flags. If the user books before this reply arrives, both
        // are still null and the appointments-list route is not taken.
        ApiRepository.getInstance().checkPatientFeeStatus(familyRequestBody, new ResponseCallback<Family>() {
            @Override
            public void handleResult(Family model) {
                needPayment = model.getNeed_payment();
                blockAppointment = model.getBlock_appointment();

            }

            @Override
            public void handleError(String errorMessage) {

            }
        });


    }

    /**
     * Keeps the users whose name or specialty contains the search text, ignoring case, and hands
     * the result to the adapter without changing displayedUsers. For example, "an" matches both
     * "Anita" and "Dan" in username mode. The "oncall" case searches oncallUsers, while the other
     * two cases search displayedUsers.
     */
    private void filterDoctors(String search) {
        ArrayList<OnlineUser> filteredUserList = new ArrayList<>();

        switch (searchType) {
            case "username":
                filteredUserList.clear();
                for (OnlineUser user : displayedUsers) {
                    if (user.getUserName().toLowerCase().contains(search.toLowerCase())) {
                        filteredUserList.add(user);
                    }
                }
                break;

            case "oncall":
                filteredUserList.clear();
                // This searches the on-call snapshot taken when the chip was checked, not the list
                // from later broadcasts.
                for (OnlineUser user : oncallUsers) {
                    if (user.getUserName().toLowerCase().contains(search.toLowerCase())) {
                        filteredUserList.add(user);
                    }
                }
                break;

            case "speciality":
                filteredUserList.clear();
                for (OnlineUser user : displayedUsers) {
                    if (user.getSpeciality().toLowerCase().contains(search.toLowerCase())) {
                        filteredUserList.add(user);
                    }
                }
                break;

            // Reached when no chip is checked (searchType ""). The list on screen is left as it
            // was.
            default:
                return;
        }

        adapter.updateUsers(filteredUserList);
    }

    /**
     * Checks that the message box is not blank. It shows a toast and returns false when the box
     * is empty.
     */
    private boolean isMessageEntered() {
        if (TextUtils.isEmpty(messageEdit.getText().toString())) {
            showCustomToast("please enter a message");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true only when both camera and microphone permission are granted. Either one missing
     * means the user goes through showPermissionDialog.
     */
    final boolean hasCallPermissions() {
        int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audioResult = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        Log.e("TAG", "checkpermission: " + cameraResult);

        return audioResult == PackageManager.PERMISSION_GRANTED && cameraResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the caller's own selected user id and the doctor's ids and name in SessionPrefs and
     * marks the call as connected and not a group appointment. The screen that is then started
     * reads this state.
     */
    public void openCallScreen(String doctorId, String receiverId, String recieverName) {
        SessionPrefs.setLowerUserId(SessionPrefs.getSelectedUserId());
        SessionPrefs.setDoctorIdValue(doctorId);
        SessionPrefs.setDoctorUserId(receiverId);
        SessionPrefs.setDoctorName(recieverName);
        SessionPrefs.setGroupCallAppointment(false);
        SessionPrefs.setCallConnected(true);

        final Intent intent;
        // When the consent form setting is "1", the user first goes to UserAgreementActivity with
        // fromDoctorlist set. Otherwise MeetingActivity starts directly with this side as the
        // initiator.
        if (!SessionPrefs.getConsentFormEnable().contentEquals("1")) {
            // An emergency call sets the CallFromRc flag, and any other call sets CallToDoctor.
            // Only one of the two is set here.
            if (getIntent().getBooleanExtra("callFromEmergency", false)) {
                SessionPrefs.setCallFromRc(true);
            } else
                SessionPrefs.setCallToDoctor(true);
            intent = new Intent(DoctorsListActivity.this, MeetingActivity.class);
            intent.putExtra("callFromEmergency", getIntent().getBooleanExtra("callFromEmergency", false));
            intent.putExtra("isInitiater", true);
            intent.putExtra("viral_id", "");
        } else {
            intent = new Intent(DoctorsListActivity.this, UserAgreementActivity.class);
            intent.putExtra("fromDoctorlist", true);
            intent.putExtra("callFromEmergency", getIntent().getBooleanExtra("callFromEmergency", false));
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing agreement screen in the task come to the
            // top instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
    }

    /**
     * Asks the socket for the doctor list using the current searchType and searchString. The
     * reply arrives as the "111127" broadcast.
     */
    private void requestDoctorList() {
        // displayedUsers is emptied at once, but the adapter is not told until the "111127" reply
        // rebuilds the list.
        displayedUsers.clear();
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", SessionPrefs.getUserId());
            data.put("users_type", "DOCTOR");
            data.put("user_role", "PATIENT");
            data.put("search_type", searchType);
            data.put("search_string", searchString);
            data.put("organization_id", SessionPrefs.getOrganizationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request has no callback here. Its result comes back only as the "111127" broadcast
        // handled in registerConnectionReceiver.
        CallSocket.fetchUsersList(data);
    }

    /**
     * Builds the presenters, the adapter and the chip and search listeners. It must run after
     * bindViews, because it uses recyclerView, filterChipGroup and
     * searchEdit.
     */
    private void setupAdapterAndListeners() {
        new DoctorPresenter(DoctorsListActivity.this);
        presenter = new PatientApi(this);
        chatSender = new MessageSender(DoctorsListActivity.this);
        SessionPrefs.setDoctorUserId("1");
        // Call, message and appointment taps on a row come back through this listener with that
        // row's OnlineUser.
        adapter = new OnlineUserAdapter(DoctorsListActivity.this, displayedUsers, new OnlineUserAdapter.OnlineUserListener() {
            @Override
            public void onCallClick(OnlineUser userModel) {
                Log.e("TAG", "checkpermission: " + hasCallPermissions());
                // When both permissions are granted, the call opens. Otherwise the camera dialog
                // is shown if camera is missing, and the audio dialog if only the microphone is
                // missing.
                if (hasCallPermissions()) {
                    openCallScreen(userModel.getDoctorId(), userModel.getUserId(), userModel.getUserName());
                } else {
                    if (ContextCompat.checkSelfPermission(DoctorsListActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        showPermissionDialog(userModel.getDoctorId(), userModel.getUserId(), userModel.getUserName(), "CAMERA");
                    } else {
                        showPermissionDialog(userModel.getDoctorId(), userModel.getUserId(), userModel.getUserName(), "AUDIO");
                    }

                }
            }

            @Override
            public void onMessageClick(OnlineUser user) {
                // The receiver id is kept in a field, but the dialog also receives it directly,
                // and the send button uses that argument.
                selectedUserId = user.getUserId();
                showMessageDialog(selectedUserId, user.getUserName());

            }

            @Override
            public void onAppointmentClick(OnlineUser onlineUser) {
                selectedUser = onlineUser;
                // Every entry is compared with no early break, so with duplicate ids selectedIndex
                // ends on the last one.
                for (int i = 0; i < displayedUsers.size(); i++) {
                    if (displayedUsers.get(i).getUserId().equals(onlineUser.getUserId())) {
                        selectedIndex = i;
                    }
                }

                showLoadingDialog(DoctorsListActivity.this, getResources().getString(R.string.msg_please_wait));

                // The reply comes to onPatientDetailsLoaded, which dismisses this loading dialog
                // and decides the next screen.
                presenter.loadPatientDetails(SessionPrefs.getSelectedPatientId());
            }
        });
        recyclerView.setAdapter(adapter);

        filterChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                final Chip chip = group.findViewById(checkedId);
                // Unchecking every chip clears searchType, so typed text no longer filters until a
                // chip is chosen again.
                if (chip == null) {
                    searchType = "";
                    return;
                }
                if (chip != null) {
                    String chipString = chip.getText().toString();
                    Log.e("TAG", "onCheckedChanged: " + chipString);
                    // Cases match the chip's displayed text exactly. Text that matches none of the
                    // three cases leaves searchType and the list unchanged.
                    switch (chipString) {
                        case "PROVIDER NAME": {
                            searchType = "username";
                            adapter.updateUsers(displayedUsers);
                        }
                        break;
                        case "SPECIALTY": {
                            searchType = "speciality";
                            adapter.updateUsers(displayedUsers);
                        }
                        break;
                        // Builds the on-call snapshot from the current displayedUsers. Users
                        // marked "1" either by group id or by the server value are included.
                        case "ON CALL": {
                            searchType = "oncall";
                            oncallUsers.clear();
                            for (OnlineUser user : displayedUsers) {
                                if (user.getOncall_status().toLowerCase().contains("1")) {
                                    oncallUsers.add(user);
                                }
                            }
                            adapter.updateUsers(oncallUsers);
                        }
                        break;
                    }
                }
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
                // Non-empty text filters locally. Clearing the box instead requests a fresh list
                // from the socket, so the full list comes back from the server.
                if (s.length() > 0) {
                    filterDoctors(s.toString());
                } else {
                    requestDoctorList();
                }
            }
        });

    }

    private void bindViews() {
        searchEdit = findViewById(R.id.editSearch);
        filterChipGroup = findViewById(R.id.chipGroupFilters);
        loadingProgressBar = findViewById(R.id.progressBar);
        noDataText = findViewById(R.id.txtNoData);
        // The chips are looked up inside the group, so the group must be bound first.
        nameChip = filterChipGroup.findViewById(R.id.chipName);
        specialityChip = filterChipGroup.findViewById(R.id.chipSpeciality);
        if (AppUtils.getCountryCode().contentEquals(getResources().getString(R.string.US))) {
            nameChip.setText(R.string.provider_Name);
            specialityChip.setText(R.string.specialty_string);
        }
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(DoctorsListActivity.this));

        // When opened from navigation with fromNav true, the back arrow is hidden.
        if (getIntent().hasExtra("fromNav") && getIntent().getBooleanExtra("fromNav", false)) {
            findViewById(R.id.layoutArrowBack).setVisibility(View.GONE);
        }
    }

    private void registerConnectionReceiver() {
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action string selects a broadcast type. An action not listed in the filter
                // below never reaches this switch.
                switch (intent.getAction()) {
                    case "111127":
                        // The group ids are reread only once views are bound, and
                        // loadingProgressBar works as that marker.
                        if (loadingProgressBar != null) {
                            onlineUserIds = TiaPerpheralApp.getInstance().getGroupIds();
                        }
                        if (intent.hasExtra("online_user_data")) {
                            // Each returned user whose id appears in the group id list is forced
                            // to on-call "1". For example, ids ["42"] mark user "42" on call
                            // whatever the server sent.
                            onlineUsers = intent.getParcelableArrayListExtra("online_user_data");
                            for (int i = 0; i < onlineUsers.size(); i++) {
                                for (int a = 0; a < onlineUserIds.size(); a++) {
                                    if (onlineUsers.get(i).getUserId().contentEquals(onlineUserIds.get(a))) {
                                        onlineUsers.get(i).setOncall_status("1");
                                    }
                                }
                            }
                            displayedUsers.clear();
                            onlineAvailableUsers.clear();
                            idleUsers.clear();
                            onlineOnCallUsers.clear();
                            idleOnCallUsers.clear();
                            offlineUsers.clear();
                            offlineOnCallUsers.clear();

                            // On-call users are bucketed first by presence, then the rest by
                            // presence. A status other than online, idle or offline fits no
                            // bucket, so that user is left out of displayedUsers.
                            for (int i = 0; i < onlineUsers.size(); i++) {
                                if (onlineUsers.get(i).getOnlineStatus().contentEquals("online") && onlineUsers.get(i).getOncall_status().contentEquals("1")) {
                                    onlineOnCallUsers.add(onlineUsers.get(i));
                                } else if (onlineUsers.get(i).getOnlineStatus().contentEquals("idle") && onlineUsers.get(i).getOncall_status().contentEquals("1")) {
                                    idleOnCallUsers.add(onlineUsers.get(i));
                                } else if (onlineUsers.get(i).getOnlineStatus().contentEquals("offline") && onlineUsers.get(i).getOncall_status().contentEquals("1")) {
                                    offlineOnCallUsers.add(onlineUsers.get(i));
                                } else if (onlineUsers.get(i).getOnlineStatus().contentEquals("online")) {
                                    onlineAvailableUsers.add(onlineUsers.get(i));
                                } else if (onlineUsers.get(i).getOnlineStatus().contentEquals("idle")) {
                                    idleUsers.add(onlineUsers.get(i));
                                } else if (onlineUsers.get(i).getOnlineStatus().contentEquals("offline")) {
                                    offlineUsers.add(onlineUsers.get(i));
                                }
                            }

                            // In on-call mode only the on-call buckets are shown, in the order
                            // online, idle, offline. Otherwise each presence level lists its
                            // on-call users before the others.
                            if (searchType.contentEquals("oncall")) {
                                displayedUsers.addAll(onlineOnCallUsers);
                                displayedUsers.addAll(idleOnCallUsers);
                                displayedUsers.addAll(offlineOnCallUsers);
                            } else {
                                displayedUsers.addAll(onlineOnCallUsers);
                                displayedUsers.addAll(onlineAvailableUsers);
                                displayedUsers.addAll(idleOnCallUsers);
                                displayedUsers.addAll(idleUsers);
                                displayedUsers.addAll(offlineOnCallUsers);
                                displayedUsers.addAll(offlineUsers);
                            }

                            // The empty-state text depends on the raw server list, not on
                            // displayedUsers. A list whose users all fell into no bucket shows an
                            // empty screen with no message.
                            if (onlineUsers != null && onlineUsers.size() == 0) {
                                noDataText.setVisibility(View.VISIBLE);
                            } else {
                                noDataText.setVisibility(View.GONE);
                            }


                            // This path refreshes the adapter even while search text is present,
                            // which replaces a filtered view with the full list.
                            adapter.updateUsers(displayedUsers);

                            loadingProgressBar.setVisibility(View.GONE);
                        }


                        break;

                    case "111126":
                        try {
                            // A parse failure leaves onlineUsersJson as it was. The loop below
                            // then reuses the previous presence data, or throws if none was ever
                            // received.
                            onlineUsersJson = new JSONObject(intent.getStringExtra("online_users"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < onlineUsers.size(); i++) {
                            // Statuses are recomputed from the JSON just parsed. If parsing
                            // failed, lookupOnlineStatus falls back to the previous onlineUsersJson.
                            onlineUsers.get(i).setOnlineStatus(lookupOnlineStatus(onlineUsers.get(i).getUserId()));
                        }
                        // The buckets are rebuilt with the same rules as the user-list case so
                        // that ordering stays consistent after a presence change.
                        displayedUsers.clear();
                        onlineAvailableUsers.clear();
                        idleUsers.clear();
                        onlineOnCallUsers.clear();
                        idleOnCallUsers.clear();
                        offlineUsers.clear();
                        offlineOnCallUsers.clear();

                        for (int i = 0; i < onlineUsers.size(); i++) {
                            if (onlineUsers.get(i).getOnlineStatus().contentEquals("online") && onlineUsers.get(i).getOncall_status().contentEquals("1")) {
                                onlineOnCallUsers.add(onlineUsers.get(i));
                            } else if (onlineUsers.get(i).getOnlineStatus().contentEquals("idle") && onlineUsers.get(i).getOncall_status().contentEquals("1")) {
                                idleOnCallUsers.add(onlineUsers.get(i));
                            } else if (onlineUsers.get(i).getOnlineStatus().contentEquals("offline") && onlineUsers.get(i).getOncall_status().contentEquals("1")) {
                                offlineOnCallUsers.add(onlineUsers.get(i));
                            } else if (onlineUsers.get(i).getOnlineStatus().contentEquals("online")) {
                                onlineAvailableUsers.add(onlineUsers.get(i));
                            } else if (onlineUsers.get(i).getOnlineStatus().contentEquals("idle")) {
                                idleUsers.add(onlineUsers.get(i));
                            } else if (onlineUsers.get(i).getOnlineStatus().contentEquals("offline")) {
                                offlineUsers.add(onlineUsers.get(i));
                            }

                        }

                        if (searchType.contentEquals("oncall")) {
                            displayedUsers.addAll(onlineOnCallUsers);
                            displayedUsers.addAll(idleOnCallUsers);
                            displayedUsers.addAll(offlineOnCallUsers);
                        } else {
                            displayedUsers.addAll(onlineOnCallUsers);
                            displayedUsers.addAll(onlineAvailableUsers);
                            displayedUsers.addAll(idleOnCallUsers);
                            displayedUsers.addAll(idleUsers);
                            displayedUsers.addAll(offlineOnCallUsers);
                            displayedUsers.addAll(offlineUsers);
                        }

                        // While search text is present the adapter is not refreshed, so the
                        // filtered view stays until the text changes.
                        if (searchEdit.getText().length() == 0)
                            adapter.updateUsers(displayedUsers);
                        break;

                    case "100113":
                        // The adapter shows the queued list sent with this action.
                        adapter.showMissCalls(intent.getParcelableArrayListExtra("queued_list"));
                        break;

                    case "10339":
                        Log.e("TAG", "onReceive: chat req in doc");
                        // Both this action and the next redraw the bottom navigation with the
                        // second argument false instead of true.
                        setupBottomNavigation(1, false);
                        break;
                    case "10229":
                        setupBottomNavigation(1, false);
                        break;
                    case "com.britevan.rapidresponzcph.Services.socketconnected":
                        // After the socket reconnects, the doctor list is requested again and the
                        // spinner shows until the reply.
                        loadingProgressBar.setVisibility(View.VISIBLE);
                        requestDoctorList();

                        break;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("100113");
        intentFilter.addAction("111127");
        intentFilter.addAction("10229");
        intentFilter.addAction("111126");
        intentFilter.addAction("com.britevan.rapidresponzcph.Services.socketconnected");
        intentFilter.addAction("10339");

        // From Android 13 a runtime receiver must declare its export state. RECEIVER_NOT_EXPORTED
        // takes only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectionReceiver, intentFilter);
        }
    }

    private void showAttachmentOptions() {
        // The views are inflated and stored in fields each time, so the listeners below always
        // belong to the sheet just shown.
        View attachmentOptionsView = getLayoutInflater().inflate(R.layout.fragment_inbox_sent_thread, null);
        galleryLayout = attachmentOptionsView.findViewById(R.id.layoutGallery);
        cameraLayout = attachmentOptionsView.findViewById(R.id.layoutCamera);
        documentsLayout = attachmentOptionsView.findViewById(R.id.layoutDocuments);

        BottomSheetDialog dialog = new BottomSheetDialog(DoctorsListActivity.this);

        // Transparent background for the bottom sheet
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(attachmentOptionsView);
        dialog.show();

        cameraLayout.setOnClickListener(view -> {
            dialog.dismiss();

            // The camera is refused while a call from rc or from web is in progress, and a toast
            // explains this instead.
            if (SessionPrefs.isCallFromRc() || SessionPrefs.isCallFromWeb()) {
                showCustomToast(getResources().getString(R.string.already_in_call));
            } else {
                // openCamera belongs to the base activity. The captured photo is handled in
                // onActivityResult under request code 9.
                openCamera(0);
            }
        });

        galleryLayout.setOnClickListener(view -> {
            dialog.dismiss();
            AppUtils.hideKeyboard(DoctorsListActivity.this);
            // Gallery and documents differ only in the first argument to openFilePicker. A picked
            // file returns through onActivityResult code 20 and then onFilePicked.
            openFilePicker(false, 0);
        });

        documentsLayout.setOnClickListener(view -> {
            dialog.dismiss();
            AppUtils.hideKeyboard(DoctorsListActivity.this);
            openFilePicker(true, 0);
        });
    }

    /**
     * Shows the first primary and first secondary insurance entries with Continue, Edit and
     * Cancel. primaryInsuranceList and secondaryInsuranceList must already be set by
     * onPatientDetailsLoaded.
     */
    private void showInsuranceDialog() {
        View insuranceView = getLayoutInflater().inflate(R.layout.dialog_insurance_details, null);
        primaryDetailsLayout = insuranceView.findViewById(R.id.layout_primary_details);
        secondaryDetailsLayout = insuranceView.findViewById(R.id.layout_secondary_details);
        continueButton = insuranceView.findViewById(R.id.btnContinue);
        editButton = insuranceView.findViewById(R.id.btnEdit);
        cancelButton = insuranceView.findViewById(R.id.btnCancel);
        primaryNumText = insuranceView.findViewById(R.id.txt_num);
        primaryPayerText = insuranceView.findViewById(R.id.txt_payer);
        primaryPlanText = insuranceView.findViewById(R.id.txt_plan);
        secNumLabelText = insuranceView.findViewById(R.id.txt_sec_num);
        secPayerOnlineText = insuranceView.findViewById(R.id.txt_sec_payer);
        secPlanLabelText = insuranceView.findViewById(R.id.txt_sec_plan);
        primaryNumValueText = insuranceView.findViewById(R.id.primary_num);
        payerValueText = insuranceView.findViewById(R.id.payer);
        planValueText = insuranceView.findViewById(R.id.plan);
        headsText = insuranceView.findViewById(R.id.txtHeads);
        referralMsgText = insuranceView.findViewById(R.id.txt_add_referral_msg);
        secNumText = insuranceView.findViewById(R.id.sec_num);
        secPayerText = insuranceView.findViewById(R.id.sec_payer);
        secPlanText = insuranceView.findViewById(R.id.sec_plan);
        notFoundText = insuranceView.findViewById(R.id.not_found);
        LinearLayout formLayout = insuranceView.findViewById(R.id.layoutForm);

        BottomSheetDialog dialog = new BottomSheetDialog(DoctorsListActivity.this);
        // Transparent background for the bottom sheet
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(insuranceView);
        dialog.show();

        primaryRadio = insuranceView.findViewById(R.id.radiobtn_primary);
        secondaryRadio = insuranceView.findViewById(R.id.radiobtn_secondary);
        // The listeners are attached before the default selection below, so setChecked(true) on
        // primary already runs onCheckedChanged and sets primaryChecked to true.
        primaryRadio.setOnCheckedChangeListener(this);
        secondaryRadio.setOnCheckedChangeListener(this);


        // Only the first entry of each list is shown. When a primary entry exists, primary is
        // preselected and secondary cleared.
        if (primaryInsuranceList.size() != 0) {
            primaryInsurance = primaryInsuranceList.get(0);
            primaryRadio.setChecked(true);
            secondaryRadio.setChecked(false);
            if (!TextUtils.isEmpty(primaryInsurance.getPolicyNo())) {
                primaryNumValueText.setText(primaryInsurance.getPolicyNo());
                primaryNumText.setVisibility(View.GONE);
            } else {
                primaryNumText.setVisibility(View.VISIBLE);
            }

            // Unlike the policy number, payer and plan have no else branch, so an empty value
            // leaves the label at its layout visibility.
            if (!TextUtils.isEmpty(primaryInsurance.getPayer())) {
                payerValueText.setText(primaryInsurance.getPayer());
                primaryPayerText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(primaryInsurance.getPlan())) {
                planValueText.setText(primaryInsurance.getPlan());
                primaryPlanText.setVisibility(View.GONE);
            }
        } else {
            primaryDetailsLayout.setVisibility(View.GONE);
        }
        if (secondaryInsuranceList.size() != 0) {
            secondaryInsurance = secondaryInsuranceList.get(0);

            if (!TextUtils.isEmpty(secondaryInsurance.getSecPolicyNo())) {
                secNumText.setText(secondaryInsurance.getSecPolicyNo());
                secNumLabelText.setVisibility(View.GONE);
            } else {
                secNumLabelText.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(secondaryInsurance.getSecPayer())) {
                secPayerText.setText(secondaryInsurance.getSecPayer());
                secPayerOnlineText.setVisibility(View.GONE);
            } else {
                secPayerOnlineText.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(secondaryInsurance.getSecPlan())) {
                secPlanText.setText(secondaryInsurance.getSecPlan());
                secPlanLabelText.setVisibility(View.GONE);
            } else {
                secPlanLabelText.setVisibility(View.VISIBLE);
            }
        } else {
            secondaryDetailsLayout.setVisibility(View.GONE);
        }

        // With no insurance at all, the sheet switches to add mode: Edit reads "add", Continue is
        // hidden, Cancel is shown, and the heading and referral message change.
        if (secondaryInsuranceList.size() == 0 && primaryInsuranceList.size() == 0) {
            notFoundText.setVisibility(View.VISIBLE);
            referralMsgText.setVisibility(View.VISIBLE);
            editButton.setText(getResources().getString(R.string.add));
            cancelButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
            headsText.setText(getResources().getString(R.string.add_details));
        }


        cancelButton.setOnClickListener(view -> {
            dialog.dismiss();

        });

        continueButton.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent;
            // When the multiple-appointments setting is "1", Continue opens the scheduling screen.
            // Otherwise it opens the single appointment screen, and both receive the tapped
            // doctor.
            if (SessionPrefs.getMultipleAppointments().contentEquals("1")) {
                intent = new Intent(DoctorsListActivity.this, ScheduleAppointmentActivity.class);
            } else {
                intent = new Intent(DoctorsListActivity.this, AppointmentActivity.class);
            }


            // The doctor is the one tapped, kept in selectedUser, because displayedUsers is
            // rebuilt on every status broadcast.
            intent.putExtra("doctor_data", selectedUser);
            intent.putExtra("from_doctor_list", true);
            startActivity(intent);

        });

        editButton.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(DoctorsListActivity.this, DetailedRegistrationFormActivity.class);
            intent.putExtra("from_appointment_list", true);
            intent.putExtra("patient_id", SessionPrefs.getSelectedPatientId());
            // The radio flags tell the registration form which insurance section the user chose to
            // edit.
            intent.putExtra("from_primary", primaryChecked);
            intent.putExtra("from_secondary", secondaryChecked);
            startActivity(intent);

        });

    }

    /**
     * Explains the missing permission, and on Proceed requests it with Dexter. After a grant the
     * call opens if both permissions are now held, otherwise the audio dialog follows. A denial
     * closes the flow with no call.
     */
    private void showPermissionDialog(String doctorId, String userId, String userName, String permissionType) {
        String[] previousPermissions = new String[]{
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA

        };

        View layout = LayoutInflater.from(DoctorsListActivity.this).inflate(R.layout.permission_req, null);

        Dialog dialog = new Dialog(DoctorsListActivity.this);

        dialog.setContentView(layout);

        Button button = layout.findViewById(R.id.btnProceed);
        TextView textView = layout.findViewById(R.id.txtcontent);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The dialog text is the video message for "CAMERA" and the microphone message for any
        // other type.
        int stringResource = permissionType.contentEquals("CAMERA") ? R.string.permissoion_content_video : R.string.permissoion_content_mico;

        textView.setText(stringResource);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (permissionType.contentEquals("CAMERA")) {
                    Dexter.withActivity(DoctorsListActivity.this).withPermissions(
                            Manifest.permission.CAMERA
                    ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // areAllPermissionsGranted covers only the single permission requested
                            // here, so hasCallPermissions rechecks both before the call starts.
                            if (report.areAllPermissionsGranted()) {
                                if (hasCallPermissions()) {
                                    openCallScreen(doctorId, userId, userName);
                                } else {
                                    showPermissionDialog(doctorId, userId, userName, "AUDIO");
                                }

                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continuing the request right away makes the system prompt appear
                            // again without a separate rationale screen.
                            token.continuePermissionRequest();
                        }
                    }).check();
                } else {
                    Dexter.withActivity(DoctorsListActivity.this).withPermissions(
                            Manifest.permission.RECORD_AUDIO
                    ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                if (hasCallPermissions()) {
                                    openCallScreen(doctorId, userId, userName);
                                } else {
                                    showPermissionDialog(doctorId, userId, userName, "AUDIO");
                                }
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
                }

            }
        });


    }

    /**
     * The message dialog cannot be cancelled with back. It closes only through send or the arrow.
     * messageEdit is repointed to this dialog's field so isMessageEntered and send read the current
     * text.
     */
    private void showMessageDialog(String receiverId, String docName) {
        Button sendBtn;
        ImageView arrowImg;
        EditText editText;
        ImageView attachImg;
        // Any attachment left from an earlier dialog is dropped when a new dialog opens.
        filePath = "";
        inboxDialog = new Dialog(DoctorsListActivity.this);
        inboxDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inboxDialog.setCancelable(false);
        inboxDialog.setContentView(R.layout.inbox_bottomsheet);
        sendBtn = inboxDialog.findViewById(R.id.ImgSend);
        arrowImg = inboxDialog.findViewById(R.id.imgArrow);
        editText = inboxDialog.findViewById(R.id.ediText);
        messageEdit = editText;
        attachImg = inboxDialog.findViewById(R.id.imgAttach);
        imagePathText = inboxDialog.findViewById(R.id.textImagePath);
        docNameText = inboxDialog.findViewById(R.id.docName);
        docNameText.setText(docName);
        docNameText.setVisibility(View.VISIBLE);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends from the logged-in user on behalf of the selected user to this receiver
                // with the typed text and attachment path. The reply arrives in onInboxLoaded or
                // showInboxError, both of which dismiss the progress dialog.
                if (isMessageEntered()) {
                    showLoadingDialog(DoctorsListActivity.this, getResources().getString(R.string.msg_please_wait));
                    chatSender.sendMessage(SessionPrefs.getUserId(), SessionPrefs.getSelectedUserId(), receiverId, "", messageEdit.getText().toString(), filePath);
                    filePath = "";
                }
                // The dialog closes after every tap on send, including a blank message that only
                // showed the toast.
                inboxDialog.dismiss();
            }
        });

        arrowImg.setOnClickListener(view -> {
            inboxDialog.dismiss();
        });

        attachImg.setOnClickListener(view -> {
            showAttachmentOptions();
        });

        inboxDialog.show();

        Window window = inboxDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // FLAG_NOT_TOUCH_MODAL lets touches outside the bottom-anchored dialog reach the activity
        // behind it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    @Override
    public void showInboxError(String message) {
        // Shows the send error and closes the progress dialog opened by send.
        showCustomToast(message);
        dismissProgress();
    }

    @Override
    public void onUriReturned() {

    }

    @Override
    public void onPickProgress(int pos) {

    }

    @Override
    public void onInboxLoaded(InboxMaster inboxMaster) {
        // Shows the server's message after a send and closes the progress dialog.
        showCustomToast(inboxMaster.getMessage());
        dismissProgress();
    }

    @Override
    public void showError(String message) {
        // Any API error hides the list spinner, which otherwise waits for the socket reply.
        loadingProgressBar.setVisibility(View.GONE);
        showCustomToast(message);
    }

    // Receives the path resolved by the file picker
    @Override
    public void onFilePicked(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String reason) {
        // Accepts only PDF, JPEG and PNG files, by the MIME type that AppUtils derives from the
        // path. Images are compressed below Android R and kept as they are from R on. The file
        // name after the last "/" is shown, so "/a/b/report.pdf" shows as "report.pdf". Any other
        // type, or no type, clears filePath and shows the invalid-file toast.
        PhotoCompressor compressor = new PhotoCompressor();
        filePath = path;
        if (filePath != null && AppUtils.getMimeType(filePath) != null) {
            if (AppUtils.getMimeType(filePath).contentEquals("application/pdf") || AppUtils.getMimeType(filePath).contentEquals("image/jpeg") || AppUtils.getMimeType(filePath).contentEquals("image/png")) {
                if (AppUtils.getMimeType(filePath).contentEquals("image/jpeg") || AppUtils.getMimeType(filePath).contentEquals("image/png")) {
                    filePath = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? compressor.compressImage(DoctorsListActivity.this, filePath) : path;
                    String filename = filePath.substring(filePath.lastIndexOf("/") + 1);

                    imagePathText.setText(filename);
                    Log.d("partnersocket", "filess" + filePath);
                }
                // For images this sets the same label a second time. For PDFs it is the only place
                // the label is set.
                String filename = filePath.substring(filePath.lastIndexOf("/") + 1);

                imagePathText.setText(filename);
                // A non-empty path is kept as the pending attachment. An empty path after the
                // image step shows the corrupted-file toast instead.
                if (!TextUtils.isEmpty(filePath)) {
                    return;
                } else {

                    showCustomToast(getResources().getString(R.string.file_has_been_corrupted));
                }
            } else {
                filePath = "";
                showCustomToast(getResources().getString(R.string.invalid_file));

            }
        } else {

            filePath = "";
            showCustomToast(getResources().getString(R.string.invalid_file));
        }
    }

    @Override
    public void onUnreadCount(int pos) {

    }

    @Override
    public void onDeleted(String message) {

    }

    @Override
    public void onPatientDetailsLoaded(PatientMasterInfoDetails patientMasterInfoDetails) {
        dismissProgress();
        // These lists must be stored before showInsuranceDialog runs, because it reads them.
        primaryInsuranceList = patientMasterInfoDetails.getPrimaryInsuranceInfo();
        secondaryInsuranceList = patientMasterInfoDetails.getSecondaryInsurance();
        ArrayList<com.britevan.tiacare_covid.models.ReferralSourceInfo> referralSource = patientMasterInfoDetails.getReferralSource();
        // The insurance flags are saved to SessionPrefs so the screens opened next can read them.
        SessionPrefs.setInsuranceEnabledFlag(patientMasterInfoDetails.getInsuranceEnabled());
        SessionPrefs.setInsuranceMandatoryFlag(patientMasterInfoDetails.getInsuranceMandatory());
        // Mandatory insurance ("true") always goes through the insurance sheet. Otherwise the
        // route depends on the appointment settings and the family flags.
        if (patientMasterInfoDetails.getInsuranceMandatory().contentEquals("true")) {
            showInsuranceDialog();
        } else {
            Intent intent;
            if (SessionPrefs.getMultipleAppointments().contentEquals("1")) {
                intent = new Intent(DoctorsListActivity.this, ScheduleAppointmentActivity.class);
                intent.putExtra("doctor_data", selectedUser);
            } else {
                // Only when both needPayment and blockAppointment are "true" does the user land on
                // the appointments list, with no doctor attached. In every other case, including
                // null flags, the appointment screen opens for the tapped doctor.
                if ("true".equals(needPayment) && "true".equals(blockAppointment)) {
                    intent = new Intent(DoctorsListActivity.this, AppointmentsListActivity.class);

                } else {
                    intent = new Intent(DoctorsListActivity.this, AppointmentActivity.class);
                    intent.putExtra("doctor_data", selectedUser);
                }
            }


            intent.putExtra("from_doctor_list", true);
            startActivity(intent);
        }
    }

    @Override
    public void onPickStarted() {

    }

    /**
     * A user id found in "users" with a non-empty value gives "online", with an empty value gives
     * "idle", and a missing id gives "offline". An "offline_orgs" entry for that id listing the
     * current organization forces "offline". For example, with users {"7":"x","8":""}, id "8" is
     * idle, and if offline_orgs has "7":["12"] while the organization is "12", id "7" is offline.
     * A JSONException, such as a missing "users" key, also gives "offline".
     */
    public String lookupOnlineStatus(String id) {
        try {
            JSONObject users = onlineUsersJson.getJSONObject("users");
            String status;
            if (users.has(id)) {
                if (!TextUtils.isEmpty(users.getString(id))) {
                    status = "online";
                } else {
                    status = "idle";
                }
            } else {
                status = "offline";
            }

            if (onlineUsersJson.has("offline_orgs")) {
                JSONObject orgs = onlineUsersJson.getJSONObject("offline_orgs");
                if (orgs.has(id)) {
                    JSONArray array = orgs.getJSONArray(id);
                    for (int i = 0; i < array.length(); i++) {
                        if (array.get(i).toString().contentEquals(SessionPrefs.getOrganizationId())) {
                            status = "offline";
                        }
                    }
                }
            }
            return status;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return "offline";
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking events are ignored. Checking one radio clears the other by hand, and both
        // flags are then read back from the buttons, so exactly one of them is true after a user
        // tap.
        if (isChecked) {
            if (buttonView.getId() == R.id.radiobtn_primary) {
                secondaryRadio.setChecked(false);
                primaryChecked = primaryRadio.isChecked();
                secondaryChecked = secondaryRadio.isChecked();
            }
            if (buttonView.getId() == R.id.radiobtn_secondary) {
                primaryRadio.setChecked(false);
                secondaryChecked = secondaryRadio.isChecked();
                primaryChecked = primaryRadio.isChecked();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoCompressor compressor = new PhotoCompressor();

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 9 is the camera result. currentPhotoUri is the capture URI held by the base
                // activity. Its path is compressed below Android R and used as it is from R on.
                case 9:
                    Uri uri = Uri.parse(currentPhotoUri);
                    filePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? uri.getPath() : compressor.compressImage(this, uri.getPath());
                    String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
                    imagePathText.setText(filename);
                    File file = new File(uri.getPath());

                    // Scanning the new file registers it with the media store. The completion
                    // callback does nothing.
                    MediaScannerConnection.scanFile(DoctorsListActivity.this,
                            new String[]{uri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                    break;
                case 20:
                    // A null data intent, with no picked file, is ignored.
                    if (data != null) {
                        Uri uri1 = data.getData();

                        // Code 20 hands the picked URI and the SDK level to imagePicker. The
                        // resolved path comes back through onFilePicked.
                        imagePicker.handleFile(data.getData(), Build.VERSION.SDK_INT);
                    }
                    break;
            }
        }
    }
    /**
     * The callbacks below do nothing here and exist only because the implemented interfaces
     * declare them.
     */
    @Override
    public void onDoctorsLoaded(ArrayList<Doctor> doctors, boolean showRich) { }
    @Override
    public void showProgress(String msg) { }
    @Override
    public void showMessage(String msg) { }
    @Override
    public void showToast(String msg) { }
    @Override
    public void showDialog(String msg) { }
    @Override
    public void showWarning(String msg) { }
    @Override
    public void onAppointmentSaved(Appointment appointmentDetail) { }
    @Override
    public void showPatients(ArrayList<Patient> data) { }
    @Override
    public void onCallLoaded(AppointmentCall detail) { }
    @Override
    public void onStatusUpdated(String msg, boolean isError) { }
    @Override
    public void onFamilyMemberLoaded(FamilyMemberMaster data) { }
    @Override
    public void showPatientInfo(PatientMasterInfoDetails data) { }
    @Override
    public void showForms(ArrayList<FormModel> formModels) { }
    @Override
    public void onPatientRegistered(RegisterPatient data) { }
}
