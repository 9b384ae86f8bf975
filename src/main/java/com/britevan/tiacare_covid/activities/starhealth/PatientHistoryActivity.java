/*
 * Shows a patient's record in two modes picked by a switch: a list of past visits, loaded by
 * historyLoader.loadHistoryList(), and a sectioned health record panel, loaded by
 * loadHealthRecord(). Results come back through the PatientHistoryCallback methods.
 * onHistoryListLoaded fills historyList. onHealthRecordLoaded fills vitalHead, labRadiology and
 * the upload, medication, invoice, consent and intake lists. Click handlers later index those
 * fields by adapter position. Each collapsible card pairs a boolean expanded flag with either a
 * recycler or a "no data" text, and with a plus or minus icon. When the screen is opened from an
 * alert, the switch is checked and the first health record load opens the item the intent names,
 * once.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.CallConfirmationActivity;
import com.britevan.tiacare_covid.activities.HomeActivity;
import com.britevan.tiacare_covid.activities.MeetingActivity;
import com.britevan.tiacare_covid.activities.PatientUploadsActivity;
import com.britevan.tiacare_covid.models.ConcentForm;
import com.britevan.tiacare_covid.models.ConsentHistory;
import com.britevan.tiacare_covid.models.Intake;
import com.britevan.tiacare_covid.models.InvoiceUploads;
import com.britevan.tiacare_covid.models.LabRadiologyMaster;
import com.britevan.tiacare_covid.models.MedicationItems;
import com.britevan.tiacare_covid.models.PatientHistory;
import com.britevan.tiacare_covid.models.PatientVitalHead;
import com.britevan.tiacare_covid.models.UploadLabList;
import com.britevan.tiacare_covid.models.UploadRecord;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.models.VitalData;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.TouchImageView;

import com.britevan.tiacare_covid.activities.starhealth.ConsentHistoryAdapter;
import app.adapters.IntakeHistoryAdapter;
import app.adapters.InvoiceAdapter;
import app.adapters.LabOrderHistoryAdapter;
import app.adapters.MedicationAdapter;
import app.adapters.MedicationItemsAdapter;
import app.adapters.PatientHistoryAdapter;
import app.adapters.UploadRecordAdapter;
import app.adapters.VitalHistoryAdapter;
import app.navigation.PatientHistoryCallback;
import app.navigation.PatientHistoryHelper;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.api.PatientHistoryRequests;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the patient's visit history and health record: vitals, lab and
 * radiology orders, medication, uploads, invoices, consent and intake forms.
 */
public class PatientHistoryActivity extends BaseActivity implements PatientHistoryCallback {

    /**
     * Bottom tab cards. Home, intake symptoms and uploads start other activities, and calls takes
     * one of several call routes.
     */
    private CardView homeCard, symptomsCard, imagesCard, callsCard;
    /**
     * Sends both the history list request and the health record request. Answers arrive on this
     * activity through the PatientHistoryCallback overrides below.
     */
    private PatientHistoryRequests historyLoader;
    /**
     * Uploads from the last health record load. UploadRecordAdapter click positions index into
     * this list, so it must hold the same items that were given to uploadsAdapter.updateList.
     */
    private ArrayList<UploadRecord> uploads;
    /**
     * Lab and radiology orders of the last loaded health record. It stays null until
     * onHealthRecordLoaded runs, and the order cards pass null to showOrdersDialog until then.
     */
    private LabRadiologyMaster labRadiology;
    /**
     * Prescriptions of the last health record. Medication card clicks and MedicationAdapter
     * positions index into it, and the alert flow in onHealthRecordLoaded searches it by
     * prescription id.
     */
    private ArrayList<LabRadiologyMaster> medications;
    private ArrayList<InvoiceUploads> invoices;
    private ArrayList<ConsentHistory> consents;
    /**
     * Visits from the last history list load. Every PatientHistoryAdapter callback turns its
     * historyPosition into an element of this list.
     */
    private ArrayList<PatientHistory> historyList;
    private ArrayList<Intake> intakes;
    private ImageButton fullDownloadButton, referralButton;
    private LinearLayout callLayout;
    private LinearLayout ordersLayout;

    /**
     * Stays true until the alert-driven auto-open in onHealthRecordLoaded has run once. Later
     * health record loads on this instance skip that block.
     */
    private boolean firstLoad = true;
    /**
     * Each expanded flag is true while its section is open. The click handler reads the flag to
     * choose the new visibility and then flips it.
     */
    private boolean vitalsExpanded = false;
    private boolean uploadsExpanded = false;
    private boolean ordersExpanded = false;
    private boolean medicationExpanded = false;
    private boolean invoiceExpanded = false;
    private boolean consentExpanded = false;
    private boolean intakeExpanded = false;
    private UploadRecordAdapter uploadsAdapter;
    private IntakeHistoryAdapter intakeAdapter;
    private MedicationAdapter medicationAdapter;
    private InvoiceAdapter invoiceAdapter;
    private ConsentHistoryAdapter consentAdapter;
    /**
     * Vital readings of the last health record. showVitalHistory reads it for the per-vital
     * dialog, and onHealthRecordLoaded reads it for the summary cards.
     */
    private PatientVitalHead vitalHead;
    /**
     * Show the value of element 0 of each vital list, set in onHealthRecordLoaded.
     */
    private TextView heightText, weightText, bpText, temperatureText, pulseText, glucoseText;
    private TextView vitalsTabText, historyTabText, noMedicationText, noUploadsText, noInvoiceText, noConsentText, noIntakeText;
    /**
     * Units that go with the values above, taken from the same list element.
     */
    private TextView heightUnitText, weightUnitText, bpUnitText, temperatureUnitText, pulseUnitText, glucoseUnitText;
    private PatientHistoryAdapter historyAdapter;
    private RecyclerView uploadsRecycler, medicationRecycler, invoiceRecycler, consentRecycler, intakeRecycler, historyRecycler;
    /**
     * The health record panel. It is visible only while viewSwitch is checked.
     */
    private LinearLayout hiddenLayout;
    private ImageView vitalsArrow, ordersArrow, medicationArrow, uploadsArrow, invoiceArrow, consentArrow, intakeArrow;
    /**
     * Shown when a history list load returns a null or empty list.
     */
    private TextView noDataText;
    /**
     * Shown whenever a request starts. onHistoryListLoaded, onHealthRecordLoaded and showError
     * hide it.
     */
    private ProgressBar loadingProgressBar;
    /**
     * Tapping a vital card opens showVitalHistory with that vital's type code.
     */
    private MaterialCardView heightCard, weightCard, bpCard, temperatureCard, pulseCard, glucoseCard;
    private CardView vitalsCard, ordersCard, medicationCard, uploadsCard, invoiceCard, consentCard, intakeCard, complaintsCard;
    private CardView labCard, radiologyCard;
    /**
     * Holds the six vital cards and opens and closes with vitalsCard.
     */
    private RelativeLayout vitalsLayout;
    /**
     * Checked shows the health record panel and unchecked shows the visit list. Each change also
     * reloads the data for the mode it shows.
     */
    private SwitchCompat viewSwitch;

    /**
     * Fills the dialog with one vital's readings. The type codes match the vital cards: 4 height,
     * 2 weight, 5 BP, 10 temperature, 7 pulse, 30 glucose. Any other code gives an empty list.
     * Before onHealthRecordLoaded has set vitalHead, the list is empty.
     */
    private void showVitalHistory(String type) {
        // A new dialog and adapter are built on each call, so nothing carries over between taps.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_history_dialog, null);
        builder.setView(view);

        // The adapter gets its own list, filled by addAll from the matching vitalHead list.
        // Nothing changes the vitalHead lists themselves.
        ArrayList<VitalData> finalArray = new ArrayList<>();
        // A switch on a String compares with equals. An unknown code such as "3" matches no case
        // and leaves finalArray empty.
        if (vitalHead != null) switch (type) {
            case "4":
                finalArray.addAll(vitalHead.getHeightList());
                break;
            case "2":
                finalArray.addAll(vitalHead.getWeightList());
                break;
            case "5":
                finalArray.addAll(vitalHead.getBpList());
                break;
            case "10":
                finalArray.addAll(vitalHead.getTemperatureList());
                break;
            case "7":
                finalArray.addAll(vitalHead.getPulseList());
                break;
            case "30":       //Glucose
                finalArray.addAll(vitalHead.getGlucoseList());
                break;
        }

        // The adapter is built even when finalArray is empty, so the dialog still opens, with no
        // rows.
        VitalHistoryAdapter vitalAdapters = new VitalHistoryAdapter(this, finalArray);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewHistory);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(vitalAdapters);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Finds the tab cards, the switch and the history recycler, then attaches every click handler
     * and creates the section adapters with empty lists. The two load callbacks later fill those
     * adapters. It reads fields bound in bindHealthRecordViews, for example callLayout, the
     * section cards and the recyclers.
     */
    private void setupTabsAndListeners() {

        homeCard = findViewById(R.id.btn_vitals);
        symptomsCard = findViewById(R.id.btn_intake);
        imagesCard = findViewById(R.id.btn_images);
        callsCard = findViewById(R.id.btn_calls);
        viewSwitch = findViewById(R.id.switchCompact);
        hiddenLayout = findViewById(R.id.layout_hidden);
        noDataText = findViewById(R.id.txtNoDataAvailable);
        // Hiding the panel at start makes visit-list mode the default, which matches the switch
        // starting unchecked.
        hiddenLayout.setVisibility(View.GONE);
        // The call layout is hidden only when the broadcast-call flag is exactly "0", and any
        // other stored value shows it. fetchConsentForm applies the same rule again once fresh
        // settings arrive.
        callLayout.setVisibility(SessionPrefs.getBroadcastCallEnabled().contentEquals("0") ? View.GONE : View.VISIBLE);

        historyRecycler = findViewById(R.id.recycler_history);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty. Its callbacks pass a position in historyList and, for nested
        // items, a position inside that visit's own list, for example medication 2 of visit 0.
        historyAdapter = new PatientHistoryAdapter(new ArrayList<>(), this, new PatientHistoryAdapter.PatientHistoryListener() {
            @Override
            public void onVisitDownload(int historyPosition) {
                // Only visit_id is sent here, so PdfDownloaderActivity gets the visit's document.
                startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class).putExtra("visit_id", historyList.get(historyPosition).getVisitId()));
            }

            @Override
            public void onMedicationClick(int historyPosition, int itemPosition) {
                showMedicationDialog(historyList.get(historyPosition).getMedicationArrayList().get(itemPosition).getMedicationItemsList());
            }

            @Override
            public void onPrescriptionDownload(int historyPosition, int itemPosition) {
                // Sends prescription_only_id together with the visit's id. The medication
                // section's own download button further down sends only the prescription id.
                startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class).putExtra("prescription_only_id", historyList.get(historyPosition).getMedicationArrayList().get(itemPosition).getPrescriptionId()).putExtra("visit_id", historyList.get(historyPosition).getVisitId()));
            }

            @Override
            public void onUploadClick(int historyPosition, int itemPosition) {
                // A visit's uploads, consents and invoices open through the same openUpload,
                // openConsent and openInvoice paths as the health record sections.
                openUpload(historyList.get(historyPosition).getUploadHistory().get(itemPosition));
            }

            @Override
            public void onConsentClick(int historyPosition, int itemPosition) {
                openConsent(historyList.get(historyPosition).getConsentHistoryArrayList().get(itemPosition));
            }

            @Override
            public void onOrdersClick(int orderType, int historyPosition) {
                // orderType 0 is lab, anything else is radiology
                if (orderType == 0) {
                    // In showOrdersDialog, the first argument picks the title and the SessionPrefs
                    // lab flag.
                    showOrdersDialog(0, historyList.get(historyPosition).getLabRadiologyMaster().getLabArrayList());
                } else {
                    showOrdersDialog(1, historyList.get(historyPosition).getLabRadiologyMaster().getRadiologyArrayList());
                }
            }

            @Override
            public void onInvoiceClick(int historyPosition, int itemPosition) {
                openInvoice(historyList.get(historyPosition).getInvoiceUploadsArrayList().get(itemPosition));
            }
        });
        historyRecycler.setAdapter(historyAdapter);

        // Home, symptoms and uploads start a new activity with no extras and no flags.
        homeCard.setOnClickListener(v -> {
            Intent homeIntent = new Intent(PatientHistoryActivity.this, HomeActivity.class);
            startActivity(homeIntent);
        });

        symptomsCard.setOnClickListener(v -> {
            Intent symptomsIntent = new Intent(PatientHistoryActivity.this, CovidSymptomsActivity.class);
            startActivity(symptomsIntent);
        });

        imagesCard.setOnClickListener(v -> {
            Intent imageUpload = new Intent(PatientHistoryActivity.this, PatientUploadsActivity.class);
            startActivity(imageUpload);
        });

        // Written on every run of this method, which happens once per onCreate.
        SessionPrefs.setHealthRecordOpened("1");
        callsCard.setOnClickListener(v -> {
            Intent in;
            // When call confirmation is "1", the call goes through CallConfirmationActivity
            // whatever the country code. Otherwise the consent-form flag picks between the
            // agreement screen and a direct meeting.
            if (AppUtils.getCountryCode().contentEquals("IN") && SessionPrefs.getCallConfirmationEnabled().contentEquals("1")) {
                in = new Intent(PatientHistoryActivity.this, CallConfirmationActivity.class);
                // Every call route sets FLAG_ACTIVITY_CLEAR_TOP, so if the target activity is
                // already in the back stack, the activities above it are closed.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (SessionPrefs.getCallConfirmationEnabled().contentEquals("1")) {
                in = new Intent(PatientHistoryActivity.this, CallConfirmationActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                if (SessionPrefs.getConsentFormEnabled().contentEquals("1")) {
                    // The stored agreement status is cleared before the agreement screen opens.
                    // Like the meeting route, this route passes callFromEmergency.
                    SessionPrefs.setAgreementStatus("");
                    in = new Intent(PatientHistoryActivity.this, UserAgreementActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("callFromEmergency", true);
                } else {
                    // The call is marked as started in the session before MeetingActivity opens,
                    // with this user as initiator and an empty viral_id.
                    SessionPrefs.setCallInitiated(true);
                    in = new Intent(PatientHistoryActivity.this, MeetingActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.putExtra("callFromEmergency", true);
                    in.putExtra("isInitiater", true);
                    in.putExtra("viral_id", "");
                }
            }
            startActivity(in);
        });

        viewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both branches show the spinner and start a request. The matching load callback
                // or showError hides it again.
                if (isChecked) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    hiddenLayout.setVisibility(View.VISIBLE);
                    historyRecycler.setVisibility(View.GONE);
                    // The full-record download button belongs to health record mode only.
                    fullDownloadButton.setVisibility(View.VISIBLE);
                    historyLoader.loadHealthRecord();
                    // The tab label of the mode on screen turns blue_light and the other turns
                    // black_text.
                    historyTabText.setTextColor(getResources().getColor(R.color.blue_light));
                    vitalsTabText.setTextColor(getResources().getColor(R.color.black_text));
                } else {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    hiddenLayout.setVisibility(View.GONE);
                    historyRecycler.setVisibility(View.VISIBLE);
                    fullDownloadButton.setVisibility(View.GONE);
                    // In list mode the referral button is always hidden. In panel mode,
                    // onHealthRecordLoaded sets it from isRefered.
                    referralButton.setVisibility(View.GONE);
                    historyLoader.loadHistoryList();
                    vitalsTabText.setTextColor(getResources().getColor(R.color.blue_light));
                    historyTabText.setTextColor(getResources().getColor(R.color.black_text));
                }
            }
        });

        vitalsCard.setOnClickListener(v -> {
            // Vitals has no empty-state text. The layout is toggled directly because the six cards
            // are always there.
            vitalsLayout.setVisibility(vitalsExpanded ? View.GONE : View.VISIBLE);
            vitalsExpanded = !vitalsExpanded;

            // ic_remove_white marks an open section and ic_add a closed one. Every collapsible
            // card uses the same pair.
            Drawable icon = vitalsExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(this, R.drawable.ic_add);
            vitalsArrow.setImageDrawable(icon);

        });

        intakeCard.setOnClickListener(v -> {
            // When there are no intakes, only the "no data" text is toggled and the recycler is
            // left as it was. For example, with an empty list and intakeExpanded false, the text
            // becomes VISIBLE and the flag true, and the next tap makes it GONE and the flag
            // false.
            if (intakes == null || intakes.size() == 0) {
                noIntakeText.setVisibility(intakeExpanded ? View.GONE : View.VISIBLE);
            } else {
                // When there is data, the "no data" text is forced GONE, so text shown while the
                // list was empty is cleared on the next tap after a load.
                noIntakeText.setVisibility(View.GONE);
                intakeRecycler.setVisibility(intakeExpanded ? View.GONE : View.VISIBLE);
            }
            intakeExpanded = !intakeExpanded;

            Drawable icon = intakeExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(this, R.drawable.ic_add);
            intakeArrow.setImageDrawable(icon);
        });


        uploadsCard.setOnClickListener(v -> {
            // Same toggle rule as the intake card, applied to the uploads list.
            if (uploads == null || uploads.size() == 0) {
                noUploadsText.setVisibility(uploadsExpanded ? View.GONE : View.VISIBLE);
            } else {
                noUploadsText.setVisibility(View.GONE);
                uploadsRecycler.setVisibility(uploadsExpanded ? View.GONE : View.VISIBLE);
            }
            uploadsExpanded = !uploadsExpanded;

            Drawable icon = uploadsExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(this, R.drawable.ic_add);
            uploadsArrow.setImageDrawable(icon);
        });

        ordersCard.setOnClickListener(v -> {
            // The orders section holds the lab and radiology cards. Their data is only read when
            // one of them is tapped.
            ordersLayout.setVisibility(ordersExpanded ? View.GONE : View.VISIBLE);
            ordersExpanded = !ordersExpanded;


            Drawable icon = ordersExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(this, R.drawable.ic_add);
            ordersArrow.setImageDrawable(icon);

        });

        medicationCard.setOnClickListener(v -> {
            // Same toggle rule, applied to the medication list.
            if (medications == null || medications.size() == 0) {
                noMedicationText.setVisibility(medicationExpanded ? View.GONE : View.VISIBLE);
            } else {
                noMedicationText.setVisibility(View.GONE);
                medicationRecycler.setVisibility(medicationExpanded ? View.GONE : View.VISIBLE);
            }
            medicationExpanded = !medicationExpanded;


            Drawable icon = medicationExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(this, R.drawable.ic_add);
            medicationArrow.setImageDrawable(icon);
        });

        complaintsCard.setOnClickListener(v -> {
            showToast("This feature is under development");
        });

        invoiceCard.setOnClickListener(v -> {
            // Same toggle rule, applied to the invoice list.
            if (invoices == null || invoices.size() == 0) {
                noInvoiceText.setVisibility(invoiceExpanded ? View.GONE : View.VISIBLE);
            } else {
                noInvoiceText.setVisibility(View.GONE);
                invoiceRecycler.setVisibility(invoiceExpanded ? View.GONE : View.VISIBLE);
            }
            invoiceExpanded = !invoiceExpanded;


            Drawable icon = invoiceExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(this, R.drawable.ic_add);
            invoiceArrow.setImageDrawable(icon);
        });

        consentCard.setOnClickListener(v -> {
            // Same toggle rule, applied to the consent list. fetchConsentForm may hide this whole
            // card.
            if (consents == null || consents.size() == 0) {
                noConsentText.setVisibility(consentExpanded ? View.GONE : View.VISIBLE);
            } else {
                noConsentText.setVisibility(View.GONE);
                consentRecycler.setVisibility(consentExpanded ? View.GONE : View.VISIBLE);
            }
            consentExpanded = !consentExpanded;


            Drawable icon = consentExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(this, R.drawable.ic_add);
            consentArrow.setImageDrawable(icon);
        });


        // The adapter's categoryIndex is used as a position in the uploads field.
        uploadsAdapter = new UploadRecordAdapter(new ArrayList<>(), this, new UploadRecordAdapter.RecordClickListener() {
            @Override
            public void onRecordClick(int categoryIndex) {
                openUpload(uploads.get(categoryIndex));
            }
        });
        uploadsRecycler.setAdapter(uploadsAdapter);

        medicationAdapter = new MedicationAdapter(PatientHistoryActivity.this, new ArrayList<>(), new MedicationAdapter.MedicationListener() {
            @Override
            public void onMedicationClick(int pos) {
                // Opens the item list of the tapped prescription in the shared list dialog.
                showMedicationDialog(medications.get(pos).getMedicationItemsList());
            }

            @Override
            public void onPrescriptionDownload(int pos) {
                // Only the prescription id is sent, with no visit_id, because the health record
                // section is not tied to one visit.
                startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class).putExtra("prescription_only_id", medications.get(pos).getPrescriptionId()));
            }
        });
        medicationRecycler.setAdapter(medicationAdapter);

        // The intake adapter gets no click listener, so tapping an intake row does nothing here.
        intakeAdapter = new IntakeHistoryAdapter(PatientHistoryActivity.this, new ArrayList<>());
        intakeRecycler.setAdapter(intakeAdapter);

        invoiceAdapter = new InvoiceAdapter(new ArrayList<>(), this, new InvoiceAdapter.InvoiceListener() {
            @Override
            public void onInvoiceClick(int pos) {
                // pos indexes the invoices field, which onHealthRecordLoaded fills along with the
                // adapter.
                openInvoice(invoices.get(pos));
            }
        });
        invoiceRecycler.setAdapter(invoiceAdapter);

        consentAdapter = new ConsentHistoryAdapter(new ArrayList<>(), this, new ConsentHistoryAdapter.ConsentClickListener() {
            @Override
            public void onConsentSelected(int pos) {
                // pos indexes the consents field, which is set in the same step as the adapter's
                // list.
                openConsent(consents.get(pos));
            }
        });
        consentRecycler.setAdapter(consentAdapter);

    }

    /**
     * Finds the health record panel's views: section cards, vital cards with their value and unit
     * texts, arrows, empty-state texts, section recyclers, order cards and download buttons. It
     * sets layout managers on the recyclers and attaches the vital, order and download click
     * handlers. Adapters for these recyclers are created later in setupTabsAndListeners.
     */
    private void bindHealthRecordViews() {
        UploadLabList parcelData = new UploadLabList();
        complaintsCard = findViewById(R.id.btnCheifComplaints);
        vitalsCard = findViewById(R.id.btnVitals);
        ordersCard = findViewById(R.id.btnOrders);
        medicationCard = findViewById(R.id.btnMedication);
        uploadsCard = findViewById(R.id.btnUploads);
        invoiceCard = findViewById(R.id.btnInvoice);
        consentCard = findViewById(R.id.btnConsent);
        intakeCard = findViewById(R.id.btnInTakeform);
        vitalsTabText = findViewById(R.id.txtHead);
        historyTabText = findViewById(R.id.txtHead1);
        vitalsLayout = findViewById(R.id.layoutVitalsHistory);
        loadingProgressBar = findViewById(R.id.progressBar);
        heightCard = findViewById(R.id.cardHeight);
        weightCard = findViewById(R.id.cardWeight);
        bpCard = findViewById(R.id.cardBP);
        temperatureCard = findViewById(R.id.cardTemparature);
        pulseCard = findViewById(R.id.cardPulse);
        glucoseCard = findViewById(R.id.cardGlucose);
        heightText = findViewById(R.id.txtHeight);
        weightText = findViewById(R.id.txtWeight);
        bpText = findViewById(R.id.txtBP);
        temperatureText = findViewById(R.id.txtTemparature);
        pulseText = findViewById(R.id.txtPulse);
        glucoseText = findViewById(R.id.txtGlucose);
        ImageView firstArrow = findViewById(R.id.imgDown1);
        vitalsArrow = findViewById(R.id.imgDown2);
        ordersArrow = findViewById(R.id.imgDown3);
        medicationArrow = findViewById(R.id.imgDown4);
        uploadsArrow = findViewById(R.id.imgDown5);
        invoiceArrow = findViewById(R.id.imgDown6);
        consentArrow = findViewById(R.id.imgDown7);
        intakeArrow = findViewById(R.id.imgDown8);


        heightUnitText = findViewById(R.id.txtHeightUnit);
        weightUnitText = findViewById(R.id.txtWeightUnit);
        bpUnitText = findViewById(R.id.txtBPUnit);
        temperatureUnitText = findViewById(R.id.txtTemparatureUnit);
        pulseUnitText = findViewById(R.id.txtPulseUnit);
        glucoseUnitText = findViewById(R.id.txtGlucoseUnit);
        noMedicationText = findViewById(R.id.txtNoDataMedication);
        noUploadsText = findViewById(R.id.txtNoDataUploads);
        noInvoiceText = findViewById(R.id.txtNoDataInvoice);
        noConsentText = findViewById(R.id.txtNoDataConsent);
        noIntakeText = findViewById(R.id.txtNoDataIntakeForm);

        uploadsRecycler = findViewById(R.id.recyclerVwUploads);
        uploadsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize(true) tells RecyclerView that adapter content changes do not change the
        // view's own size, so it can skip a layout pass on updates.
        uploadsRecycler.setHasFixedSize(true);

        medicationRecycler = findViewById(R.id.recyclerVwMedication);
        medicationRecycler.setLayoutManager(new LinearLayoutManager(this));
        medicationRecycler.setHasFixedSize(true);

        invoiceRecycler = findViewById(R.id.recyclerVwInVoice);
        invoiceRecycler.setLayoutManager(new LinearLayoutManager(this));
        invoiceRecycler.setHasFixedSize(true);

        consentRecycler = findViewById(R.id.recyclerVwConsent);
        consentRecycler.setLayoutManager(new LinearLayoutManager(this));
        consentRecycler.setHasFixedSize(true);

        consentRecycler = findViewById(R.id.recyclerVwConsent);
        consentRecycler.setLayoutManager(new LinearLayoutManager(this));
        consentRecycler.setHasFixedSize(true);

        intakeRecycler = findViewById(R.id.recyclerVwInTakeform);
        intakeRecycler.setLayoutManager(new LinearLayoutManager(this));
        intakeRecycler.setHasFixedSize(true);

        // ordersLayout is the body that ordersCard opens and closes. labCard and radiologyCard sit
        // inside it.
        ordersLayout = findViewById(R.id.layoutOrders);
        labCard = findViewById(R.id.cardViewLab);
        radiologyCard = findViewById(R.id.cardViewRadiology);
        // Both buttons start PdfDownloaderActivity. Their extras decide which document is
        // produced.
        fullDownloadButton = findViewById(R.id.imgFullDownload);
        referralButton = findViewById(R.id.imgReferral);
        callLayout = findViewById(R.id.layoutCall);


        // The code strings must match the cases in showVitalHistory. A code with no case opens an
        // empty dialog.
        heightCard.setOnClickListener(v -> showVitalHistory("4"));                  //4 height

        weightCard.setOnClickListener(v -> showVitalHistory("2"));                 //2 weight

        bpCard.setOnClickListener(v -> showVitalHistory("5"));                 //5  BP

        temperatureCard.setOnClickListener(v -> showVitalHistory("10"));              // 10 Temperature

        pulseCard.setOnClickListener(v -> showVitalHistory("7"));              //7 pulse

        glucoseCard.setOnClickListener(v -> showVitalHistory("30"));               //30 glucose

        labCard.setOnClickListener(v -> {
            // labRadiology is set only in onHealthRecordLoaded. Before a health record has loaded,
            // the dialog opens with no data.
            showOrdersDialog(0, labRadiology == null ? null : labRadiology.getLabArrayList());
        });

        radiologyCard.setOnClickListener(v -> {
            // Same null guard as the lab card, using the radiology list instead.
            showOrdersDialog(1, labRadiology == null ? null : labRadiology.getRadiologyArrayList());
        });


        fullDownloadButton.setOnClickListener(v -> {
            // With no extras, PdfDownloaderActivity gets no visit or prescription id. This is the
            // full-record button shown only in health record mode.
            startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class));
        });

        referralButton.setOnClickListener(v -> {
            // from_history true marks the request as coming from the referral button, which is
            // shown only when isRefered is "true".
            startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class).putExtra("from_history", true));
        });
    }

    /**
     * Builds a dialog listing lab orders (from 0) or radiology orders (any other value). A null or
     * empty list shows the "no data found" text instead. It is called from the order cards, from
     * history rows and from the alert flow.
     */
    private void showOrdersDialog(int from, ArrayList<LabRadiologyMaster> final_list) {
        //if from = 0 lab  =1 radiology

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_lab_radiology_orders, null);

        final RecyclerView recycles = view.findViewById(R.id.recyclerViewOrders);
        final MaterialButton ok = view.findViewById(R.id.closeButton);
        TextView head = view.findViewById(R.id.txtHead);
        TextView noData = view.findViewById(R.id.txtNoDataFound);
        String mainTitle = "";
        if (from == 0) {
            mainTitle = "Lab Orders";
            // Stores which kind of order the dialog shows as the string "true" or "false", before
            // the adapter is created. The value stays in SessionPrefs after the dialog closes.
            SessionPrefs.setLabOrdersSelected("true");

        } else {
            mainTitle = "Radiology Orders";
            SessionPrefs.setLabOrdersSelected("false");
        }
        head.setText(mainTitle);

        recycles.setHasFixedSize(true);
        recycles.setLayoutManager(new LinearLayoutManager(this));
        // A null list, as the order cards pass before any health record load, takes the "no data"
        // branch the same way an empty list does.
        if (final_list != null && final_list.size() > 0) {

            LabOrderHistoryAdapter labRadiologyListAdapter = new LabOrderHistoryAdapter(this, final_list);
            recycles.setAdapter(labRadiologyListAdapter);
            recycles.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
            recycles.setVisibility(View.GONE);
        }

        alert.setView(view);
        final Dialog dialog = alert.create();
        dialog.show();
        // The close listener is attached after show(). This works because the button already
        // belongs to the inflated view.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a consent document only when the MIME type derived from its path contains
     * application/pdf, passing the path as pdf_view_url. Any other type only shows an "Invalid
     * file" toast.
     */
    private void openConsent(ConsentHistory consentHistory) {
        String mimeType = AppUtils.getMimeType(consentHistory.getConsentFilePath());
        if (mimeType.contains("application/pdf")) {
            startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class).putExtra("pdf_view_url", consentHistory.getConsentFilePath()));
        } else {
            showToast("Invalid file");
        }
    }

    /**
     * Same rule as openConsent: only a PDF path opens in PdfDownloaderActivity, and anything else
     * shows the toast.
     */
    private void openInvoice(InvoiceUploads invoiceUploads) {
        String mimeType = AppUtils.getMimeType(invoiceUploads.getFilePath());
        if (mimeType.contains("application/pdf")) {
            startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class).putExtra("pdf_view_url", invoiceUploads.getFilePath()));
        } else {
            showToast("Invalid file");
        }
    }

    /**
     * Sends doctor_id "0" with the session's user and organization ids. A successful answer copies
     * insurance, visit subtype, broadcast call, directory, booking and consent-form settings into
     * SessionPrefs and updates the screen from them. It runs once from each onCreate.
     */
    private void fetchConsentForm(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", "0");
        params.put("user_id", SessionPrefs.getUserId());
        params.put("organization_id", SessionPrefs.getOrganizationId());

        ApiRepository.getInstance().saveDoctorOrganization(params, new ResponseCallback<ConcentForm>() {
            @Override
            public void handleResult(ConcentForm responses) {

                SessionPrefs.setInsuranceEnabled(responses.getInsuranceEnabled());
                SessionPrefs.setInsuranceMandatory(responses.getInsuranceMandatory());
                SessionPrefs.setVisitSubtypes(responses.getVisitsubtypes());

                SessionPrefs.setBroadcastCallEnabled(responses.getBroadCastCallEnable());
                SessionPrefs.setDirectoryEnabled(responses.getDirectoryEnabled());
                SessionPrefs.setDisableBooking(responses.getDisable_booking());

                // Reads back the value just stored, so the call layout follows the same "0"-hides
                // rule as setupTabsAndListeners.
                if (SessionPrefs.getBroadcastCallEnabled().contentEquals("0")) {
                    callLayout.setVisibility(View.GONE);
                } else {
                    callLayout.setVisibility(View.VISIBLE);
                }

                SessionPrefs.setConsentFormEnabled(responses.getConcentFormEnable());
                // Only "0" hides the consent card. No branch here shows it again, so a later
                // non-zero answer on the same screen leaves it hidden.
                if (SessionPrefs.getConsentFormEnabled().contentEquals("0")) {
                    consentCard.setVisibility(View.GONE);
                }

            }

            @Override
            public void handleUser(User user) {
                // Hands the user payload to CallbackUtils.handleUser, passing this callback
                // object.
                CallbackUtils.handleUser(this, user);
            }

            // On error nothing is changed, so SessionPrefs and view visibility keep their earlier
            // values.
            @Override
            public void handleError(String errorMessage) {
            }
        });

    }

    /**
     * Reuses the orders dialog layout with the title "Medication". It fills the same recycler with
     * a MedicationItemsAdapter, or shows the "no data" text for a null or empty list.
     */
    private void showMedicationDialog(ArrayList<MedicationItems> final_list) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_lab_radiology_orders, null);

        final RecyclerView recycles = view.findViewById(R.id.recyclerViewOrders);
        final Button ok = view.findViewById(R.id.closeButton);
        TextView head = view.findViewById(R.id.txtHead);
        TextView noData = view.findViewById(R.id.txtNoDataFound);
        String mainTitle = "Medication";

        head.setText(mainTitle);
        recycles.setHasFixedSize(true);
        recycles.setLayoutManager(new LinearLayoutManager(this));
        if (final_list != null && final_list.size() > 0) {

            noData.setVisibility(View.GONE);
            recycles.setVisibility(View.VISIBLE);
            MedicationItemsAdapter medicationListAdapter = new MedicationItemsAdapter(this, final_list);
            recycles.setAdapter(medicationListAdapter);
        } else {
            noData.setVisibility(View.VISIBLE);
            recycles.setVisibility(View.GONE);
        }


        alert.setView(view);
        final Dialog dialog = alert.create();
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the health record panel from one PatientHistory. It sets referral visibility, the six
     * vital summaries, and each section's field and adapter. On the first load after an alert
     * launch, it opens the section or dialog named by the alertType extra. It ends by hiding the
     * spinner.
     */
    @Override
    public void onHealthRecordLoaded(PatientHistory patientHistory) {
        vitalHead = patientHistory.getPatientVitalHead();

        if (patientHistory != null) {
            // Referral visibility changes only when isRefered is non-null. Only the exact text
            // "true" shows the button.
            if (patientHistory.getIsRefered() != null) {
                if (patientHistory.getIsRefered().contentEquals("true")) {
                    referralButton.setVisibility(View.VISIBLE);
                } else {
                    referralButton.setVisibility(View.GONE);
                }
            }
        }

        // Each vital summary shows element 0 of its list. An empty list leaves that card's text
        // and unit from any earlier load.
        if (vitalHead != null) {
            if (vitalHead.getBpList().size() > 0) {
                bpText.setText(vitalHead.getBpList().get(0).getVitalValue());
                bpUnitText.setText(vitalHead.getBpList().get(0).getVitalUnit());
            }
            if (vitalHead.getGlucoseList().size() > 0) {
                glucoseText.setText(vitalHead.getGlucoseList().get(0).getVitalValue());
                glucoseUnitText.setText(vitalHead.getGlucoseList().get(0).getVitalUnit());
            }
            if (vitalHead.getHeightList().size() > 0) {
                heightText.setText(vitalHead.getHeightList().get(0).getVitalValue());
                heightUnitText.setText(vitalHead.getHeightList().get(0).getVitalUnit());
            }
            if (vitalHead.getWeightList().size() > 0) {
                weightText.setText(vitalHead.getWeightList().get(0).getVitalValue());
                weightUnitText.setText(vitalHead.getWeightList().get(0).getVitalUnit());
            }
            if (vitalHead.getTemperatureList().size() > 0) {
                temperatureText.setText(vitalHead.getTemperatureList().get(0).getVitalValue());
                temperatureUnitText.setText(vitalHead.getTemperatureList().get(0).getVitalUnit());
            }
            if (vitalHead.getPulseList().size() > 0) {
                pulseText.setText(vitalHead.getPulseList().get(0).getVitalValue());
                pulseUnitText.setText(vitalHead.getPulseList().get(0).getVitalUnit());
            }
        }


        // Each section field is replaced by the new list. Its adapter is updated only when that
        // list is non-null.
        uploads = patientHistory.getUploadHistory();
        if (uploads != null) {
            uploadsAdapter.updateList(uploads);
        }

        labRadiology = patientHistory.getLabRadiologyMaster();
        medications = patientHistory.getMedicationArrayList();
        if (medications != null) {
            medicationAdapter.updateList(medications);
        }

        invoices = patientHistory.getInvoiceUploadsArrayList();
        if (invoices != null) {
            invoiceAdapter.updateList(invoices);
        }

        consents = patientHistory.getConsentHistoryArrayList();
        if (consents != null) {
            consentAdapter.updateList(consents);
        }

        intakes = patientHistory.getIntakehistory();
        if (intakes != null) {
            intakeAdapter.updateList(intakes);
        }


        // The alert block runs only for intents carrying from_alert_msg, and only while firstLoad
        // is true. type defaults to 0 when the extra is missing.
        if (getIntent().hasExtra("from_alert_msg")) {
            if (firstLoad) {
                int type = getIntent().getIntExtra("type", 0);
                // For "Prescription", the medication section is toggled the same way a card tap
                // would, then the matching prescription dialog is opened, then the uploads section
                // is toggled.
                if (getIntent().getStringExtra("alertType").contentEquals("Prescription")) {
                    if (medications == null || medications.size() == 0) {
                        noMedicationText.setVisibility(medicationExpanded ? View.GONE : View.VISIBLE);
                    } else {
                        noMedicationText.setVisibility(View.GONE);
                        medicationRecycler.setVisibility(medicationExpanded ? View.GONE : View.VISIBLE);
                    }
                    medicationExpanded = !medicationExpanded;


                    Drawable icon1 = medicationExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(this, R.drawable.ic_add);
                    medicationArrow.setImageDrawable(icon1);

                    // The loop compares every prescription with the intent's prescription_id and
                    // does not stop at the first match. Each match opens its own dialog.
                    for (int i = 0; medications != null && i < medications.size(); i++) {
                        if (medications.get(i).getPrescriptionId().contentEquals(getIntent().getStringExtra("prescription_id"))) {
                            showMedicationDialog(medications.get(i).getMedicationItemsList());
                        }
                    }

                    if (uploads == null || uploads.size() == 0) {
                        noUploadsText.setVisibility(uploadsExpanded ? View.GONE : View.VISIBLE);
                    } else {
                        noUploadsText.setVisibility(View.GONE);
                        uploadsRecycler.setVisibility(uploadsExpanded ? View.GONE : View.VISIBLE);
                    }
                    uploadsExpanded = !uploadsExpanded;


                    Drawable icon2 = uploadsExpanded ? ContextCompat.getDrawable(this, R.drawable.ic_remove_white) : ContextCompat.getDrawable(this, R.drawable.ic_add);
                    uploadsArrow.setImageDrawable(icon2);

                    // The same prescription_id is also compared with upload ids. On a match, the
                    // medication section is closed again, with its flag, recycler, text and icon
                    // reset, and the upload is opened.
                    for (int i = 0; uploads != null && i < uploads.size(); i++) {
                        if (uploads.get(i).getId().contentEquals(getIntent().getStringExtra("prescription_id"))) {
                            medicationExpanded = false;
                            noMedicationText.setVisibility(View.GONE);
                            medicationRecycler.setVisibility(View.GONE);
                            medicationArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add));
                            openUpload(uploads.get(i));
                        }
                    }
                }
                // Lab orders open only for alertType "Patho" with type 0, and radiology only for
                // "Radio" with type 1. Any other pair opens nothing.
                if (getIntent().getStringExtra("alertType").contentEquals("Patho") && type == 0) {
                    showOrdersDialog(0, labRadiology == null ? null : labRadiology.getLabArrayList());
                }
                if (getIntent().getStringExtra("alertType").contentEquals("Radio") && type == 1) {
                    showOrdersDialog(1, labRadiology == null ? null : labRadiology.getRadiologyArrayList());
                }

                // Set after the branches, so a later call on this instance does not open dialogs
                // again.
                firstLoad = false;
            }
        }
        // Hidden last, after the alert dialogs have been opened.
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Opens an upload. A PDF path goes to PdfDownloaderActivity, and anything else is loaded with
     * Glide into a zoomable image inside a dialog. History rows, the uploads section and the alert
     * flow all open uploads through this method.
     */
    public void openUpload(UploadRecord uploadRecord) {
        String mimeType = AppUtils.getMimeType(uploadRecord.getImagePath());
        if (mimeType.contains("application/pdf")) {
            startActivity(new Intent(PatientHistoryActivity.this, PdfDownloaderActivity.class).putExtra("pdf_view_url", uploadRecord.getImagePath()));
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(PatientHistoryActivity.this);
            View view = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
            TouchImageView docImage = view.findViewById(R.id.imageViews);
            final Button buttonClose = view.findViewById(R.id.btnClose);
            final ProgressBar progressBar = view.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            // With an empty path no request is made, so the dialog opens with no image and the
            // spinner still showing.
            if (!TextUtils.isEmpty(uploadRecord.getImagePath())) {
                RequestBuilder<Drawable> imageRequest = Glide.with(PatientHistoryActivity.this).load(uploadRecord.getImagePath());
                imageRequest.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false from both callbacks lets Glide carry on as usual,
                        // setting the image on success or its error handling on failure. The
                        // listener only hides the spinner.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
                // into() starts the load on the dialog's image view, and the listener hides the
                // spinner when the load ends.
                imageRequest.into(docImage);
            }
            alert.setView(view);
            final Dialog dialog = alert.create();
            dialog.show();
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Used for failures of either request, so it hides the spinner that both request paths show.
     */
    @Override
    public void showError(String message) {
        super.showError(message);
        showToast(message);
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onHistorySaved(PatientHistory patientHistory) {
        // Handling for a saved history is delegated to PatientHistoryHelper.clearPatientHistory.
        PatientHistoryHelper.clearPatientHistory(this, patientHistory);
    }

    @Override
    public void onHistoryListLoaded(PatientHistory responses) {
        // The spinner is hidden before the list is checked, so an empty answer also ends the
        // loading state.
        loadingProgressBar.setVisibility(View.GONE);
        historyList = responses.getHistoryArrayList();
        // A null or empty list only shows noDataText. The adapter keeps its previous rows.
        if (historyList != null && historyList.size() > 0) {
            noDataText.setVisibility(View.GONE);
            historyAdapter.updateList(historyList);
            // notifyDataSetChanged is called after updateList so the whole list redraws.
            historyAdapter.notifyDataSetChanged();
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHistoryUpdated(PatientHistory patientHistory) {
        // Handling for an updated history is delegated to
        // PatientHistoryHelper.refreshPatientHistory.
        PatientHistoryHelper.refreshPatientHistory(this, patientHistory);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_patient_history);
        // The request helper is given this activity, which receives the PatientHistoryCallback
        // results.
        historyLoader = new PatientHistoryRequests(PatientHistoryActivity.this);
        // bindHealthRecordViews() binds the cards, arrows, recyclers and buttons, and setupTabsAndListeners()
        // then attaches listeners and adapters to them. The binding must run first, or
        // setupTabsAndListeners() dereferences fields that are still null (callLayout, vitalsCard,
        // uploadsRecycler and others).
        bindHealthRecordViews();

        setupTabsAndListeners();
        // The toolbar title comes from the health_record string resource.
        setupToolbarTitle(getResources().getString(R.string.health_record));
        setupBottomNavigation(0, true);

        if (getIntent().hasExtra("from_alert_msg")) {
            // The alert's patient_id is stored in the session before the load that the switch
            // starts.
            SessionPrefs.setPatientId(getIntent().getStringExtra("patient_id"));
            // This works only because setupTabsAndListeners() has already registered the switch
            // listener. Switching from unchecked to checked fires it, which shows the health
            // record panel and calls loadHealthRecord().
            viewSwitch.setChecked(true);
        }
        // Settings are fetched on every creation. Their answer may change call and consent card
        // visibility after the first layout.
        fetchConsentForm(6);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The call receiver is registered only while the screen is in the foreground. It is
        // removed here and added again in onResume.
        unregisterCallReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setChecked(true) fires the listener only when the state changes. Right after onCreate,
        // or on a later resume, the switch is already checked, so no second health record load
        // starts here.
        if (getIntent().hasExtra("from_alert_msg")) {
            SessionPrefs.setPatientId(getIntent().getStringExtra("patient_id"));
            viewSwitch.setChecked(true);
        }

        registerCallReceiver(this);
        if (loadingProgressBar != null) {
            // Shown for the history list request below. onHistoryListLoaded or showError hides it.
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
        if (historyLoader != null) {
            // The visit list is requested on every resume, including the first one after onCreate,
            // whatever mode the switch is in.
            historyLoader.loadHistoryList();
        }
    }
}
