/*
 * Runs a seven-section patient registration screen: it loads spinner presets and the saved patient
 * record, fills the fields, collects document attachments and sends the edited record back.
 * onCreate binds views and listeners in initViews, then starts the loads; the presenter answers
 * through the StarHealthView show methods, and showPatientDetails hands the record to
 * populateFromDetails. Attach buttons set the referralUpload, secondaryUpload and proofUpload
 * flags before a picker or camera opens, and addPickedDocument reads them later to pick one of
 * four attachment lists. Submit validates, then submitRegistration encrypts a form body built
 * around buildPatientDetailsJson and uploads it with the parts from buildUploadParts.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterBuilder;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.AccidentClaimInfo;
import com.britevan.tiacare_covid.models.CompensationClaimInfo;
import com.britevan.tiacare_covid.models.ConcentForm;
import com.britevan.tiacare_covid.models.CountryCodes;
import com.britevan.tiacare_covid.models.InsuranceDetails;
import com.britevan.tiacare_covid.models.PITypes;
import com.britevan.tiacare_covid.models.PatientInfo;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.PharmacyDetailInfo;
import com.britevan.tiacare_covid.models.PrimaryInsuranceInfo;
import com.britevan.tiacare_covid.models.ReferralSourceInfo;
import com.britevan.tiacare_covid.models.SecondaryInsurance;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.TermsAndCondition;
import com.britevan.tiacare_covid.models.UploadInsuranceDetails;
import com.britevan.tiacare_covid.models.UploadRefferalDetails;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.FileDownloadTask;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.PhotoCompressor;
import com.britevan.tiacare_covid.utilities.TouchImageView;
import com.britevan.tiacare_covid.utilities.UriPathResolver;

import app.adapters.CountryCodesAdapter;
import app.adapters.UploadAdapter;
import app.adapters.UploadedReferralAdapter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.crypto.AesCipher;
import app.session.SessionPrefs;

import com.britevan.tiacare_covid.utilities.FilePickerListener;
import com.britevan.tiacare_covid.utilities.FilePickerHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import okio.Buffer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Implements StarHealthView so StarHealthPresenter can deliver lists, the patient record, errors
 * and the submit result, and FilePickerListener so FilePickerHelper can report a picked document
 * through onFilePicked.
 */
public class DetailedRegistrationFormActivity extends BaseActivity implements StarHealthView , FilePickerListener {


    /**
     * Text-message consent sent as "text_msg". It is "1" from the Yes radio or a saved "1", and
     * "0" from the No radio, any other saved value, or the unsubscribe and email-confirm flows. It
     * stays null until one of those runs, and JSONObject.put removes the key for a null value, so
     * the field is then left out of the request.
     */
    private String textMsgFlag;

    /**
     * Plan names from the most recent fetchInsuranceDetails reply. The primary and secondary plan
     * fields share it, and each reply replaces it.
     */
    private ArrayList<String>planNames;

    /**
     * True while the patient zip field has text. While it is set, the nationality and state
     * spinners stop requesting states and cities on selection, so their selections do not replace
     * the lists the zip lookup filled.
     */
    private boolean patientZipSet;
    /**
     * Created in onCreate after initViews. Every presets and patient-record request goes through
     * it, and its replies come back through the StarHealthView methods of this class.
     */
    private StarHealthPresenter presenter;
    private ArrayList<ReferralSourceInfo> referralList;
    private Spinner relationSpinner;
    private Spinner presetSpinner;
    /**
     * Shared by the patient and pharmacy state spinners, so it holds whichever state was chosen
     * last in either one.
     */
    private String selectedStateId = "";
    private EditText refAddressEdit;
    private EditText firstNameEdit;
    private EditText middleNameEdit;
    private Spinner primaryPayerSpinner;
    private EditText lastNameEdit;
    private EditText ssnEdit;
    private ArrayList<SpinnerPreset> genders = new ArrayList<>();
    private LinearLayout primaryInsuranceLayout;
    private LinearLayout workersClaimLayout;
    private LinearLayout automobileClaimLayout;
    private boolean patientCollapsed = true;
    /**
     * These six flags are true while their section is open. Each card tap shows the layout when
     * the flag is false and hides it when true, then flips the flag and swaps the arrow icon.
     * primaryCollapsed is also flipped by the from_primary start-up path and by a submit that
     * finds the primary insurance incomplete.
     */
    private boolean referralCollapsed = false;
    private boolean pharmacyCollapsed = false;
    private boolean primaryCollapsed = false;
    private boolean secondaryCollapsed = false;
    private boolean workersCollapsed = false;
    private boolean automobileCollapsed=false;
    private CardView referralCard;
    private CardView preferredPharmacyCard;
    private CardView primaryPlanCard;
    private CardView secondaryPlanCard;
    private CardView workersClaimCard;
    private CardView automobileClaimCard;
    private EditText pharmacyAddressEdit;
    private EditText refFaxEdit;
    private EditText refPhysicianEdit;
    private EditText autoAgentEdit;
    private EditText autoFaxEdit;
    private EditText autoClaimEdit;
    private EditText autoPolicyEdit;
    private EditText autoInjuryDateEdit;
    private EditText autoInsuranceEdit;
    private EditText autoResidentEdit;
    private EditText autoPhoneEdit;
    private EditText workersPhoneEdit;
    private EditText phoneEdit;
    private EditText pcpEdit;
    private EditText pcpAddressEdit;
    private EditText pcpFaxEdit;
    private EditText pharmacyNameEdit;
    private EditText pharmacyPhoneEdit;
    private EditText pharmacyFaxEdit;
    private EditText pharmacyZipEdit;
    private AutoCompleteTextView zipAutoComplete;

    private Spinner pharmacyCitySpinner;
    private Spinner pharmacyStateSpinner;
    private EditText primaryPolicyEdit;
    private EditText primaryGroupEdit;
    private EditText secondaryGroupEdit;
    private EditText workersCompEdit;
    private EditText workersAgentEdit;
    private EditText workersFaxEdit;
    private EditText workersClaimEdit;
    private EditText injuryDateEdit;
    private EditText address2Edit;
    private EditText emergencyNameEdit;
    private EditText emergencyPhoneEdit;
    private AutoCompleteTextView primaryPlanEdit;
    private AutoCompleteTextView secondaryPlanEdit;
    private Spinner raceSpinner;
    private Spinner secondaryPayerSpinner;
    private MaterialButton primaryUploadButton;
    private MaterialButton primaryCameraButton;
    private EditText secondaryPolicyEdit;
    private MaterialButton secondaryUploadButton;
    private MaterialButton secondaryCameraButton;
    /**
     * Id of the country last chosen in the nationality spinner, "" until the first selection. The
     * pharmacy card tap uses it to request pharmacy states.
     */
    private String selectedCountryId = "";
    /**
     * Backing lists for the spinners. A spinner position is used directly as an index into its
     * list, so each list must be the very list its adapter was built from. Lists handed over by
     * the presenter get a "Select" entry with id "-1" at index 0; those from loadGenders and
     * loadPiTypes do not.
     */
    private ArrayList<SpinnerPreset>countries = new ArrayList<>();
    private ArrayList<SpinnerPreset>states = new ArrayList<>();
    private ArrayList<SpinnerPreset>pharmacyStates = new ArrayList<>();
    private ArrayList<SpinnerPreset>cities = new ArrayList<>();
    private ArrayList<SpinnerPreset>pharmacyCities = new ArrayList<>();
    private ArrayList<SpinnerPreset>proofTypes= new ArrayList<>();
    private ArrayList<SpinnerPreset> races= new ArrayList<>();
    private ArrayList<SpinnerPreset> relations= new ArrayList<>();
    private ArrayList<SpinnerPreset> primaryPayers= new ArrayList<>();
    private ArrayList<SpinnerPreset> secondaryPayers= new ArrayList<>();
    private TextView profileNameText;
    private RadioButton voiceYesRadio;
    private RadioButton voiceNoRadio;
    private RadioGroup voiceGroup;
    private RadioButton englishRadio;
    private RadioButton spanishRadio;
    private RadioButton otherLanguageRadio;
    private RadioGroup languageGroup;
    private RadioGroup textMsgGroup;
    private RadioButton textYesRadio;
    private RadioButton textNoRadio;
    private Spinner hearAboutSpinner;
    private Spinner nationalitySpinner;
    private Spinner stateSpinner;
    private Spinner idTypeSpinner;
    private Spinner citySpinner;
    private MaterialButton uploadButton;
    private Spinner genderSpinner;
    private MaterialButton cameraButton;
    private EditText ageEdit;
    private EditText dobEdit;
    private MaterialButton submitButton;
    private MaterialButton skipButton;
    private CircleImageView profileImage;
    private RelativeLayout profileImageLayout;
    private LinearLayout galleryLayout;
    private LinearLayout cameraLayout;
    private EditText emailEdit;
    private EditText personalIdEdit;
    private EditText homePhoneEdit;
    private TextView emailHintText;
    /**
     * Chooses the hint text in showEmailDialog. It is true when the user has no stored email and
     * must enter one, and false when an existing address is being changed.
     */
    private boolean emailEntryMode=false;
    private EditText emailDialogEdit;

    private RecyclerView referralRecycler;
    private RecyclerView insuranceRecycler;
    private RecyclerView secondaryRecycler;
    private RecyclerView proofRecycler;
    /**
     * Adapters for the four attachment lists. Each is built over the list it shows, and code that
     * changes a list refreshes the matching adapter through updateList or notifyDataSetChanged.
     */
    private  UploadAdapter insuranceAdapter;
    private UploadedReferralAdapter referralAdapter;
    private  ImageDetailsAdapter secondaryAdapter;
    private  ImageUploadAdapter proofAdapter;
    FilePickerHelper filePicker;

    /**
     * Route the next picked or captured document. addPickedDocument tests referralUpload first,
     * then secondaryUpload, then proofUpload, and sends the file to primary insurance when none is
     * set. Because of that order, the referral buttons only need to set referralUpload, and the
     * secondary buttons can leave proofUpload unchanged.
     */
    private boolean referralUpload;
    private boolean secondaryUpload;
    private boolean proofUpload;
    private LinearLayout referralLayout;
    private LinearLayout patientInfoLayout;
    private LinearLayout preferredPharmacyLayout;
    private LinearLayout secondaryInsuranceLayouts;
    private LinearLayout confirmLayout;
    private  CardView patientInfoCard;
    private MaterialButton referralUploadButton;
    private MaterialButton referralCameraButton;
    /**
     * Filled by showPatientDetails from the server record. populateFromDetails reads only element
     * 0 of each list.
     */
    private ArrayList<PatientInfo>patientInfoList;
    private PatientInfo patientInfo;
    private PharmacyDetailInfo pharmacyInfo;
    private boolean pharmacyZipSet;
    private ReferralSourceInfo referralInfo;
    private TextView payerHeadText;
    private ArrayList<PrimaryInsuranceInfo>primaryInsuranceList;
    private ArrayList<SecondaryInsurance>secondaryInsuranceList;
    /**
     * Server file ids of attachments the user removed. submitRegistration sends the list as
     * "deleteFilesList" through String.valueOf, which gives its bracketed form, for example "[12,
     * 15]".
     */
    private ArrayList<String> deleteFileIds=new ArrayList<>();
    private ArrayList<CompensationClaimInfo>compensationList;
    private PrimaryInsuranceInfo primaryInsuranceInfo;
    private SecondaryInsurance secondaryInsuranceInfo;
    private CompensationClaimInfo compensationInfo;
    private AccidentClaimInfo accidentInfo;
    private  ArrayList<AccidentClaimInfo> accidentList;
    private ArrayList<PharmacyDetailInfo> pharmacyList;
    private ImageView expandIcon1;
    private ImageView expandIcon2;
    private ImageView expandIcon3;
    private ImageView expandIcon4;
    private ImageView expandIcon5;
    private ImageView expandIcon6;
    private ImageView expandIcon7;
    private ImageView statusIcon1;
    private ImageView statusIcon2;
    private ImageView statusIcon3;
    private ImageView statusIcon4;
    private  ImageView statusIcon5;
    private ImageView statusIcon6;
    private ImageView statusIcon7;

    private TextView proofText1;
    private ImageView deleteIcon1;
    private ImageView deleteIcon2;
    private TextView proofText2,confirmHeadText,confirmButton,changeButton,okText;
    private TextView planHeadText,policyHeadText,groupHeadText,uploadHeadText,primaryCareText,referralUploadText,referralHeadText,mandatoryHeadText,payNowText,cancelText;
    private TextView countryCodeText;
    private ArrayList<SpinnerPreset> piTypes=new ArrayList<>();
    /**
     * Attachment rows shown by the proof, insurance, referral and secondary adapters. Rows copied
     * from the server record carry a file id; rows added in this session hold a local path.
     * buildUploadParts skips every row whose path contains "https".
     */
    private List<UploadItem> proofItems = new ArrayList<>();
    private List<UploadInsuranceDetails> insuranceItems = new ArrayList<>();
    private  List<UploadRefferalDetails> referralItems = new ArrayList<>();
    private List<AttachmentItem>secondaryItems = new ArrayList<>();
    private UploadItem proofItem;
    private AttachmentItem secondaryItem;
    private UploadRefferalDetails referralItem;
    private UploadInsuranceDetails insuranceItem;
    private long documentSize;
    /**
     * Write position in the parts array while buildUploadParts fills it.
     */
    private int partIndex;
    private int termsCode = 0;
    private  CountryCodesAdapter countryCodesAdapter;
    /**
     * countryCodeDialog lists dialing codes. activeDialog holds whichever of the success or email
     * dialogs was shown last, so later dismiss calls close that one. validationDialog is the email
     * confirmation.
     */
    private Dialog countryCodeDialog,activeDialog,validationDialog;
    private RecyclerView countryCodesRecycler;
    private View countryCodesView;
    private  View mandatoryView;
    private int insuranceStart;
    private int referralStart;
    private int proofStart;
    private int secondaryStart;
    private View validationView;
    /**
     * Scratch holder for one server file path while populateFromDetails copies proof and referral
     * attachments.
     */
    private String currentFilePath;
    /**
     * Local path of a profile picture to upload; "" means none, and buildUploadParts adds the
     * profile part only when it is non-empty. The camera and gallery results set it, and so does a
     * finished download of the saved picture in populateFromDetails.
     */
    private String profileImagePath="";
    /**
     * The most recently picked or captured document. addPickedDocument reads it, and
     * buildUploadParts sends nothing while it is empty.
     */
    private String documentPath;

    private boolean showConfirm;

    @Override
    public void onUriReturned() {

    }

    @Override
    public void showPatientDetails(PatientMasterInfoDetails list) {
        // populateFromDetails calls size() on each of these lists directly, so the record must
        // supply all of them.
        patientInfoList = list.getPatientInfoDetailsArrayList();
        referralList = list.getReferralSourceInfo();
        pharmacyList = list.getPharmacyDetails();
        compensationList = list.getCompensationClaimInfo();
        accidentList=list.getAccidentClaimInfo();
        primaryInsuranceList = list.getPrimaryInsuranceInfo();
        secondaryInsuranceList = list.getSecondaryInsurance();
        list.getInsuranceEnabled();
        list.getInsuranceMandatory();

        populateFromDetails();
        // The status icons read field text, so they are refreshed only after populateFromDetails
        // has filled the fields.
        updatePatientIcon();
        updateReferralIcon();
        updatePharmacyIcon();
        updatePrimaryIcon();
        updateSecondaryIcon();
        updateWorkersIcon();
        updateAutoIcon();
    }

    /**
     * Closes any loading dialog before the base class shows the message, so a failed request does
     * not leave the loading indicator on screen.
     */
    @Override
    public void showError(String error) {
        dismissProgress();
       super.showError(error);
    }

    /**
     * FilePickerHelper result. The file is judged only by the MIME type of its path; the isImage,
     * isPdf and isVideo flags are not consulted. PDF, JPEG and PNG pass, and JPEG and PNG are
     * compressed first, the compressed path replacing documentPath. A PNG whose compression
     * returns "" shows the corrupted-file message, and any other type, or a path with no known
     * type, shows the invalid-file message; nothing is added in either case.
     */
    @Override
    public void onFilePicked(String filePath, boolean isImage, boolean isPdf, boolean isVideo, String fileName) {
        PhotoCompressor compressor = new PhotoCompressor();
        documentPath = filePath;
        if (documentPath != null && AppUtils.getMimeType(documentPath) != null && (AppUtils.getMimeType(documentPath).contentEquals("application/pdf") || AppUtils.getMimeType(documentPath).contentEquals("image/jpeg") || AppUtils.getMimeType(documentPath).contentEquals("image/png"))) {
            if (AppUtils.getMimeType(documentPath).contentEquals("image/jpeg") || AppUtils.getMimeType(documentPath).contentEquals("image/png")) {
                documentPath = compressor.compressImage(DetailedRegistrationFormActivity.this, documentPath);
            }
            if (!TextUtils.isEmpty(documentPath)) {
                addPickedDocument();
            } else {
                showCustomToast(getResources().getString(R.string.file_has_been_corrupted));
            }
        } else {
            showCustomToast(getResources().getString(R.string.invalid_file));
        }
    }

    /**
     * Proof-of-identity types. The "Select" entry lets submitRegistration omit proof_type_id while
     * position 0 is chosen. The saved type is restored here only when the screen came from the
     * menu and the record is already loaded; populateFromDetails restores it when the record
     * arrives after this list.
     */
    @Override
    public void showPresets(ArrayList<SpinnerPreset> list) {
        dismissProgress();
        SpinnerPreset spinnerPreset=new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName(getResources().getString(R.string.select_));
        // The placeholder is inserted into the caller's list in place, and that same list becomes
        // proofTypes.
        list.add(0,spinnerPreset);
        proofTypes=list;
        ArrayAdapter<SpinnerPreset> presetArrayAdapter=new ArrayAdapter<SpinnerPreset>(this,R.layout.spinner_text_layout,list);
        presetArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        idTypeSpinner.setAdapter(presetArrayAdapter);
        if (getIntent().hasExtra("fromMenu")&&(getIntent().getBooleanExtra("fromMenu",false))&&patientInfo!=null){
            if (!TextUtils.isEmpty(patientInfo.getProofTypeId())){
                idTypeSpinner.setSelection(findProofTypeIndex(patientInfo.getProofTypeId()));
            }
        }
    }

    /**
     * Fills the patient cities list for "person", and the pharmacy cities list for any other
     * address type.
     */
    @Override
    public void showCities(ArrayList<SpinnerPreset> lists, String type) {
        dismissProgress();
        SpinnerPreset spinnerPreset=new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName(getResources().getString(R.string.select_));
        lists.add(0,spinnerPreset);
        if (type.contentEquals("person")){
            cities=lists;
            ArrayAdapter<SpinnerPreset> cityAdapter=new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this,R.layout.spinner_text_layout,cities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            citySpinner.setAdapter(cityAdapter);
        }else {
            pharmacyCities=lists;
            ArrayAdapter<SpinnerPreset> cityAdapter=new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this,R.layout.spinner_text_layout,pharmacyCities);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            pharmacyCitySpinner.setAdapter(cityAdapter);
        }
        // Runs for either address type and always targets the patient city spinner. findCityIndex
        // returns 0 when the saved id is not in cities, which selects "Select".
        if (patientInfo!=null) {
            if (!TextUtils.isEmpty(patientInfo.getCityId())){
                citySpinner.setSelection(findCityIndex(patientInfo.getCityId()));
            }
        }
    }

    @Override
    public void onPickProgress(int count) {

    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Fills the patient states list for "person", and the pharmacy states list for any other
     * address type.
     */
    @Override
    public void showStates(ArrayList<SpinnerPreset> lists, String type) {
        dismissProgress();
        SpinnerPreset spinnerPreset=new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName(getResources().getString(R.string.select_));
        lists.add(0,spinnerPreset);
        if (type.contentEquals("person")){
            states=lists;
            ArrayAdapter<SpinnerPreset> spinnerPresetArrayAdapter= new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this,R.layout.spinner_text_layout,states);
            spinnerPresetArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            stateSpinner.setAdapter(spinnerPresetArrayAdapter);
        }else {
            pharmacyStates=lists;
            ArrayAdapter<SpinnerPreset> spinnerPresetArrayAdapter= new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this,R.layout.spinner_text_layout,pharmacyStates);
            spinnerPresetArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            pharmacyStateSpinner.setAdapter(spinnerPresetArrayAdapter);
        }
        if (patientInfo!=null) {
            if (!TextUtils.isEmpty(patientInfo.getStateId())){
                stateSpinner.setSelection(findStateIndex(patientInfo.getStateId()));
                // After the saved state is selected, that state's cities are requested so
                // showCities can select the saved city; with showCountries this forms a country,
                // state, city restore chain.
                loadCitiesForState(states.get(stateSpinner.getSelectedItemPosition()).getId(),"person");
            }
        }
    }

    @Override
    public void showCountries(ArrayList<SpinnerPreset> lists) {
        countries=lists;
        SpinnerPreset spinnerPreset=new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName(getResources().getString(R.string.select_));
        countries.add(0,spinnerPreset);
        ArrayAdapter<SpinnerPreset> spinnerPresetArrayAdapter= new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this,R.layout.spinner_text_layout,countries);
        spinnerPresetArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        nationalitySpinner.setAdapter(spinnerPresetArrayAdapter);
        // With a saved country id, the matching entry is selected and its states requested at
        // once, so the saved state and city can be restored when their lists arrive. A saved id
        // missing from the list selects index 0, the placeholder, and requests states for id "-1".
        if (patientInfo!=null){
            if (!TextUtils.isEmpty(patientInfo.getCountryId())){
                nationalitySpinner.setSelection(findCountryIndex(patientInfo.getCountryId()));
                // loadStatesForCountry takes a country id and requests the state list.
                loadStatesForCountry(countries.get(nationalitySpinner.getSelectedItemPosition()).getId(),"person");
            }
        }
    }

    /**
     * Secondary payer list. Unlike the other presets, the closed spinner uses the platform
     * simple_list_item_1 layout. The saved payer is selected here only if the secondary record
     * arrived first; populateFromDetails selects it in the opposite order.
     */
    @Override
    public void showOrganizations(ArrayList<SpinnerPreset> lists) {
        SpinnerPreset spinnerPreset=new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName(getResources().getString(R.string.select_));
        lists.add(0,spinnerPreset);
        secondaryPayers=lists;
        ArrayAdapter<SpinnerPreset> spinnerPresetArrayAdapter= new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this, android.R.layout.simple_list_item_1,secondaryPayers);
        spinnerPresetArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        secondaryPayerSpinner.setAdapter(spinnerPresetArrayAdapter);
        if (secondaryInsuranceInfo!=null){
            if (!TextUtils.isEmpty(secondaryInsuranceInfo.getPayerId())){
                secondaryPayerSpinner.setSelection(findSecondaryPayerIndex(secondaryInsuranceInfo.getPayerId()));
            }
        }
    }

    /**
     * Emergency-contact relations. selectRelationshipByName first picks the entry whose name
     * matches the relationship kept in the session; when the screen came from the menu and a saved
     * relation id exists, the id-based selection then overrides it.
     */
    @Override
    public void showFamilyPresets(ArrayList<SpinnerPreset> lists) {
        SpinnerPreset spinnerPreset=new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName(getResources().getString(R.string.select_));
        lists.add(0,spinnerPreset);
        relations=lists;
        ArrayAdapter<SpinnerPreset> spinnerPresetArrayAdapter= new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this,R.layout.spinner_text_layout,relations);
        spinnerPresetArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        relationSpinner.setAdapter(spinnerPresetArrayAdapter);
        selectRelationshipByName();
        if (getIntent().hasExtra("fromMenu")&&(getIntent().getBooleanExtra("fromMenu",false))&&patientInfo!=null) {
            if (!TextUtils.isEmpty(patientInfo.getEmergencyContactRelation())) {
                relationSpinner.setSelection(findRelationIndex(patientInfo.getEmergencyContactRelation()));
            }
        }
    }

    /**
     * Primary payers, restored from primaryInsuranceInfo when that record is already in.
     * buildPatientDetailsJson sends whatever entry is at the current position, so the placeholder
     * sends payer_id "-1".
     */
    @Override
    public void showPresetList(ArrayList<SpinnerPreset> lists) {
        SpinnerPreset spinnerPreset=new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName(getResources().getString(R.string.select_));
        lists.add(0,spinnerPreset);
        primaryPayers=lists;
        ArrayAdapter<SpinnerPreset> spinnerPresetArrayAdapter= new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this,R.layout.spinner_text_layout,primaryPayers);
        spinnerPresetArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        primaryPayerSpinner.setAdapter(spinnerPresetArrayAdapter);
        if (primaryInsuranceInfo!=null){
            if (!TextUtils.isEmpty(primaryInsuranceInfo.getPayerId())){
                primaryPayerSpinner.setSelection(findPayerIndex(primaryInsuranceInfo.getPayerId()));
            }
        }
    }

    /**
     * Branches on request code: 9 compresses the camera photo at currentPhotoUri into the profile
     * picture, 20 compresses a gallery image into it, 32 takes a picked document and 36 a camera
     * photo as a document. Any result that is not RESULT_OK, or carries another code, only sends
     * the broadcast below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A broadcast with action "10245", limited to this app's package and carrying
        // isCameraOpened false, goes out for every result, whatever its code, before any branch
        // runs.
        Intent cameraClosedIntent = new Intent("10245");
        cameraClosedIntent.setPackage(TiaPerpheralApp.appContext.getPackageName());
        cameraClosedIntent.putExtra("isCameraOpened", false);
        // The foreground flag is added only on API 16 and later, where the constant exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cameraClosedIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        TiaPerpheralApp.appContext.sendBroadcast(cameraClosedIntent);
        PhotoCompressor compressor = new PhotoCompressor();

        if (requestCode == 9 && resultCode == RESULT_OK) {
            Log.d("starhealth","Activity request camera");
            Uri imageUri = Uri.parse(currentPhotoUri);
            // The compressed copy becomes profileImagePath for upload, while Glide shows the
            // original URI.
            profileImagePath = compressor.compressImage(DetailedRegistrationFormActivity.this, imageUri.getPath());
            documentSize = profileImagePath.length();
            Glide.with(DetailedRegistrationFormActivity.this).
                    load(imageUri).
                    into(profileImage);

            // The scan callback is empty; the call only asks the media scanner to index the
            // captured file.
            MediaScannerConnection.scanFile(DetailedRegistrationFormActivity.this,
                    new String[]{imageUri.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } else {
            if (requestCode == 20 && resultCode == RESULT_OK) {
                Log.d("starhealth","Select result");
                if (data != null) {
                    Uri contentURI = data.getData();
                    // The content URI is turned into a path, or a URI string, by UriPathResolver
                    // before compression. A null data intent leaves the profile picture unchanged.
                    profileImagePath = compressor.compressImage(DetailedRegistrationFormActivity.this, UriPathResolver.getPathOrUri(DetailedRegistrationFormActivity.this, contentURI));
                    Glide.with(DetailedRegistrationFormActivity.this).
                            load(contentURI).
                            into(profileImage);
                }
            } else {

                if (requestCode == 32 && resultCode == RESULT_OK) {
                    // On Android 11 and later the URI goes to FilePickerHelper.handleFile, and the
                    // outcome comes back through onFilePicked. Older versions resolve and check
                    // the path right here with the same PDF, JPEG and PNG rule.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Log.e("TAG", "onActivityResult: qqq");
                        if (data != null) {
                            data.getData();
                            filePicker.handleFile(data.getData(), Build.VERSION.SDK_INT);
                        }
                    } else {
                        Log.e("TAG", "onActivityResult: qqqalla");
                        if (data == null) {
                            return;
                        }
                        documentPath = UriPathResolver.getPathOrUri(DetailedRegistrationFormActivity.this, data.getData());

                        if (documentPath != null && AppUtils.getMimeType(documentPath) != null && (AppUtils.getMimeType(documentPath).contentEquals("application/pdf")
                                || AppUtils.getMimeType(documentPath).contentEquals("image/jpeg") || AppUtils.getMimeType(documentPath).contentEquals("image/png"))) {
                            if (AppUtils.getMimeType(documentPath).contentEquals("image/jpeg") || AppUtils.getMimeType(documentPath).contentEquals("image/png")) {
                                documentPath = compressor.compressImage(DetailedRegistrationFormActivity.this, documentPath);
                            }
                            if (!TextUtils.isEmpty(documentPath)) {
                                addPickedDocument();
                            } else {
                                showCustomToast(getResources().getString(R.string.file_has_been_corrupted));
                            }
                        } else {
                            showCustomToast(getResources().getString(R.string.invalid_file));
                        }



                    }
                } else if (requestCode == 36 && resultCode == RESULT_OK){
                        // Request 36 is a camera shot used as a document. The compressed photo
                        // becomes documentPath and is added to a list through addPickedDocument.
                        Log.d("starhealth","Activity request camera");
                        Uri imageUri = Uri.parse(currentPhotoUri);
                        documentPath = compressor.compressImage(DetailedRegistrationFormActivity.this, imageUri.getPath());
                        File file = new File(imageUri.getPath());
                        MediaScannerConnection.scanFile(DetailedRegistrationFormActivity.this,
                                new String[]{imageUri.getPath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                        // A camera photo skips the MIME check. It is added only when compression
                        // returned a non-empty path, and otherwise dropped without a message.
                        if (!TextUtils.isEmpty(documentPath)) {
                            addPickedDocument();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_registration_form);
        // FilePickerHelper receives this activity, which implements FilePickerListener, so picked
        // files arrive in onFilePicked.
        filePicker=new FilePickerHelper(this,this,this);
        setupToolbarTitle(getResources().getString(R.string.my_information));
        // The hear-about labels must exist before setupHearAboutSpinner binds them and before
        // populateFromDetails looks up a saved source by text. Index 0 is the "Select" label,
        // which buildPatientDetailsJson never sends.
        hearAboutOptions= new String[]{getResources().getString(R.string.select_), getResources().getString(R.string.pcp), getResources().getString(R.string.hospital_),
                getResources().getString(R.string.insurance), getResources().getString(R.string.family), getResources().getString(R.string.friends), getResources().getString(R.string.social_media),
                getResources().getString(R.string.google), getResources().getString(R.string.internet), getResources().getString(R.string.other)
        };
        // Every view field is bound here, so this must run before any presenter or repository
        // callback can touch a view.
        initViews();
        loadGenders();

        // The session flag is compared with the string "true"; any other value, including "",
        // keeps the optional labels. The appointment-list path further down sets the mandatory
        // labels whatever this flag says.
        if (SessionPrefs.getInsuranceMandatoryFlag().contentEquals("true")){
            payerHeadText.setText(getResources().getString(R.string.payernewmandatory));
            planHeadText.setText(getResources().getString(R.string.plannewmandatory));
            policyHeadText.setText(getResources().getString(R.string.policynewmandatory));
            groupHeadText.setText(getResources().getString(R.string.grp_nummadatory));
            uploadHeadText.setText(getResources().getString(R.string.upload_docsmandatory));
            primaryCareText.setText(getResources().getString(R.string.primary_caremandatoty));
        }else {
            payerHeadText.setText(getResources().getString(R.string.payernew));
            planHeadText.setText(getResources().getString(R.string.plannew));
            policyHeadText.setText(getResources().getString(R.string.policynew));
            groupHeadText.setText(getResources().getString(R.string.grp_num));
            uploadHeadText.setText(getResources().getString(R.string.upload_docs));
            primaryCareText.setText(getResources().getString(R.string.primary_care));
        }
        referralUploadText.setText(getResources().getString(R.string.upload_docs));
        referralHeadText.setText(getResources().getString(R.string.referral_source));
        presenter=new StarHealthPresenter(this);
        // When the zip field is empty, countries are requested here; a zip entered later replaces
        // the address lists through loadZipLocations.
        if (zipAutoComplete.getText().toString().equals("")){
            presenter.loadCountries();
        }
        // From the appointment list, the record of the patient id in the intent is loaded;
        // otherwise the record of the session patient.
        if (getIntent().hasExtra("from_appointment_list")){
            presenter.loadPatientDetails(getIntent().getStringExtra("patient_id"));
        }else {
            presenter.loadPatientDetails(SessionPrefs.getPatientId());
        }
        presenter.loadFamilyMembers();
        presenter.loadTypes();
        loadPresetsAndTypes();
        loadPiTypes();
        loadConcentForm();
        setupHearAboutSpinner();
        presenter.loadPresetList();
        presenter.loadOrganizationList();
        // populateFromDetails calls updateList on these four adapters, so they must be built
        // before the patient record is delivered. Each delete asks for confirmation in a dialog
        // that cannot be cancelled by tapping outside.
        proofAdapter=new ImageUploadAdapter(proofItems, DetailedRegistrationFormActivity.this, new ImageUploadAdapter.UploadClickListener() {
            @Override
            public void onDeleteClick(int position) {
                Dialog dialog = new Dialog(DetailedRegistrationFormActivity.this);
                final View view  = LayoutInflater.from(DetailedRegistrationFormActivity.this).inflate(R.layout.dailogue_delete, null);
                dialog.setCancelable(false);
                dialog.setContentView(view);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                Button cancel  =view.findViewById(R.id.btncancel);
                Button delete = view.findViewById(R.id.btnok);
                final TextView messageText = view.findViewById(R.id.txtcontent);
                messageText.setText(getResources().getString(R.string.delete_msg));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's server file id is queued in deleteFileIds so submit tells the
                        // server to remove it, and only then is the row dropped. position is the
                        // one captured when the delete icon was tapped.
                        deleteFileIds.add(proofItems.get(position).getFileId());
                        proofItems.remove(position);
                        proofAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onPreviewClick(int position) {
                showProofPreview(proofItems.get(position));
            }
        });
        proofRecycler.setAdapter(proofAdapter);
        insuranceAdapter=new UploadAdapter(insuranceItems, DetailedRegistrationFormActivity.this, new UploadAdapter.UploadListener() {
            @Override
            public void onDeleteClick(int position) {
                Dialog dialog = new Dialog(DetailedRegistrationFormActivity.this);
                final View view  = LayoutInflater.from(DetailedRegistrationFormActivity.this).inflate(R.layout.dailogue_delete, null);
                dialog.setCancelable(false);
                dialog.setContentView(view);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                Button cancel  =view.findViewById(R.id.btncancel);
                Button delete = view.findViewById(R.id.btnok);
                final TextView messageText = view.findViewById(R.id.txtcontent);
                messageText.setText(getResources().getString(R.string.delete_msg));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Insurance rows keep their server id in imageid rather than fileId.
                        deleteFileIds.add(insuranceItems.get(position).getImageid());
                        insuranceItems.remove(position);
                        insuranceAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onFileClick(int position) {
                showInsurancePreview(insuranceItems.get(position));
            }
        });
        insuranceRecycler.setAdapter(insuranceAdapter);
        secondaryAdapter=new ImageDetailsAdapter(secondaryItems, DetailedRegistrationFormActivity.this, new ImageDetailsAdapter.ImageClickListener() {
            @Override
            public void onDeleteClick(int position) {
                Dialog dialog = new Dialog(DetailedRegistrationFormActivity.this);
                final View view  = LayoutInflater.from(DetailedRegistrationFormActivity.this).inflate(R.layout.dailogue_delete, null);
                dialog.setCancelable(false);
                dialog.setContentView(view);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                Button cancel  =view.findViewById(R.id.btncancel);
                Button delete = view.findViewById(R.id.btnok);
                final TextView messageText = view.findViewById(R.id.txtcontent);
                messageText.setText(getResources().getString(R.string.delete_msg));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFileIds.add(secondaryItems.get(position).getFileId());
                        secondaryItems.remove(position);
                        // The secondary and referral adapters are refreshed through updateList,
                        // while the proof and insurance adapters here use notifyDataSetChanged.
                        secondaryAdapter.updateList(secondaryItems);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onPreviewClick(int position) {
                showSecondaryPreview(secondaryItems.get(position));
            }
        });
        secondaryRecycler.setAdapter(secondaryAdapter);
        if (zipAutoComplete.getText().toString().equals("")){
            presenter.loadCountries();
        }
        referralAdapter=new UploadedReferralAdapter(referralItems,  DetailedRegistrationFormActivity.this, new UploadedReferralAdapter.ReferralListener() {
            @Override
            public void onDelete(int position) {
                Dialog dialog = new Dialog(DetailedRegistrationFormActivity.this);
                final View view  = LayoutInflater.from(DetailedRegistrationFormActivity.this).inflate(R.layout.dailogue_delete, null);
                dialog.setCancelable(false);
                dialog.setContentView(view);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                Button cancel  =view.findViewById(R.id.btncancel);
                Button delete = view.findViewById(R.id.btnok);
                final TextView messageText = view.findViewById(R.id.txtcontent);
                messageText.setText(getResources().getString(R.string.delete_msg));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFileIds.add(referralItems.get(position).getImageid());
                        referralItems.remove(position);
                        referralAdapter.updateList(referralItems);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onView(int position) {
                showReferralPreview(referralItems.get(position));
            }
        });
        referralRecycler.setAdapter(referralAdapter);
        // Coming from the appointment list marks the insurance fields and the referral source as
        // mandatory regardless of the session flag, and the submit check also requires primary
        // insurance in that case.
        if (getIntent().hasExtra("from_appointment_list")){
            payerHeadText.setText(getResources().getString(R.string.payernewmandatory));
            planHeadText.setText(getResources().getString(R.string.plannewmandatory));
            policyHeadText.setText(getResources().getString(R.string.policynewmandatory));
            groupHeadText.setText(getResources().getString(R.string.grp_nummadatory));
            uploadHeadText.setText(getResources().getString(R.string.upload_docsmandatory));
            primaryCareText.setText(getResources().getString(R.string.primary_caremandatoty));
            referralUploadText.setText(getResources().getString(R.string.upload_docs));
            referralHeadText.setText(getResources().getString(R.string.referral_sourcemandatory));

            if (getIntent().hasExtra("from_primary")&&(getIntent().getBooleanExtra("from_primary",false))){
                primaryInsuranceLayout.setVisibility(View.VISIBLE);
                // primaryCollapsed is still false here, so the layout ends up visible, the flag
                // becomes true and the arrow shows ic_expand_less, the same state a first card tap
                // would give.
                primaryInsuranceLayout.setVisibility(primaryCollapsed ? View.GONE : View.VISIBLE);
                primaryCollapsed = !primaryCollapsed;
                expandIcon4.setImageDrawable(ContextCompat.getDrawable(
                        DetailedRegistrationFormActivity.this,
                        primaryCollapsed
                                ? R.drawable.ic_expand_less
                                : R.drawable.ic_expand_more_));
                secondaryInsuranceLayouts.setVisibility(View.GONE);
            primaryPayerSpinner.setFocusable(true);
            }
            // from_secondary opens the secondary section the same way and hides the primary one.
            if (getIntent().hasExtra("from_secondary")&&(getIntent().getBooleanExtra("from_secondary",false))){
                secondaryInsuranceLayouts.setVisibility(View.VISIBLE);
                secondaryInsuranceLayouts.setVisibility(secondaryCollapsed ? View.GONE : View.VISIBLE);
                secondaryCollapsed = !secondaryCollapsed;
                expandIcon5.setImageDrawable(ContextCompat.getDrawable(
                        DetailedRegistrationFormActivity.this,
                        secondaryCollapsed
                                ? R.drawable.ic_expand_less
                                : R.drawable.ic_expand_more_));
                primaryInsuranceLayout.setVisibility(View.GONE);
                secondaryPayerSpinner.setFocusable(true);
            }else {
                // This else pairs with the from_secondary test, so primary is shown whenever
                // from_secondary is absent or false, including right after the from_primary
                // branch.
                primaryInsuranceLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reply to the submit upload: the loading dialog from submitRegistration closes and the
     * success dialog decides where the user goes next.
     */
    @Override
    public void onSuccess(String response) {
        dismissProgress();
        showSuccessDialog();
    }

    @Override
    public void onPickStarted() {

    }

    /**
     * Race list. The saved race is restored here only if the record is already loaded and the
     * screen came from the menu; populateFromDetails restores it when the record arrives after the
     * list.
     */
    @Override
    public void showTypes(ArrayList<SpinnerPreset> lists) {
        SpinnerPreset spinnerPreset=new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName(getResources().getString(R.string.select_));
        lists.add(0,spinnerPreset);
        races=lists;
        ArrayAdapter<SpinnerPreset> raceArrayAdapter=new ArrayAdapter<SpinnerPreset>(this,R.layout.spinner_text_layout,races);
        raceArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        raceSpinner.setAdapter(raceArrayAdapter);
        if (getIntent().hasExtra("fromMenu")&&(getIntent().getBooleanExtra("fromMenu",false))&&patientInfo!=null){
            if (!TextUtils.isEmpty(patientInfo.getRaceId())){
                raceSpinner.setSelection(findRaceIndex(patientInfo.getRaceId()));
            }
        }
    }

    /**
     * The gender list from the presenter is forwarded to StarHealthNotifier; genderSpinner itself
     * is filled by loadGenders.
     */
    @Override
    public void showGenders(ArrayList<SpinnerPreset> lists) {
        StarHealthNotifier.notifyGendersLoaded(DetailedRegistrationFormActivity.this,lists);
    }

    public void onWarning(String message) {

    }

    private void initViews() {
        profileImage = findViewById(R.id.image_profile);
        profileImageLayout = findViewById(R.id.layoutImage);
        TextView zipText = findViewById(R.id.txt_zip);
        TextView zipPreText = findViewById(R.id.txt_Zip_pre);
        patientInfoCard = findViewById(R.id.btn_patient_info);
        referralCard = findViewById(R.id.btn_referral);
        preferredPharmacyCard = findViewById(R.id.btnPreferred);
        primaryPlanCard = findViewById(R.id.btnPrimaryPlan);
        secondaryPlanCard = findViewById(R.id.btnSecondaryPlan);
        workersClaimCard = findViewById(R.id.btnWorkers);
        automobileClaimCard = findViewById(R.id.btnAutomobile);
        patientInfoLayout = findViewById(R.id.layout_info);
        referralLayout = findViewById(R.id.layout_referral);
        preferredPharmacyLayout = findViewById(R.id.layout_preferred_pharmacy);
        primaryInsuranceLayout = findViewById(R.id.layout_primary_insurance);
        secondaryInsuranceLayouts= findViewById(R.id.secondary_plan);
        workersClaimLayout = findViewById(R.id.layout_workers_claim);
        automobileClaimLayout = findViewById(R.id.layout_automobile_claim);
        firstNameEdit = findViewById(R.id.edtName);
        middleNameEdit = findViewById(R.id.edtNames);
        lastNameEdit=findViewById(R.id.edtNamel);
        ageEdit=findViewById(R.id.edit_age_);
        dobEdit=findViewById(R.id.edit_dob);
        submitButton = findViewById(R.id.btn_submit);
        skipButton=findViewById(R.id.btn_skip);
        emailEdit=findViewById(R.id.edit_mail);
        relationSpinner=findViewById(R.id.spinnerRelation);
        ssnEdit=findViewById(R.id.edit_security);
        emergencyPhoneEdit=findViewById(R.id.edit_phone);
        phoneEdit=findViewById(R.id.edit_daytime);
        zipAutoComplete=findViewById(R.id.edit_zip);
        proofText1=findViewById(R.id.txtimage1);
        proofText2=findViewById(R.id.txtimage2);
        TextView txtImage1=findViewById(R.id.txtimages1);
        TextView txtImage2=findViewById(R.id.txtimages2);
        countryCodeText=findViewById(R.id.txtCountryCode);
        homePhoneEdit=findViewById(R.id.edit_home_phone);
        address2Edit=findViewById(R.id.edtAddress2);
        emergencyNameEdit=findViewById(R.id.edit_contact_name);
        primaryUploadButton=findViewById(R.id.btn_primaryupload);
        primaryCameraButton=findViewById(R.id.btn_primarytakepicture);
        languageGroup=findViewById(R.id.radioType_lang);
        englishRadio=findViewById(R.id.btnRadio_english);
        spanishRadio=findViewById(R.id.btnRadio_spanish);
        otherLanguageRadio=findViewById(R.id.btnRadio_other);
        voiceGroup=findViewById(R.id.radioType_voice);
        voiceYesRadio=findViewById(R.id.btnRadio_yes);
        voiceNoRadio=findViewById(R.id.btnRadio_no);
        textMsgGroup=findViewById(R.id.radioType_msg);
        textYesRadio=findViewById(R.id.btnRadio_msg_yes);
        textNoRadio=findViewById(R.id.btnRadio_msg_no);
        expandIcon1=findViewById(R.id.imgDown1);
        expandIcon2=findViewById(R.id.imgDown2);
        expandIcon3=findViewById(R.id.imgDown3);
        expandIcon4=findViewById(R.id.imgDown4);
        expandIcon5=findViewById(R.id.imgDown5);
        expandIcon6=findViewById(R.id.imgDown6);
        expandIcon7=findViewById(R.id.imgDown7);
        statusIcon1=findViewById(R.id.imgRound1);
        statusIcon2=findViewById(R.id.imgRound2);
        statusIcon3=findViewById(R.id.imgRound3);
        statusIcon4=findViewById(R.id.imgRound4);
        statusIcon5=findViewById(R.id.imgRound5);
        statusIcon6=findViewById(R.id.imgRound6);
        statusIcon7=findViewById(R.id.imgRound7);
        // The patient section starts hidden.
        patientInfoLayout.setVisibility(View.GONE);
        profileNameText=findViewById(R.id.text_profile_name);
        uploadButton=findViewById(R.id.btn_upload);
        cameraButton=findViewById(R.id.btn_takepicture);
        nationalitySpinner=findViewById(R.id.spinnerNationality);
        citySpinner=findViewById(R.id.spinnerCity);
        stateSpinner=findViewById(R.id.spinnerState);
        idTypeSpinner=findViewById(R.id.spinnerIdTypes);
        raceSpinner=findViewById(R.id.spinnerRace);
        pcpEdit=findViewById(R.id.pcp);
        pcpAddressEdit=findViewById(R.id.edt_address);
        pcpFaxEdit=findViewById(R.id.edt_fax);
        refAddressEdit=findViewById(R.id.edt_address2);
        refPhysicianEdit=findViewById(R.id.edt_refPhy);
        refFaxEdit=findViewById(R.id.edt_fax2);
        hearAboutSpinner=findViewById(R.id.spinnerHearAbout);
        pharmacyNameEdit=findViewById(R.id.edt_physician);
        pharmacyPhoneEdit=findViewById(R.id.edt_phnNum);
        pharmacyFaxEdit=findViewById(R.id.edt_fax_num);
        pharmacyAddressEdit=findViewById(R.id.edt_strt_address);
        pharmacyCitySpinner=findViewById(R.id.spinnerCitypharmacy);
        pharmacyStateSpinner=findViewById(R.id.spinnerstatepharmacy);
        pharmacyZipEdit=findViewById(R.id.edt_zip);
        primaryPayerSpinner=findViewById(R.id.edt_prayer);
        primaryPlanEdit=findViewById(R.id.edt_plan);
        primaryPolicyEdit=findViewById(R.id.edt_policy);
        primaryGroupEdit=findViewById(R.id.edt_grp);
        secondaryPayerSpinner=findViewById(R.id.edt_Secondary_prayer);
        secondaryPlanEdit=findViewById(R.id.edt_Secondary_plan);
        secondaryPolicyEdit=findViewById(R.id.edt_Secondary_policy);
        secondaryGroupEdit=findViewById(R.id.edt_Secondary_grp);
        secondaryUploadButton=findViewById(R.id.btn_uploadSecondary);
        secondaryCameraButton=findViewById(R.id.btn_takepictureSecondary);
        secondaryRecycler=findViewById(R.id.recyclerSecondary);
        secondaryRecycler.setHasFixedSize(true);
        secondaryRecycler.setLayoutManager(new LinearLayoutManager(this));
        proofRecycler=findViewById(R.id.recyclerimgpatientInfo);
        proofRecycler.setHasFixedSize(true);
        proofRecycler.setLayoutManager(new LinearLayoutManager(this));
        workersCompEdit=findViewById(R.id.edt_worker);
        workersAgentEdit=findViewById(R.id.edt_agentName);
        workersPhoneEdit=findViewById(R.id.edt_compPhn);
        workersFaxEdit=findViewById(R.id.edt_Compfax);
        workersClaimEdit=findViewById(R.id.edt_Compclaim);
        injuryDateEdit=findViewById(R.id.edt_injury);
        autoResidentEdit=findViewById(R.id.edt_Autoname_ofRes);
        autoInsuranceEdit=findViewById(R.id.edt_AutoInsurance);
        autoPolicyEdit=findViewById(R.id.edt_AutoPolicy);
        autoAgentEdit=findViewById(R.id.edt_AutoAgentName);
        autoPhoneEdit=findViewById(R.id.edt_Autophn);
        autoFaxEdit=findViewById(R.id.edt_Autofax);
        autoClaimEdit=findViewById(R.id.edt_Autoclaim);
        autoInjuryDateEdit=findViewById(R.id.edt_Autoinjury);
        deleteIcon1=findViewById(R.id.imgDeleteIMage1);
        deleteIcon2=findViewById(R.id.imgDeleteIMage2);
        payerHeadText=findViewById(R.id.txt_care_i);
        planHeadText=findViewById(R.id.txtpln_i);
        policyHeadText=findViewById(R.id.txtFax_i);
        groupHeadText=findViewById(R.id.txt_strt_address_i);
        uploadHeadText=findViewById(R.id.txtA_i);
        primaryCareText=findViewById(R.id.txt_care_pcp);
        referralUploadText=findViewById(R.id.txt_rfr_doc);
        referralHeadText=findViewById(R.id.txt_rfr_head);
        insuranceRecycler=findViewById(R.id.recyclerimg);
        insuranceRecycler.setHasFixedSize(true);
        insuranceRecycler.setLayoutManager(new LinearLayoutManager(this));
        referralUploadButton=findViewById(R.id.btn_referralupload);
        referralCameraButton=findViewById(R.id.btn_referratakepicture);
        referralRecycler=findViewById(R.id.recyclerreferralimg);
        referralRecycler.setHasFixedSize(true);
        referralRecycler.setLayoutManager(new LinearLayoutManager(this));
        genderSpinner =findViewById(R.id.spinnergender);
        presetSpinner=findViewById(R.id.spinnerselectoption);
        personalIdEdit=findViewById(R.id.edt_personal_id_no);
        // The country-code dialog view is inflated once here and reused for every opening.
        countryCodesView=LayoutInflater.from(this).inflate(R.layout.dialog_countrycodes,null);
        ProgressBar progressBar=countryCodesView.findViewById(R.id.progressBar);
        countryCodesRecycler=countryCodesView.findViewById(R.id.recyclerView);
        countryCodesRecycler.setHasFixedSize(true);
        countryCodesRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Users whose subscription value is not "1" and who have a stored email get a toast naming
        // that address, with characters replaced by '*' through the regex.
        if(!SessionPrefs.getUserSubscription().contentEquals("1")){
            String userMail = SessionPrefs.getUserMail();
            if (!SessionPrefs.getUserMail().contentEquals("")){
                showCustomToast("With texts opted out, the code is only sent to " + userMail.replaceAll("(?<=.)[^@](?=[^@]*[^@]@)|(?:(?<=@.)|(?!^)\\G(?=[^@]*$)).(?!$)", "*"));
            }
        }
        // The No radio marks the session as unsubscribed and sets the flag to "0" before showing
        // the unsubscribe dialog. Cancelling that dialog marks the session subscribed again but
        // leaves the flag at "0".
        textNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionPrefs.setUnSub(true);
                textMsgFlag="0";
                showUnsubscribeDialog();
            }
        });
// The Yes radio restores the subscription in the session and sets the flag to "1" without any
// dialog.
textYesRadio.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        SessionPrefs.setUnSub(false);
        textMsgFlag="1";
    }
});
        // A stored country code is shown; otherwise the literal "+44" is the default prefix.
        if (!TextUtils.isEmpty(SessionPrefs.getCountryCode())){
            countryCodeText.setText(SessionPrefs.getCountryCode());
        }else {
            countryCodeText.setText("+44");
        }
        // The dialing codes come from the country_codes.json asset, parsed once with Gson. The
        // click callback reads the chosen code from the same list by adapter position and closes
        // the dialog.
        Gson gson = new Gson();
        String jsonFileString = readCountryCodesJson();
        Type type = new TypeToken<ArrayList<CountryCodes>>() {}.getType();
        final ArrayList<CountryCodes> countryCodes = gson.fromJson(jsonFileString, type);
        countryCodesAdapter=new CountryCodesAdapter(this, countryCodes, new CountryCodesAdapter.OnCountryClickListener() {
            @Override
            public void onCountryClick(int position) {
                countryCodeDialog.dismiss();
                countryCodeText.setText(countryCodes.get(position).getCode());
            }
        });
        countryCodesRecycler.setAdapter(countryCodesAdapter);
        //Dialog Initialization
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setView(countryCodesView);
        countryCodeDialog=builder.create();
        countryCodeDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        countryCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryCodeDialog.show();
            }
        });
        // The two delete icons clear the first and second fixed proof slots through removeProofAt.
        deleteIcon1.setOnClickListener(view -> {
            removeProofAt(0);
        });
        deleteIcon2.setOnClickListener(view -> {
            removeProofAt(1);
        });
        proofText1.setOnClickListener(view -> {
        });
        proofText2.setOnClickListener(view -> {
        });
        // A text-message radio already checked with the label "Yes" or "No" opens the unsubscribe
        // dialog during set-up; both cases do the same.
        if (textMsgGroup.getCheckedRadioButtonId() != -1) {
            RadioButton radioButton = findViewById(textMsgGroup.getCheckedRadioButtonId());
            String msgType = radioButton.getText().toString();
            switch (msgType) {
                case "Yes":
                    showUnsubscribeDialog();
                    break;
                case "No":
                    showUnsubscribeDialog();
                    break;
            }
        }
        profileImageLayout.setOnClickListener(view -> {
            AppUtils.hideKeyboard(DetailedRegistrationFormActivity.this);
            showImageOptions();
        });
        // Every attach button follows one pattern. Without the needed permission it calls
        // requestMediaPermission with a tag naming the flag set-up, which is replayed after a
        // grant; with it, the routing flags are set and the picker or camera opens with
        // GET_DOCUMENT.
        referralUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage buttons check READ_EXTERNAL_STORAGE; camera buttons check CAMERA.
                if (ContextCompat.checkSelfPermission(DetailedRegistrationFormActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestMediaPermission("STORAGE", "isrefferalUpload_true");
                } else {
                    referralUpload=true;
                    openFilePicker(true, GET_DOCUMENT);
                }
            }
        });


        referralCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(DetailedRegistrationFormActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestMediaPermission("CAMERA", "isrefferalUpload_true");
                } else {
                    referralUpload = true;
                    openCamera(GET_DOCUMENT);
                }
            }
        });

        primaryUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(DetailedRegistrationFormActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestMediaPermission("STORAGE", "isrefferalUpload_false");
                } else {
                    referralUpload=false;
                    secondaryUpload=false;
                    proofUpload=false;
                    openFilePicker(true, GET_DOCUMENT);
                }
            }
        });


        primaryCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(DetailedRegistrationFormActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestMediaPermission("CAMERA", "isrefferalUpload_false");
                } else {
                    referralUpload = false;
                    secondaryUpload = false;
                    proofUpload = false;
                    openCamera(GET_DOCUMENT);
                }
            }
        });
        // The identity-proof buttons set proofUpload and clear the other two flags, so the
        // document lands in proofItems.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(DetailedRegistrationFormActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestMediaPermission("CAMERA", "patUploads_true");
                } else {
                    referralUpload = false;
                    secondaryUpload = false;
                    proofUpload = true;
                    openCamera(GET_DOCUMENT);
                }
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(DetailedRegistrationFormActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestMediaPermission("STORAGE", "patUploads_true");
                } else {
                    referralUpload = false;
                    secondaryUpload = false;
                    proofUpload = true;
                    openFilePicker(true, GET_DOCUMENT);
                }
            }
        });

        // The secondary buttons clear only referralUpload. A leftover proofUpload does not matter,
        // since secondaryUpload is tested before it.
        secondaryUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(DetailedRegistrationFormActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestMediaPermission("STORAGE", "isSecondaryUpload_true");
                } else {
                    referralUpload=false;
                    secondaryUpload=true;
                    openFilePicker(true, GET_DOCUMENT);
                }
            }
        });

        secondaryCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(DetailedRegistrationFormActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestMediaPermission("CAMERA", "isSecondaryUpload_true");
                } else {
                    referralUpload = false;
                    secondaryUpload = true;
                    openCamera(GET_DOCUMENT);
                }
            }
        });
        // Card taps toggle their sections. While a section is open its status icon shows
        // ic_round_orange; on closing, the matching update icon method sets it from the field
        // contents.
        patientInfoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patientInfoLayout.setVisibility(patientCollapsed ? View.GONE : View.VISIBLE);
                patientCollapsed = !patientCollapsed;
                expandIcon1.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                        patientCollapsed ? R.drawable.ic_expand_less : R.drawable.ic_expand_more_));
                if (patientCollapsed) {
                    statusIcon1.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                            R.drawable.ic_round_orange));
                } else {
                    updatePatientIcon();
                }
            }});
        referralCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referralLayout.setVisibility(referralCollapsed ? View.GONE : View.VISIBLE);
                referralCollapsed = !referralCollapsed;
                expandIcon2.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                        referralCollapsed ? R.drawable.ic_expand_less : R.drawable.ic_expand_more_));
                if (referralCollapsed) {
                    statusIcon2.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                            R.drawable.ic_round_orange));
                } else {
                    updateReferralIcon();
                }
            }});
        preferredPharmacyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferredPharmacyLayout.setVisibility(pharmacyCollapsed ? View.GONE : View.VISIBLE);
                pharmacyCollapsed = !pharmacyCollapsed;
                expandIcon3.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                        pharmacyCollapsed ? R.drawable.ic_expand_less : R.drawable.ic_expand_more_));
                if (pharmacyCollapsed) {
                    statusIcon3.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                            R.drawable.ic_round_orange));
                } else {
                    updatePharmacyIcon();
                }
                // Every tap, opening or closing, requests pharmacy states for the country chosen
                // in the patient nationality spinner. "pharmact" is not "person", so showStates
                // stores the reply in pharmacyStates.
                loadStatesForCountry(selectedCountryId, "pharmact");
            }});
        primaryPlanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primaryInsuranceLayout.setVisibility(primaryCollapsed ? View.GONE : View.VISIBLE);
                primaryCollapsed = !primaryCollapsed;
                expandIcon4.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                        primaryCollapsed ? R.drawable.ic_expand_less : R.drawable.ic_expand_more_));
                if (primaryCollapsed) {
                    statusIcon4.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                            R.drawable.ic_round_orange));
                } else {
                    updatePrimaryIcon();
                }
            }});
        secondaryPlanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondaryInsuranceLayouts.setVisibility(secondaryCollapsed ? View.GONE : View.VISIBLE);
                secondaryCollapsed = !secondaryCollapsed;
                expandIcon5.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                        secondaryCollapsed ? R.drawable.ic_expand_less : R.drawable.ic_expand_more_));
                if (secondaryCollapsed) {
                    statusIcon5.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                            R.drawable.ic_round_orange));
                } else {
                    updateSecondaryIcon();
                }
            }});
        workersClaimCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workersClaimLayout.setVisibility(workersCollapsed ? View.GONE : View.VISIBLE);
                workersCollapsed = !workersCollapsed;
                expandIcon6.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                        workersCollapsed ? R.drawable.ic_expand_less : R.drawable.ic_expand_more_));
                if (workersCollapsed) {
                    statusIcon6.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                            R.drawable.ic_round_orange));
                } else {
                    updateWorkersIcon();
                }
            }});
        automobileClaimCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                automobileClaimLayout.setVisibility(automobileCollapsed ? View.GONE : View.VISIBLE);
                automobileCollapsed = !automobileCollapsed;
                expandIcon7.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                        automobileCollapsed ? R.drawable.ic_expand_less : R.drawable.ic_expand_more_));
                if (automobileCollapsed) {
                    statusIcon7.setImageDrawable(ContextCompat.getDrawable(DetailedRegistrationFormActivity.this,
                            R.drawable.ic_round_orange));
                } else {
                    updateAutoIcon();
                }
            }});

        // All three date fields use one pattern: the picker's zero-based month gets 1 added, and
        // the text is month-day-year joined by "-" without zero padding, so month 0, day 5 gives
        // "1-5-" followed by the year. buildPatientDetailsJson converts this text from MM-dd-yyyy
        // to yyyy-MM-dd.
        dobEdit.setOnClickListener(dobClickListener);
        injuryDateEdit.setOnClickListener(injuryClickListener);
        autoInjuryDateEdit.setOnClickListener(autoInjuryClickListener);

        // Every edit of the patient zip field, including setText from populateFromDetails, starts
        // a zip lookup. Clearing the field asks for the full country list again and lets the
        // spinners cascade once more.
        zipAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!zipAutoComplete.getText().toString().isEmpty()){
                    loadZipLocations("patient");
                    patientZipSet=true;
                }else {
                    presenter.loadCountries();
                    patientZipSet=false;
                }
            }
        });
        // Pharmacy zip edits work the same way, but clearing the field reloads no list.
        pharmacyZipEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!pharmacyZipEdit.getText().toString().isEmpty()){
                    loadZipLocations("pharmacy");
                    pharmacyZipSet=true;
                }else {
                    pharmacyZipSet=false;
                }
            }
        });
        // Each non-empty edit of a plan field asks the server for matching plan names and offers
        // them as suggestions on that field.
        primaryPlanEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!primaryPlanEdit.getText().toString().isEmpty()){
                    loadInsurancePlans("primary");
                }
            }
        });
        secondaryPlanEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!secondaryPlanEdit.getText().toString().isEmpty()){
                    loadInsurancePlans("secondary");
                }
            }
        });
        // A nationality choice records the country id and, unless a zip has set the lists, shows a
        // loading dialog and requests that country's states.
        nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The size test keeps an empty list from being indexed.
                if (countries.size()>0){

                    selectedCountryId=countries.get(position).getId();
                    if (!patientZipSet) {
                        showLoadingDialog(DetailedRegistrationFormActivity.this, getResources().getString(R.string.msg_please_wait));
                        selectedCountryId=countries.get(position).getId();
                        loadStatesForCountry(selectedCountryId,"person");
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A state choice requests that state's cities the same way, again only while no zip has
        // set the lists.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (states.size()>0){
                    selectedStateId = states.get(position).getId();
                    if (!patientZipSet) {
                        showLoadingDialog(DetailedRegistrationFormActivity.this, getResources().getString(R.string.msg_please_wait));
                        selectedStateId = states.get(position).getId();
                        loadCitiesForState(selectedStateId, "person");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        pharmacyStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The pharmacy state spinner reads pharmacyStates. It is guarded by
                // pharmacyZipSet.
                if (pharmacyStates.size()>0){
                    selectedStateId = pharmacyStates.get(position).getId();
                    if (!pharmacyZipSet) {
                        showLoadingDialog(DetailedRegistrationFormActivity.this, getResources().getString(R.string.msg_please_wait));
                        selectedStateId = pharmacyStates.get(position).getId();
                        loadCitiesForState(selectedStateId, "pharmacy");
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        pharmacyCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (states.size()>0){
                    selectedStateId = states.get(position).getId();
                    loadCitiesForState(selectedStateId, "pharmacy");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The patient and pharmacy city spinners do nothing on selection; their positions are read
        // only at submit.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                citySpinner.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        pharmacyCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                pharmacyCitySpinner.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        raceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }  @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Submit checks run in order and stop at the first failure: first name, last name, zip,
        // personal id, street address, then country, state and city, each failing while its
        // spinner shows the "Select" label.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(firstNameEdit.getText().toString())){
                    showCustomToast("Please enter First Name");
                }
                else if (TextUtils.isEmpty(lastNameEdit.getText().toString())){
                    showCustomToast("Please enter Last Name");
                }
                else if (TextUtils.isEmpty(zipAutoComplete.getText().toString())){
                    showCustomToast("Please enter Zip code");
                }
                else if (TextUtils.isEmpty(personalIdEdit.getText().toString())){
                    showCustomToast("Please enter Personal Identify Number");
                }
                else if (TextUtils.isEmpty(address2Edit.getText().toString())){

                    showCustomToast("Please select Street Address");
                }
                else if (countries.get(nationalitySpinner.getSelectedItemPosition()).getName().contentEquals(getResources().getString(R.string.select_))){

                    showCustomToast("Please select Country");
                }
                else if (states.get(stateSpinner.getSelectedItemPosition()).getName().contentEquals(getResources().getString(R.string.select_))){

                    showCustomToast("Please select State");
                }
                else if (cities.get(citySpinner.getSelectedItemPosition()).getName().contentEquals(getResources().getString(R.string.select_))){

                    showCustomToast("Please select City");
                }else{
                    String text = emailEdit.getText().toString().trim();
                    if ((emailEdit.getText().length() >= 1)
                            && !text.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) {
                        showCustomToast("Please enter a valid email");
                    }
                    else {
                        // Primary insurance becomes required when the session flag is "true" or
                        // the screen came from the appointment list. Then at least one insurance
                        // attachment plus the plan, policy and group fields must be present.
                        if ((SessionPrefs.getInsuranceMandatoryFlag().contentEquals("true"))||((getIntent().hasExtra("from_appointment_list")))) {
                     if (insuranceItems.isEmpty()||
                             TextUtils.isEmpty(primaryPlanEdit.getText().toString())||
                             TextUtils.isEmpty(primaryPolicyEdit.getText().toString())||
                             TextUtils.isEmpty(primaryGroupEdit.getText().toString())) {
                         showCustomToast("Please fill Primary Insurance Plan");
                         // On failure the primary section is toggled through primaryCollapsed,
                         // opening it when closed and closing it when open, and the secondary
                         // section is hidden.
                         primaryInsuranceLayout.setVisibility(View.VISIBLE);
                         primaryInsuranceLayout.setVisibility(primaryCollapsed ? View.GONE : View.VISIBLE);
                         primaryCollapsed = !primaryCollapsed;
                         expandIcon4.setImageDrawable(ContextCompat.getDrawable(
                                 DetailedRegistrationFormActivity.this,
                                 primaryCollapsed
                                         ? R.drawable.ic_expand_less
                                         : R.drawable.ic_expand_more_));
                         secondaryInsuranceLayouts.setVisibility(View.GONE);
                     }else {
                         // The personal id number is stored in the session before the request is
                         // sent.
                         SessionPrefs.setPindata(personalIdEdit.getText().toString());
                         submitRegistration();
                     }
                        }else {
                            SessionPrefs.setPindata(personalIdEdit.getText().toString());
                            submitRegistration();
                        }
                   }
                }
            }
        });

        // Skip leaves without saving. After a new registration it checks the terms list; from a
        // multiple or one-time appointment list it opens that booking screen with skip true and
        // the intent's patient id; otherwise the dashboard. finish() runs right after the call in
        // every branch.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().hasExtra("fromNewRegistration")){
                    loadTerms(termsCode,"");
                }else if (getIntent().hasExtra("from_multiple_appointment_list")){
                    startActivity(new Intent( DetailedRegistrationFormActivity.this,AppointmentMultipleBookingActivity.class)
                            .putExtra("skip",true).putExtra("patient_id",getIntent().getStringExtra("patient_id")));
                }
                else if (getIntent().hasExtra("from_one_time_appointment_list")){
                    startActivity(new Intent( DetailedRegistrationFormActivity.this,AppointmentActivity.class)
                            .putExtra("skip",true).putExtra("patient_id",getIntent().getStringExtra("patient_id")));
                }else {
                    startActivityClass(DashBoardActivity.class);
                }
                finish();
            }
        });
    }

    /**
     * Explains the needed permission in a dialog, and Proceed asks through Dexter for CAMERA or
     * READ_EXTERNAL_STORAGE. On a full grant, tag picks which flags are set before the camera or
     * picker opens; the four tags mirror the four button set-ups, and an unknown tag or a denial
     * opens nothing. A rationale request continues, so the system prompt is shown.
     */
    private void requestMediaPermission(String mediatype, String tag) {
        View view = LayoutInflater.from(this).inflate(R.layout.permission_req, null);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        Button button = view.findViewById(R.id.btnProceed);
        TextView txtcontent = view.findViewById(R.id.txtcontent);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Any media type other than "CAMERA" is treated as storage.
        if (mediatype.contentEquals("CAMERA")) {
            txtcontent.setText(R.string.permissoion_content_video);
        } else {
            txtcontent.setText(R.string.permissoion_content_storage);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MultiplePermissionsListener multiplePermissionsListener=null;
                DexterBuilder.MultiPermissionListener multiPermissionListener=null;
                if (mediatype.contentEquals("CAMERA")) {
                    multiPermissionListener = Dexter.withActivity(DetailedRegistrationFormActivity.this).withPermissions(Manifest.permission.CAMERA);
                    multiplePermissionsListener = new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                switch (tag) {
                                    case "patUploads_true":
                                        referralUpload=false;
                                        secondaryUpload=false;
                                        proofUpload=true;
                                        openCamera(GET_DOCUMENT);
                                        break;
                                    case "isrefferalUpload_true":
                                        referralUpload=true;
                                        openCamera(GET_DOCUMENT);
                                        break;
                                    case "isrefferalUpload_false":
                                    referralUpload=false;
                                    secondaryUpload=false;
                                    proofUpload=false;
                                    openCamera(GET_DOCUMENT);
                                    break;
                                    case "isSecondaryUpload_true":
                                        referralUpload=false;
                                        secondaryUpload=true;
                                        openCamera(GET_DOCUMENT);
                                        break;

                                }

                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    };

                } else {
                    // The storage path asks for READ_EXTERNAL_STORAGE, which the buttons check.
                    multiPermissionListener = Dexter.withActivity(DetailedRegistrationFormActivity.this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
                    multiplePermissionsListener = new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                switch (tag) {
                                    case "patUploads_true":
                                        referralUpload=false;
                                        secondaryUpload=false;
                                        proofUpload=true;
                                        openFilePicker(true, GET_DOCUMENT);
                                        break;
                                    case "isrefferalUpload_true":
                                        referralUpload=true;
                                        openFilePicker(true, GET_DOCUMENT);
                                        break;
                                    case "isrefferalUpload_false":
                                        referralUpload=false;
                                        secondaryUpload=false;
                                        proofUpload=false;
                                        openFilePicker(true, GET_DOCUMENT);
                                        break;
                                    case "isSecondaryUpload_true":
                                        referralUpload=false;
                                        secondaryUpload=true;
                                        openFilePicker(true, GET_DOCUMENT);
                                        break;

                                }
                            }
                        }
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    };
                }
                // Exactly one builder and listener pair was set above, so the check runs for the
                // chosen permission only.
                multiPermissionListener.withListener(multiplePermissionsListener).check();
            }
        });
    }

    /**
     * Profile picture choice in a bottom sheet. The camera is refused while either session call
     * flag is set; the gallery opens the picker with false and request 0, unlike the document
     * buttons, which pass true and GET_DOCUMENT.
     */
    private void showImageOptions() {
        View popupView = getLayoutInflater().inflate(R.layout.layout_image_options, null);
        galleryLayout = popupView.findViewById(R.id.layoutGallery);
        cameraLayout = popupView.findViewById(R.id.layoutCamera);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        bottomSheetDialog.setContentView(popupView);
        bottomSheetDialog.show();


        cameraLayout.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            if (!SessionPrefs.isCallFromRc() && !SessionPrefs.isCallFromWeb()) {
                openCamera(0);
            } else {
                showCustomToast(getResources().getString(R.string.already_in_call));
            }
        });

        galleryLayout.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            AppUtils.hideKeyboard(DetailedRegistrationFormActivity.this);
            openFilePicker(false, 0);
        });
    }
    /**
     * Request value that every document attach button passes to openCamera and openFilePicker.
     */
    private static final int GET_DOCUMENT = 2;


    View.OnClickListener dobClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDatePickerSimple(view, false, true, (datePicker, year, month, day) -> ((EditText) view).setText((month + 1) + "-" + day + "-" + year));
        }
    };
    View.OnClickListener injuryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDatePickerSimple(view, false, true, (datePicker, year, month, day) -> ((EditText) view).setText((month + 1) + "-" + day + "-" + year));
        }
    };
    View.OnClickListener autoInjuryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDatePickerSimple(view, false, true, (datePicker, year, month, day) -> ((EditText) view).setText((month + 1) + "-" + day + "-" + year));
        }
    };

    /**
     * All the find index helpers, relations and proof types included, scan their list by id and
     * return the first match or 0. For lists with the placeholder, 0 means "Select"; for lists
     * without one, an unknown id quietly selects the first real entry.
     */
    private int findCountryIndex(String countryId) {
        for (int j=0;j<countries.size();j++){
            if (countries.get(j).getId().contentEquals(countryId)){
                return j;
            }
        }
        return 0;
    }

    private int findCityIndex(String cityId) {
        for (int j=0;j<cities.size();j++){
            if (cities.get(j).getId().contentEquals(cityId)){
                return j;
            }
        }
        return 0;
    }

    private int findStateIndex(String stateId) {
        for (int j=0;j<states.size();j++){
            if (states.get(j).getId().contentEquals(stateId)){
                return j;
            }
        }
        return 0;
    }
    private int findPayerIndex(String payerId) {
        for (int j=0;j<primaryPayers.size();j++){
            if (primaryPayers.get(j).getId().contentEquals(payerId)){
                return j;
            }
        }
        return 0;
    }
    private int findSecondaryPayerIndex(String payerId) {
        for (int j=0;j<secondaryPayers.size();j++){
            if (secondaryPayers.get(j).getId().contentEquals(payerId)){
                return j;
            }
        }
        return 0;
    }
    private int findRaceIndex(String raceId) {
        for (int j=0;j<races.size();j++){
            if (races.get(j).getId().contentEquals(raceId)){
                return j;
            }
        }
        return 0;
    }
    private int findRelationIndex(String relationId) {
        for (int j=0;j<relations.size();j++){
            if (relations.get(j).getId().contentEquals(relationId)){
                return j;
            }
        }
        return 0;
    }
    private int findProofTypeIndex(String proofId) {
        for (int j=0;j<proofTypes.size();j++){
            if (proofTypes.get(j).getId().contentEquals(proofId)){
                return j;
            }
        }
        return 0;
    }

    /**
     * Turns documentPath into a row in one list, chosen by the routing flags in the order
     * referral, secondary, proof, else primary insurance. Four item objects are created and only
     * the chosen one is kept.
     */
    public void addPickedDocument() {
        insuranceItem = new UploadInsuranceDetails();
        referralItem = new UploadRefferalDetails();
        secondaryItem = new AttachmentItem();
        proofItem = new UploadItem();
        // Size is whole kilobytes by integer division: a 2,560-byte file gives 2, shown as "2KB";
        // anything under 1,024 bytes, or a missing file whose length is 0, gives "0KB".
        long fileSizeInKB = (new File(documentPath).length() / 1024);
        if (referralUpload){
            referralItem.setRefferalImage(documentPath);
            // The name is the text after the last '/'. A path without '/' is kept whole, since
            // lastIndexOf returns -1 and the substring starts at 0.
            referralItem.setRefferalFilename(documentPath.substring(documentPath.lastIndexOf('/') + 1));
            referralItem.setRefferalFileSize(String.valueOf(fileSizeInKB) + "KB");
            referralItems.add(referralItem);
            referralAdapter.updateList(referralItems);
        }else if (secondaryUpload){
            documentSize = documentPath.length();
            documentSize  = documentSize/1024;
            secondaryItem.setFilePath(documentPath);
            secondaryItem.setFileName(documentPath.substring(documentPath.lastIndexOf('/') + 1));
            secondaryItem.setFileSize(String.valueOf(fileSizeInKB) + "KB");
            secondaryItems.add(secondaryItem);
            secondaryAdapter.updateList(secondaryItems);
        }else if (proofUpload) {
            documentSize = documentPath.length();
            documentSize  = documentSize/1024;
            proofItem.setFilePath(documentPath);
            proofItem.setFileName(documentPath.substring(documentPath.lastIndexOf('/') + 1));
            proofItem.setFileSize(String.valueOf(fileSizeInKB) + "KB");
            proofItems.add(proofItem);
            proofAdapter.updateList(proofItems);
        }
        else {
            documentSize = documentPath.length();
            documentSize  = documentSize/1024;
            insuranceItem.setInsuracanceImage(documentPath);
            insuranceItem.setInsuranceFilename(documentPath.substring(documentPath.lastIndexOf('/') + 1));
            insuranceItem.setInsuranceFileSize(String.valueOf(fileSizeInKB) + "KB");
            insuranceItems.add(insuranceItem);
            insuranceAdapter.updateList(insuranceItems);
        }
    }

    /**
     * Matches the saved hear-about source by its displayed text, not an id, so a saved value in
     * another language or spelling falls back to index 0, "Select".
     */
    private int findHearAboutIndex(String sourceName) {
        for (int j=0;j<hearAboutOptions.length;j++){
            if (hearAboutOptions[j].contentEquals(sourceName)){
                return j;
            }
        }
        return 0;
    }

    /**
     * Sends country_id and asks the presenter for states. The reply arrives
     * through showStates and is routed by addressType.
     */
    private void loadStatesForCountry(String countryId, String addressType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("country_id", countryId);
        presenter.loadStates(params,addressType);
    }

    /**
     * Sends state_id and asks the presenter for cities.
     */
    private void loadCitiesForState(String stateId, String addressType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("state_id", stateId);
        presenter.loadCities(params,addressType);
    }

    /**
     * Shows the loading dialog and asks the presenter for spinner presets with an empty parameter
     * map; the dialog is closed by whichever callback calls dismissProgress.
     */
    private void loadPresetsAndTypes() {
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> params = new HashMap<>();
        presenter.loadSpinnerPresets(params);
    }

    /**
     * Personal-identifier types for the country from AppUtils.getCountryCode. No placeholder is
     * added, so position 0 is a real type and buildPatientDetailsJson sends the type at any
     * position. loadConcentForm matches against this list, so if its reply comes first nothing is
     * selected.
     */
    private void loadPiTypes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("countryCode", AppUtils.getCountryCode());
        ApiRepository.getInstance().fetchPITypes(params, new ResponseCallback<PITypes>() {
            @Override
            public void handleResult(PITypes response) {
                piTypes = response.getSpinnerPresets();
                ArrayAdapter<SpinnerPreset> presetArrayAdapter = new ArrayAdapter<SpinnerPreset>(getApplicationContext(), R.layout.spinner_text_layout, piTypes);
                presetArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                presetSpinner.setAdapter(presetArrayAdapter);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {

            }
        });
    }

    /**
     * Genders come straight from ApiRepository, without a placeholder. populateFromDetails selects
     * the saved gender by name in this list, so a record delivered before it leaves position 0
     * selected.
     */
    private void loadGenders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        ApiRepository.getInstance().fetchSpinnerPresetB(params, new ResponseCallback<SpinnerPreset>() {
            @Override
            public void handleResult(SpinnerPreset response) {
                genders = response.getGender_list();
                ArrayAdapter<SpinnerPreset> presetArrayAdapter = new ArrayAdapter<SpinnerPreset>(getApplicationContext(), R.layout.spinner_text_layout, genders);
                presetArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                genderSpinner.setAdapter(presetArrayAdapter);
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String message) {

            }
        });
    }

    /**
     * Part layout: slot 0 holds the profile picture, then insurance, referral, secondary and proof
     * rows in that order. Example: 2 insurance, 1 referral, 0 secondary and 1 proof row give 5
     * slots, insurance in 1 and 2, referral in 3, proof in 4. Rows whose path contains "https" are
     * skipped and leave null slots, as does slot 0 when there is no profile picture.
     */
    private MultipartBody.Part[] buildUploadParts() {

        // Sized for the profile slot plus one slot per row in all four lists, whether or not a row
        // will be uploaded.
        MultipartBody.Part[] parts = new MultipartBody.Part[(1+insuranceItems.size()) + referralItems.size()+secondaryItems.size()+proofItems.size()];
        if (!TextUtils.isEmpty(profileImagePath)) {
            partIndex = 0;
            File profileFile = new File(profileImagePath);
            RequestBody profileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), profileFile);
            parts[partIndex] = MultipartBody.Part.createFormData("file_upload[]", "profile.png", profileRequestBody);
        }
        // Attachment sections are written only when documentPath is non-empty, that is, after a
        // document was picked or captured in this session.
        if (!TextUtils.isEmpty(documentPath)&&(proofItems.size()!=0)) {
            partIndex = 1 + insuranceItems.size() + referralItems.size() + secondaryItems.size();
            for (int j=0;j<proofItems.size();j++){
                if(!proofItems.get(j).getFilePath().contains("https")){
                    String logsPath=proofItems.get(j).getFilePath();
                    // The type comes from the last three characters of the path: "pdf" names the
                    // part "proof.pdf" and any other ending "proof.png". Every part uses the field
                    // name "file_upload[]".
                    String fileExtension = proofItems.get(j).getFilePath().substring(logsPath.length() - 3, logsPath.length());
                    File file = new File(proofItems.get(j).getFilePath());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    if (fileExtension.contentEquals("pdf")) {
                        parts[partIndex] = MultipartBody.Part.createFormData("file_upload[]", "proof.pdf", requestBody);
                    } else {
                        parts[partIndex] = MultipartBody.Part.createFormData("file_upload[]", "proof.png", requestBody);
                    }
                    partIndex++;
                }
            }
            partIndex = proofStart;
        }
        if (!TextUtils.isEmpty(documentPath)&&(insuranceItems.size()!=0)) {
            partIndex = 1;
            for (int j=0;j<insuranceItems.size();j++){
                if(!insuranceItems.get(j).getInsuracanceImage().contains("https")){
                    String logsPath=insuranceItems.get(j).getInsuracanceImage();
                    String fileExtension = insuranceItems.get(j).getInsuracanceImage().substring(logsPath.length() - 3, logsPath.length());
                    File file = new File(insuranceItems.get(j).getInsuracanceImage());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    if (fileExtension.contentEquals("pdf")) {
                        parts[partIndex] = MultipartBody.Part.createFormData("file_upload[]", "insurance.pdf", requestBody);
                    } else {
                        parts[partIndex] = MultipartBody.Part.createFormData("file_upload[]", "insurance.png", requestBody);
                    }
                    partIndex++;
                }
            }
            partIndex = insuranceStart;
        }
        if (!TextUtils.isEmpty(documentPath)&&(referralItems.size()!=0)) {
            partIndex = 1 + insuranceItems.size();
            for (int j=0;j<referralItems.size();j++){
                if(!referralItems.get(j).getRefferalImage().contains("https")){
                    String logsPath=referralItems.get(j).getRefferalImage();
                    String fileExtension = referralItems.get(j).getRefferalImage().substring(logsPath.length() - 3, logsPath.length());
                    File file = new File(referralItems.get(j).getRefferalImage());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    if (fileExtension.contentEquals("pdf")) {
                        parts[partIndex] = MultipartBody.Part.createFormData("file_upload[]", "referral.pdf", requestBody);
                    } else {
                        parts[partIndex] = MultipartBody.Part.createFormData("file_upload[]", "referral.png", requestBody);
                    }
                    partIndex++;
                }
            }
            partIndex = referralStart;
        }
        if (!TextUtils.isEmpty(documentPath)&&(secondaryItems.size()!=0)) {
            partIndex = 1 + insuranceItems.size() + referralItems.size();
            for (int j=0;j<secondaryItems.size();j++){
                if(!secondaryItems.get(j).getFilePath().contains("https")){
                    String logsPath=secondaryItems.get(j).getFilePath();
                    String fileExtension = secondaryItems.get(j).getFilePath().substring(logsPath.length() - 3, logsPath.length());
                    File file = new File(secondaryItems.get(j).getFilePath());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    if (fileExtension.contentEquals("pdf")) {
                        parts[partIndex] = MultipartBody.Part.createFormData("file_upload[]", "secondary_insurance.pdf", requestBody);
                    } else {
                        parts[partIndex] = MultipartBody.Part.createFormData("file_upload[]", "secondary_insurance.png", requestBody);
                    }
                    partIndex++;
                }
            }
            partIndex = secondaryStart;
        }
        return parts;
    }

    /**
     * Builds a form body with user_id, patient_id, an optional proof_type_id, is_edit "1", the
     * patient JSON and the deleted file ids, writes it into an okio Buffer to get its url-encoded
     * text, encrypts that with AesCipher and strips newlines. If any step throws, the error is
     * logged and the empty string is uploaded together with the file parts.
     */
    private void submitRegistration() {
        String jsonEncryptedRequest = "";
        String patientDetails = buildPatientDetailsJson();
        // A null JSON means a spinner or list read failed, for example on a genders list that has
        // not arrived yet, so nothing is sent.
        if (patientDetails == null) {
            showCustomToast("Please wait until the form has loaded");
            return;
        }
        try {
            AesCipher aesCipher = new AesCipher("");
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("user_id", SessionPrefs.getUserId());
            if (getIntent().hasExtra("from_appointment_list")) {
                bodyBuilder.add("patient_id", getIntent().getStringExtra("patient_id"));
            } else {
                bodyBuilder.add("patient_id", SessionPrefs.getPatientId());
            }
            // The proof type is sent only for a real choice; position 0 is the placeholder.
            if (proofTypes != null && idTypeSpinner.getSelectedItemPosition() >0) {
                bodyBuilder.add("proof_type_id", proofTypes.get(idTypeSpinner.getSelectedItemPosition()).getId());
            }
            bodyBuilder.add("is_edit", "1");
            bodyBuilder.add("patient_details", patientDetails);
            bodyBuilder.add("deleteFilesList", String.valueOf(deleteFileIds));
            RequestBody requestBody = bodyBuilder.build();
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // readUtf8 gives the url-encoded pairs in the order they were added, such as
            // "user_id=7&patient_id=9&proof_type_id=3&is_edit=1&...".
            jsonEncryptedRequest = aesCipher.encrypt(buffer.readUtf8()).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This loading dialog is closed by onSuccess or showError.
        showLoadingDialog(DetailedRegistrationFormActivity.this, getResources().getString(R.string.msg_please_wait));
        presenter.uploadFiles(jsonEncryptedRequest, buildUploadParts());
    }
    /**
     * Returns a one-element JSON array text, "[{...}]", because ArrayList.toString wraps the
     * wrapper object's JSON in brackets. The wrapper holds patient_info, referal_source,
     * pharmacy_details, primary_insurance, secondary_insurance, compensation_claim_informations
     * and accident_claim_informations.
     */
    @SuppressLint("SuspiciousIndentation")
    private String buildPatientDetailsJson() {
        // The wrapper goes into resultList only after every field has been added. Any exception
        // thrown while reading a spinner or list is logged, and the method then returns null
        // instead of partial data.
        ArrayList<org.json.JSONObject> resultList = new ArrayList<>();
        org.json.JSONObject wrapperJson = new org.json.JSONObject();
        try {
            org.json.JSONObject patientJson  = new org.json.JSONObject();
            patientJson.put("first_name", firstNameEdit.getText().toString());
            patientJson.put("middle_name", middleNameEdit.getText().toString());
            patientJson.put("last_name", lastNameEdit.getText().toString());
            // The displayed MM-dd-yyyy text is converted to yyyy-MM-dd, the reverse of the
            // conversion in populateFromDetails.
            patientJson.put("dob", AppUtils.reformatDate("MM-dd-yyyy",dobEdit.getText().toString(),"yyyy-MM-dd"));
            patientJson.put("age", ageEdit.getText().toString());
            // genders, piTypes, the address lists and both payer lists are indexed without a
            // guard. An empty spinner reports position -1, get(-1) throws, and the submit ends
            // with the "Please wait until the form has loaded" message.
            patientJson.put("gender", genders.get(genderSpinner.getSelectedItemPosition()).getId());
            patientJson.put("address2", address2Edit.getText().toString());
            patientJson.put("pin_data", personalIdEdit.getText().toString());
            patientJson.put("pin_type", piTypes.get(presetSpinner.getSelectedItemPosition()).getId());
            // cities, states and countries hold the patient address lists only.
            patientJson.put("city_id", cities.get(citySpinner.getSelectedItemPosition()).getId());
            patientJson.put("state_id", states.get(stateSpinner.getSelectedItemPosition()).getId());
            patientJson.put("zip", zipAutoComplete.getText().toString());
            patientJson.put("email", emailEdit.getText().toString());
            patientJson.put("country_id", countries.get(nationalitySpinner.getSelectedItemPosition()).getId());
            // Race and relation are sent only for a real choice; position 0 is the placeholder.
            if (raceSpinner.getSelectedItemPosition()>0){
                patientJson.put("race_id", races.get(raceSpinner.getSelectedItemPosition()).getId());
            }
            patientJson.put("phone", phoneEdit.getText().toString());
            patientJson.put("voicemail", getVoiceMailValue());
            patientJson.put("text_msg", textMsgFlag);
            patientJson.put("home_phone", homePhoneEdit.getText().toString());
            patientJson.put("language", getSelectedLanguage());
            patientJson.put("emergency_contact_phone", emergencyPhoneEdit.getText().toString());
            patientJson.put("emergency_contact_name", emergencyNameEdit.getText().toString());
            if (relationSpinner.getSelectedItemPosition()>0) {
                patientJson.put("emergency_contact_relation", relations.get(relationSpinner.getSelectedItemPosition()).getId());
            }
            wrapperJson.put("patient_info", patientJson);
            org.json.JSONObject referralJson = new org.json.JSONObject();
            referralJson.put("pcp", pcpEdit.getText().toString());
            referralJson.put("pcp_address", pcpAddressEdit.getText().toString());
            referralJson.put("pcp_phone_or_fax", pcpFaxEdit.getText().toString());
            referralJson.put("ref_physician", refPhysicianEdit.getText().toString());
            referralJson.put("ref_address", refAddressEdit.getText().toString());
            referralJson.put("ref_phone_or_fax", refFaxEdit.getText().toString());
            if (hearAboutSpinner.getSelectedItemPosition()>0){
                // The hear-about value sent is the displayed label text, not an id.
                referralJson.put("hear_about", hearAboutOptions[hearAboutSpinner.getSelectedItemPosition()]);
            }
            wrapperJson.put("referal_source",  referralJson);
            org.json.JSONObject pharmacyJson = new org.json.JSONObject();
            pharmacyJson.put("pharmacy_name", pharmacyNameEdit.getText().toString());
            pharmacyJson.put("pharmacy_phone", pharmacyPhoneEdit.getText().toString());
            pharmacyJson.put("pharmacy_fax", pharmacyFaxEdit.getText().toString());
            pharmacyJson.put("pharmacy_address", pharmacyAddressEdit.getText().toString());
            // Pharmacy city and state are sent only when a real entry is chosen. They are read
            // from pharmacyCities and pharmacyStates.
            if (pharmacyCitySpinner.getSelectedItemPosition()>0){
                pharmacyJson.put("pharmacy_city", pharmacyCities.get(pharmacyCitySpinner.getSelectedItemPosition()).getId());
            }
            if (pharmacyStateSpinner.getSelectedItemPosition()>0){
                pharmacyJson.put("pharmacy_state", pharmacyStates.get(pharmacyStateSpinner.getSelectedItemPosition()).getId());
            }
            pharmacyJson.put("pharmacy_zip", pharmacyZipEdit.getText().toString());
            wrapperJson.put("pharmacy_details", pharmacyJson);
            org.json.JSONObject primaryInsuranceJson = new org.json.JSONObject();
            // Payers are sent at any position, so with the placeholder chosen payer_id is "-1" and
            // payer is the "Select" text.
            primaryInsuranceJson.put("payer_id", primaryPayers.get(primaryPayerSpinner.getSelectedItemPosition()).getId());
            primaryInsuranceJson.put("payer", primaryPayers.get(primaryPayerSpinner.getSelectedItemPosition()).getName());
            primaryInsuranceJson.put("plan", primaryPlanEdit.getText().toString());
            primaryInsuranceJson.put("policy_no", primaryPolicyEdit.getText().toString());
            primaryInsuranceJson.put("group_no", primaryGroupEdit.getText().toString());
            wrapperJson.put("primary_insurance", primaryInsuranceJson);
            org.json.JSONObject secondaryInsuranceJson = new org.json.JSONObject();
            secondaryInsuranceJson.put("payer_id", secondaryPayers.get(secondaryPayerSpinner.getSelectedItemPosition()).getId());
            secondaryInsuranceJson.put("payer", secondaryPayers.get(secondaryPayerSpinner.getSelectedItemPosition()).getName());
            secondaryInsuranceJson.put("plan", secondaryPlanEdit.getText().toString());
            secondaryInsuranceJson.put("policy_no", secondaryPolicyEdit.getText().toString());
            secondaryInsuranceJson.put("group_no", secondaryGroupEdit.getText().toString());
            wrapperJson.put("secondary_insurance", secondaryInsuranceJson);
            org.json.JSONObject compJson = new org.json.JSONObject();
            compJson.put("workers_comp", workersCompEdit.getText().toString());
            compJson.put("agent_name", workersAgentEdit.getText().toString());
            compJson.put("fax_no", workersFaxEdit.getText().toString());
            compJson.put("claim_no", workersClaimEdit.getText().toString());
            compJson.put("phone_no", workersPhoneEdit.getText().toString());
            compJson.put("initial_injury_date", AppUtils.reformatDate("MM-dd-yyyy",injuryDateEdit.getText().toString(),"yyyy-MM-dd"));
            wrapperJson.put("compensation_claim_informations", compJson);
            org.json.JSONObject autoInsuranceJson = new org.json.JSONObject();
            autoInsuranceJson.put("name_of_res_party", autoResidentEdit.getText().toString());
            autoInsuranceJson.put("insurance_comp", autoInsuranceEdit.getText().toString());
            autoInsuranceJson.put("policy_no", autoPolicyEdit.getText().toString());
            autoInsuranceJson.put("agent_name", autoAgentEdit.getText().toString());
            autoInsuranceJson.put("phone_no", autoPhoneEdit.getText().toString());
            autoInsuranceJson.put("fax_no", autoFaxEdit.getText().toString());
            autoInsuranceJson.put("claim_no", autoClaimEdit.getText().toString());
            autoInsuranceJson.put("initial_injury_date", AppUtils.reformatDate("MM-dd-yyyy",autoInjuryDateEdit.getText().toString(),"yyyy-MM-dd"));
            wrapperJson.put("accident_claim_informations", autoInsuranceJson);
            // Reached only when every put above succeeded.
            resultList.add(wrapperJson);
            return resultList.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Labels for the hear-about spinner, built in onCreate from resources with the "Select" label
     * first.
     */
    String[] hearAboutOptions;

    private void setupHearAboutSpinner() {
        ArrayAdapter<String> hearAboutAdapter=new ArrayAdapter<>(this, R.layout.spinner_text_layout, hearAboutOptions);
        hearAboutAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        hearAboutSpinner.setAdapter(hearAboutAdapter);
    }

    /**
     * Fills each section from element 0 of its list when that list is non-empty. Saved attachments
     * are appended to the attachment lists with their server ids, so deleting one can be reported.
     * Saved spinner values are selected by id in whatever lists are loaded at that moment, and the
     * presenter callbacks repeat the same selections when their lists arrive.
     */
    private void populateFromDetails() {
        if (patientInfoList.size()!=0){
            patientInfo=patientInfoList.get(0);
            if (patientInfo.getProofArrayList() != null&&patientInfo.getProofArrayList().size()>0&&patientInfoList.size()>0&&patientInfoList.get(0).getProofArrayList()!=null&&patientInfoList.get(0).getProofArrayList().size()>0&&patientInfo.getProofArrayList().size()!=0) {
                    for (int j=0;j<patientInfo.getProofArrayList().size();j++) {
                        UploadItem updateItem = new UploadItem();
                        currentFilePath=patientInfo.getProofArrayList().get(j).getFilePath();
                       updateItem.setFilePath(currentFilePath);
                       updateItem.setFileName( currentFilePath.substring(currentFilePath.lastIndexOf('/') + 1));
                       updateItem.setFileId(patientInfo.getProofArrayList().get(j).getId());
                       proofItems.add(updateItem);
                        Log.d("patientInformati","patientInformati" + currentFilePath);
                    }
                    proofAdapter.updateList(proofItems);
            }

            // "English" and "Spanish" check their radios; any other non-empty value checks Other.
            if (!TextUtils.isEmpty(patientInfo.getLanguage())){
                if (patientInfo.getLanguage().contentEquals("English")){
                    englishRadio.setChecked(true);
                }else if (patientInfo.getLanguage().contentEquals("Spanish")){
                    spanishRadio.setChecked(true);
                }else {
                    otherLanguageRadio.setChecked(true);
                }
            }
            if (!TextUtils.isEmpty(patientInfo.getVoiceMail())){
                if (patientInfo.getVoiceMail().contentEquals("1")){
                    voiceYesRadio.setChecked(true);
                }else {
                    voiceNoRadio.setChecked(true);
                }
            }
            // A saved text-message value of "1" opts in; any other non-empty value opts out. Both
            // also write the subscription state to the session and set textMsgFlag.
            if (!TextUtils.isEmpty(patientInfo.getTxtMsg())){
                if (patientInfo.getTxtMsg().contentEquals("1")){
                    textYesRadio.setChecked(true);
                    SessionPrefs.setUnSub(false);
                    textMsgFlag="1";
                }else {
                    textNoRadio.setChecked(true);
                    SessionPrefs.setUnSub(true);
                    textMsgFlag="0";
                }
            }

            // The saved picture is shown with Glide and also downloaded to external storage under
            // a random .jpg name. profileImagePath takes that name only in the download's success
            // callback, so a submit before then sends no profile part.
            if (!TextUtils.isEmpty(patientInfo.getProImagePath())){
                Glide.with(DetailedRegistrationFormActivity.this).load(patientInfo.getProImagePath()).placeholder(ContextCompat.getDrawable(this,R.drawable.ic_profile_image)).into(profileImage);
                String filePath = Environment.getExternalStorageDirectory().toString() + "/" +
                        AppUtils.generateRandomCode() + ".jpg";
                Log.d("starhealthsocket","filePaths: "+profileImagePath);
                FileDownloadTask fileDownloadTask = new FileDownloadTask(new FileDownloadTask.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        profileImagePath = filePath;
                    }
                });
                fileDownloadTask.execute(patientInfo.getProImagePath(), filePath);
            }else {
                profileImage.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_profile_image));
            }

            Log.d("setDetailedForm","setDetailedForm" + patientInfo.getGender());
            // Gender is matched by name, not id; with duplicate names the last match wins.
            if (!TextUtils.isEmpty(patientInfo.getGender())){
                for (int j=0;j<genders.size();j++){
                    if (genders.get(j).getName().contentEquals(patientInfo.getGender())){
                        genderSpinner.setSelection(j);
                    }
                }
            }
            if (!TextUtils.isEmpty(patientInfo.getName())){
                profileNameText.setText(patientInfo.getName());
                // The saved first name also becomes the profile heading.
                firstNameEdit.setText(patientInfo.getName());
            }
            if (!TextUtils.isEmpty(patientInfo.getNamel())){
                lastNameEdit.setText(patientInfo.getNamel());
            }
            if (!TextUtils.isEmpty(patientInfo.getNamem())){
                middleNameEdit.setText(patientInfo.getNamem());
            }
            if (!TextUtils.isEmpty(patientInfo.getAge())){
                ageEdit.setText(patientInfo.getAge());
            }
            if (!TextUtils.isEmpty(patientInfo.getEmail())){
                emailEdit.setText(patientInfo.getEmail());
            }
if (!TextUtils.isEmpty(patientInfo.getDob())){
 dobEdit.setText(AppUtils.reformatDate("yyyy-MM-dd",patientInfo.getDob(),"MM-dd-yyyy"));
}

if (!TextUtils.isEmpty(patientInfo.getSsn())){
    ssnEdit.setText(patientInfo.getSsn());
}
            if (!TextUtils.isEmpty(patientInfo.getAddress2())){
                address2Edit.setText(patientInfo.getAddress2());
            }

            if (!TextUtils.isEmpty(patientInfo.getZip())){
                // setText fires the zip watcher at once, which starts a zip lookup and sets
                // patientZipSet, so from here on the patient spinners no longer request states or
                // cities on selection.
                zipAutoComplete.setText(patientInfo.getZip());
            }
            if (!TextUtils.isEmpty(patientInfo.getMobile_no())){
                phoneEdit.setText(patientInfo.getMobile_no());
            }
            if (!TextUtils.isEmpty(patientInfo.getHomePhone())){
                homePhoneEdit.setText(patientInfo.getHomePhone());
            }
            if (!TextUtils.isEmpty(patientInfo.getEmergencyContactName())){
                emergencyNameEdit.setText(patientInfo.getEmergencyContactName());
            }
if (!TextUtils.isEmpty(patientInfo.getEmergencyContactPhone())){
    emergencyPhoneEdit.setText(patientInfo.getEmergencyContactPhone());
}
               // The saved address ids are looked up in the lists loaded so far; when a list is
               // still empty or lacks the id, index 0 is selected.
               if (patientInfo!=null){
                if (!TextUtils.isEmpty(patientInfo.getCountryId())){
                       nationalitySpinner.setSelection(findCountryIndex(patientInfo.getCountryId()));
                    }
                }
            if (patientInfo!=null){
                if (!TextUtils.isEmpty(patientInfo.getStateId())){
                    stateSpinner.setSelection(findStateIndex(patientInfo.getStateId()));
                }
            }
if (patientInfo!=null){
    if (!TextUtils.isEmpty(patientInfo.getCityId())){
        citySpinner.setSelection(findCityIndex(patientInfo.getCityId()));
    }

}
// Race, relation and proof type are restored here only when the screen came from the menu,
// matching the same checks in showTypes, showFamilyPresets and showPresets.
if (getIntent().hasExtra("fromMenu")&&(getIntent().getBooleanExtra("fromMenu",false))) {
    if (patientInfo != null) {
        if (!TextUtils.isEmpty(patientInfo.getRaceId())) {
            raceSpinner.setSelection(findRaceIndex(patientInfo.getRaceId()));
        }
    }
}
if (getIntent().hasExtra("fromMenu")&&(getIntent().getBooleanExtra("fromMenu",false))) {
    if (patientInfo != null) {
        if (!TextUtils.isEmpty(patientInfo.getEmergencyContactRelation())) {
            relationSpinner.setSelection(findRelationIndex(patientInfo.getEmergencyContactRelation()));
        }
    }
}
if (getIntent().hasExtra("fromMenu")&&(getIntent().getBooleanExtra("fromMenu",false))) {
    if (patientInfo != null) {
        if (!TextUtils.isEmpty(patientInfo.getProofTypeId())) {
            idTypeSpinner.setSelection(findProofTypeIndex(patientInfo.getProofTypeId()));
        }
    }
}

        }
        if (referralList.size()!=0){
            referralInfo=referralList.get(0);
            if (!TextUtils.isEmpty(referralInfo.getPcp())){
                pcpEdit.setText(referralInfo.getPcp());
            }
            if (!TextUtils.isEmpty(referralInfo.getPcpAddress())){
                pcpAddressEdit.setText(referralInfo.getPcpAddress());
            }
            if (!TextUtils.isEmpty(referralInfo.getRefPhysician())){
                refPhysicianEdit.setText(referralInfo.getRefPhysician());
            }
            if (!TextUtils.isEmpty(referralInfo.getPcpPhoneOrFax())){
                pcpFaxEdit.setText(referralInfo.getPcpPhoneOrFax());
            }
            if (!TextUtils.isEmpty(referralInfo.getRefAddress())){
                refAddressEdit.setText(referralInfo.getRefAddress());
            }
            if (!TextUtils.isEmpty(referralInfo.getRefPhoneOrFax())){
                refFaxEdit.setText(referralInfo.getRefPhoneOrFax());
            }
            // Saved referral documents keep their size text from the server and their id in
            // imageid.
            if (referralList.size()>0&&referralList.get(0).getReferraldata()!=null&&referralList.get(0).getReferraldata().size()>0&&referralInfo.getReferraldata().size()!=0) {
                    for (int j=0;j<referralInfo.getReferraldata().size();j++){
                        UploadRefferalDetails referralDetails=new UploadRefferalDetails();
                        currentFilePath=referralInfo.getReferraldata().get(j).getFilepath();
                        referralDetails.setRefferalImage(currentFilePath);
                        referralDetails.setRefferalFilename(currentFilePath.substring(currentFilePath.lastIndexOf('/') + 1));
                        referralDetails.setRefferalFileSize(referralInfo.getReferraldata().get(j).getFilesize());
                        referralDetails.setImageid(referralInfo.getReferraldata().get(j).getId());
                        referralItems.add(referralDetails);
                    }
                    referralAdapter.updateList(referralItems);
            }
            // The hear-about source is restored only on the menu entry path.
            if (getIntent().hasExtra("fromMenu")&&(getIntent().getBooleanExtra("fromMenu",false)))   {
                if (referralInfo!=null){
                    if (!TextUtils.isEmpty(referralInfo.getHearAbout())){
                        hearAboutSpinner.setSelection(findHearAboutIndex(referralInfo.getHearAbout()));
                    }
                }
            }
        }

        if (pharmacyList.size()!=0){
            pharmacyInfo=pharmacyList.get(0);
            if (!TextUtils.isEmpty(pharmacyInfo.getPharmacyName())){
                pharmacyNameEdit.setText(pharmacyInfo.getPharmacyName());
            }
                        if (!TextUtils.isEmpty(pharmacyInfo.getPharmacyPhone())){
                            pharmacyPhoneEdit.setText(pharmacyInfo.getPharmacyPhone());
                        }
                        if (!TextUtils.isEmpty(pharmacyInfo.getPharmacyFax())){
                            pharmacyFaxEdit.setText(pharmacyInfo.getPharmacyFax());
                        }
                        if (!TextUtils.isEmpty(pharmacyInfo.getPharmacyAddress())){
                            pharmacyAddressEdit.setText(pharmacyInfo.getPharmacyAddress());
                        }
                        if (!TextUtils.isEmpty(pharmacyInfo.getPharmacyZip())){
                            // setText on the pharmacy zip fires its watcher, starting a pharmacy
                            // zip lookup and setting pharmacyZipSet.
                            pharmacyZipEdit.setText(pharmacyInfo.getPharmacyZip());
                        }
        }
        if (primaryInsuranceList.size()!=0){
            primaryInsuranceInfo=primaryInsuranceList.get(0);
            if (!TextUtils.isEmpty(primaryInsuranceInfo.getPlan())){
                // setText on the plan field fires its watcher, which requests plan suggestions for
                // the saved plan name.
                primaryPlanEdit.setText(primaryInsuranceInfo.getPlan());
            }
            if (!TextUtils.isEmpty(primaryInsuranceInfo.getPolicyNo())){
                primaryPolicyEdit.setText(primaryInsuranceInfo.getPolicyNo());
            }
            if (!TextUtils.isEmpty(primaryInsuranceInfo.getGrpno())){
                primaryGroupEdit.setText(primaryInsuranceInfo.getGrpno());
            }
            if (primaryInsuranceInfo!=null){
                if (!TextUtils.isEmpty(primaryInsuranceInfo.getPayerId())){
                    // findPayerIndex reads primaryPayers, which may still be empty; showPresetList
                    // repeats this selection once the payers arrive.
                    primaryPayerSpinner.setSelection(findPayerIndex(primaryInsuranceInfo.getPayerId()));
                }
            }
            // Saved primary insurance files become insurance rows with their server id in imageid.
            if (primaryInsuranceList.size() > 0 && primaryInsuranceList.get(0).getInsuranceDataArrayList() != null&&primaryInsuranceList.get(0).getInsuranceDataArrayList().size()>0&&primaryInsuranceInfo.getInsuranceDataArrayList().size()!=0) {
                    for (int j=0;j<primaryInsuranceInfo.getInsuranceDataArrayList().size();j++){

                        UploadInsuranceDetails details=new UploadInsuranceDetails();
                        String filePath=primaryInsuranceInfo.getInsuranceDataArrayList().get(j).getFile_path();
                        details.setInsuracanceImage(filePath);
                        details.setInsuranceFilename(filePath.substring(filePath.lastIndexOf('/') + 1));
                        details.setInsuranceFileSize(primaryInsuranceInfo.getInsuranceDataArrayList().get(j).getFilesize());
                        details.setImageid(primaryInsuranceInfo.getInsuranceDataArrayList().get(j).getId());
                        insuranceItems.add(details);
                        Log.d("uploadInsuranceDetail","uploadInsuranceDetail" + filePath);
                    }

                    insuranceAdapter.updateList(insuranceItems);

            }

        }

        if (secondaryInsuranceList.size()!=0){
            secondaryInsuranceInfo=secondaryInsuranceList.get(0);
            if (!TextUtils.isEmpty(secondaryInsuranceInfo.getSecPlan())){
                secondaryPlanEdit.setText(secondaryInsuranceInfo.getSecPlan());
            }
            if (!TextUtils.isEmpty(secondaryInsuranceInfo.getSecPolicyNo())){
                secondaryPolicyEdit.setText(secondaryInsuranceInfo.getSecPolicyNo());
            }
            if (!TextUtils.isEmpty(secondaryInsuranceInfo.getGroupNo())){
                secondaryGroupEdit.setText(secondaryInsuranceInfo.getGroupNo());
            }
            if (secondaryInsuranceInfo!=null){
                if (!TextUtils.isEmpty(secondaryInsuranceInfo.getPayerId())){
                    secondaryPayerSpinner.setSelection(findSecondaryPayerIndex(secondaryInsuranceInfo.getPayerId()));
                }
            }

            // Saved secondary files become rows with their server id in fileId.
            if (secondaryInsuranceList.size() > 0 && secondaryInsuranceList.get(0).getInsuranceDataArrayList() != null&& secondaryInsuranceList.get(0).getInsuranceDataArrayList().size()>0&&secondaryInsuranceInfo.getInsuranceDataArrayList().size()!=0) {
                    for (int j=0;j<secondaryInsuranceInfo.getInsuranceDataArrayList().size();j++){
                        AttachmentItem secondaryReferralItem = new AttachmentItem();
                        String filePath=secondaryInsuranceInfo.getInsuranceDataArrayList().get(j).getFile_path();
                        secondaryReferralItem.setFilePath(filePath);
                       secondaryReferralItem.setFileName(filePath.substring(filePath.lastIndexOf('/') + 1));
                        secondaryReferralItem.setFileSize(secondaryInsuranceInfo.getInsuranceDataArrayList().get(j).getFilesize());
                        secondaryReferralItem.setFileId(secondaryInsuranceInfo.getInsuranceDataArrayList().get(j).getId());
                        secondaryItems.add(secondaryReferralItem);
                    }
                    secondaryAdapter.updateList(secondaryItems);

            }

        }
        if (compensationList.size()!=0){
            compensationInfo=compensationList.get(0);
            if (!TextUtils.isEmpty(compensationInfo.getWorkersComp())){
                workersCompEdit.setText(compensationInfo.getWorkersComp());
            }
            if (!TextUtils.isEmpty(compensationInfo.getAgentName())){
                workersAgentEdit.setText(compensationInfo.getAgentName());
            }
            if (!TextUtils.isEmpty(compensationInfo.getPhoneNo())){
                workersPhoneEdit.setText(compensationInfo.getPhoneNo());
            }
            if (!TextUtils.isEmpty(compensationInfo.getFaxNumber())){
                workersFaxEdit.setText(compensationInfo.getFaxNumber());
            }
            if (!TextUtils.isEmpty(compensationInfo.getClaimNo())){
                workersClaimEdit.setText(compensationInfo.getClaimNo());
            }
            if (!TextUtils.isEmpty(compensationInfo.getInitialInjuryDate())){
                // Stored yyyy-MM-dd dates are shown as MM-dd-yyyy; submit converts them back.
                injuryDateEdit.setText(AppUtils.reformatDate("yyyy-MM-dd",compensationInfo.getInitialInjuryDate(),"MM-dd-yyyy"));
            }
        }

        if (accidentList.size()!=0){
            accidentInfo=accidentList.get(0);
            if (!TextUtils.isEmpty(accidentInfo.getNameOfResParty())){
                autoResidentEdit.setText(accidentInfo.getNameOfResParty());
            }
            if (!TextUtils.isEmpty(accidentInfo.getAgentName())){
                autoAgentEdit.setText(accidentInfo.getAgentName());
            }
            if (!TextUtils.isEmpty(accidentInfo.getPhoneNo())){
                autoPhoneEdit.setText(accidentInfo.getPhoneNo());
            }
            if (!TextUtils.isEmpty(accidentInfo.getPolicyNo())){
                autoPolicyEdit.setText(accidentInfo.getPolicyNo());
            }
            if (!TextUtils.isEmpty(accidentInfo.getInsuranceComp())){
                autoInsuranceEdit.setText(accidentInfo.getInsuranceComp());
            }
            if (!TextUtils.isEmpty(accidentInfo.getFaxNo())){
                autoFaxEdit.setText(accidentInfo.getFaxNo());
            }
            if (!TextUtils.isEmpty(accidentInfo.getClaimNo())){
                autoClaimEdit.setText(accidentInfo.getClaimNo());
            }
            if (!TextUtils.isEmpty(accidentInfo.getInitialInjuryDate())){
                autoInjuryDateEdit.setText(AppUtils.reformatDate("yyyy-MM-dd",accidentInfo.getInitialInjuryDate(),"MM-dd-yyyy"));
            }
        }

    }

    /**
     * Clears one of the two fixed proof labels and queues the server id of the saved proof at that
     * index, when one exists. patientInfo must already be set, because its proof list is read
     * without a null test on patientInfo itself.
     */
    private void removeProofAt(int position) {

        if (position==0){
            proofText1.setText("");
            deleteIcon1.setVisibility(View.GONE);
            if (!(patientInfo.getProofArrayList()==null)&&patientInfo.getProofArrayList().size()>0){
                deleteFileIds.add(patientInfo.getProofArrayList().get(0).getId());
            }
        }
        if (position==1){
            proofText2.setText("");
            deleteIcon2.setVisibility(View.GONE);
            if (!(patientInfo.getProofArrayList()==null)&&patientInfo.getProofArrayList().size()>1){
                deleteFileIds.add(patientInfo.getProofArrayList().get(1).getId());
            }
        }
    }

    /**
     * Shows a local or server path in a dialog. The progress bar hides on success and on failure,
     * and both listener methods return false so Glide still updates the view itself.
     */
    private void showProofPreview(UploadItem item) {
        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_show_image, null);

        // Initialize Views
        TouchImageView imageView = view.findViewById(R.id.imageViews);
        Button cancelBtn = view.findViewById(R.id.btnClose);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(item.getFilePath());
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        requestBuilder.into(imageView);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same preview for a secondary insurance row, shown in a plain ImageView.
     */
    private void showSecondaryPreview(AttachmentItem item) {
        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
        // Initialize Views
        ImageView imageView = view.findViewById(R.id.imageViews);
        Button cancelBtn = view.findViewById(R.id.btnClose);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(item.getFilePath());
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        requestBuilder.into(imageView);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Same preview for an insurance row, loading its insurance image path.
     */
    private void showInsurancePreview(UploadInsuranceDetails insuranceDetails) {
        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
        // Initialize Views
        ImageView imageView = view.findViewById(R.id.imageViews);
        Button cancelBtn = view.findViewById(R.id.btnClose);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(insuranceDetails.getInsuracanceImage());
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        requestBuilder.into(imageView);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Same preview for a referral row, loading its referral image path.
     */
    private void showReferralPreview(UploadRefferalDetails refferalDetails) {
        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
        // Initialize Views
        ImageView imageView = view.findViewById(R.id.imageViews);
        Button cancelBtn = view.findViewById(R.id.btnClose);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(refferalDetails.getRefferalImage());
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        requestBuilder.into(imageView);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Status icons show the plain round icon while every listed field is empty and the blue check
     * once any has text; spinners and attachments are not considered. This one looks at first
     * name, date of birth, age, email, emergency contact name and phone.
     */
    private void updatePatientIcon() {
        if (TextUtils.isEmpty(firstNameEdit.getText().toString()) &&
                TextUtils.isEmpty(dobEdit.getText().toString()) &&
                TextUtils.isEmpty(ageEdit.getText().toString()) &&
                TextUtils.isEmpty(firstNameEdit.getText().toString()) &&
                TextUtils.isEmpty(firstNameEdit.getText().toString()) &&
                TextUtils.isEmpty(emailEdit.getText().toString()) &&
                TextUtils.isEmpty(emergencyNameEdit.getText().toString()) &&
                TextUtils.isEmpty(phoneEdit.getText().toString())) {
            statusIcon1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            statusIcon1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }
    /**
     * Referral looks at the name, address and phone or fax of both the primary-care and referring
     * physician.
     */
    private void updateReferralIcon() {
        if (TextUtils.isEmpty(pcpEdit.getText().toString()) &&
                TextUtils.isEmpty(pcpAddressEdit.getText().toString()) &&
                TextUtils.isEmpty(pcpFaxEdit.getText().toString()) &&
                TextUtils.isEmpty(refPhysicianEdit.getText().toString()) &&
                TextUtils.isEmpty(refAddressEdit.getText().toString()) &&
                TextUtils.isEmpty(refFaxEdit.getText().toString())) {
            statusIcon2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            statusIcon2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }

    /**
     * Pharmacy looks at name, phone, fax, address and zip.
     */
    private void updatePharmacyIcon() {
        if (TextUtils.isEmpty(pharmacyNameEdit.getText().toString()) && TextUtils.isEmpty(pharmacyPhoneEdit.getText().toString())
                && TextUtils.isEmpty(pharmacyFaxEdit.getText().toString())
                &&  TextUtils.isEmpty(pharmacyAddressEdit.getText().toString())
                && TextUtils.isEmpty(pharmacyZipEdit.getText().toString()) &&
                TextUtils.isEmpty(pharmacyZipEdit.getText().toString())) {
            statusIcon3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            statusIcon3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }

    /**
     * Primary insurance looks at plan, policy and group; the payer spinner does not count.
     */
    private void updatePrimaryIcon() {
        if (TextUtils.isEmpty(primaryPlanEdit.getText().toString()) &&
                TextUtils.isEmpty(primaryPolicyEdit.getText().toString()) &&
                TextUtils.isEmpty(primaryGroupEdit.getText().toString())) {
            statusIcon4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            statusIcon4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }
    /**
     * Secondary insurance looks at the same three fields.
     */
    private void updateSecondaryIcon() {
        if (TextUtils.isEmpty(secondaryPlanEdit.getText().toString()) &&
                TextUtils.isEmpty(secondaryPolicyEdit.getText().toString()) &&
                TextUtils.isEmpty(secondaryGroupEdit.getText().toString())) {
            statusIcon5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            statusIcon5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }

    /**
     * Workers' compensation looks at company, agent, fax, claim and injury date; its phone field
     * is not checked.
     */
    private void updateWorkersIcon() {
        if (TextUtils.isEmpty(workersCompEdit.getText().toString()) &&
                TextUtils.isEmpty(workersAgentEdit.getText().toString()) &&
                TextUtils.isEmpty(workersFaxEdit.getText().toString()) &&
                TextUtils.isEmpty(workersClaimEdit.getText().toString()) &&
                TextUtils.isEmpty(injuryDateEdit.getText().toString())) {
            statusIcon6.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            statusIcon6.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }

    /**
     * Accident claim looks at all eight of its text fields.
     */
    private void updateAutoIcon() {
        if (TextUtils.isEmpty(autoResidentEdit.getText().toString()) &&
                TextUtils.isEmpty(autoPolicyEdit.getText().toString()) &&
                TextUtils.isEmpty(autoInsuranceEdit.getText().toString()) &&
                TextUtils.isEmpty(autoAgentEdit.getText().toString()) &&
                TextUtils.isEmpty(autoPhoneEdit.getText().toString()) &&
                TextUtils.isEmpty(autoFaxEdit.getText().toString()) &&
                TextUtils.isEmpty(autoClaimEdit.getText().toString()) &&
                TextUtils.isEmpty(autoInjuryDateEdit.getText().toString())) {
            statusIcon7.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round));
        } else {
            statusIcon7.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_circle_blue));
        }
    }

    /**
     * Shown after a successful save, and activeDialog now points to it. Only the dashboard path
     * and the multiple-appointments path finish this activity; the others leave it in the back
     * stack.
     */
    private void showSuccessDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout, null);
        androidx.appcompat.app.AlertDialog.Builder alertDialogbuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogbuilder.setView(view);
        Button continueButton= view.findViewById(R.id.btnsubmit);
         activeDialog = alertDialogbuilder.create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.show();

        // Where the user goes after saving depends on the extras. A new registration goes on to
        // the dynamic form. From the menu, the user stays here and the dialog is closed. The
        // multiple or one-time appointment list goes to the matching booking screen. Otherwise the
        // user goes to the dashboard. From the appointment list, the screen closes when multiple
        // appointments are on, and goes back to AppointmentActivity with the patient id otherwise.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.show();
                if (!getIntent().hasExtra("fromNewRegistration")) {
                    if (getIntent().hasExtra("fromMenu")) {
                        activeDialog.dismiss();
                    } else {
                        if (!getIntent().hasExtra("from_appointment_list")) {
                            if (getIntent().hasExtra("from_multiple_appointment_list")) {
                                startActivity(new Intent(DetailedRegistrationFormActivity.this, AppointmentMultipleBookingActivity.class).putExtra("from_detailed_list", true).putExtra("from_myinformation", true).putExtra("success", true));
                            }
                            else if (getIntent().hasExtra("from_one_time_appointment_list")) {
                                startActivity(new Intent(DetailedRegistrationFormActivity.this, AppointmentActivity.class).putExtra("from_detailed_list", true).putExtra("from_myinformation", true).putExtra("success", true));
                            }
                            else {
                                startActivityClass(DashBoardActivity.class);
                                finish();
                            }
                        } else {
                            if (SessionPrefs.getMultipleAppointments().contentEquals("1")){
                               finish();
                            }else {
                                startActivity(new Intent(DetailedRegistrationFormActivity.this, AppointmentActivity.class).putExtra("from_detailed_list", true).putExtra("from_myinformation", true).putExtra("patient_id", getIntent().getStringExtra("patient_id")));
                            }
                        }
                    }
                } else {
                    startActivity(new Intent(DetailedRegistrationFormActivity.this, DynamicFormActivity.class).putExtra("fromNewRegistration", true));
                }
            }
        });
    }
    /**
     * Asks for an email. A non-empty entry must match the same pattern as the form's email field,
     * an empty entry gets the please-enter-email message, and a valid one closes the dialog and
     * calls submitEmail.
     */
    private void showEmailDialog() {
        View emailview = LayoutInflater.from(this).inflate(R.layout.layout_patient_details, null);
        androidx.appcompat.app.AlertDialog.Builder alertDialogbuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogbuilder.setView(emailview);
        TextView confirmSaveButton = emailview.findViewById(R.id.btnsubmit);
        emailDialogEdit = emailview.findViewById(R.id.edtEMail);
        emailHintText=emailview.findViewById(R.id.txtEMail);
        if (emailEntryMode) {
            emailHintText.setText("Enter you email ID. Passcode and alerts will be shared to this ID");
        }else {
            emailHintText.setText("Enter new email ID");
        }
        activeDialog = alertDialogbuilder.create();
        activeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activeDialog.setCanceledOnTouchOutside(false);
        activeDialog.show();
        confirmSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = emailDialogEdit.getText().toString().trim();
                if ((emailDialogEdit.getText().length() >= 1)
                        && !text.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) {
                    showCustomToast("Please enter a valid email");
                } else {
                    if (TextUtils.isEmpty(emailDialogEdit.getText().toString())) {
                        showCustomToast(getResources().getString(R.string.please_enter_email));
                    }else {
                        activeDialog.dismiss();
                        submitEmail();
                    }
                }

            }
        });
    }

    /**
     * Shows the stored address with Confirm and Change. Confirm keeps it and sets the text flag to
     * "0"; Change opens showEmailDialog in change mode.
     */
    private void showEmailConfirmDialog() {
        validationView = LayoutInflater.from(this).inflate(R.layout.validation_dialog, null);
        validationDialog = new Dialog(this);
        validationDialog.setContentView(validationView);
        okText = validationView.findViewById(R.id.txtVwoOk);
        okText.setVisibility(View.GONE);
        confirmLayout= validationView.findViewById(R.id.layout_confirm);
        confirmLayout.setVisibility(View.VISIBLE);
        confirmHeadText=validationView.findViewById(R.id.txtHeadData1);
        confirmButton=validationView.findViewById(R.id.txtConfirm);
        changeButton=validationView.findViewById(R.id.txtChange);
        validationDialog.create();
        validationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        validationDialog.setCanceledOnTouchOutside(false);
        validationDialog.show();
        confirmHeadText.setText("Confirm your registered "+ SessionPrefs.getUserMail()+". Passcode and alerts will be shared to this ID");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationDialog.dismiss();
                textMsgFlag="0";
            }
        });
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationDialog.dismiss();
                emailEntryMode=false;
                showEmailDialog();
            }
        });
    }

    /**
     * Saves the email from the dialog. A successful result closes the dialog and the loading
     * indicator; an error closes the indicator and shows the message.
     */
    private void submitEmail() {
        showLoadingDialog(this,"Please wait........");
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("email", emailDialogEdit.getText().toString());
        // The callback is untyped, so handleResult casts the result to String before passing it to
        // onEmailSaved.
        ApiRepository.getInstance().updateUserEmail(params, new ResponseCallback() {
            @Override
            public void handleUser(User response) {
                CallbackUtils.dispatch(this, response);
            }

            @Override
            public void handleResult(Object result) {
                onEmailSaved((String) result);
            }

            @Override
            public void handleError(String message) {
                dismissProgress();
                showCustomToast(message);
            }

            // Closes activeDialog, which showEmailDialog set, and then the loading dialog.
            public void onEmailSaved(String response) {
                activeDialog.dismiss();
                dismissProgress();
            }
        });
    }

    /**
     * With no terms list in the reply, the user goes to the dashboard, carrying fromnewreg true
     * when the screen came from a new registration. With a list, DynamicFormActivity opens and
     * this activity finishes.
     */
    private void loadTerms(int terms,String fromTerms) {
        HashMap<String, String> params = new HashMap<>();
        params.put("organization_id", "44771");
        ApiRepository.getInstance().fetchTermsAndConditionB(params, new ResponseCallback<TermsAndCondition>() {
            @Override
            public void handleResult(TermsAndCondition response) {
                dismissProgress();
                if (response.getTermsAndConditionList() == null) {
                    if (getIntent().hasExtra("fromNewRegistration") || getIntent().hasExtra("fromnewreg")) {
                        startActivity(new Intent(DetailedRegistrationFormActivity.this, DashBoardActivity.class).putExtra("fromnewreg", true));
                    } else {
                        startActivityClass(DashBoardActivity.class);
                    }
                }else {
                    startActivityClass(DynamicFormActivity.class);
                    finish();
                }
            }

            @Override
            public void handleUser(User response) {
                CallbackUtils.dispatch(this, response);
            }

            @Override
            public void handleError(String message) {
                dismissProgress();
                showCustomToast(message);
            }
        });
    }

    /**
     * Looks up country, state and city lists for a zip code. The lists from the response replace
     * the patient lists, or pharmacyStates and pharmacyCities for the pharmacy, and carry no
     * "Select" placeholder, so index 0 is a real entry.
     */
    private void loadZipLocations(String addressType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        if (addressType.contentEquals("patient")){
            params.put("zip", zipAutoComplete.getText().toString());
        }else {
            params.put("zip", pharmacyZipEdit.getText().toString());
        }
        ApiRepository.getInstance().fetchCountryStateCityByZip(params, new ResponseCallback<SpinnerPreset>() {
            @Override
            public void handleResult(SpinnerPreset response) {
                dismissProgress();
                // Patient replies replace all three address lists; pharmacy replies replace only
                // the pharmacy state and city lists.
                if (addressType.contentEquals("patient")){
                    countries=response.getCountrylist();
                    states=response.getStatelist();
                    cities=response.getCitylisy();
                }else {
                    pharmacyStates=response.getStatelist();
                    pharmacyCities=response.getCitylisy();
                }
                // New adapters reset each spinner to position 0; while the zip flag is set, that
                // selection does not request states or cities.
                if (addressType.contentEquals("patient")){
                    ArrayAdapter<SpinnerPreset> spinnerPresetArrayAdapter= new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this,R.layout.spinner_text_layout,countries );
                    spinnerPresetArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    nationalitySpinner.setAdapter(spinnerPresetArrayAdapter);
                    ArrayAdapter<SpinnerPreset> spinnerPresetArrayAdapters= new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this,R.layout.spinner_text_layout,states );
                    spinnerPresetArrayAdapters.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    stateSpinner.setAdapter(spinnerPresetArrayAdapters);
                    ArrayAdapter<SpinnerPreset> spinnerPresetArrayAdaptersP= new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this,R.layout.spinner_text_layout,cities );
                    spinnerPresetArrayAdaptersP.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    citySpinner.setAdapter(spinnerPresetArrayAdaptersP);
                }else {
                    ArrayAdapter<SpinnerPreset> spinnerPresetArrayAdapter= new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this,R.layout.spinner_text_layout,pharmacyStates);
                    spinnerPresetArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    pharmacyStateSpinner.setAdapter(spinnerPresetArrayAdapter);
                    ArrayAdapter<SpinnerPreset> spinnerPresetArrayAdaptersP= new ArrayAdapter<SpinnerPreset>(DetailedRegistrationFormActivity.this,R.layout.spinner_text_layout,pharmacyCities );
                    spinnerPresetArrayAdaptersP.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    pharmacyCitySpinner.setAdapter(spinnerPresetArrayAdaptersP);
                }

            }

            @Override
            public void handleUser(User response) {
                CallbackUtils.dispatch(this, response);
            }

            @Override
            public void handleError(String message) {
                dismissProgress();
            }
        });
    }

    /**
     * Selects the relation whose name equals the relationship kept in the session. A null session
     * value selects nothing, and with duplicate names the last match wins.
     */
    private void selectRelationshipByName() {
        for (int j=0;j<relations.size();j++){

            if (SessionPrefs.getSelectedMemberRelationship()!=null) {
                if (SessionPrefs.getSelectedMemberRelationship().contentEquals(relations.get(j).getName())) {
                relationSpinner.setSelection(j);
            }
         }
        }

    }private void showUnsubscribeDialog() {
        // Confirms opting out of texts. Cancel marks the session subscribed again. Proceed marks
        // it unsubscribed; then, when the session's new-user value is "false", a missing email is
        // asked for (this dialog stays open) or a stored one is confirmed, and in any other case
        // the flag becomes "0" and the dialog closes.
        mandatoryView = LayoutInflater.from(this).inflate(R.layout.membership_mandatory_dailog, null);
        Dialog unsubscribeDialog = new Dialog(this);
        unsubscribeDialog.setContentView(mandatoryView);
        // initialize the views
        mandatoryHeadText=   mandatoryView.findViewById(R.id.txtHeadData);
        TextView unsubHead1Text=mandatoryView.findViewById(R.id.txtHead1);
        cancelText=mandatoryView.findViewById(R.id.txtCancel);
        payNowText=mandatoryView.findViewById(R.id.txtPayNow);
        unsubscribeDialog.create();
        unsubscribeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        unsubscribeDialog.setCanceledOnTouchOutside(false);
        unsubscribeDialog.show();
        mandatoryHeadText.setText(getResources().getString(R.string.unsubscription_txt));
        // The proceed label is set in code, replacing the layout's own text.
        payNowText.setText("Proceed");

        cancelText.setOnClickListener(view -> {
            SessionPrefs.setUnSub(false);
            unsubscribeDialog.dismiss();
        });
        payNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              SessionPrefs.setUnSub(true);
                if (SessionPrefs.getNewUserOrNot().contentEquals("false")&& SessionPrefs.getUserMail().contentEquals("")){
                    emailEntryMode=true;
                    showEmailDialog();
                }else if ((SessionPrefs.getNewUserOrNot().contentEquals("false")&& !TextUtils.isEmpty(SessionPrefs.getUserMail()))){
                    emailEntryMode=false;
                    unsubscribeDialog.dismiss();
                    showConfirm=true;
                    showEmailConfirmDialog();
                }else {
                    emailEntryMode=false;
                    showConfirm=false;
                    textMsgFlag="0";
                    unsubscribeDialog.dismiss();
                }
            }
        });
    }
    /**
     * Reads the country_codes.json asset into a UTF-8 string, sizing the buffer from available()
     * and reading once; an IOException returns null.
     */
    public String readCountryCodesJson(){
        String json ="";
        try {
            InputStream inputStream = getAssets().open("country_codes.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        }catch (IOException ex){
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Maps the checked language radio's label to the value sent. A label other than exactly
     * "English", "Spanish" or "Other", or no choice at all, gives "".
     */
    public String getSelectedLanguage(){
        String selectedLanguage = "";
        if (languageGroup.getCheckedRadioButtonId()!=-1){
            RadioButton radioButton = findViewById(languageGroup.getCheckedRadioButtonId());
            String language = radioButton.getText().toString();
            switch (language){
                case "English": selectedLanguage = "English";
                    break;
                case "Spanish": selectedLanguage = "Spanish";
                    break;
                case "Other": selectedLanguage = "Other";
                    break;
            }
        }
        return selectedLanguage;
    }

    /**
     * "Yes" gives "1", "No" gives "0", and no choice or another label gives "".
     */
    public String getVoiceMailValue(){
        String voiceMail = "";
        if (voiceGroup.getCheckedRadioButtonId()!=-1){
            RadioButton radioButton = findViewById(voiceGroup.getCheckedRadioButtonId());
            String opted = radioButton.getText().toString();
            switch (opted){
                case "Yes": voiceMail = "1";
                    break;
                case "No": voiceMail = "0";
                    break;
            }
        }
        return voiceMail;
    }

    /**
     * Searches plans by the text typed so far, with plan_type "primary" or "secondary". A
     * non-empty reply replaces the suggestions adapter of that field; an empty one keeps the
     * previous suggestions.
     */
    private void loadInsurancePlans(String planType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        if (planType.contentEquals("primary")){
            params.put("plan_name", primaryPlanEdit.getText().toString());
        }else {
            params.put("plan_name", secondaryPlanEdit.getText().toString());
        }
        params.put("plan_type",planType);
        ApiRepository.getInstance().fetchInsuranceDetails(params, new ResponseCallback<InsuranceDetails>() {
            @Override
            public void handleResult(InsuranceDetails response) {
                dismissProgress();
               planNames = response.getPlans();
                if (!planNames.isEmpty()){
                        if (planType.contentEquals("primary")){
                            ArrayAdapter<String> adapter= new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line,planNames );
                            primaryPlanEdit.setAdapter(adapter);
                        }
                            else {
                            ArrayAdapter<String> adapter= new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line,planNames);
                            secondaryPlanEdit.setAdapter(adapter);
                        }
                }
            }
            @Override
            public void handleUser(User response) {
                CallbackUtils.dispatch(this, response);
            }
            @Override
            public void handleError(String message) {
                dismissProgress();
            }
        });
    }

    /**
     * Requests consent details for the patient with doctor_id "0". A reply naming a pin type fills
     * the personal id field and selects the identifier type whose name equals the reply's pin
     * name, which needs piTypes to be loaded by then.
     */
    private void loadConcentForm(){
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", "0");
        params.put("user_id", SessionPrefs.getUserId());
        params.put("organization_id", SessionPrefs.getOrgId());
        // Same patient id rule as the record load in onCreate.
        if (getIntent().hasExtra("from_appointment_list")) {
            params.put("patient_id", getIntent().getStringExtra("patient_id"));
        } else {
            params.put("patient_id", SessionPrefs.getPatientId());
        }
        ApiRepository.getInstance().saveDoctorOrganization(params, new ResponseCallback<ConcentForm>() {
            @Override
            public void handleResult(ConcentForm response) {
                Log.e("response", response.getConcentForm());
                if (!TextUtils.isEmpty(response.getPin_type())) {
                    for (int j = 0; j < piTypes.size(); j++) {
                        if (piTypes.get(j).getName().contentEquals(response.getPin_name())) {
                            personalIdEdit.setText(response.getPin_data());
                            presetSpinner.setSelection(j);
                        }
                    }
                }
            }

            @Override
            public void handleUser(User response) {
                CallbackUtils.dispatch(this, response);
            }

            @Override
            public void handleError(String message) {
                showCustomToast(message);
            }
        });
    }
}
