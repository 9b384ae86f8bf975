/*
 * Lists the user's upcoming and past appointments in two tabs and runs the flow for booking a new
 * one. The add button opens a family-member picker, which is filled when the presenter's members
 * arrive in onFamilyMemberLoaded. Picking a member, or arriving with the from_doctor_list extra,
 * calls checkPatientPayment, which asks the server whether an unpaid fee blocks booking. If
 * booking is not blocked, the presenter loads the patient's details. onPatientDetailsLoaded then
 * opens the insurance bottom sheet when insurance is mandatory, or goes straight to a scheduling
 * screen. selectedPatientId carries the chosen patient through these asynchronous steps, and most
 * other presenter callbacks are passed to AppointmentsPresenterHelper.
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
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.DoctorsListActivity;
import com.britevan.tiacare_covid.fragments.PastAppointmentsFragment;
import com.britevan.tiacare_covid.fragments.UpcomingAppointmentsFragment;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.Family;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.PrimaryInsuranceInfo;
import com.britevan.tiacare_covid.models.ReferralSourceInfo;
import com.britevan.tiacare_covid.models.RegisterPatient;
import com.britevan.tiacare_covid.models.SecondaryInsurance;
import com.britevan.tiacare_covid.models.User;

import app.adapters.FamilyMemberPickerAdapter;
import app.adapters.FragmentsPagerAdapter;
import app.api.PatientApi;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.AppointmentsCallback;
import app.navigation.AppointmentsPresenterHelper;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class AppointmentsListActivity extends BaseActivity implements AppointmentsCallback, CompoundButton.OnCheckedChangeListener {
    /**
     * Created in initViews with this activity as its callback, so every presenter result arrives
     * through the AppointmentsCallback methods below.
     */
    private PatientApi presenter;
    private TabLayout tabLayout;
    private BroadcastReceiver updateReceiver;
    private ViewPager viewPager;
    private LinearLayout addAppointmentLayout;
    private FragmentsPagerAdapter pagerAdapter;
    private FamilyMemberPickerAdapter membersAdapter;
    /**
     * Members shown in the picker, rebuilt by onFamilyMemberLoaded with the provider first and
     * dependents after. onItemClick indexes it by adapter position, so it must hold the same list,
     * in the same order, as the adapter.
     */
    private ArrayList<Family> families = new ArrayList<>();
    private Dialog memberDialog;
    private LinearLayout primaryDetailsLayout;
    private LinearLayout secondaryDetailsLayout;
    private RadioButton primaryRadio;
    private RadioButton secondaryRadio;
    private MaterialButton continueButton;
    private MaterialButton editButton;
    private MaterialButton cancelButton;
    private TextView primaryNum;
    private TextView primaryPayer;
    private TextView primaryPlan;
    private TextView secNum;
    private TextView secPayer;
    private TextView secPlan;
    private TextView secPlanLabel;
    private TextView secPayerLabel;
    private TextView secNumLabel;
    private ArrayList<SecondaryInsurance> secondaryInsurances;
    private ArrayList<PrimaryInsuranceInfo> primaryInsurances;
    private ArrayList<ReferralSourceInfo> referralSources;
    private PrimaryInsuranceInfo primaryInsurance;
    private TextView primaryNumLabel;
    private TextView primaryPayerLabel;
    private TextView primaryPlanLabel;
    private SecondaryInsurance secondaryInsurance;
    private TextView headsText;
    private TextView noDataText;
    private TextView addReferralMsgText;
    private ProgressBar membersProgressBar;
    /**
     * Index into families. It is set when a member is tapped. The scheduling and edit screens use
     * selectedPatientId, which checkPatientPayment sets for both the member and doctor-list flows.
     */
    private int selectedIndex = 0;
    /**
     * Patient chosen for booking. It is set at the start of checkPatientPayment and sent as the
     * patient_id extra to the scheduling and edit screens.
     */
    private String selectedPatientId;
    /**
     * secondaryChecked and primaryChecked mirror the insurance radio buttons through
     * onCheckedChanged. The edit button sends them to the registration form as from_secondary and
     * from_primary.
     */
    private boolean secondaryChecked = false;
    /**
     * Holds the string "true" when the patient has insurance but no referral source.
     * showInsuranceSheet sets it, and the continue button then opens the registration form instead
     * of a scheduling screen.
     */
    private String referralFlag = "false";
    private boolean primaryChecked = false;
    private Dialog lockDialog;
    private TextView cancelText, payNowText;
    private LinearLayout payLayout, blockLayout;
    private View divider;
    /**
     * Payment URL from the latest fee-status response, opened by the pay-now button. When it is
     * empty, tapping pay now does nothing and the dialog stays open.
     */
    private String paymentLink;
    private TextView notFoundText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initViews creates the presenter and finds tabLayout, viewPager
        // and addAppointmentLayout, which setupPager uses. setupMemberDialog builds the
        // member dialog and membersProgressBar, which onStart and the add-button click rely on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments_list);
        setupToolbarTitle(getResources().getString(R.string.appointment));
        setupBottomNavigation(2, true);
        initViews();
        setupPager();
        setupMemberDialog();
        // Coming from the doctor list skips the member picker, and the session's selected patient
        // goes straight to the payment check.
        if (getIntent().hasExtra("from_doctor_list")) {
            checkPatientPayment(SessionPrefs.getSelectedPatientId());
        }
    }

    // Shows the payment dialog when booking is blocked, otherwise loads the patient's details.
    private void checkPatientPayment(String patientId) {
        selectedPatientId = patientId;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getSelectedUserId());
        params.put("patient_id", patientId);
        params.put("organization_id", SessionPrefs.getOrganizationId());
        showLoadingDialog(AppointmentsListActivity.this, getResources().getString(R.string.msg_please_wait));
        // On success the result arrives in handleResult. handleError closes the loading dialog and
        // shows the server message as a toast, and handleUser hands a user object to
        // CallbackUtils.dispatch.
        ApiRepository.getInstance().checkPatientFeeStatus(params, new ResponseCallback<Family>() {
            @Override
            public void handleResult(Family result) {
                dismissProgress();
                paymentLink = result.getPayment_link();
                // A new lock dialog is inflated on every check, even though it is only shown in
                // the blocked case. lockDialog and the view fields below always point at the
                // latest one.
                View lockView = LayoutInflater.from(AppointmentsListActivity.this).inflate(R.layout.dialog_lock_apointment, null);
                lockDialog = new Dialog(AppointmentsListActivity.this);
                lockDialog.setContentView(lockView);
                // Booking is blocked only when both flags are the string "true". For example,
                // need_payment "true" with block_appointment "false" goes to the next branch and
                // loads details. If neither field is "false" and they are not both "true", no
                // branch matches and nothing further happens after the loading dialog closes.
                if (result.getNeed_payment().contentEquals("true") && result
                        .getBlock_appointment().contentEquals("true")) {
                    cancelText = lockView.findViewById(R.id.txtCancel);
                    payNowText = lockView.findViewById(R.id.txtPayNow);
                    divider = lockView.findViewById(R.id.view1);
                    payLayout = lockView.findViewById(R.id.layoutPay);
                    blockLayout = lockView.findViewById(R.id.layoutBlk);
                    lockDialog.create();
                    lockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    lockDialog.show();
                    // The layout holds both a pay section and a block section. Only the pay
                    // section is made visible, and the divider and block section stay hidden.
                    divider.setVisibility(View.GONE);
                    blockLayout.setVisibility(View.GONE);
                    payLayout.setVisibility(View.VISIBLE);
                    // Outside taps can't close the dialog, so the user has to choose cancel or pay
                    // now.
                    lockDialog.setCanceledOnTouchOutside(false);
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When the screen was opened from the doctor list, cancel closes the
                            // dialog and starts DoctorsListActivity. Otherwise it only closes the
                            // dialog and leaves this screen as it is.
                            if (getIntent().hasExtra("from_doctor_list")) {
                                lockDialog.dismiss();
                                Intent doctorsListIntent = new Intent(AppointmentsListActivity.this, DoctorsListActivity.class);
                                startActivity(doctorsListIntent);
                            } else {
                                lockDialog.dismiss();
                            }
                        }
                    });
                    payNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(paymentLink)) {
                                // ACTION_VIEW lets whichever installed app handles the URL open
                                // it. The dialog is closed only after the link has been launched.
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(paymentLink));
                                startActivity(intent);
                                lockDialog.dismiss();
                            }
                        }
                    });
                } else if (result.getNeed_payment().contentEquals("false") || result
                        .getBlock_appointment().contentEquals("false")) {
                    // Booking is not blocked, so the presenter fetches the patient's details and
                    // the result comes back in onPatientDetailsLoaded.
                    presenter.loadPatientDetails(patientId);
                }
            }

            @Override
            public void handleError(String message) {
                dismissProgress();
                showCustomToast(message);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }
        });
    }

    private void initViews() {
        presenter = new PatientApi(this);
        findViewById(R.id.layoutArrowBack).setVisibility(View.GONE);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        addAppointmentLayout = findViewById(R.id.layoutAddAppointment);
        // The add button is hidden only when the session's disable-booking value is exactly "1".
        // Any other value shows it.
        addAppointmentLayout
                .setVisibility(SessionPrefs.getDisableBooking()
                        .contentEquals("1") ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the pager with the upcoming fragment first and the history fragment second, then
     * links the tab bar to it and wires the add button.
     */
    private void setupPager() {
        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new UpcomingAppointmentsFragment(), getResources().getString(R.string.upcoming));
        pagerAdapter.addFragment(new PastAppointmentsFragment(), getResources().getString(R.string.history));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        addAppointmentLayout.setOnClickListener(v -> {
            // The dialog was built in setupMemberDialog. onStart normally loads the members
            // already, so they are fetched again here only if the list is still empty.
            if (memberDialog != null) {
                memberDialog.show();
            }
            if (families == null || families.size() == 0) {
                if (presenter != null) {
                    membersProgressBar.setVisibility(View.VISIBLE);
                    presenter.loadFamilyMembers();
                }
            }
        });
    }

    /**
     * Builds a new receiver on every call; onStart calls this and onStop unregisters it. Each of
     * the three actions ends by refreshing the bottom navigation with false as its second
     * argument. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
     */
    private void registerUpdateReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // 65535 is the largest char value and marks "no action matched". The hash
                // comparisons only narrow the choice, and each candidate is confirmed with equals
                // before c gets 0, 1 or 2.
                char c = 65535;
                int hashCode = action.hashCode();
                if (hashCode != -1030139839) {
                    if (hashCode != 46732154) {
                        if (hashCode == 46733146 && action.equals("10339")) {
                            c = 1;
                        }
                    } else if (action.equals("10229")) {
                        c = 2;
                    }
                } else if (action.equals("com.britevan.rapidresponzcph.Services.socketconnected")) {
                    c = 0;
                }
                // Cases 0 and 1 log first and then refresh. Case 2 goes straight to the refresh,
                // and an unmatched action returns without doing anything.
                if (c == 0 || c == 1) {
                    Log.e("TAG", "onReceive: chat req in APPOINTMENT");
                } else if (c != 2) {
                    return;
                }
                setupBottomNavigation(2, false);
            }
        };
        // The filter registers the same three actions that onReceive checks.
        IntentFilter intentFilter = new IntentFilter("com.britevan.rapidresponzcph.Services.socketconnected");
        intentFilter.addAction("10339");
        intentFilter.addAction("10229");
        registerReceiver(updateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Builds the picker dialog once. Its list starts empty and is filled later by
     * onFamilyMemberLoaded through setFamilyMembers.
     */
    private void setupMemberDialog() {
        memberDialog = new Dialog(this);
        View memberView = LayoutInflater.from(this).inflate(R.layout.dialog_member_selection, null);
        memberDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        memberDialog.setContentView(memberView);
        noDataText = memberView.findViewById(R.id.txtNoDataFound);
        membersProgressBar = memberView.findViewById(R.id.progressBar);
        RecyclerView recyclerView = memberView.findViewById(R.id.recyclerVwMembers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // A tap hides the picker rather than dismissing it, so the add button can show the same
        // dialog again with its list intact.
        membersAdapter = new FamilyMemberPickerAdapter(this, new ArrayList<Family>(), new FamilyMemberPickerAdapter.OnFamilyClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedIndex = position;
                memberDialog.hide();
                showLoadingDialog(AppointmentsListActivity.this, getResources().getString(R.string.msg_please_wait));
                // The tapped position indexes families directly, which relies on the adapter
                // showing that same list.
                checkPatientPayment(families.get(selectedIndex).getPatientId());
            }
        });
        recyclerView.setAdapter(membersAdapter);
    }

    /**
     * Insurance bottom sheet. It needs primaryInsurances, secondaryInsurances and referralSources,
     * which onPatientDetailsLoaded assigns before calling it. Only the first entry of each list is
     * shown.
     */
    private void showInsuranceSheet() {
        View bottomSheetView = getLayoutInflater().inflate(R.layout.dialog_insurance_details, null);
        primaryDetailsLayout = bottomSheetView.findViewById(R.id.layout_primary_details);
        secondaryDetailsLayout = bottomSheetView.findViewById(R.id.layout_secondary_details);
        continueButton = bottomSheetView.findViewById(R.id.btnContinue);
        editButton = bottomSheetView.findViewById(R.id.btnEdit);
        cancelButton = bottomSheetView.findViewById(R.id.btnCancel);
        primaryNumLabel = bottomSheetView.findViewById(R.id.txt_num);
        primaryPayerLabel = bottomSheetView.findViewById(R.id.txt_payer);
        primaryPlanLabel = bottomSheetView.findViewById(R.id.txt_plan);
        secNumLabel = bottomSheetView.findViewById(R.id.txt_sec_num);
        secPayerLabel = bottomSheetView.findViewById(R.id.txt_sec_payer);
        secPlanLabel = bottomSheetView.findViewById(R.id.txt_sec_plan);
        primaryNum = bottomSheetView.findViewById(R.id.primary_num);
        primaryPayer = bottomSheetView.findViewById(R.id.payer);
        primaryPlan = bottomSheetView.findViewById(R.id.plan);
        headsText = bottomSheetView.findViewById(R.id.txtHeads);
        addReferralMsgText = bottomSheetView.findViewById(R.id.txt_add_referral_msg);
        secNum = bottomSheetView.findViewById(R.id.sec_num);
        secPayer = bottomSheetView.findViewById(R.id.sec_payer);
        secPlan = bottomSheetView.findViewById(R.id.sec_plan);
        notFoundText = bottomSheetView.findViewById(R.id.not_found);
        LinearLayout layoutForm = bottomSheetView.findViewById(R.id.layoutForm);
        // Each call inflates a fresh sheet and reassigns the view fields above to it, so
        // onCheckedChanged always works on the latest sheet's radio buttons.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();

        primaryRadio = bottomSheetView.findViewById(R.id.radiobtn_primary);
        secondaryRadio = bottomSheetView.findViewById(R.id.radiobtn_secondary);
        // The listeners are attached before the setChecked calls below, so checking primary there
        // also sets primaryChecked true and secondaryChecked false through onCheckedChanged. With
        // no primary entry nothing is checked, and both flags keep their earlier values.
        primaryRadio.setOnCheckedChangeListener(this);
        secondaryRadio.setOnCheckedChangeListener(this);

        if (primaryInsurances.size() != 0) {
            primaryInsurance = primaryInsurances.get(0);
            primaryRadio.setChecked(true);
            secondaryRadio.setChecked(false);
            // For each primary field, a non-empty value is written into its text view and the
            // matching placeholder label is hidden. An empty policy number leaves its label
            // visible.
            if (!TextUtils.isEmpty(primaryInsurance.getPolicyNo())) {
                primaryNum.setText(primaryInsurance.getPolicyNo());
                primaryNumLabel.setVisibility(View.GONE);

            } else {
                primaryNumLabel.setVisibility(View.VISIBLE);

            }
            if (!TextUtils.isEmpty(primaryInsurance.getPayer())) {
                primaryPayer.setText(primaryInsurance.getPayer());
                primaryPayerLabel.setVisibility(View.GONE);

            }
            if (!TextUtils.isEmpty(primaryInsurance.getPlan())) {
                primaryPlan.setText(primaryInsurance.getPlan());
                primaryPlanLabel.setVisibility(View.GONE);

            }
        } else {
            primaryDetailsLayout.setVisibility(View.GONE);

        }
        if (secondaryInsurances.size() != 0) {
            secondaryInsurance = secondaryInsurances.get(0);
            // Secondary fields follow the same rule, and each label is shown again when its value
            // is empty. The secondary radio is never checked here, only by the user.
            if (!TextUtils.isEmpty(secondaryInsurance.getSecPolicyNo())) {
                secNum.setText(secondaryInsurance.getSecPolicyNo());
                secNumLabel.setVisibility(View.GONE);
            } else {
                secNumLabel.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(secondaryInsurance.getSecPayer())) {
                secPayer.setText(secondaryInsurance.getSecPayer());
                secPayerLabel.setVisibility(View.GONE);
            } else {
                secPayerLabel.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(secondaryInsurance.getSecPlan())) {
                secPlan.setText(secondaryInsurance.getSecPlan());
                secPlanLabel.setVisibility(View.GONE);

            } else {
                secPlanLabel.setVisibility(View.VISIBLE);
            }
        } else {
            secondaryDetailsLayout.setVisibility(View.GONE);

        }
        // With no insurance at all the sheet becomes an add form. Edit is relabelled Add, cancel
        // appears, and continue is hidden, so referralFlag is not touched on this path.
        if (secondaryInsurances.size() == 0 && primaryInsurances.size() == 0) {
            notFoundText.setVisibility(View.VISIBLE);
            addReferralMsgText.setVisibility(View.VISIBLE);
            editButton.setText(getResources().getString(R.string.add));
            cancelButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
            headsText.setText(getResources().getString(R.string.add_details));
        } else {
            // Example: one primary entry and an empty referral list set referralFlag to "true", so
            // continue opens the registration form. With at least one referral source it becomes
            // "false", and continue goes to scheduling.
            if (referralSources.size() != 0) {
                addReferralMsgText.setVisibility(View.GONE);
                referralFlag = "false";
            } else {
                addReferralMsgText.setVisibility(View.VISIBLE);
                referralFlag = "true";
            }
        }

        cancelButton.setOnClickListener(view -> bottomSheetDialog.dismiss());
        continueButton.setOnClickListener(view -> {
            Intent intent;
            if (referralFlag.contentEquals("true")) {
                intent = new Intent(AppointmentsListActivity.this, DetailedRegistrationFormActivity.class)
                        .putExtra("from_one_time_appointment_list", true)
                        .putExtra("from_appointment_list", true)
                        .putExtra("patient_id", getIntent().getStringExtra("patient_id"))
                        .putExtra("from_referral", referralFlag);
            } else {
                bottomSheetDialog.dismiss();
                // A session multiple-appointments value of "1" chooses
                // ScheduleAppointmentActivity, and any other value chooses AppointmentActivity.
                // onPatientDetailsLoaded makes the same choice.
                if (SessionPrefs.getMultipleAppointments().contentEquals("1")) {
                    intent = new Intent(this, ScheduleAppointmentActivity.class)
                            .putExtra("from_appointment_list", true)
                            .putExtra("patient_id", selectedPatientId);
                } else {
                    intent = new Intent(this, AppointmentActivity.class)
                            .putExtra("from_appointment_list", true)
                            .putExtra("patient_id", selectedPatientId);
                }
            }
            startActivity(intent);
        });
        // Edit always closes the sheet and opens the registration form with the current radio
        // state. For example, after the user taps secondary the form gets from_primary false and
        // from_secondary true.
        editButton.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            Intent intent = new Intent(AppointmentsListActivity.this, DetailedRegistrationFormActivity.class)
                    .putExtra("from_appointment_list", true)
                    .putExtra("patient_id", selectedPatientId)
                    .putExtra("from_primary", primaryChecked)
                    .putExtra("from_secondary", secondaryChecked);
            startActivity(intent);
        });
    }

    /**
     * Most callbacks below only pass their argument, with this activity, to the matching
     * AppointmentsPresenterHelper method.
     */
    @Override
    public void showMessage(String message) {
        AppointmentsPresenterHelper.showAppointmentsMessage(this, message);
    }

    @Override
    public void showDialog(String dialogMessage) {
        AppointmentsPresenterHelper.dismissAppointmentsMessage(this, dialogMessage);
    }

    @Override
    public void showPatients(ArrayList<Patient> patients) {
        AppointmentsPresenterHelper.hideAppointmentsList(this, patients);
    }

    @Override
    public void showForms(ArrayList<FormModel> forms) {
        AppointmentsPresenterHelper.showAppointmentsList(this, forms);
    }

    @Override
    public void onCallLoaded(AppointmentCall call) {
        AppointmentsPresenterHelper.showCall(this, call);
    }

    @Override
    public void onFamilyMemberLoaded(FamilyMemberMaster familyMemberMaster) {
        // Hides the progress bar shown by onStart or the add button, then rebuilds families with
        // the provider at position 0 and the dependents after it, before handing the list to the
        // picker adapter.
        membersProgressBar.setVisibility(View.GONE);
        families = new ArrayList<>();
        families.add(familyMemberMaster.getProviderDetails());
        families.addAll(familyMemberMaster.getDependentDetails());
        if (families == null || families.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            membersAdapter.setFamilyMembers(families);
        }
    }

    @Override
    public void onPatientRegistered(RegisterPatient patient) {
        AppointmentsPresenterHelper.showRegisteredPatient(this, patient);
    }

    @Override
    public void onStatusUpdated(String status, boolean isDeleted) {
        AppointmentsPresenterHelper.showAppointmentsState(this, status, isDeleted);
    }

    @Override
    public void showPatientInfo(PatientMasterInfoDetails details) {
        AppointmentsPresenterHelper.hidePatientDetails(this, details);
    }

    @Override
    public void showWarning(String reason) {
        showCustomToast(reason);
    }

    @Override
    public void onAppointmentSaved(Appointment appointment) {
        AppointmentsPresenterHelper.showAppointmentDetails(this, appointment);
    }

    @Override
    public void onPatientDetailsLoaded(PatientMasterInfoDetails details) {
        dismissProgress();
        // These three lists are what showInsuranceSheet reads, so they must be assigned before it
        // is called below.
        primaryInsurances = details.getPrimaryInsuranceInfo();
        secondaryInsurances = details.getSecondaryInsurance();
        referralSources = details.getReferralSource();

        // Both insurance flags are saved into the session before the branch below.
        SessionPrefs.setInsuranceEnabledFlag(details.getInsuranceEnabled());
        SessionPrefs.setInsuranceMandatoryFlag(details.getInsuranceMandatory());

        // Only the exact string "true" makes insurance mandatory and opens the sheet. Any other
        // value starts a scheduling screen right away for selectedPatientId.
        if (details.getInsuranceMandatory().contentEquals("true")){
            showInsuranceSheet();
        } else {
            Intent intent;
            if (SessionPrefs.getMultipleAppointments().contentEquals("1")) {
                intent = new Intent(this, ScheduleAppointmentActivity.class)
                        .putExtra("from_appointment_list", true)
                        .putExtra("patient_id", selectedPatientId);
            } else {
                intent = new Intent(this, AppointmentActivity.class)
                        .putExtra("from_appointment_list", true)
                        .putExtra("patient_id", selectedPatientId);
            }
            startActivity(intent);
        }
    }

    @Override
    public void showProgress(String message) {
        AppointmentsPresenterHelper.showProgressMessage(this, message);
    }

    @Override
    public void showToast(String toastMessage) {
        AppointmentsPresenterHelper.refreshAppointmentsMessage(this, toastMessage);
    }

    @Override
    public void onDeleted(String msg) {
        AppointmentsPresenterHelper.clearAppointmentsMessage(this, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the members every time the screen becomes visible, hiding any earlier no-data
        // text first. presenter is non-null here because onCreate runs initViews before
        // this.
        if (presenter != null) {
            membersProgressBar.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            presenter.loadFamilyMembers();
        }
        registerUpdateReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the registration from the matching onStart. Each start creates a new receiver, so
        // this removes the one from the latest start.
        unregisterReceiver(updateReceiver);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the two radio buttons mutually exclusive. Checking one unchecks the other, which
        // calls back here with isChecked false and is ignored, and then both flags are read back
        // from the buttons. For example, tapping secondary leaves secondaryChecked true and
        // primaryChecked false.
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
}
