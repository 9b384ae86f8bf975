/*
 * Presents the new-consultation screen with up to three entry points, a broadcast call, a chat and
 * appointment booking, each shown or hidden by string flags cached in SessionPrefs and partly
 * refreshed from a server response at start. The call entry checks camera and microphone
 * permissions, asks for each missing one through a custom dialog followed by a Dexter request, and
 * then opens either UserAgreementActivity or MeetingActivity depending on the consent flag. The
 * booking entry first asks the server for the patient's fee status, shows a payment lock dialog
 * when payment is needed and appointments are blocked, and otherwise asks PatientApi, built with
 * this activity as its callback, to load patient details. onPatientDetailsLoaded then goes either
 * straight to a booking screen or, when insurance is mandatory, to a bottom sheet whose radio
 * choice is handed to the registration form through the fromPrimary and fromSecondary fields.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.MeetingActivity;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.ConcentForm;
import com.britevan.tiacare_covid.models.Family;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.PrimaryInsuranceInfo;
import com.britevan.tiacare_covid.models.RegisterPatient;
import com.britevan.tiacare_covid.models.SecondaryInsurance;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.SafeClickListener;

import app.api.PatientApi;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.AppointmentsCallback;
import app.navigation.AppointmentsPresenterHelper;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the AppointmentsCallback passed to the PatientApi it creates, and as the one
 * checked-change listener shared by both insurance radio buttons in the bottom sheet.
 */
public class TeleCallActivity extends BaseActivity implements AppointmentsCallback, CompoundButton.OnCheckedChangeListener {
    private RelativeLayout appointmentLayout;
    private RelativeLayout broadCastCallLayout;
    private RelativeLayout chatLayout;
    /**
     * Created in setupListeners and used here only to load patient details once the fee check lets
     * booking go ahead.
     */
    private PatientApi presenter;
    /**
     * Both insurance lists are filled by onPatientDetailsLoaded and read by showInsuranceDialog,
     * which only ever shows the element at index 0 of each.
     */
    private ArrayList<SecondaryInsurance> secondaryInsuranceList;
    private ArrayList<PrimaryInsuranceInfo> primaryInsuranceList;
    /**
     * Views of the insurance bottom sheet, bound again each time showInsuranceDialog inflates a
     * new sheet; each Label view is hidden when its matching value is present.
     */
    private TextView primaryPolicyLabel, secondaryPolicyLabel, primaryPayerLabel, secondaryPayerLabel, primaryPlanLabel, secondaryPlanLabel,
            primaryNumValue, primaryPayerValue, primaryPlanValue, referralMsgText, notFoundText, secondaryPolicyValue, secondaryPayerValue, secondaryPlanValue,
            headingText;
    private MaterialButton continueButton;
    private MaterialButton editButton, cancelButton;
    private LinearLayout primaryDetailsLayout, secondaryDetailsLayout;
    private RadioButton primaryRadio, secondaryRadio;
    /**
     * First entries of the insurance lists, set when the sheet is built and kept until the next
     * sheet replaces them.
     */
    private PrimaryInsuranceInfo selectedPrimary;
    private SecondaryInsurance selectedSecondary;
    /**
     * Copies of the two radio states, updated on each check event and sent as extras by the edit
     * button; as plain fields they start false and keep their last values across sheets.
     */
    private boolean fromPrimary, fromSecondary;
    /**
     * Built anew on each successful fee check; the views below are looked up only when payment is
     * needed and booking is blocked.
     */
    private Dialog lockDialog;
    private LinearLayout blockLayout, payLayout;
    private TextView lockCancelText, payNowText;
    /**
     * Taken from every fee status response before the branch is chosen, and opened by the pay-now
     * button only when not empty.
     */
    private String paymentLink;
    private View lockDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindLayouts must run first because it binds the three layout fields.
        // setupListeners attaches click handlers to them, and the fetchConsentFlags callback
        // changes broadCastCallLayout's visibility, so either would hit a null field if it ran
        // before the binding.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_call);
        bindLayouts();
        fetchConsentFlags();
        setupListeners();
        setupToolbarTitle(getResources().getString(R.string.new_consultation));
        // Connects the shared call socket only when CallSocket reports no connection, so creating
        // this screen again does not start a second connect.
        if (!CallSocket.isConnected()) {
            CallSocket.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //Permission dialog
    private void showPermissionDialog(String permissionType) {
        String[] permissionArray = new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA};
        LayoutInflater layoutInflater = LayoutInflater.from(TeleCallActivity.this);
        final View promptView = layoutInflater.inflate(R.layout.permission_req, null);
        final Dialog dialog = new Dialog(TeleCallActivity.this);
        dialog.setContentView(promptView);
        Button proceed = promptView.findViewById(R.id.btnProceed);
        TextView content = promptView.findViewById(R.id.txtcontent);
        // Clears the window background so only what the inflated layout draws is visible around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The permission type picks both the explanation text here and the single permission that
        // proceed requests; any value other than "CAMERA" is handled as audio.
        if (permissionType.contentEquals("CAMERA")) {
            content.setText(R.string.permissoion_content_video);
        } else {
            content.setText(R.string.permissoion_content_mico);
        }

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explanation dialog is closed before the request, so only the system prompt
                // remains in front of the screen.
                dialog.dismiss();
                if (permissionType.contentEquals("CAMERA")) {
                    // Requests the camera alone; on a grant the listener repeats the start-call
                    // steps of the broadcast click handler.
                    Dexter.withActivity(TeleCallActivity.this)
                            .withPermissions(
                                    Manifest.permission.CAMERA)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Goes straight on to the system prompt without showing any
                                    // extra rationale of its own.
                                    token.continuePermissionRequest();

                                }

                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // Only the single permission asked for here is granted.
                                    // hasCallPermissions still requires both, so if the other is
                                    // missing the dialog is shown again for the other type, and
                                    // the user is walked through camera and audio in turn. If the
                                    // user denies, nothing further happens.
                                    if (report.areAllPermissionsGranted()) {
                                        if (hasCallPermissions()) {
                                            SessionPrefs.setDetailedRegistrationForm("");
                                            if (!SessionPrefs.isCalling()) {
                                                if (SessionPrefs.getConsentFormEnable().contentEquals("1")) {
                                                    SessionPrefs.setDoctorIdValue("");
                                                    Intent mainIntent = new Intent(TeleCallActivity.this, UserAgreementActivity.class);
                                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    mainIntent.putExtra("callFromEmergency", true);
                                                    startActivity(mainIntent);
                                                } else {
                                                    SessionPrefs.setCallFromRc(true);
                                                    Intent mainIntent = new Intent(TeleCallActivity.this, MeetingActivity.class);
                                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    mainIntent.putExtra("callFromEmergency", true);
                                                    mainIntent.putExtra("isInitiater", true);
                                                    mainIntent.putExtra("viral_id", "");
                                                    startActivity(mainIntent);
                                                }

                                            } else {
                                                showCustomToast(getResources().getString(R.string.already_in_call));
                                            }

                                        } else {
                                            // The camera was just granted, so the permission still
                                            // missing here is the microphone, and its dialog
                                            // follows.
                                            showPermissionDialog("AUDIO");
                                        }

                                    }
                                }
                            }).check();
                } else {
                    // Mirror of the camera branch for the microphone; if the camera is still
                    // missing after this grant, the camera dialog is shown next.
                    Dexter.withActivity(TeleCallActivity.this)
                            .withPermissions(
                                    Manifest.permission.RECORD_AUDIO)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();

                                }

                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        if (hasCallPermissions()) {
                                            SessionPrefs.setDetailedRegistrationForm("");
                                            if (!SessionPrefs.isCalling()) {
                                                if (SessionPrefs.getConsentFormEnable().contentEquals("1")) {
                                                    SessionPrefs.setDoctorIdValue("");
                                                    Intent mainIntent = new Intent(TeleCallActivity.this, UserAgreementActivity.class);
                                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    mainIntent.putExtra("callFromEmergency", true);
                                                    startActivity(mainIntent);
                                                } else {
                                                    SessionPrefs.setCallFromRc(true);
                                                    Intent mainIntent = new Intent(TeleCallActivity.this, MeetingActivity.class);
                                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    mainIntent.putExtra("callFromEmergency", true);
                                                    mainIntent.putExtra("isInitiater", true);
                                                    mainIntent.putExtra("viral_id", "");
                                                    startActivity(mainIntent);

                                                }
                                            } else {
                                                showCustomToast(getResources().getString(R.string.already_in_call));
                                            }

                                        } else {
                                            // The microphone was just granted, so the camera is
                                            // the one still missing.
                                            showPermissionDialog("CAMERA");
                                        }

                                    }
                                }
                            }).check();
                }
            }
        });
    }

    // True when both camera and microphone permissions are granted
    private boolean hasCallPermissions() {
        boolean permissionsGranted = false;
        int permissionCheckCamera = ContextCompat.checkSelfPermission(TeleCallActivity.this,
                android.Manifest.permission.CAMERA);
        int permissionCheckAudio = ContextCompat.checkSelfPermission(TeleCallActivity.this,
                Manifest.permission.RECORD_AUDIO);
        // Any result other than PERMISSION_GRANTED, including denial, counts as missing.
        if (permissionCheckAudio == PackageManager.PERMISSION_GRANTED && permissionCheckCamera == PackageManager.PERMISSION_GRANTED) {
            permissionsGranted = true;
        } else {
            permissionsGranted = false;
        }
        return permissionsGranted;
    }

    /**
     * Asks the server whether the selected patient must pay before booking, sending the selected
     * user, patient and organization ids from SessionPrefs. A response with both payment and
     * blocking set to "true" shows the lock dialog with a pay button; a response with either flag
     * "false" goes on to presenter.loadPatientDetails; a failure shows the server message and
     * stops the booking flow.
     */
    private void clearSessionData() {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("user_id", SessionPrefs.getSelectedUserId());
        reqParams.put("patient_id", SessionPrefs.getSelectedPatientId());
        reqParams.put("organization_id", SessionPrefs.getOrganizationId());
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
        ApiRepository.getInstance().checkPatientFeeStatus(reqParams, new ResponseCallback<Family>() {
                    @Override
                    public void handleResult(Family response) {
                        // Dismissed before any branch, so every successful response clears the
                        // loading dialog, including the one that goes on to load patient details.
                        dismissProgress();
                        paymentLink = response.getPayment_link();
                        LayoutInflater li = LayoutInflater.from(TeleCallActivity.this);
                        View promptsView = li.inflate(R.layout.dialog_lock_apointment, null);
                        lockDialog = new Dialog(TeleCallActivity.this);
                        lockDialog.setContentView(promptsView);
                        // Both flags are compared as the strings "true" and "false". Example:
                        // need_payment "true" with block_appointment "false" skips the lock and
                        // loads details; both "true" shows the lock. If neither flag is exactly
                        // "false" and they are not both "true", for instance need_payment "true"
                        // with block_appointment "1", neither branch runs and nothing further
                        // happens.
                        if (response.getNeed_payment().contentEquals("true")
                                && response.getBlock_appointment().contentEquals("true")) {
                            lockCancelText = promptsView.findViewById(R.id.txtCancel);
                            payNowText = promptsView.findViewById(R.id.txtPayNow);
                            lockDivider = promptsView.findViewById(R.id.view1);
                            payLayout = promptsView.findViewById(R.id.layoutPay);
                            blockLayout = promptsView.findViewById(R.id.layoutBlk);
                            lockDialog.create();
                            lockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            lockDialog.show();
                            // Only the pay section of the shared layout is shown in this flow; the
                            // divider and the block section stay hidden.
                            lockDivider.setVisibility(View.GONE);
                            blockLayout.setVisibility(View.GONE);
                            payLayout.setVisibility(View.VISIBLE);
                            // Touching outside does not close the lock, so the user must pick
                            // cancel or pay now.
                            lockDialog.setCanceledOnTouchOutside(false);
                            lockCancelText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    lockDialog.dismiss();
                                }
                            });
                            payNowText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty or null link leaves the dialog open and the tap
                                    // does nothing.
                                    if (!TextUtils.isEmpty(paymentLink)) {
                                        // Hands the link to whichever app handles ACTION_VIEW for
                                        // its scheme, leaving this screen underneath.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(paymentLink));
                                        TeleCallActivity.this.startActivity(intent);
                                        lockDialog.dismiss();
                                    }
                                }
                            });

                        } else if (response.getNeed_payment().contentEquals("false") || response.getBlock_appointment().contentEquals("false")) {
                            presenter.loadPatientDetails(SessionPrefs.getSelectedPatientId());
                        }
                    }

                    @Override
                    public void handleUser(User user) {
                        // User-related responses are handed to the shared CallbackUtils dispatcher
                        // instead of being handled here.
                        CallbackUtils.dispatch(this, user);
                    }

                    @Override
                    public void handleError(String message) {
                        // On failure the server message is shown as a toast and no further booking
                        // step runs.
                        dismissProgress();
                        showCustomToast(message);
                    }

                }
        );

    }

    private void setupListeners() {
        // Created before any click can fire, because the fee check callback calls
        // presenter.loadPatientDetails.
        presenter = new PatientApi(this);
        // Stored in SessionPrefs each time this screen is created, before any call can start from
        // it.
        SessionPrefs.setVideoStatus("1");
        broadCastCallLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // With both permissions already granted the call starts at once; otherwise exactly
                // one permission dialog opens, the camera taking priority.
                if (hasCallPermissions()) {
                    // Cleared on every call attempt that has both permissions, even when a call
                    // already running stops it below.
                    SessionPrefs.setDetailedRegistrationForm("");
                    // isCalling blocks a second call while one is active, and the user only sees a
                    // toast.
                    if (!SessionPrefs.isCalling()) {
                        // A consent flag of "1" routes through UserAgreementActivity with the
                        // doctor id cleared; any other value marks the call as started from here
                        // and opens MeetingActivity directly as the initiator with an empty
                        // viral_id.
                        if (SessionPrefs.getConsentFormEnable().contentEquals("1")) {
                            SessionPrefs.setDoctorIdValue("");
                            Intent mainIntent = new Intent(TeleCallActivity.this, UserAgreementActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP makes an instance of the target already in
                            // the task come to the front, closing the activities above it, instead
                            // of a second one being stacked.
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainIntent.putExtra("callFromEmergency", true);
                            startActivity(mainIntent);

                        } else {
                            SessionPrefs.setCallFromRc(true);
                            Intent mainIntent = new Intent(TeleCallActivity.this, MeetingActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainIntent.putExtra("callFromEmergency", true);
                            mainIntent.putExtra("isInitiater", true);
                            mainIntent.putExtra("viral_id", "");
                            startActivity(mainIntent);
                        }

                    } else {
                        showCustomToast(getResources().getString(R.string.already_in_call));
                    }


                } else {
                    // Example: camera granted and microphone denied opens the audio dialog; both
                    // denied opens the camera dialog, and the camera grant then chains to the
                    // audio dialog.
                    if (ContextCompat.checkSelfPermission(TeleCallActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        showPermissionDialog("CAMERA");
                    } else {
                        showPermissionDialog("AUDIO");
                    }
                }

            }
        });

        chatLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Chat is refused during a call as well. An empty stored chat id sends the user to
                // ChatConfirmationActivity first; a non-empty one opens ChatMainActivity directly.
                if (!SessionPrefs.isCalling()) {
                    if (TextUtils.isEmpty(SessionPrefs.getChatId())) {
                        startActivity(new Intent(TeleCallActivity.this, ChatConfirmationActivity.class));
                    } else {
                        startActivity(new Intent(TeleCallActivity.this, ChatMainActivity.class));

                    }
                } else {
                    showCustomToast(getResources().getString(R.string.already_in_call));
                }

            }
        });

        appointmentLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                showLoadingDialog(TeleCallActivity.this, getResources().getString(R.string.msg_please_wait));
                // Starts the fee check, which decides between the payment lock dialog and loading
                // patient details.
                clearSessionData();
            }
        });
    }


    /**
     * Sets the first visibility of each entry from cached SessionPrefs flags, so the screen shows
     * something before fetchConsentFlags returns.
     */
    private void bindLayouts() {
        broadCastCallLayout = findViewById(R.id.layoutBroadCastCall);
        chatLayout = findViewById(R.id.layoutChat);
        appointmentLayout = findViewById(R.id.layoutAppointment);
        // The booking flag is inverted: "1" means booking is disabled, so the entry is hidden; any
        // other value shows it.
        if (SessionPrefs.getDisableBooking().contentEquals("1")) {
            appointmentLayout.setVisibility(View.GONE);
        } else {
            appointmentLayout.setVisibility(View.VISIBLE);
        }

        // Broadcast call and chat are shown only for the exact value "1"; any other value,
        // including an empty one, hides them.
        if (SessionPrefs.getBroadcastCallEnable().contentEquals("1")) {
            broadCastCallLayout.setVisibility(View.VISIBLE);
        } else {
            broadCastCallLayout.setVisibility(View.GONE);
        }
        if (SessionPrefs.getChatEnable().contentEquals("1")) {
            chatLayout.setVisibility(View.VISIBLE);
        } else {
            chatLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Most AppointmentsCallback methods in this block forward straight to
     * AppointmentsPresenterHelper with this activity; only onDeleted and onPatientDetailsLoaded do
     * work of their own here.
     */
    @Override
    public void showForms(ArrayList<FormModel> response) {
        AppointmentsPresenterHelper.load_forms(this, response);
    }

    @Override
    public void showPatients(ArrayList<Patient> response) {
        AppointmentsPresenterHelper.hideAppointmentsList(this, response);
    }

    @Override
    public void showPatientInfo(PatientMasterInfoDetails response) {
        AppointmentsPresenterHelper.showPatientDetails(this, response);
    }

    @Override
    public void onAppointmentSaved(Appointment response) {
        AppointmentsPresenterHelper.showAppointmentDetails(this, response);
    }

    @Override
    public void onDeleted(String message) {
        // Clears any loading dialog and shows the server message as a toast.
        dismissProgress();
        showCustomToast(message);
    }

    /**
     * Receives the patient details requested after the fee check, stores both insurance lists for
     * showInsuranceDialog and caches the insurance flags in SessionPrefs before deciding where to
     * go.
     */
    @Override
    public void onPatientDetailsLoaded(PatientMasterInfoDetails response) {
        dismissProgress();
        primaryInsuranceList = response.getPrimaryInsuranceInfo();
        secondaryInsuranceList = response.getSecondaryInsurance();
        ArrayList<com.britevan.tiacare_covid.models.ReferralSourceInfo> source = response.getReferralSource();
        // Both flags are stored before branching, so the screens opened below read the values from
        // this response.
        SessionPrefs.setInsuranceEnabledFlag(response.getInsuranceEnabled());
        SessionPrefs.setInsuranceMandatoryFlag(response.getInsuranceMandatory());
        // Only the exact string "true" counts as mandatory and opens the insurance sheet; any
        // other value goes straight to booking.
        if (response.getInsuranceMandatory().contentEquals("true")) {
            showInsuranceDialog();
        } else {
            Intent intent;
            // A multiple-appointments flag of "1" picks ScheduleAppointmentActivity, anything else
            // AppointmentActivity; both get the selected patient_id and fromTelecall true.
            if (SessionPrefs.getMultipleAppointments().contentEquals("1")) {
                intent = new Intent(TeleCallActivity.this, ScheduleAppointmentActivity.class).putExtra("patient_id", (SessionPrefs.getSelectedPatientId())).putExtra("fromTelecall", true);
            } else {
                intent = new Intent(TeleCallActivity.this, AppointmentActivity.class).putExtra("fromTelecall", true).putExtra("patient_id", (SessionPrefs.getSelectedPatientId()));
            }
            startActivity(intent);
        }

    }

    @Override
    public void showMessage(String message) {
        AppointmentsPresenterHelper.showAppointmentsMessage(this, message);
    }

    @Override
    public void showDialog(String message) {
        AppointmentsPresenterHelper.dismissAppointmentsMessage(this, message);
    }

    @Override
    public void showProgress(String message) {
        AppointmentsPresenterHelper.showAppointmentsProgress(this, message);
    }

    @Override
    public void showWarning(String message) {

    }

    @Override
    public void showToast(String message) {
        AppointmentsPresenterHelper.refreshAppointmentsMessage(this, message);
    }

    @Override
    public void onStatusUpdated(String status, boolean call) {
        AppointmentsPresenterHelper.showAppointmentsState(this, status, call);
    }

    @Override
    public void onPatientRegistered(RegisterPatient response) {
        AppointmentsPresenterHelper.showRegisteredPatient(this, response);
    }

    @Override
    public void onCallLoaded(AppointmentCall response) {
        AppointmentsPresenterHelper.showCall(this, response);
    }

    @Override
    public void onFamilyMemberLoaded(FamilyMemberMaster response) {
        AppointmentsPresenterHelper.showFamilyMember(this, response);
    }

    /**
     * Posts doctor_id "0" with the current user and organization to fetch organization-level
     * settings, then caches visit subtypes, broadcast call, directory and booking flags in
     * SessionPrefs for this and later screens.
     */
    private void fetchConsentFlags() {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("doctor_id", "0");
        reqParams.put("user_id", SessionPrefs.getUserId());
        reqParams.put("organization_id", SessionPrefs.getOrganizationId());
        ApiRepository.getInstance().saveDoctorOrganization(reqParams, new ResponseCallback<ConcentForm>() {
                                   @Override
                                   public void handleResult(ConcentForm responseData) {
                                       SessionPrefs.setVisittypeStatus(responseData.getVisitsubtypes());
                                       SessionPrefs.setBroadcastCallEnable(responseData.getBroadCastCallEnable());
                                       SessionPrefs.setDirectoryEnabled(responseData.getDirectoryEnabled());
                                       // The new booking flag is only stored here; the appointment
                                       // entry's visibility stays as bindLayouts set it until the
                                       // screen is created again.
                                       SessionPrefs.setDisableBooking(responseData.getDisable_booking());
                                       // Applied again here because the response may differ from
                                       // the cached value used in bindLayouts.
                                       if (SessionPrefs.getBroadcastCallEnable().contentEquals("1")) {
                                           broadCastCallLayout.setVisibility(View.VISIBLE);
                                       } else {
                                           broadCastCallLayout.setVisibility(View.GONE);
                                       }
                                   }

                                   // On failure the cached flags and the visibility set in
                                   // bindLayouts stay as they are, with no message shown.
                                   @Override
                                   public void handleError(String message) {

                                   }

                                   @Override
                                   public void handleUser(User user) {
                                       // User-related responses go to the shared dispatcher, as in
                                       // the fee check callback.
                                       CallbackUtils.dispatch(this, user);
                                   }

                               }
        );
    }

    /**
     * Inflates a new bottom sheet each time it is called and binds the view fields to it, fills
     * the sheet from the first primary and first secondary insurance, and wires three buttons:
     * cancel closes, continue goes to booking, and edit opens the detailed registration form with
     * the radio choice.
     */
    private void showInsuranceDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_insurance_details, null);
        primaryDetailsLayout = view.findViewById(R.id.layout_primary_details);
        secondaryDetailsLayout = view.findViewById(R.id.layout_secondary_details);
        continueButton = view.findViewById(R.id.btnContinue);
        editButton = view.findViewById(R.id.btnEdit);
        cancelButton = view.findViewById(R.id.btnCancel);
        primaryPolicyLabel = view.findViewById(R.id.txt_num);
        primaryPayerLabel = view.findViewById(R.id.txt_payer);
        primaryPlanLabel = view.findViewById(R.id.txt_plan);
        secondaryPolicyLabel = view.findViewById(R.id.txt_sec_num);
        secondaryPayerLabel = view.findViewById(R.id.txt_sec_payer);
        secondaryPlanLabel = view.findViewById(R.id.txt_sec_plan);

        primaryNumValue = view.findViewById(R.id.primary_num);
        primaryPayerValue = view.findViewById(R.id.payer);
        primaryPlanValue = view.findViewById(R.id.plan);

        headingText = view.findViewById(R.id.txtHeads);
        referralMsgText = view.findViewById(R.id.txt_add_referral_msg);

        secondaryPolicyValue = view.findViewById(R.id.sec_num);
        secondaryPayerValue = view.findViewById(R.id.sec_payer);
        secondaryPlanValue = view.findViewById(R.id.sec_plan);
        notFoundText = view.findViewById(R.id.not_found);
        LinearLayout layoutForm = view.findViewById(R.id.layoutForm);

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(view);
        dialog.show();
        // Listeners are attached before setChecked below, so checking the primary radio already
        // runs onCheckedChanged and leaves fromPrimary true and fromSecondary false.
        primaryRadio = view.findViewById(R.id.radiobtn_primary);
        secondaryRadio = view.findViewById(R.id.radiobtn_secondary);
        primaryRadio.setOnCheckedChangeListener(this);
        secondaryRadio.setOnCheckedChangeListener(this);
        // An empty primary list hides its section and does not touch either radio, so the radios
        // keep their inflated state.
        if (primaryInsuranceList.size() != 0) {
            selectedPrimary = primaryInsuranceList.get(0);
            primaryRadio.setChecked(true);
            secondaryRadio.setChecked(false);
            // Each label is hidden once its value is present; only the policy label is shown again
            // when the value is empty, while the payer and plan labels keep their inflated
            // visibility in that case.
            if (!TextUtils.isEmpty(selectedPrimary.getPolicyNo())) {
                primaryNumValue.setText(selectedPrimary.getPolicyNo());
                primaryPolicyLabel.setVisibility(View.GONE);
            } else {
                primaryPolicyLabel.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(selectedPrimary.getPayer())) {
                primaryPayerValue.setText(selectedPrimary.getPayer());
                primaryPayerLabel.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(selectedPrimary.getPlan())) {
                primaryPlanValue.setText(selectedPrimary.getPlan());
                primaryPlanLabel.setVisibility(View.GONE);
            }

        } else {
            primaryDetailsLayout.setVisibility(View.GONE);
        }
        // Unlike the primary, the secondary radio is not checked automatically; fromSecondary
        // changes only when the user picks it.
        if (secondaryInsuranceList.size() != 0) {
            selectedSecondary = secondaryInsuranceList.get(0);
            if (!TextUtils.isEmpty(selectedSecondary.getSecPolicyNo())) {
                secondaryPolicyValue.setText(selectedSecondary.getSecPolicyNo());
                secondaryPolicyLabel.setVisibility(View.GONE);
            } else {
                secondaryPolicyLabel.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(selectedSecondary.getSecPayer())) {
                secondaryPayerValue.setText(selectedSecondary.getSecPayer());
                secondaryPayerLabel.setVisibility(View.GONE);
            } else {
                secondaryPayerLabel.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(selectedSecondary.getSecPlan())) {
                secondaryPlanValue.setText(selectedSecondary.getSecPlan());
                secondaryPlanLabel.setVisibility(View.GONE);
            } else {
                secondaryPlanLabel.setVisibility(View.VISIBLE);
            }

        } else {
            secondaryDetailsLayout.setVisibility(View.GONE);
        }

        // With no insurance at all the sheet becomes an add prompt: the edit button reads "add",
        // continue is hidden, cancel is shown and the heading changes.
        if (secondaryInsuranceList.size() == 0 && primaryInsuranceList.size() == 0) {
            notFoundText.setVisibility(View.VISIBLE);
            referralMsgText.setVisibility(View.VISIBLE);
            editButton.setText(getResources().getString(R.string.add));
            cancelButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
            headingText.setText(getResources().getString(R.string.add_details));
        }

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Chooses the booking screen by the multiple-appointments flag, as onPatientDetailsLoaded
        // does, but sends no extras with it.
        continueButton.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent;
            if (SessionPrefs.getMultipleAppointments().contentEquals("1")) {
                intent = new Intent(TeleCallActivity.this, ScheduleAppointmentActivity.class);
            } else {
                intent = new Intent(TeleCallActivity.this, AppointmentActivity.class);
            }
            startActivity(intent);
        });

        // Sends the last radio state recorded by onCheckedChanged, so the form learns which
        // insurance the user selected.
        editButton.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(TeleCallActivity.this, DetailedRegistrationFormActivity.class).putExtra("from_appointment_list", true)
                    .putExtra("patient_id", SessionPrefs.getSelectedPatientId()).putExtra("from_primary", fromPrimary)
                    .putExtra("from_secondary", fromSecondary);
            startActivity(intent);
        });
    }

    /**
     * Keeps the two radios mutually exclusive by hand. Only the check event acts: unchecking the
     * other radio calls this method again with isChecked false, which is ignored. Example: tapping
     * secondary unchecks primary, leaving fromSecondary true and fromPrimary false.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView.getId() == R.id.radiobtn_primary) {
                secondaryRadio.setChecked(false);
                // Both flags are read back from the radios after the other one is unchecked, so
                // exactly one of them is true at this point.
                fromPrimary = primaryRadio.isChecked();
                fromSecondary = secondaryRadio.isChecked();
            }
            if (buttonView.getId() == R.id.radiobtn_secondary) {
                primaryRadio.setChecked(false);
                fromSecondary = secondaryRadio.isChecked();
                fromPrimary = primaryRadio.isChecked();
            }
        }
    }
}
