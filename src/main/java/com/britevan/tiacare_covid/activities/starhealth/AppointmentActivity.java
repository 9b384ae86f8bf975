/*
 * Runs the screen where a patient books, reschedules, repeats or requests an appointment with a
 * doctor. Loading is chained through the presenter. The speciality list fills the first spinner, a
 * chosen speciality loads its doctors, and a chosen doctor loads that doctor's booking settings,
 * case and visit-subtype lists and time slots, each answered through the AppointmentListView
 * callbacks further down. Intent extras pick the mode and, for repeat, reschedule, follow-up or
 * doctor-list entry, preselect the spinners from memberAppointment or selectedDoctorUser. Fields
 * set from server replies decide which inputs save checks and which request it sends. The
 * insurance switch fetches patient insurance and opens a bottom sheet whose Continue button
 * repeats the save logic.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.AppointmentSubmitActivity;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.Appointment;
import com.britevan.tiacare_covid.models.AppointmentCall;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.models.ConcentForm;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.FamilyMemberMaster;
import com.britevan.tiacare_covid.models.FormModel;
import com.britevan.tiacare_covid.models.MemberAppointment;
import com.britevan.tiacare_covid.models.OnlineUser;
import com.britevan.tiacare_covid.models.Patient;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.PrimaryInsuranceInfo;
import com.britevan.tiacare_covid.models.RegisterPatient;
import com.britevan.tiacare_covid.models.SecondaryInsurance;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.SafeClickListener;

import app.adapters.TimeSlotAdapter;
import app.adapters.VisitReasonAdapter;
import app.api.AppointmentPresenter;
import app.api.PatientApi;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.AppointmentListView;
import app.navigation.AppointmentsCallback;
import app.navigation.AppointmentsHelper;
import app.navigation.AppointmentsPresenterHelper;
import app.session.SessionPrefs;
import app.socket.CallSocket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as its own date, time and check-change listener. The preferred-time fields pass this
 * activity to DatePickerDialog, onDateSet then opens a TimePickerDialog that reports back to
 * onTimeSet, and the primary and secondary insurance radios in the bottom sheet report to
 * onCheckedChanged.
 */
public class AppointmentActivity extends BaseActivity implements AppointmentListView, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, AppointmentsCallback, CompoundButton.OnCheckedChangeListener {

    /**
     * dateEdit holds the booking date as MM-dd-yyyy text, which every request reformats to
     * yyyy-MM-dd. The three dateTime fields hold preferred times as dd-MMM-yyyy hh:mm a for type2
     * appointment requests. otherReasonEdit lives in the reasons dialog, not in the main layout.
     */
    public EditText dateEdit, dateTime1Edit, dateTime2Edit, dateTime3Edit, otherReasonEdit;
    private Spinner caseSpinner, specialitySpinner, doctorSpinner, visitTypeSpinner;
    /**
     * Spinner backing lists. After loading, index 0 is a '-select-' entry with id -1, so a spinner
     * position is used directly as an index into these lists and position 0 means nothing was
     * chosen.
     */
    private ArrayList<SpinnerPreset> doctors = new ArrayList<>();
    private ArrayList<SpinnerPreset> specialities = new ArrayList<>();
    private RecyclerView slotsRecycler;
    /**
     * Slots handed to the grid adapter. It is replaced by the list from onAppointmentLoaded and
     * cleared whenever the speciality, doctor or date changes.
     */
    private ArrayList<String> timeSlots = new ArrayList<>();
    private TimeSlotAdapter slotsAdapter;
    private AppointmentPresenter bookingPresenter;
    private TextView doctorLabel, specialityLabel, noSlotsText, timeHeadText, reasonsText, insuranceTypeText, lateConsultationText, leadBookingTimeText, insuranceBookingText, timezoneText, physicianChargeView;
    private LinearLayout saveLayout, typeLayout, insuranceRadioLayout, primaryDetailsLayout, caseLayout, visitTypeLayout, secondaryDetailsLayout;
    private TextView saveText;
    private Space spacer;
    private RadioButton teleRadio, f2fRadio;
    private RadioGroup typeRadioGroup;
    /**
     * 'type1' or 'type2' from the doctor's settings, stored in onDoctorLoaded. Only type2 requests
     * send the three preferred date-times.
     */
    private String bookingRequestFormat;
    private SwitchMaterial paymentSwitch;
    private PatientApi insurancePresenter;
    /**
     * bookingDisabled is set from the doctor's booking-allowed value and only changes which slot
     * views are shown. bookingAllowed chooses between a direct booking and an appointment request
     * when saving. Both start false and are set in onDoctorLoaded.
     */
    private boolean bookingDisabled = false;
    private boolean bookingAllowed = false;
    private TextView payerSelectionText;
    /**
     * insurancePayFlag is the '0' or '1' sent as insurance_pay. The other strings hold server
     * values: patientPayerExist and the two showTimeslots values are set in onDoctorLoaded, while
     * caseExist, visitSubtypeExist and needToPay are set in onDoctorsCaseListLoaded.
     */
    private String insurancePayFlag = "0", patientPayerExist, showTimeslotsTele, showTimeslotsF2f, caseExist, visitSubtypeExist, needToPay;
    /**
     * Mirrors the insurance switch for refreshInsuranceUi. It is set by the switch listener, and
     * directly wherever the switch is turned on before that listener exists.
     */
    private boolean insurancePaying = false;
    private RadioButton primaryRadio, secondaryRadio;
    private PrimaryInsuranceInfo primaryInsuranceInfo;
    private SecondaryInsurance secondaryInsuranceInfo;
    /**
     * Filled in onPatientDetailsLoaded. showInsuranceDialog reads only the first entry of each
     * list.
     */
    private ArrayList<PrimaryInsuranceInfo> primaryInsurances;
    private ArrayList<SecondaryInsurance> secondaryInsurances;
    private TextView primaryNumLabel, primaryPayerLabel, primaryPlanLabel, secondaryNumLabel, secondaryPayerLabel, secondaryPlanLabel, primaryNumText, primaryPayerText, primaryPlanText, headsText, addReferralText,
            secondaryNumText, secondaryPayerText, secondaryPlanText, notFoundText;
    private MaterialButton continueButton, editButton, cancelButton;
    private Dialog reasonsDialog, confirmDialog, lockDialog;
    private TextView noDataText, caseLabel, visitTypeLabel;
    private ProgressBar reasonsProgressBar;
    private VisitReasonAdapter reasonsAdapter;
    private MaterialButton reasonSaveButton, addReasonButton;
    /**
     * reasonPresets is loaded when the reasons dialog opens while it is empty. visitTypes and
     * cases are replaced in onDoctorsCaseListLoaded and get the '-select-' entry at index 0.
     */
    private ArrayList<SpinnerPreset> reasonPresets = new ArrayList<>(), visitTypes, cases = new ArrayList<>();
    /**
     * Starting date for the pickers. In showFollowUpDatePicker, pickerMonth briefly holds a
     * one-based month before the picker callback stores the zero-based one.
     */
    private Integer pickerYear, pickerMonth, pickerDay;
    /**
     * Record which insurance radio is checked in the bottom sheet. The Edit button passes both to
     * the registration form.
     */
    private boolean fromSecondary = false, fromPrimary = false;
    private TextView bookingTypeText, cancelText, payNowText, doctorAvailabilityText, noSlotMessageText;
    /**
     * True when the chosen consult type has its slots turned off ('0'). In that case no time is
     * required, the grid stays hidden and saving goes to makeBookingWithoutSlot.
     */
    private boolean teleSelected;
    private View divider;
    /**
     * Today and the next five days, the only days the follow-up picker allows.
     */
    private Calendar[] selectableDates;
    private OnlineUser selectedDoctorUser;

    /**
     * Carry the picked date from onDateSet into onTimeSet, where they are combined with the picked
     * time into one preferred date-time.
     */
    private Integer pickedYear, pickedDayOfMonth, pickedDisplayMonth, pickedHourOfDay, pickedMinuteOfHour, pickedHour, pickedMinute;


    /**
     * Linear search by id. When no id matches it returns 0, which is the '-select-' position once
     * the placeholder is in. For example, an id missing from the loaded list leaves the spinner on
     * '-select-'.
     */
    private int findDoctorIndex(String id) {
        for (int i = 0; i < doctors.size(); i++) {
            if (doctors.get(i).getId().contentEquals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search over the speciality list. An unknown id falls back to position 0.
     */
    private int findSpecialityIndex(String id) {
        for (int i = 0; i < specialities.size(); i++) {
            if (specialities.get(i).getId().contentEquals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search over the case list. The result is 0 when the id is not present.
     */
    private int findCaseIndex(String id) {
        for (int i = 0; i < cases.size(); i++) {
            if (cases.get(i).getId().contentEquals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * visitTypes is filled only in onDoctorsCaseListLoaded, when the doctor has visit subtypes.
     */
    private int findVisitTypeIndex(String id) {
        // A miss returns 0, so the visit-type spinner is left on its placeholder.
        for (int i = 0; i < visitTypes.size(); i++) {
            if (visitTypes.get(i).getId().contentEquals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Set only when a repeat, reschedule or follow-up extra is present. Every read of it in this
     * class is guarded by a check of one of those extras.
     */
    private MemberAppointment memberAppointment;

    /**
     * Builds the views, listeners and reasons dialog, applies the extras that choose the mode,
     * then starts loading with the organisation settings and the speciality list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        // Opens the call socket if needed, because onMemberAppointmentLoaded announces a new
        // booking through CallSocket.
        if (!CallSocket.isConnected()) {
            CallSocket.connect();
        }
        // Created before attachInsuranceSwitch, whose listener uses it to load patient details.
        insurancePresenter = new PatientApi(this);
        bindViews();
        // setupFormControls runs before attachInsuranceSwitch. When it turns the switch on for a
        // reschedule or a success/detailed-list return, no listener fires yet, so the flags are
        // set without fetching insurance details.
        setupFormControls();
        setupToolbarTitle(getResources().getString(R.string.appointment));
        setupBottomNavigation(0, true);
        // The reasons dialog is built once here and reused each time Add Reason is pressed.
        setupReasonsDialog();
        attachInsuranceSwitch();

        // This runs after attachInsuranceSwitch has attached the switch listener, so a change of state
        // here fires it. Turning the switch on requests the patient's insurance details. Turning
        // it off resets insurancePaying to false and insurancePayFlag to "0", even when
        // setupFormControls had already switched it on for a reschedule. The listener fires only
        // if the checked state actually changes.
        if (getIntent().hasExtra("from_myinformation")) {
            paymentSwitch.setChecked(true);
        } else if (!getIntent().hasExtra("success") && !getIntent().hasExtra("from_detailed_list")) {
            paymentSwitch.setChecked(false);
        }

        // The visit-type row starts out visible. onDoctorsCaseListLoaded hides it when the doctor has
        // no subtypes.
        if (SessionPrefs.getVisittypeStatus().contentEquals("1")) {
            visitTypeLabel.setVisibility(View.VISIBLE);
            visitTypeLayout.setVisibility(View.VISIBLE);
        } else {
            visitTypeLabel.setVisibility(View.VISIBLE);
            visitTypeLayout.setVisibility(View.VISIBLE);
        }

        // Repeat, reschedule and follow-up pass the existing appointment. Its ids later preselect
        // speciality, doctor, case and visit type.
        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            memberAppointment = getIntent().getParcelableExtra("appointment_data");
            Log.e("MORGAN", memberAppointment.getId());
        }

        // From the doctor list, the doctor and speciality are preselected later in showPresetList
        // and onPresetsLoaded, so both spinners are locked.
        if (getIntent().hasExtra("from_doctor_list") || getIntent().hasExtra("from_doctor_list")) {
            selectedDoctorUser = getIntent().getParcelableExtra("doctor_data");
            doctorSpinner.setEnabled(false);
            specialitySpinner.setEnabled(false);
        }

        // The skip extra forces self-pay after the earlier switch handling. Unchecking through the
        // listener also resets insurancePaying and hides the insurance label.
        if (getIntent().hasExtra("skip")) {
            insurancePayFlag = "0";
            paymentSwitch.setChecked(false);
        }

        // Reschedule and follow-up keep the original doctor, speciality and case, so those
        // spinners are locked and the reasons come from the stored appointment.
        if (getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            doctorSpinner.setEnabled(false);
            specialitySpinner.setEnabled(false);
            caseSpinner.setEnabled(false);
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                saveText.setText(getResources().getString(R.string.reschedule));
                // A reschedule whose appointment was not patient-payable is switched to insurance.
                // Because the listener is attached by now, checking the switch also requests the
                // patient's insurance details.
                if (memberAppointment.getPatientPayable().contentEquals("false")) {
                    insurancePaying = true;
                    insurancePayFlag = "1";
                    paymentSwitch.setChecked(true);
                }
            }

            // Shows the earlier reasons and comments. The Add Reason button is disabled and greyed
            // so they cannot be changed.
            reasonsText.setText(memberAppointment.getReasonVisit() + "\n" + memberAppointment.getComments());
            addReasonButton.setEnabled(false);
            addReasonButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        }

        // setupFormControls has already read the stored insurance flags, so the values this call
        // saves reach only later reads, such as the date field's insurance check.
        loadConcentForm();
        // The loading layout shown here is hidden again when the speciality list arrives in
        // showPresetList.
        showLoading();

        HashMap<String, String> params = new HashMap<>();
        params.put("org_id", SessionPrefs.getOrganizationId());
        Log.e("org_id", SessionPrefs.getOrganizationId());
        // Starts the load chain. The speciality list is shown in showPresetList, which may go on
        // to request doctors.
        bookingPresenter.loadSpecialities(params);
    }

    /**
     * Finds the form views, sets their starting state and creates the presenter and slot adapter.
     * It attaches no listeners; setupFormControls does that.
     */
    private void bindViews() {
        specialitySpinner = findViewById(R.id.spinnerSpeciality);
        dateEdit = findViewById(R.id.edtTextDate);
        dateTime1Edit = findViewById(R.id.edt_date_time1);
        dateTime2Edit = findViewById(R.id.edt_date_time2);
        dateTime3Edit = findViewById(R.id.edt_date_time3);

        saveLayout = findViewById(R.id.layout_save);
        saveText = findViewById(R.id.btnSave);
        timeHeadText = findViewById(R.id.txtHeadTime);
        noSlotsText = findViewById(R.id.txtNoTimeSlots);
        doctorSpinner = findViewById(R.id.spinnerDoctor);
        specialityLabel = findViewById(R.id.txtSpeciality);
        doctorLabel = findViewById(R.id.txtDoctor);
        caseSpinner = findViewById(R.id.spinnerCase);
        caseLabel = findViewById(R.id.txtCase);
        insuranceTypeText = findViewById(R.id.txtInsuranceType);
        lateConsultationText = findViewById(R.id.txtLateConsultation);
        leadBookingTimeText = findViewById(R.id.txtLeadBookingTime);
        insuranceBookingText = findViewById(R.id.txtInsuranceTypebooking);
        insuranceRadioLayout = findViewById(R.id.layoutradioInsurance);
        paymentSwitch = findViewById(R.id.switchpaymenttype);
        timezoneText = findViewById(R.id.txtTimezone);
        typeLayout = findViewById(R.id.linearLayout_type);

        caseLayout = findViewById(R.id.layoutCase);

        physicianChargeView = findViewById(R.id.txtPhysicianCharge);
        payerSelectionText = findViewById(R.id.txtPayer_selection);
        payerSelectionText.setVisibility(View.GONE);
        spacer = findViewById(R.id.sp);
        teleRadio = findViewById(R.id.btnRadio_tele);
        f2fRadio = findViewById(R.id.btnRadio_f2f);
        typeRadioGroup = findViewById(R.id.radioType);
        doctorAvailabilityText = findViewById(R.id.txtNdoctoravailability);
        noSlotMessageText = findViewById(R.id.no_tymSlotMsg);
        // The consult-type choice stays disabled until onDoctorLoaded knows which types the doctor
        // allows.
        typeRadioGroup.setEnabled(false);
        teleRadio.setEnabled(false);
        f2fRadio.setEnabled(false);
        timezoneText.setText("Time zone" + " : " + AppUtils.getTimeZoneId());

        // US builds use specialty and provider wording. The tele radio's new text is one of the
        // labels that getBookingType maps to 'tele', so both spellings work.
        if (AppUtils.getCountryCode().contentEquals(getResources().getString(R.string.US))) {
            specialityLabel.setText(getResources().getString(R.string.specialty_));
            doctorLabel.setText(getResources().getString(R.string.provider_));
            teleRadio.setText("Tele/Video Consult");
        }

        slotsRecycler = findViewById(R.id.recyclerView);
        slotsRecycler.setHasFixedSize(true);
        // Slots are laid out three per row.
        slotsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // bookingPresenter and slotsAdapter are created here. setupFormControls and the end of
        // onCreate depend on them.
        bookingPresenter = new AppointmentPresenter(this);
        // The adapter starts empty and is attached to the grid only in onAppointmentLoaded.
        slotsAdapter = new TimeSlotAdapter(this, new ArrayList<>());

        addReasonButton = findViewById(R.id.btnAddReason);
        reasonsText = findViewById(R.id.txtReasons);

        visitTypeLabel = findViewById(R.id.txtvisittype);
        visitTypeLayout = findViewById(R.id.layoutVisitType);
        visitTypeSpinner = findViewById(R.id.spinnerVisitType);
        bookingTypeText = findViewById(R.id.txtBooking_type);
        LinearLayout layoutPayment = findViewById(R.id.layoutPay);

    }

    /**
     * Collects the ids of the checked reason presets. Callers turn the list into text with
     * String.valueOf; for example, ids 3 and 7 give '[3, 7]'. They compare it with '[]' to leave
     * reasons out when nothing is checked.
     */
    private ArrayList<String> selectedReasonIds() {
        ArrayList<String> reasonIds = new ArrayList<>();
        for (SpinnerPreset preset : reasonPresets) {
            if (preset.isSelected()) {
                reasonIds.add(preset.getId());
            }
        }

        return reasonIds;
    }

    /**
     * Re-attaches the switch listener. Then, when the switch is on or insurancePaying is set, a
     * patientPayerExist of 'false' shows the payer prompt and blocks saving, while 'true' hides
     * the prompt and allows saving. Any other value leaves the views as they are. It reads
     * patientPayerExist, so it runs after onDoctorLoaded stores that value.
     */
    private void refreshInsuranceUi() {
        attachInsuranceSwitch();
        boolean isChecked = paymentSwitch.isChecked();
        Log.d("incinsurance", "ininsurancec" + isChecked);
        if (isChecked) {
            if (patientPayerExist.contentEquals("true")) {
                if (getIntent().hasExtra("from_secondary")) {
                    payerSelectionText.setVisibility(View.GONE);
                } else {
                    payerSelectionText.setVisibility(View.GONE);
                }
                saveLayout.setClickable(true);
            } else if (patientPayerExist.contentEquals("false")) {
                payerSelectionText.setVisibility(View.VISIBLE);
                saveLayout.setClickable(false);
            }
        }
        if (insurancePaying) {
            if (patientPayerExist.contentEquals("true")) {
                if (getIntent().hasExtra("from_secondary")) {
                    payerSelectionText.setVisibility(View.GONE);
                } else {
                    payerSelectionText.setVisibility(View.GONE);
                }
                saveLayout.setClickable(true);
            } else if (patientPayerExist.contentEquals("false")) {
                payerSelectionText.setVisibility(View.VISIBLE);
                saveLayout.setClickable(false);
            }
        }
    }

    /**
     * Fetches organisation settings with doctor_id '0' and copies each one into SessionPrefs for
     * later reads. The only direct change to this screen is the lead-time notice.
     */
    private void loadConcentForm() {
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", "0");
        params.put("user_id", SessionPrefs.getUserId());
        params.put("organization_id", SessionPrefs.getOrganizationId());

        ApiRepository.getInstance().saveDoctorOrganization(params, new ResponseCallback<ConcentForm>() {
            @Override
            public void handleResult(ConcentForm result) {
                Log.e("response", result.getConcentForm());
                SessionPrefs.setInsurance(result.getInsuranceEnabled());
                SessionPrefs.setInsuranceMandatoryFlag(result.getInsuranceMandatory());
                SessionPrefs.setVisittypeStatus(result.getVisitsubtypes());
                SessionPrefs.saveWaitingRoomOrder(result.getWaitingRoomOrderArray());
                SessionPrefs.setAllowCallsDuring(result.getAllow_calls_during_consult_timeslot());
                SessionPrefs.setDisableBooking(result.getDisable_booking());
                SessionPrefs.setConcentForm(result.getConcentForm());
                SessionPrefs.setMaxSessions(result.getMaxSessions());
                SessionPrefs.setMultipleAppointments(result.getMultipleAppointments());
                SessionPrefs.setTermsCondition(result.getTermsAndConditions());
                SessionPrefs.setConsentFormEnable(result.getConcentFormEnable());
                SessionPrefs.setBroadcastCallEnable(result.getBroadCastCallEnable());
                SessionPrefs.setChatEnable(result.getChatEnable());
                SessionPrefs.setWelcomeScreenMessage(result.getWelcomeScreenMessage());
                SessionPrefs.setInboxMessageFlag(result.getInboxMessageFlag());
                SessionPrefs.setDirectoryEnabled(result.getDirectoryEnabled());

                Log.d("getSelectedCallDuring","getSelectedCallDuring"+SessionPrefs.getAllowCallsDuring());

                // The empty check comes first, so a missing lead status hides the notice instead
                // of failing in contentEquals.
                if (!TextUtils.isEmpty(result.getAppointmentLeadStatus()) && result.getAppointmentLeadStatus().contentEquals("true")) {
                    leadBookingTimeText.setVisibility(View.VISIBLE);
                    leadBookingTimeText.setText(result.getAppointmentLeadText());
                } else {
                    leadBookingTimeText.setVisibility(View.GONE);
                }
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            // On error it only toasts and closes the progress dialog. Settings stored earlier stay
            // as they were.
            @Override
            public void handleError(String message) {
                showCustomToast(message);
                dismissProgress();
            }
        });
    }

    /**
     * Builds the reasons dialog once. Its list is filled by onPresetLoaded, and the save button
     * writes the chosen names and the free text into reasonsText.
     */
    private void setupReasonsDialog() {
        reasonsDialog = new Dialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_reaons_for_visits, null);
        reasonsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reasonsDialog.setContentView(dialogView);

        noDataText = dialogView.findViewById(R.id.txtNoDataFound);
        reasonsProgressBar = dialogView.findViewById(R.id.progressBar);
        reasonSaveButton = dialogView.findViewById(R.id.btnReasonSave);
        otherReasonEdit = dialogView.findViewById(R.id.edtOtherReason);

        RecyclerView reasonsList = dialogView.findViewById(R.id.recyclerVwReason);
        reasonsList.setLayoutManager(new LinearLayoutManager(this));
        reasonsList.setHasFixedSize(true);

        reasonsAdapter = new VisitReasonAdapter(this, new ArrayList<>());
        reasonsList.setAdapter(reasonsAdapter);

        // Joins the checked names with ', ', drops the last separator, then adds a newline and the
        // free text. For example, Fever and Cough checked with 'mild' typed gives 'Fever,
        // Cough\nmild'. With nothing checked only the free text remains, and with no presets
        // loaded the text is cleared.
        reasonSaveButton.setOnClickListener(view -> {
            if (reasonsDialog != null) {
                reasonsDialog.dismiss();
            }

            if (reasonPresets != null && reasonPresets.size() > 0) {
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < reasonPresets.size(); i++) {
                    if (reasonPresets.get(i).isSelected()) {
                        names.append(reasonPresets.get(i).getName()).append(", ");
                    }
                }
                String result = names.length() > 2 ? names.substring(0, names.length() - 2) + "\n" : "";
                result = result + otherReasonEdit.getText().toString();
                reasonsText.setText(result);
            } else {
                reasonsText.setText("");
            }
        });
    }

    /**
     * Opens the insurance bottom sheet, using the first primary and the first secondary entry. A
     * filled field shows its value and hides its label view. With neither kind present, the sheet
     * turns into an add form where only Add and Cancel are offered.
     */
    private void showInsuranceDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_insurance_details, null);
        primaryDetailsLayout = view.findViewById(R.id.layout_primary_details);
        secondaryDetailsLayout = view.findViewById(R.id.layout_secondary_details);
        continueButton = view.findViewById(R.id.btnContinue);
        editButton = view.findViewById(R.id.btnEdit);
        cancelButton = view.findViewById(R.id.btnCancel);

        primaryNumLabel = view.findViewById(R.id.txt_num);
        primaryPayerLabel = view.findViewById(R.id.txt_payer);
        primaryPlanLabel = view.findViewById(R.id.txt_plan);

        secondaryNumLabel = view.findViewById(R.id.txt_sec_num);
        secondaryPayerLabel = view.findViewById(R.id.txt_sec_payer);
        secondaryPlanLabel = view.findViewById(R.id.txt_sec_plan);

        primaryNumText = view.findViewById(R.id.primary_num);
        primaryPayerText = view.findViewById(R.id.payer);
        primaryPlanText = view.findViewById(R.id.plan);

        headsText = view.findViewById(R.id.txtHeads);
        addReferralText = view.findViewById(R.id.txt_add_referral_msg);
        secondaryNumText = view.findViewById(R.id.sec_num);
        secondaryPayerText = view.findViewById(R.id.sec_payer);
        secondaryPlanText = view.findViewById(R.id.sec_plan);
        notFoundText = view.findViewById(R.id.not_found);
        LinearLayout formLayout = view.findViewById(R.id.layoutForm);

        BottomSheetDialog dialog = new BottomSheetDialog(AppointmentActivity.this);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(view);
        dialog.show();
        primaryRadio = view.findViewById(R.id.radiobtn_primary);
        secondaryRadio = view.findViewById(R.id.radiobtn_secondary);
        primaryRadio.setOnCheckedChangeListener(this);
        secondaryRadio.setOnCheckedChangeListener(this);

        // The primary entry is checked by default. If it was not already checked, onCheckedChanged
        // sets fromPrimary for the Edit button.
        if (primaryInsurances.size() != 0) {
            primaryInsuranceInfo = primaryInsurances.get(0);
            primaryRadio.setChecked(true);
            secondaryRadio.setChecked(false);
            if (!TextUtils.isEmpty(primaryInsuranceInfo.getPolicyNo())) {
                primaryNumText.setText(primaryInsuranceInfo.getPolicyNo());
                primaryNumLabel.setVisibility(View.GONE);
            } else {
                primaryNumLabel.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(primaryInsuranceInfo.getPayer())) {
                primaryPayerText.setText(primaryInsuranceInfo.getPayer());
                primaryPayerLabel.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(primaryInsuranceInfo.getPlan())) {
                primaryPlanText.setText(primaryInsuranceInfo.getPlan());
                primaryPlanLabel.setVisibility(View.GONE);
            }
        } else {
            primaryDetailsLayout.setVisibility(View.GONE);
        }
        if (secondaryInsurances.size() != 0) {
            secondaryInsuranceInfo = secondaryInsurances.get(0);
            if (!TextUtils.isEmpty(secondaryInsuranceInfo.getSecPolicyNo())) {
                secondaryNumText.setText(secondaryInsuranceInfo.getSecPolicyNo());
                secondaryNumLabel.setVisibility(View.GONE);
            } else {
                secondaryNumLabel.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(secondaryInsuranceInfo.getSecPayer())) {
                secondaryPayerText.setText(secondaryInsuranceInfo.getSecPayer());
                secondaryPayerLabel.setVisibility(View.GONE);
            } else {
                secondaryPayerLabel.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(secondaryInsuranceInfo.getSecPlan())) {
                secondaryPlanText.setText(secondaryInsuranceInfo.getSecPlan());
                secondaryPlanLabel.setVisibility(View.GONE);
            } else {
                secondaryPlanLabel.setVisibility(View.VISIBLE);
            }
        } else {
            secondaryDetailsLayout.setVisibility(View.GONE);
        }
        if (secondaryInsurances.size() == 0 && primaryInsurances.size() == 0) {
            addReferralText.setVisibility(View.VISIBLE);
            notFoundText.setVisibility(View.VISIBLE);
            editButton.setText(getResources().getString(R.string.add));
            cancelButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
            headsText.setText(getResources().getString(R.string.add_details));
        }

        // Cancel unchecks the switch, and the switch listener turns insurance pay off.
        cancelButton.setOnClickListener(view1 -> {
            dialog.dismiss();
            paymentSwitch.setChecked(false);
        });

        // Continue repeats the save button's outcomes: request, reschedule, slotless booking or
        // slot booking. Before sending, it checks only speciality and doctor, not case or visit
        // subtype.
        continueButton.setOnClickListener(view1 -> {
            dialog.dismiss();

            if (specialitySpinner.getSelectedItemPosition() <= 0) {
                showCustomToast(AppUtils.getCountryCode().contentEquals(getResources().getString(R.string.US)) ? getString(R.string.specialtyToast) : getString(R.string.specialityToast));
            } else if (doctorSpinner.getSelectedItemPosition() <= 0) {
                showCustomToast(AppUtils.getCountryCode().contentEquals(getResources().getString(R.string.US)) ? getString(R.string.providerToast) : getString(R.string.doctorToast));
            } else if (!bookingAllowed) {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", SessionPrefs.getUserId());
                params.put("doctor_id", doctors.get(doctorSpinner.getSelectedItemPosition()).getId());

                // For type2, any two non-empty preferred times that are equal stop the request
                // with a toast; empty fields never count as equal. The params map is already
                // filled but is dropped on return.
                if (bookingRequestFormat.contentEquals("type2")) {
                    params.put("time_zone", AppUtils.getTimeZoneId());
                    params.put("preferred_date_and_time1", AppUtils.reformatDate("dd-MMM-yyyy hh:mm a", dateTime1Edit.getText().toString(), "yyyy-MM-dd HH:mm"));
                    params.put("preferred_date_and_time2", AppUtils.reformatDate("dd-MMM-yyyy hh:mm a", dateTime2Edit.getText().toString(), "yyyy-MM-dd HH:mm"));
                    params.put("preferred_date_and_time3", AppUtils.reformatDate("dd-MMM-yyyy hh:mm a", dateTime3Edit.getText().toString(), "yyyy-MM-dd HH:mm"));

                    if ((!TextUtils.isEmpty(dateTime1Edit.getText().toString())) && (!TextUtils.isEmpty(dateTime2Edit.getText().toString())) && dateTime1Edit.getText().toString().equals(dateTime2Edit.getText().toString()) ||
                            (!TextUtils.isEmpty(dateTime1Edit.getText().toString())) && (!TextUtils.isEmpty(dateTime3Edit.getText().toString())) && dateTime1Edit.getText().toString().equals(dateTime3Edit.getText().toString()) ||
                            (!TextUtils.isEmpty(dateTime3Edit.getText().toString())) && (!TextUtils.isEmpty(dateTime2Edit.getText().toString())) && dateTime2Edit.getText().toString().equals(dateTime3Edit.getText().toString())) {
                        showCustomToast(getString(R.string.Preferred_date_time));
                        return;
                    }
                }

                // Patient id: when opened from an appointment list, repeat, follow-up or detailed
                // list, the patient_id extra is used if present, otherwise the session's selected
                // patient. Every other entry uses the session's selected patient.
                params.put("patient_id", getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_detailed_list") ? getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : SessionPrefs.getSelectedPatientId() : SessionPrefs.getSelectedPatientId());
                // Follow-ups resend the original reasons and comments with followup_booking_status
                // '1', ignoring what is on screen.
                if (getIntent().hasExtra("from_appointment_list_followup")) {
                    params.put("reasons", memberAppointment.getReasons().toString());
                    params.put("other_reasons", memberAppointment.getComments());
                    params.put("followup_booking_status", "1");
                } else {
                    // The reasons key is left out when no preset is checked, while other_reasons
                    // is always sent, possibly empty.
                    String selectedIds = String.valueOf(selectedReasonIds());
                    if (!selectedIds.contentEquals("[]")) {
                        params.put("reasons", selectedIds);
                    }

                    params.put("other_reasons", otherReasonEdit.getText().toString());
                }

                // Position 0 is the placeholder and is sent as an empty visit_sub_type.
                if (visitSubtypeExist.contentEquals("1")) {
                    params.put("visit_sub_type", visitTypeSpinner.getSelectedItemPosition() == 0 ? "" : visitTypes.get(visitTypeSpinner.getSelectedItemPosition()).getId());
                }
                showLoading();
                bookingPresenter.sendAppointmentRequest(params);
            } else {
                // Direct booking needs a date. A time slot is needed only when the consult type
                // uses slots.
                if (TextUtils.isEmpty(dateEdit.getText().toString())) {
                    showCustomToast("Please select Date");
                } else if (TextUtils.isEmpty(slotsAdapter.getSelectedTime()) && !teleSelected) {
                    showCustomToast("Please select Time");
                } else {
                    // A reschedule uses the stored appointment's doctor, patient and booking id
                    // and goes to createAppointment. The reason text comes from the intent extra.
                    if (getIntent().hasExtra("from_appointment_list_reschedule")) {

                        HashMap<String, String> params = new HashMap<>();
                        params.put("doctor_id", memberAppointment.getDoctorId());
                        params.put("patient_id", memberAppointment.getPatientId());
                        params.put("booking_id", memberAppointment.getId());
                        params.put("booking_time", slotsAdapter.getSelectedTime());
                        // attachInsuranceSwitch re-attaches the listener and returns the current
                        // '0' or '1' flag.
                        params.put("insurance_pay", attachInsuranceSwitch());
                        params.put("reason", getIntent().getStringExtra("reason"));

                        params.put("booking_date", AppUtils.reformatDate("MM-dd-yyyy", dateEdit.getText().toString(), "yyyy-MM-dd"));
                        params.put("time_zone", AppUtils.getTimeZoneId());
                        // local_date_time joins the MM-dd-yyyy date with the slot normalised to
                        // HH:mm:ss and reformats the pair. For example, slot 09:30:00 gives
                        // 'yyyy-MM-dd 09:30:00' for the chosen day.
                        params.put("local_date_time", AppUtils.reformatDate("MM-dd-yyyy HH:mm:ss", dateEdit.getText().toString() + " " + AppUtils.reformatDate("HH:mm:ss", slotsAdapter.getSelectedTime(), "HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));

                        // case_id is sent only when the doctor has cases, taken from the case
                        // spinner's position.
                        if (caseExist.equals("1")) {
                            params.put("case_id", cases.get(caseSpinner.getSelectedItemPosition()).getId());
                        }
                        showLoading();
                        bookingPresenter.createAppointment(params);

                    } else if (teleSelected) {
                        makeBookingWithoutSlot();
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("doctor_id", doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
                        params.put("patient_id", getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_detailed_list") ? getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : SessionPrefs.getSelectedPatientId() : SessionPrefs.getSelectedPatientId());
                        params.put("booking_time", slotsAdapter.getSelectedTime());
                        params.put("booking_date", AppUtils.reformatDate("MM-dd-yyyy", dateEdit.getText().toString(), "yyyy-MM-dd"));
                        params.put("time_zone", AppUtils.getTimeZoneId());
                        params.put("local_date_time", AppUtils.reformatDate("MM-dd-yyyy HH:mm:ss", dateEdit.getText().toString() + " " + AppUtils.reformatDate("HH:mm:ss", slotsAdapter.getSelectedTime(), "HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));

                        if (getIntent().hasExtra("from_appointment_list_followup")) {
                            params.put("reasons", memberAppointment.getReasons().toString());
                            params.put("other_reasons", memberAppointment.getComments());
                            params.put("followup_booking_status", "1");
                        } else {
                            String selectedIds = String.valueOf(selectedReasonIds());
                            if (!selectedIds.contentEquals("[]")) {
                                params.put("reasons", selectedIds);
                            }

                            params.put("other_reasons", otherReasonEdit.getText().toString());
                        }

                        if (caseExist.equals("1")) {
                            params.put("case_id", cases.get(caseSpinner.getSelectedItemPosition()).getId());
                        }
                        // A booking type is required here. Without one the user is asked to
                        // choose, and nothing is sent.
                        if (!TextUtils.isEmpty(getBookingType())) {
                            params.put("booking_type", getBookingType());
                            params.put("insurance_pay", attachInsuranceSwitch());
                            params.put("speciality_id", specialities.get(specialitySpinner.getSelectedItemPosition()).getId());
                            showLoading();
                            bookingPresenter.loadMemberAppointment(params);
                        } else {
                            showCustomToast("select appointment type");
                        }
                    }
                }
            }
        });
        // Edit opens the registration form with the checked insurance radio and the patient_id
        // extra as it stands.
        editButton.setOnClickListener(view1 -> {
            dialog.dismiss();
            startActivity(new Intent(this, DetailedRegistrationFormActivity.class).putExtra("from_one_time_appointment_list", true).putExtra("from_appointment_list", true).putExtra("patient_id", getIntent().getStringExtra("patient_id")).putExtra("from_primary", fromPrimary).putExtra("from_secondary", fromSecondary));

        });
    }

    /**
     * Shows a one-button dialog with the given text. OK closes it and finishes this activity, so a
     * network error ends the booking flow.
     */
    private void showConfirmation(String networkMessage) {
        View view = LayoutInflater.from(this).inflate(R.layout.confirmation_screen, null);
        AlertDialog.Builder confirmationBuilder = new AlertDialog.Builder(this);
        confirmationBuilder.setView(view);
        Button okButton = view.findViewById(R.id.btnOk);
        Button cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setVisibility(View.GONE);
        TextView headText = view.findViewById(R.id.txtHead);
        TextView headDataText = view.findViewById(R.id.txtHeadData);
        headDataText.setText(getResources().getString(R.string.app_name));
        headText.setLines(3);
        Log.e("message", networkMessage);
        headText.setText(networkMessage);

        confirmDialog = confirmationBuilder.create();
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        confirmDialog.show();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Requests the doctor's booking details for the date in dateEdit, or for today when it is
     * empty. consult_type is '2' for follow-ups and '1' otherwise, and a reschedule adds its
     * booking id. Unlike the save paths, the patient rule here also counts the reschedule extra.
     */
    public void loadAvailableSlots(String doctorId) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", doctorId);
        params.put("consult_type", getIntent().hasExtra("from_appointment_list_followup") ? "2" : "1");
        params.put("user_id", SessionPrefs.getUserId());
        params.put("organization_id", SessionPrefs.getOrganizationId());

        if (getIntent().hasExtra("from_appointment_list_reschedule")) {
            params.put("booking_id", memberAppointment.getId());
        }

        params.put("patient_id", getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_detailed_list") ? getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : SessionPrefs.getSelectedPatientId() : SessionPrefs.getSelectedPatientId());
        params.put("booking_date", dateEdit.getText().toString().contentEquals("") ? AppUtils.todayString() : AppUtils.reformatDate("MM-dd-yyyy", dateEdit.getText().toString(), "yyyy-MM-dd"));
        bookingPresenter.loadBookingDetails(params);
    }

    /**
     * Requests slot details for the chosen doctor and the date in dateEdit, with the current
     * insurance flag. patient_id comes from the extra alone, and the stored slot list is cleared
     * before the request.
     */
    public void loadSlotsForDate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
        params.put("patient_id", getIntent().getStringExtra("patient_id"));
        params.put("booking_date", AppUtils.reformatDate("MM-dd-yyyy", dateEdit.getText().toString(), "yyyy-MM-dd"));
        params.put("time_zone", AppUtils.getTimeZoneId());
        params.put("insurance_pay", attachInsuranceSwitch());
        showLoading();

        timeSlots = new ArrayList<>();
        bookingPresenter.loadAppointmentDetails(params);
    }

    /**
     * Sets the insurance controls from the stored flags. Enabled and not mandatory shows the
     * switch. Mandatory 'true', with enabled either 'true' or 'false', hides it and fixes
     * insurancePayFlag at '1'. Anything else hides it and leaves '0'. Then every form listener is
     * attached.
     */
    private void setupFormControls() {
        if (SessionPrefs.getInsuranceEnabledFlag().contentEquals("true") && SessionPrefs.getInsuranceMandatoryFlag().contentEquals("false")) {
            insuranceRadioLayout.setVisibility(View.VISIBLE);
            insuranceTypeText.setVisibility(View.VISIBLE);
            // A reschedule keeps its consult type, so the type choice is hidden and insurance is
            // on.
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                paymentSwitch.setChecked(true);
                insurancePaying = true;
                bookingTypeText.setVisibility(View.GONE);
                typeRadioGroup.setVisibility(View.GONE);
            }
        } else if (SessionPrefs.getInsuranceMandatoryFlag().contentEquals("true") && SessionPrefs.getInsuranceEnabledFlag().contentEquals("true") || SessionPrefs.getInsuranceEnabledFlag().contentEquals("false") && SessionPrefs.getInsuranceMandatoryFlag().contentEquals("true")) {
            insuranceRadioLayout.setVisibility(View.GONE);
            insuranceTypeText.setVisibility(View.GONE);
            insurancePayFlag = "1";
        } else {
            insuranceRadioLayout.setVisibility(View.GONE);
            insuranceTypeText.setVisibility(View.GONE);
        }
        if (getIntent().hasExtra("success") || getIntent().hasExtra("from_detailed_list")) {
            // The switch listener is not attached yet, so the insurance flags are set here.
            paymentSwitch.setChecked(true);
            insurancePaying = true;
            insurancePayFlag = "1";
        }
        // A new speciality clears the doctor list, case row, slots and date. A real selection
        // (position above 0) then hides the charge and requests that speciality's doctors.
        specialitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                caseLabel.setVisibility(View.GONE);
                caseLayout.setVisibility(View.GONE);
                timeSlots = new ArrayList<>();
                doctors = new ArrayList<>();
                doctorSpinner.setAdapter(new ArrayAdapter<>(AppointmentActivity.this, R.layout.spinner_text_layout, doctors));
                noSlotsText.setVisibility(View.GONE);
                slotsRecycler.setVisibility(View.GONE);
                dateEdit.setText("");

                if (specialitySpinner.getSelectedItemPosition() > 0) {
                    physicianChargeView.setVisibility(View.GONE);
                    showLoading();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("speciality_id", specialities.get(specialitySpinner.getSelectedItemPosition()).getId());
                    bookingPresenter.loadSpecialityData(params);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The tag holds the id of the doctor already loaded, so picking the same doctor again
        // loads nothing. The same applies to the selection made in onPresetsLoaded after it sets
        // the tag. For example, with tag '12', picking id '15' resets date and slots, stores '15'
        // and requests the doctor's info and slots.
        doctorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (doctorSpinner.getSelectedItemPosition() > 0) {
                    if (doctorSpinner.getTag(R.id.spinnerDoctor) == null || !doctorSpinner.getTag(R.id.spinnerDoctor).toString().contentEquals(doctors.get(position).getId())) {
                        doctorSpinner.setTag(R.id.spinnerDoctor, doctors.get(position).getId());
                        timeSlots = new ArrayList<>();
                        noSlotsText.setVisibility(View.GONE);
                        slotsRecycler.setVisibility(View.GONE);
                        dateEdit.setText("");
                        slotsAdapter.setSelectedPosition(-1);
                        physicianChargeView.setVisibility(View.GONE);
                        loadDoctorInfo(SessionPrefs.getUserId(), doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
                        loadAvailableSlots(doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Makes the charge view visible and, when needToPay is 'true', shows the selected case's
        // fee message. The tag is compared with the position as text, and nothing in this listener
        // updates it.
        caseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (caseSpinner.getSelectedItemPosition() > 0) {
                    if (caseSpinner.getTag(R.id.spinnerCase) == null || !caseSpinner.getTag(R.id.spinnerCase).toString().contentEquals(String.valueOf(position))) {
                        physicianChargeView.setVisibility(View.VISIBLE);
                        if (needToPay.contentEquals("true")) {
                            physicianChargeView.setText(cases.get(caseSpinner.getSelectedItemPosition()).getDoctorFeeMessage());
                            Log.d("getDoctorFeeMessage", "onItemSelected" + needToPay);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Same as the case listener, but shows the chosen visit subtype's fee message.
        visitTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (visitTypeSpinner.getSelectedItemPosition() > 0) {
                    if (visitTypeSpinner.getTag(R.id.spinnerVisitType) == null || !visitTypeSpinner.getTag(R.id.spinnerVisitType).toString().contentEquals(String.valueOf(position))) {
                        physicianChargeView.setVisibility(View.VISIBLE);
                        if (needToPay.contentEquals("true")) {
                            physicianChargeView.setText(visitTypes.get(visitTypeSpinner.getSelectedItemPosition()).getDoctorFeeMessage());
                            Log.d("getDoctorFeeMessage", "onItemSelected" + needToPay);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Save validates the form and sends exactly one of the requests described below. The
        // bottom sheet's Continue button repeats most of this logic.
        saveLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (!insurancePaying) {
                    saveLayout.setClickable(true);
                }
                // The checks run in a fixed order: speciality, doctor, case (only when caseExist
                // is "1") and then visit subtype (only when visitSubtypeExist is "1"). Both flags
                // are set in onDoctorsCaseListLoaded.
                if (specialitySpinner.getSelectedItemPosition() <= 0) {
                    showCustomToast(AppUtils.getCountryCode().contentEquals(getResources().getString(R.string.US)) ? getString(R.string.specialtyToast) : getString(R.string.specialityToast));
                } else if (doctorSpinner.getSelectedItemPosition() <= 0) {
                    showCustomToast(AppUtils.getCountryCode().contentEquals(getResources().getString(R.string.US)) ? getString(R.string.providerToast) : getString(R.string.doctorToast));
                } else if (caseExist.equals("1") && caseSpinner.getSelectedItemPosition() <= 0) {
                    showCustomToast(getString(R.string.caseToast));
                } else {
                    if (visitSubtypeExist.equals("1") && visitTypeSpinner.getSelectedItemPosition() <= 0) {
                        showCustomToast(getString(R.string.visitToast));
                    } else {
                        // Without direct booking, the form is sent as an appointment request.
                        // onAppointmentRequestSent then opens the submit screen.
                        if (!bookingAllowed) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("user_id", SessionPrefs.getUserId());
                            params.put("doctor_id", doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
                            // Same duplicate check as in the sheet: two equal non-empty preferred
                            // times stop the request.
                            if (bookingRequestFormat.contentEquals("type2")) {
                                params.put("time_zone", AppUtils.getTimeZoneId());
                                params.put("preferred_date_and_time1", AppUtils.reformatDate("dd-MMM-yyyy hh:mm a", dateTime1Edit.getText().toString(), "yyyy-MM-dd HH:mm"));
                                params.put("preferred_date_and_time2", AppUtils.reformatDate("dd-MMM-yyyy hh:mm a", dateTime2Edit.getText().toString(), "yyyy-MM-dd HH:mm"));
                                params.put("preferred_date_and_time3", AppUtils.reformatDate("dd-MMM-yyyy hh:mm a", dateTime3Edit.getText().toString(), "yyyy-MM-dd HH:mm"));
                                if ((!TextUtils.isEmpty(dateTime1Edit.getText().toString())) && (!TextUtils.isEmpty(dateTime2Edit.getText().toString())) && dateTime1Edit.getText().toString().equals(dateTime2Edit.getText().toString()) ||
                                        (!TextUtils.isEmpty(dateTime1Edit.getText().toString())) && (!TextUtils.isEmpty(dateTime3Edit.getText().toString())) && dateTime1Edit.getText().toString().equals(dateTime3Edit.getText().toString()) ||
                                        (!TextUtils.isEmpty(dateTime3Edit.getText().toString())) && (!TextUtils.isEmpty(dateTime2Edit.getText().toString())) && dateTime2Edit.getText().toString().equals(dateTime3Edit.getText().toString())) {
                                    showCustomToast(getString(R.string.Preferred_date_time));
                                    return;
                                }
                            }

                            // Same patient id rule as the other save paths.
                            params.put("patient_id", getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_detailed_list") ? getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : SessionPrefs.getSelectedPatientId() : SessionPrefs.getSelectedPatientId());
                            if (getIntent().hasExtra("from_appointment_list_followup")) {
                                params.put("reasons", memberAppointment.getReasons().toString());
                                params.put("other_reasons", memberAppointment.getComments());
                                params.put("followup_booking_status", "1");
                            } else {
                                String selectedIds = String.valueOf(selectedReasonIds());
                                if (!selectedIds.contentEquals("[]")) {
                                    params.put("reasons", selectedIds);
                                }
                                params.put("other_reasons", otherReasonEdit.getText().toString());
                            }
                            if (visitSubtypeExist.contentEquals("1")) {
                                params.put("visit_sub_type", visitTypeSpinner.getSelectedItemPosition() == 0 ? "" : visitTypes.get(visitTypeSpinner.getSelectedItemPosition()).getId());
                            }
                            showLoading();
                            bookingPresenter.sendAppointmentRequest(params);
                        } else {
                            if (TextUtils.isEmpty(dateEdit.getText().toString())) {
                                showCustomToast("Please select Date");
                            } else if (TextUtils.isEmpty(slotsAdapter.getSelectedTime()) && !teleSelected) {
                                showCustomToast("Please select Time");
                            } else {
                                // There are three booking paths. A reschedule keeps the original
                                // doctor, patient and booking id. A type without slots goes to
                                // makeBookingWithoutSlot with no booking_time. Every other booking
                                // sends the chosen slot to loadMemberAppointment.
                                if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                                    // The booking id is stored before the reschedule request is
                                    // sent.
                                    SessionPrefs.setBookingId(memberAppointment.getId());
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("doctor_id", memberAppointment.getDoctorId());
                                    params.put("patient_id", memberAppointment.getPatientId());
                                    params.put("booking_id", memberAppointment.getId());
                                    params.put("booking_time", slotsAdapter.getSelectedTime());
                                    params.put("insurance_pay", attachInsuranceSwitch());
                                    params.put("reason", getIntent().getStringExtra("reason"));
                                    if (caseExist.equals("1")) {
                                        params.put("case_id", cases.get(caseSpinner.getSelectedItemPosition()).getId());
                                    }

                                    params.put("booking_date", AppUtils.reformatDate("MM-dd-yyyy", dateEdit.getText().toString(), "yyyy-MM-dd"));
                                    params.put("time_zone", AppUtils.getTimeZoneId());
                                    params.put("local_date_time", AppUtils.reformatDate("MM-dd-yyyy HH:mm:ss", dateEdit.getText().toString() + " " + AppUtils.reformatDate("HH:mm:ss", slotsAdapter.getSelectedTime(), "HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
                                    // Unlike the sheet's reschedule path, this one also sends the
                                    // visit subtype.
                                    if (visitSubtypeExist.contentEquals("1")) {
                                        params.put("visit_sub_type", visitTypeSpinner.getSelectedItemPosition() == 0 ? "" : visitTypes.get(visitTypeSpinner.getSelectedItemPosition()).getId());
                                    }
                                    showLoading();
                                    bookingPresenter.createAppointment(params);
                                } else if (teleSelected) {
                                    makeBookingWithoutSlot();
                                } else {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("doctor_id", doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
                                    params.put("patient_id", getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_detailed_list") ? getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : SessionPrefs.getSelectedPatientId() : SessionPrefs.getSelectedPatientId());
                                    params.put("booking_time", slotsAdapter.getSelectedTime());
                                    params.put("booking_date", AppUtils.reformatDate("MM-dd-yyyy", dateEdit.getText().toString(), "yyyy-MM-dd"));
                                    params.put("time_zone", AppUtils.getTimeZoneId());
                                    params.put("local_date_time", AppUtils.reformatDate("MM-dd-yyyy HH:mm:ss", dateEdit.getText().toString() + " " + AppUtils.reformatDate("HH:mm:ss", slotsAdapter.getSelectedTime(), "HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));

                                    if (getIntent().hasExtra("from_appointment_list_followup")) {

                                        params.put("reasons", memberAppointment.getReasons().toString());
                                        params.put("other_reasons", memberAppointment.getComments());
                                        params.put("followup_booking_status", "1");
                                    } else {

                                        String selectedIds = String.valueOf(selectedReasonIds());
                                        if (!selectedIds.contentEquals("[]")) {
                                            params.put("reasons", selectedIds);
                                        }

                                        params.put("other_reasons", otherReasonEdit.getText().toString());
                                    }
                                    if (caseExist.equals("1")) {
                                        params.put("case_id", cases.get(caseSpinner.getSelectedItemPosition()).getId());
                                    }
                                    // As in the sheet, a missing booking type stops the booking
                                    // with a toast. Here the visit subtype is also added when the
                                    // doctor has subtypes.
                                    if (!TextUtils.isEmpty(getBookingType())) {
                                        params.put("booking_type", getBookingType());
                                        params.put("insurance_pay", attachInsuranceSwitch());
                                        params.put("speciality_id", specialities.get(specialitySpinner.getSelectedItemPosition()).getId());
                                        if (visitSubtypeExist.contentEquals("1")) {
                                            params.put("visit_sub_type", visitTypeSpinner.getSelectedItemPosition() == 0 ? "" : visitTypes.get(visitTypeSpinner.getSelectedItemPosition()).getId());
                                        }
                                        showLoading();
                                        Log.e("TAG", "saveAppointment: " + params.toString());
                                        bookingPresenter.loadMemberAppointment(params);
                                    } else {
                                        showCustomToast("select appointment type");
                                    }
                                }

                            }
                        }
                    }
                }
            }
        });
        // Preferred time field. It opens a date picker that starts today and blocks dates before
        // now. onDateSet then opens the time picker, and onTimeSet fills whichever field has
        // focus.
        dateTime1Edit.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                Calendar calendar = Calendar.getInstance();
                pickerYear = calendar.get(Calendar.YEAR);
                pickerMonth = calendar.get(Calendar.MONTH);
                pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(AppointmentActivity.this, AppointmentActivity.this, pickerYear, pickerMonth, pickerDay);
                datePickerDialog.show();
                datePickerDialog.getDatePicker().setMinDate((System.currentTimeMillis() - 1000));

            }
        });
        // Same picker for the second preferred time. The shared picker fields are overwritten on
        // each open.
        dateTime2Edit.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                Calendar calendar = Calendar.getInstance();
                pickerYear = calendar.get(Calendar.YEAR);
                pickerMonth = calendar.get(Calendar.MONTH);
                pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(AppointmentActivity.this, AppointmentActivity.this, pickerYear, pickerMonth, pickerDay);
                datePickerDialog.show();
                datePickerDialog.getDatePicker().setMinDate((System.currentTimeMillis() - 1000));
            }
        });
        // Same picker for the third preferred time.
        dateTime3Edit.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                Calendar calendar = Calendar.getInstance();
                pickerYear = calendar.get(Calendar.YEAR);
                pickerMonth = calendar.get(Calendar.MONTH);
                pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(AppointmentActivity.this, AppointmentActivity.this, pickerYear, pickerMonth, pickerDay);
                datePickerDialog.show();
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            }
        });
        // Validation runs in order: speciality, doctor, consult type, then the mandatory-insurance
        // check. Only after all pass are the old slots cleared and a picker opened.
        dateEdit.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (specialitySpinner.getSelectedItemPosition() <= 0) {
                    showCustomToast(getResources().getString(R.string.select_speciality));
                } else if (doctorSpinner.getSelectedItemPosition() <= 0) {
                    showCustomToast(getResources().getString(R.string.select_doctor));
                } else if (TextUtils.isEmpty(getBookingType())) {
                    showCustomToast("select appointment type");
                } else if (SessionPrefs.getInsuranceEnabledFlag().contentEquals("true") && SessionPrefs.getInsuranceMandatoryFlag().contentEquals("true") && TextUtils.isEmpty(attachInsuranceSwitch())) {
                    showCustomToast(getResources().getString(R.string.please_select_insurance_type));
                } else {
                    timeSlots = new ArrayList<>();
                    noSlotsText.setVisibility(View.GONE);
                    slotsRecycler.setVisibility(View.GONE);
                    slotsAdapter.setSelectedPosition(-1);
                    // Follow-ups are limited to the six-day window built in showFollowUpDatePicker.
                    // Other bookings use the general date picker.
                    if (getIntent().hasExtra("from_appointment_list_followup")) {
                        showFollowUpDatePicker(view);
                    } else {
                        // Converts the picked day, zero-based month and year into MM-dd-yyyy and
                        // loads slots for it. For example, day 5 and month index 2 give
                        // '5-3-yyyy', then '03-05-yyyy'. Slotless types keep the grid hidden;
                        // otherwise the grid shows unless booking is disabled.
                        showDatePickerSimple(view, true, false, (view1, year1, month1, dayOfMonth) -> {
                            ((EditText) view).setText(AppUtils.reformatDate("dd-MM-yyyy", dayOfMonth + "-" + (month1 + 1) + "-" + year1, "MM-dd-yyyy"));
                            if (teleSelected) {
                                loadSlotsForDate();
                                slotsRecycler.setVisibility(View.GONE);
                                timeHeadText.setVisibility(View.GONE);
                            } else if (!teleSelected) {
                                loadSlotsForDate();
                                if (!bookingDisabled) {
                                    slotsRecycler.setVisibility(View.VISIBLE);
                                    timeHeadText.setVisibility(View.GONE);
                                    timezoneText.setVisibility(View.VISIBLE);
                                } else {
                                    slotsRecycler.setVisibility(View.GONE);
                                    timeHeadText.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }
        });
        // Reasons are fetched only while none are loaded. onPresetLoaded hides the progress bar
        // again.
        addReasonButton.setOnClickListener(v -> {
            reasonsDialog.show();
            if (reasonPresets == null || reasonPresets.size() == 0) {
                if (bookingPresenter != null) {
                    reasonsProgressBar.setVisibility(View.VISIBLE);
                    bookingPresenter.loadVisitReasons();
                }
            }
        });
    }

    /**
     * Shows the booking summary, with the UTC start time converted to a local date and time. The
     * time row is hidden for slotless bookings, and the payment expiry line appears only when
     * expiry minutes are non-empty. OK opens the appointments list.
     */
    private void showBookingConfirmation(MemberAppointment appointment) {
        View view = LayoutInflater.from(this).inflate(R.layout.booking_confirmation_dialog, null);
        AlertDialog.Builder confirmationBuilder = new AlertDialog.Builder(this);
        confirmationBuilder.setView(view);
        Button okButton = view.findViewById(R.id.btnOk);
        TextView doctorText = view.findViewById(R.id.txtDoc);
        TextView dateText = view.findViewById(R.id.txtDate);
        TextView startTimeText = view.findViewById(R.id.txtTime);
        TextView expiryText = view.findViewById(R.id.txtExpiryTime);
        TextView timeLabel = view.findViewById(R.id.time);
        doctorText.setText(appointment.getBookingsDetails().getDoctorName());
        dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", appointment.getBookingsDetails().getStartTime(), "MM-dd-yyyy"));
        if (teleSelected) {
            startTimeText.setVisibility(View.GONE);
            timeLabel.setVisibility(View.GONE);
        } else {
            startTimeText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", appointment.getBookingsDetails().getStartTime(), "hh:mm a"));
        }
        if (!appointment.getBookingsDetails().getExpiryMinutes().contentEquals("")) {
            expiryText.setText(getString(R.string.plse_mk_payment) + " " + appointment.getBookingsDetails().getExpiryMinutes() + " " + getString(R.string.avoid_can_appointment));
        } else {
            expiryText.setVisibility(View.GONE);
        }
        confirmDialog = confirmationBuilder.create();
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        confirmDialog.show();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                if (getIntent().hasExtra("from_detailed_list")) {
                    startActivityClass(AppointmentsListActivity.class);
                } else {
                    startActivityClass(AppointmentsListActivity.class);
                }
            }
        });
    }

    /**
     * Requests the doctor's case and visit-subtype lists, answered in onDoctorsCaseListLoaded. The
     * patient is always the session's selected patient here, whatever the extras say.
     */
    private void loadDoctorInfo(String userId, String doctorId) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("doctor_id", doctorId);
        params.put("organization_id", SessionPrefs.getOrganizationId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        bookingPresenter.fetchDoctorsCaseList(params);
    }

    /**
     * Installs the consult-type listener with the doctor's show-slots values. '0' makes the type
     * slotless: teleSelected is true, the grid is hidden and the message may show. '1' makes it
     * slot-based. For example, with tele '0' and f2f '1', choosing Tele needs no time and In
     * Person needs a slot. Other values change nothing.
     */
    private void setBookingTypeListener(String tele, String f2f) {
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.btnRadio_tele:
                        if (tele.contentEquals("0")) {
                            teleSelected = true;
                            if (bookingDisabled) {
                                noSlotMessageText.setVisibility(View.GONE);
                            } else {
                                noSlotMessageText.setVisibility(View.VISIBLE);
                            }
                            slotsRecycler.setVisibility(View.GONE);
                            timeHeadText.setVisibility(View.GONE);
                        } else if (tele.contentEquals("1")) {
                            teleSelected = false;
                            noSlotMessageText.setVisibility(View.GONE);
                            if (bookingDisabled) {
                                timeHeadText.setVisibility(View.GONE);
                            } else {
                                slotsRecycler.setVisibility(View.VISIBLE);
                                timeHeadText.setVisibility(View.GONE);
                                timezoneText.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.btnRadio_f2f:
                        // In-person without slots shows the message even when booking is disabled,
                        // unlike the tele branch.
                        if (f2f.contentEquals("0")) {
                            teleSelected = true;
                            noSlotMessageText.setVisibility(View.VISIBLE);

                            slotsRecycler.setVisibility(View.GONE);
                            timeHeadText.setVisibility(View.GONE);
                        } else if (f2f.contentEquals("1")) {
                            teleSelected = false;
                            noSlotMessageText.setVisibility(View.GONE);
                            if (bookingDisabled) {
                                slotsRecycler.setVisibility(View.GONE);
                                timeHeadText.setVisibility(View.GONE);
                            } else {
                                slotsRecycler.setVisibility(View.VISIBLE);
                                timeHeadText.setVisibility(View.GONE);
                                timezoneText.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * This and the other callbacks this form does not use directly are forwarded to
     * AppointmentsPresenterHelper or AppointmentsHelper.
     */
    @Override
    public void showMessage(String message) {
        AppointmentsPresenterHelper.showAppointmentsMessage(this, message);
    }

    /**
     * Handles slot details. Non-empty doctor availability text wins and is shown with each '&'
     * turned into a line break; for example, 'Mon 9-5&Tue 10-2' gives two lines. Otherwise a
     * non-empty slot list fills the grid, and failing that the no-slots message shows.
     */
    @Override
    public void onAppointmentLoaded(Appointment appointment) {
        hideLoadingLayout();
        timeHeadText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(appointment.getDoctor_availability())) {
            doctorAvailabilityText.setVisibility(View.VISIBLE);
            noSlotsText.setVisibility(View.GONE);
            String doctorAvailabilityTextValue = appointment.getDoctor_availability().replaceAll("&", "\n");
            doctorAvailabilityText.setText(doctorAvailabilityTextValue);
        } else if (appointment.getTimeSlots().size() > 0) {
            doctorAvailabilityText.setVisibility(View.GONE);
            timeSlots = appointment.getTimeSlots();
            noSlotsText.setVisibility(View.GONE);
            slotsRecycler.setVisibility(View.VISIBLE);
            timezoneText.setVisibility(View.VISIBLE);
        } else {
            slotsRecycler.setVisibility(View.GONE);
            noSlotsText.setVisibility(View.VISIBLE);
            doctorAvailabilityText.setVisibility(View.GONE);
        }

        // needToPay may not be set yet, so it is checked for empty first. A value of 'false' hides
        // the charge.
        if (!TextUtils.isEmpty(needToPay) && needToPay.contentEquals("false")) {
            physicianChargeView.setVisibility(View.GONE);
        }

        // The late-consultation notice shows only when the flag is '1'.
        if (!TextUtils.isEmpty(appointment.getLateConsultation()) && appointment.getLateConsultation().contentEquals("1")) {
            lateConsultationText.setVisibility(View.VISIBLE);
            lateConsultationText.setText(appointment.getLateConsultationMessage());
        } else {
            lateConsultationText.setVisibility(View.GONE);
        }

        // Slotless types hide the grid whichever branch ran above.
        if (teleSelected) {
            timeHeadText.setVisibility(View.GONE);
            slotsRecycler.setVisibility(View.GONE);
        }

        // The adapter is attached again and given timeSlots. That list keeps its previous value
        // when no new slots were taken above.
        slotsRecycler.setAdapter(slotsAdapter);
        slotsAdapter.setTimes(timeSlots);
    }

    @Override
    public void onCallLoaded(AppointmentCall call) {
        AppointmentsPresenterHelper.showCall(this, call);
    }

    @Override
    public void onSlotsLoaded(AppointmentSlots slots) {
        AppointmentsHelper.showAppointmentSlots(this, slots);
    }

    /**
     * Applies the doctor's booking settings. It enables the consult-type choice, stores the
     * request format, slot values and payer state, and clears the date. Booking allowed 'true'
     * selects direct booking; 'false' selects request mode, or ends a reschedule with a toast. Any
     * other value changes neither mode.
     */
    @Override
    public void onDoctorLoaded(Doctor doctor) {
        hideLoadingLayout();

        typeRadioGroup.setEnabled(true);
        teleRadio.setEnabled(true);
        f2fRadio.setEnabled(true);

        bookingRequestFormat = doctor.getBookingRqstFormat();
        showTimeslotsTele = doctor.getShowTimeslotsTele();
        showTimeslotsF2f = doctor.getShowTimeslotsF2f();
        doctor.getAllowedBookingType();
        patientPayerExist = doctor.getPatient_doctorPayerExist();
        attachInsuranceSwitch();
        dateEdit.setText("");
        noSlotMessageText.setText(doctor.getTimeslots_msg());
        if (doctor.getBookingAllowed().contentEquals("true")) {
            bookingDisabled = false;

            dateEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.txtdate).setVisibility(View.VISIBLE);
            noSlotsText.setVisibility(View.GONE);
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                saveText.setText(R.string.update_appointment);
            } else {
                saveText.setText(R.string.book_appointment);
            }
            typeLayout.setVisibility(View.GONE);
            bookingAllowed = true;

            // From the doctor list, today's date is filled in and slots load at once if either
            // consult type uses slots.
            if (getIntent().hasExtra("from_doctor_list")) {
                dateEdit.setText(AppUtils.formatNow("MM-dd-yyyy"));
                if (showTimeslotsTele.contentEquals("1") || showTimeslotsF2f.contentEquals("1")) {
                    loadSlotsForDate();
                }
            }
            // A reschedule starts on the original appointment's date, converted from UTC.
            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                dateEdit.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", memberAppointment.getStarDate(), "MM-dd-yyyy"));
                loadSlotsForDate();
            }
        } else if (doctor.getBookingAllowed().contentEquals("false")) {
            bookingDisabled = true;

            if (getIntent().hasExtra("from_appointment_list_reschedule")) {
                showCustomToast(getString(R.string.no_rescedule_req));
                finish();
            } else {
                dateEdit.setVisibility(View.GONE);
                findViewById(R.id.txtdate).setVisibility(View.GONE);
                noSlotsText.setVisibility(View.VISIBLE);
                slotsRecycler.setVisibility(View.GONE);
                timeHeadText.setVisibility(View.GONE);
                noSlotsText.setTextColor(getResources().getColor(R.color.black));
                noSlotsText.setTypeface(noSlotsText.getTypeface(), Typeface.ITALIC);
                noSlotsText.setText(R.string.req_appointment);
                saveText.setText(R.string.request_appointment);
                bookingAllowed = false;
                saveLayout.setClickable(true);
            }
            // type1 requests hide the date and typeLayout. type2 shows typeLayout and switches the
            // message to the preferred-time wording.
            if (doctor.getBookingRqstFormat().contentEquals("type1")) {
                dateEdit.setVisibility(View.GONE);
                typeLayout.setVisibility(View.GONE);
            } else if (doctor.getBookingRqstFormat().contentEquals("type2")) {
                typeLayout.setVisibility(View.VISIBLE);
                noSlotsText.setText(R.string.req_appointment_type);
            }
        }

        // '1' shows only the tele radio, '2' only the in-person radio with the spacer hidden, and
        // '3' both.
        if (doctor.getAllowedBookingType().contentEquals("1")) {
            teleRadio.setVisibility(View.VISIBLE);
            f2fRadio.setVisibility(View.GONE);
        } else if (doctor.getAllowedBookingType().contentEquals("2")) {
            teleRadio.setVisibility(View.GONE);
            f2fRadio.setVisibility(View.VISIBLE);
            spacer.setVisibility(View.GONE);
        } else if (doctor.getAllowedBookingType().contentEquals("3")) {
            teleRadio.setVisibility(View.VISIBLE);
            f2fRadio.setVisibility(View.VISIBLE);
        }

        // Runs last, after patientPayerExist and the show-slots values are stored, since both
        // calls read them.
        refreshInsuranceUi();
        setBookingTypeListener(showTimeslotsTele, showTimeslotsF2f);
    }

    @Override
    public void onFamilyMemberLoaded(FamilyMemberMaster member) {
        AppointmentsPresenterHelper.showFamilyMember(this, member);
    }

    /**
     * Tells the call socket about the new booking when it has an id, stores the booking id, toasts
     * 'booked' or 'rescheduled', and shows the summary.
     */
    @Override
    public void onMemberAppointmentLoaded(MemberAppointment appointment) {
        if (appointment != null && appointment.getBookingsDetails() != null && appointment.getBookingsDetails().getId() != null) {
            CallSocket.sendQuickAppointment(appointment.getBookingsDetails().getId());
        }
        SessionPrefs.setBookingId(appointment.getBookingId());
        hideLoadingLayout();
        showCustomToast(getIntent().hasExtra("from_appointment_list_reschedule") ? getResources().getString(R.string.appointment_rescheduled) : getResources().getString(R.string.appointment_booked));
        showBookingConfirmation(appointment);
    }

    @Override
    public void onMemberAppointmentUpdated(MemberAppointment appointment, boolean actionComplete) {
        AppointmentsHelper.showMemberAppointmentState(this, appointment, actionComplete);
    }

    @Override
    public void onPatientRegistered(RegisterPatient patient) {
        AppointmentsPresenterHelper.showRegisteredPatient(this, patient);
    }

    /**
     * Fills the reasons dialog. An empty or missing list shows 'no data' and hides the save
     * button, and any reasons loaded before are kept.
     */
    @Override
    public void onPresetLoaded(SpinnerPreset preset) {
        reasonsProgressBar.setVisibility(View.GONE);
        if ((preset.getPresetArrayList() != null) && (preset.getPresetArrayList().size() > 0)) {
            reasonPresets = preset.getPresetArrayList();
            reasonSaveButton.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            reasonsAdapter.setReasons(reasonPresets);
        } else {
            reasonSaveButton.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loading layout and shows a toast on top of BaseActivity's handling.
     */
    @Override
    public void showError(String message) {
        super.showError(message);
        hideLoadingLayout();
        showCustomToast(message);
    }

    @Override
    public void showWarning(String message) {
    }

    @Override
    public void onStatusUpdated(String status, boolean viewable) {
        AppointmentsPresenterHelper.showAppointmentsState(this, status, viewable);
    }

    /**
     * Fills the doctor spinner for the chosen speciality, inserting the placeholder before the
     * adapter so positions line up with the list. For repeat, reschedule, follow-up or doctor-list
     * entry, the doctor is selected and its id stored as the spinner tag before loading. The
     * spinner's own callback then sees the same id and does not load again.
     */
    @Override
    public void onPresetsLoaded(ArrayList<SpinnerPreset> presets) {
        hideLoadingLayout();
        doctors = presets;
        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("-select-");
        doctors.add(0, spinnerPreset);
        ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_layout, doctors);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        doctorSpinner.setAdapter(arrayAdapter);

        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            String selectedDoctorId = memberAppointment.getDoctorId();
            doctorSpinner.setSelection(findDoctorIndex(selectedDoctorId));
            doctorSpinner.setTag(R.id.spinnerDoctor, selectedDoctorId);
            loadDoctorInfo(SessionPrefs.getUserId(), doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
            loadAvailableSlots(doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
        }

        if (getIntent().hasExtra("from_doctor_list")) {
            String selectedDoctorId = selectedDoctorUser.getDoctorId();
            doctorSpinner.setSelection(findDoctorIndex(selectedDoctorId));
            doctorSpinner.setTag(R.id.spinnerDoctor, selectedDoctorId);
            loadDoctorInfo(SessionPrefs.getUserId(), doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
            loadAvailableSlots(doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
        }
    }

    @Override
    public void onAppointmentSaved(Appointment appointment) {
        AppointmentsPresenterHelper.showAppointmentDetails(this, appointment);
    }

    @Override
    public void showForms(ArrayList<FormModel> models) {
        AppointmentsPresenterHelper.showAppointmentsList(this, models);
    }

    /**
     * Stores caseExist, needToPay and visitSubtypeExist, which save validation and the requests
     * read, then builds the visit-subtype and case spinners with placeholders. The physician
     * charge text shows when there are no subtypes, no cases, or cases with needToPay 'false'.
     */
    @Override
    public void onDoctorsCaseListLoaded(Appointment appointment) {
        hideLoadingLayout();
        caseExist = appointment.getCaseExist();
        needToPay = appointment.getNeedToPay();
        visitSubtypeExist = appointment.getIs_vist_subtype_exist();
        if (appointment.getIs_vist_subtype_exist().equals("1")) {

            visitTypeLabel.setVisibility(View.VISIBLE);
            visitTypeLayout.setVisibility(View.VISIBLE);
            visitTypes = appointment.getVisitList();

            SpinnerPreset spinnerPreset = new SpinnerPreset();
            spinnerPreset.setId("-1");
            spinnerPreset.setName("-select-");
            visitTypes.add(0, spinnerPreset);

            ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_layout, visitTypes);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            visitTypeSpinner.setAdapter(arrayAdapter);

        } else {
            physicianChargeView.setVisibility(View.VISIBLE);
            physicianChargeView.setText(appointment.getPhysicianCharge());

            visitTypeLabel.setVisibility(View.GONE);
            visitTypeLayout.setVisibility(View.GONE);
        }

        if (appointment.getCaseExist().equals("1")) {
            caseLabel.setVisibility(View.VISIBLE);
            caseLayout.setVisibility(View.VISIBLE);
            hideLoadingLayout();
            cases = appointment.getCaseList();

            SpinnerPreset spinnerPreset = new SpinnerPreset();
            spinnerPreset.setId("-1");
            spinnerPreset.setName("-select-");
            cases.add(0, spinnerPreset);
            if (needToPay.contentEquals("false")) {
                physicianChargeView.setVisibility(View.VISIBLE);
                physicianChargeView.setText(appointment.getPhysicianCharge());
            }
            ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_layout, cases);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            caseSpinner.setAdapter(arrayAdapter);
        } else {
            physicianChargeView.setVisibility(View.VISIBLE);
            physicianChargeView.setText(appointment.getPhysicianCharge());
            caseLabel.setVisibility(View.GONE);
            caseLayout.setVisibility(View.GONE);
        }

        // For an existing appointment, its case is preselected when it has one; an unknown id
        // leaves '-select-'. The tag holds the case id.
        if ((getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) && memberAppointment.getCaseId() != null) {
            caseSpinner.setSelection(findCaseIndex(memberAppointment.getCaseId()));
            caseSpinner.setTag(R.id.spinnerCase, memberAppointment.getCaseId());
        }

        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            Log.e("TAG", "onFetchDoctorsCaseList: " + memberAppointment.getVisitsubtype());
            // The stored subtype is preselected only when subtypes exist and the appointment has a
            // non-empty one, since visitTypes is filled only then.
            if (visitSubtypeExist.equals("1") && memberAppointment.getVisitsubtype() != null && !memberAppointment.getVisitsubtype().equals("")) {
                String selectedVisitTypeId = memberAppointment.getVisitsubtype();
                visitTypeSpinner.setSelection(findVisitTypeIndex(selectedVisitTypeId));
                visitTypeSpinner.setTag(R.id.spinnerVisitType, memberAppointment.getVisitsubtype());
            }
        }
    }

    @Override
    public void showPatients(ArrayList<Patient> patients) {
        AppointmentsPresenterHelper.hideAppointmentsList(this, patients);
    }

    /**
     * When appointments are blocked, shows a dialog that touch and back cannot dismiss. Its Ok
     * button calls BaseActivity's onBackPressed directly, skipping this class's override.
     */
    @Override
    public void showPatientInfo(PatientMasterInfoDetails details) {
        dismissProgress();
        if (details.getBlock_appointment().contentEquals("true")) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_lock_apointment, null);
            lockDialog = new Dialog(this);
            lockDialog.setContentView(view);
            cancelText = view.findViewById(R.id.txtCancel);
            payNowText = view.findViewById(R.id.txtPayNow);
            divider = view.findViewById(R.id.view1);
            payNowText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            cancelText.setText("Ok");
            lockDialog.create();
            lockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            lockDialog.show();
            lockDialog.setCanceledOnTouchOutside(false);
            lockDialog.setCancelable(false);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lockDialog.dismiss();
                    AppointmentActivity.super.onBackPressed();
                }
            });
        }
    }

    /**
     * A request was accepted: opens the submit screen with the doctor's name, experience and
     * speciality, then closes this one.
     */
    @Override
    public void onAppointmentRequestSent(Doctor doctor) {
        hideLoadingLayout();
        startActivity(new Intent(AppointmentActivity.this, AppointmentSubmitActivity.class).putExtra("doctor_name", doctor.getDocDetails().getDocName()).putExtra("doc_experience", doctor.getDocDetails().getDocExperience()).putExtra("doc_speciality", doctor.getDocDetails().getDocSpeciality()));
        finish();
    }

    /**
     * Stores the insurance lists and the two insurance flags, then opens the sheet that reads
     * them.
     */
    @Override
    public void onPatientDetailsLoaded(PatientMasterInfoDetails details) {
        dismissProgress();
        primaryInsurances = details.getPrimaryInsuranceInfo();
        secondaryInsurances = details.getSecondaryInsurance();
        details.getReferralSource();
        SessionPrefs.setInsuranceEnabledFlag(details.getInsuranceEnabled());
        SessionPrefs.setInsuranceMandatoryFlag(details.getInsuranceMandatory());
        showInsuranceDialog();
    }

    @Override
    public void showEmptyState(String message) {

    }

    /**
     * Fills the speciality spinner with the placeholder first. For repeat, reschedule, follow-up
     * and doctor-list entry, the matching speciality is selected and tagged, and its doctors are
     * requested directly.
     */
    @Override
    public void showPresetList(ArrayList<SpinnerPreset> presetList) {
        hideLoadingLayout();
        specialities = presetList;

        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("-select-");
        specialities.add(0, spinnerPreset);

        ArrayAdapter<SpinnerPreset> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_layout, specialities);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        specialitySpinner.setAdapter(arrayAdapter);

        if (getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_reschedule") || getIntent().hasExtra("from_appointment_list_followup")) {
            String selectedspecialityId = memberAppointment.getSpecialityId();
            specialitySpinner.setSelection(findSpecialityIndex(selectedspecialityId));
            specialitySpinner.setTag(R.id.spinnerSpeciality, selectedspecialityId);

            showLoading();
            HashMap<String, String> params = new HashMap<>();
            params.put("speciality_id", specialities.get(specialitySpinner.getSelectedItemPosition()).getId());
            bookingPresenter.loadSpecialityData(params);
        }

        if (getIntent().hasExtra("from_doctor_list")) {
            String selectedspecialityId = selectedDoctorUser.getSpecialityId();
            specialitySpinner.setSelection(findSpecialityIndex(selectedspecialityId));
            specialitySpinner.setTag(R.id.spinnerSpeciality, selectedspecialityId);
            showLoading();
            HashMap<String, String> params = new HashMap<>();
            params.put("speciality_id", specialities.get(specialitySpinner.getSelectedItemPosition()).getId());
            bookingPresenter.loadSpecialityData(params);
        }
    }

    /**
     * Network errors show the confirmation dialog, whose OK finishes the activity.
     */
    @Override
    public void onNetworkError(String network) {
        showConfirmation(network);
    }

    @Override
    public void showProgress(String message) {
        AppointmentsPresenterHelper.hideAppointmentsMessage(this, message);
    }

    @Override
    public void showToast(String message) {
        AppointmentsPresenterHelper.refreshAppointmentsMessage(this, message);
    }

    @Override
    public void showDialog(String message) {
        AppointmentsPresenterHelper.dismissAppointmentsMessage(this, message);
    }

    @Override
    public void onWarning(String message) {
        AppointmentsHelper.clearAppointmentMessage(this, message);
    }

    @Override
    public void onDeleted(String view) {
        AppointmentsPresenterHelper.clearAppointmentsMessage(this, view);
    }

    /**
     * onStart and onResume re-attach the switch listener; the returned flag is not used.
     */
    @Override
    protected void onStart() {
        super.onStart();
        attachInsuranceSwitch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        attachInsuranceSwitch();
    }

    /**
     * BaseActivity's handling runs first, then the activity is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // Attaches the insurance switch listener and returns the current insurance pay flag.
    public String attachInsuranceSwitch() {
        // Each call replaces the previous listener with a new one that behaves the same, so the
        // switch keeps a single listener however often this runs.
        paymentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning the switch on sets both flags, shows the insurance label and requests
                // the details that fill the sheet.
                if (isChecked) {
                    insurancePaying = isChecked;
                    insurancePaying = true;
                    insurancePayFlag = "1";
                    insuranceBookingText.setVisibility(View.VISIBLE);
                    // Insurance details are requested for the patient_id extra only. The result is
                    // expected to arrive in onPatientDetailsLoaded, which opens the insurance sheet.
                    insurancePresenter.loadPatientDetails(getIntent().getStringExtra("patient_id"));
                } else {
                    // Turning it off also hides the payer prompt and makes save clickable again,
                    // undoing the block set by refreshInsuranceUi.
                    insurancePaying = false;
                    insurancePayFlag = "0";
                    insuranceBookingText.setVisibility(View.GONE);
                    payerSelectionText.setVisibility(View.GONE);
                    saveLayout.setClickable(true);
                }
            }
        });

        // Returns the flag as it stood at the call, which the shown code only ever sets to '0' or
        // '1'.
        return insurancePayFlag;
    }

    /**
     * Books the chosen date without a time slot (video visits of doctors who book without one).
     */
    private void makeBookingWithoutSlot() {
        // Unlike the slot booking, this sends user_id and no booking_time or insurance_pay.
        // Otherwise the same patient, reasons, subtype, case and speciality rules apply.
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", doctors.get(doctorSpinner.getSelectedItemPosition()).getId());
        params.put("patient_id", getIntent().hasExtra("from_appointment_list") || getIntent().hasExtra("from_appointment_list_repeat") || getIntent().hasExtra("from_appointment_list_followup") || getIntent().hasExtra("from_detailed_list") ? getIntent().hasExtra("patient_id") ? getIntent().getStringExtra("patient_id") : SessionPrefs.getSelectedPatientId() : SessionPrefs.getSelectedPatientId());
        params.put("user_id", SessionPrefs.getUserId());
        params.put("booking_date", AppUtils.reformatDate("MM-dd-yyyy", dateEdit.getText().toString(), "yyyy-MM-dd"));
        params.put("booking_type", getBookingType());
        params.put("time_zone", AppUtils.getTimeZoneId());
        if (getIntent().hasExtra("from_appointment_list_followup")) {

            params.put("reasons", memberAppointment.getReasons().toString());
            params.put("other_reasons", memberAppointment.getComments());
            params.put("followup_booking_status", "1");
        } else {
            String selectedIds = String.valueOf(selectedReasonIds());
            if (!selectedIds.contentEquals("[]")) {
                params.put("reasons", selectedIds);
            }

            params.put("other_reasons", otherReasonEdit.getText().toString());
        }
        if (visitSubtypeExist.contentEquals("1")) {
            params.put("visit_sub_type", visitTypeSpinner.getSelectedItemPosition() == 0 ? "" : visitTypes.get(visitTypeSpinner.getSelectedItemPosition()).getId());
        }
        if (caseExist.equals("1")) {
            params.put("case_id", cases.get(caseSpinner.getSelectedItemPosition()).getId());
        }
        params.put("speciality_id", specialities.get(specialitySpinner.getSelectedItemPosition()).getId());
        showLoading();
        Log.e("TAG", "makeBookingWithoutSlot: " + params.toString());
        bookingPresenter.makeBookingWithoutSlot(params);
    }

    // Maps the checked consult type radio button to the booking type value sent to the server.
    public String getBookingType() {
        // Maps by the checked radio's visible text: 'Tele Consult' and 'Tele/Video Consult' give
        // 'tele', and 'In Person' gives 'f2f'. No checked radio, or any other text, gives '',
        // which callers treat as no type chosen.
        String result = "";
        if (typeRadioGroup.getCheckedRadioButtonId() != -1) {
            RadioButton checkedRadio = findViewById(typeRadioGroup.getCheckedRadioButtonId());
            switch (checkedRadio.getText().toString()) {
                case "Tele Consult":
                    result = "tele";
                    break;
                case "Tele/Video Consult":
                    result = "tele";
                    break;
                case "In Person":
                    result = "f2f";
                    break;
            }
        }
        return result;
    }

    /**
     * Keeps the picked date and opens a time picker prefilled with the current time, in 24-hour
     * mode when the device uses it. The result arrives in onTimeSet.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        pickedYear = year;
        pickedDayOfMonth = dayOfMonth;
        // The picker's month is zero-based. A month of 0 is stored as 1.
        pickedDisplayMonth = month + 1;
        Calendar c = Calendar.getInstance();
        // Calendar.HOUR_OF_DAY is the 24-hour field, so 14:30 pre-fills the picker with 14.
        pickedHour = c.get(Calendar.HOUR_OF_DAY);
        pickedMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, this, pickedHour, pickedMinute, DateFormat.is24HourFormat(this));
        timePickerDialog.show();
    }

    /**
     * Builds 'yyyy-M-d H:m' text from the stored date and the picked time and reformats it for the
     * focused field; for example, 14:05 ends as '02:05 PM'. Only a field with focus is written, so
     * focus decides which preferred time changes.
     */
    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        pickedHourOfDay = hourOfDay;
        pickedMinuteOfHour = minute;
        if (dateTime1Edit.hasFocus()) {
            Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.booking_dateshow);
            dateTime1Edit.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            dateTime1Edit.setText(AppUtils.reformatDate("yyyy-MM-dd HH:mm", pickedYear + "-" + pickedDisplayMonth + "-" + pickedDayOfMonth + " " + pickedHourOfDay + ":" + pickedMinuteOfHour, "dd-MMM-yyyy hh:mm a"));
        }
        if (dateTime2Edit.hasFocus()) {
            Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.booking_dateshow);
            dateTime2Edit.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            dateTime2Edit.setText(AppUtils.reformatDate("yyyy-MM-dd HH:mm", pickedYear + "-" + pickedDisplayMonth + "-" + pickedDayOfMonth + " " + pickedHourOfDay + ":" + pickedMinuteOfHour, "dd-MMM-yyyy hh:mm a"));
        }
        if (dateTime3Edit.hasFocus()) {
            Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.booking_dateshow);
            img.setBounds(0, 0, img.getIntrinsicWidth() * 0, (int) (img.getIntrinsicHeight() * 0.2));
            dateTime3Edit.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            dateTime3Edit.setText(AppUtils.reformatDate("yyyy-MM-dd HH:mm", pickedYear + "-" + pickedDisplayMonth + "-" + pickedDayOfMonth + " " + pickedHourOfDay + ":" + pickedMinuteOfHour, "dd-MMM-yyyy hh:mm a"));
        }
    }

    /**
     * Keeps the two insurance radios exclusive: checking one unchecks the other, and both
     * from-flags are read back from the radios. Uncheck events are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            if (compoundButton.getId() == R.id.radiobtn_primary) {
                secondaryRadio.setChecked(false);
                fromPrimary = primaryRadio.isChecked();
                fromSecondary = secondaryRadio.isChecked();
            }

            if (compoundButton.getId() == R.id.radiobtn_secondary) {
                primaryRadio.setChecked(false);
                fromSecondary = secondaryRadio.isChecked();
                fromPrimary = primaryRadio.isChecked();
            }
        }
    }

    /**
     * Opens a date picker limited to today and the next five days, starting on today. The chosen
     * date is written into the field as MM-dd-yyyy, and slots load for it.
     */
    public void showFollowUpDatePicker(View view) {
        ArrayList<String> dateList = new ArrayList<>();
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");
        String format = s.format(new Date());

        dateList.add(format);

        // Today plus the next five days are the only selectable dates.
        for (int i = 1; i <= 5; i++) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.DAY_OF_YEAR, i);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String strDate = sdf.format(c.getTime());
            dateList.add(strDate);
        }

        // Each date string is parsed back into a Calendar. The month from 'MM' is one-based, so 1
        // is subtracted.
        selectableDates = new Calendar[dateList.size()];
        for (int i = 0; i < dateList.size(); i++) {
            Calendar selectableDate = (Calendar) Calendar.getInstance().clone();
            selectableDate.set(
                    Integer.valueOf(AppUtils.reformatDate("dd-MM-yyyy", dateList.get(i), "yyyy")),
                    Integer.valueOf(AppUtils.reformatDate("dd-MM-yyyy", dateList.get(i), "MM")) - 1,
                    Integer.valueOf(AppUtils.reformatDate("dd-MM-yyyy", dateList.get(i), "dd"))
            );
            selectableDates[i] = selectableDate;
        }
        Date date = new Date();
        String month = (String) DateFormat.format("MM", date);
        String year = (String) DateFormat.format("yyyy", date);
        String days = (String) DateFormat.format("dd", date);
        pickerYear = Integer.valueOf(year);
        // Here pickerMonth holds the one-based month from 'MM', so the picker is given pickerMonth
        // - 1. The callback then stores the zero-based month instead.
        pickerMonth = Integer.valueOf(month);
        pickerDay = Integer.valueOf(days);

        com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance((view1, year1, month1, dayOfMonth) -> {
            ((EditText) view).setText(AppUtils.reformatWithLocalZone("dd-MM-yyyy", dayOfMonth + "-" + (month1 + 1) + "-" + year1, "yyyy-MM-dd"));
            pickerYear = year1;
            pickerMonth = month1;
            pickerDay = dayOfMonth;
            ((EditText) view).setText(AppUtils.reformatDate("dd-MM-yyyy", dayOfMonth + "-" + (month1 + 1) + "-" + year1, "MM-dd-yyyy"));
            loadSlotsForDate();
        }, pickerYear, pickerMonth - 1, pickerDay);
        datePickerDialog.setOkColor(ContextCompat.getColor(this, R.color.black));
        datePickerDialog.setCancelColor(ContextCompat.getColor(this, R.color.black));
        if (selectableDates != null && selectableDates.length > 0) {
            datePickerDialog.setSelectableDays(selectableDates);
        }
        datePickerDialog.show(getSupportFragmentManager(), "tag");
    }

}
