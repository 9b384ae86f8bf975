/*
 * Runs a patient registration screen. It collects name, date of birth, gender, address, country,
 * state and city, plus an optional email and personal ID, a profile photo and up to two referral
 * images, then passes the encrypted form and the files to registrationPresenter.uploadImages.
 * onCreate binds the views and requests personal ID types, countries and genders. Picking a
 * country requests its states, and picking a state requests its cities. Each answer comes back
 * through a StarHealthView callback that puts a "select" placeholder at index 0 and swaps in a new
 * adapter, so each list stays index-aligned with its spinner. Once the upload succeeds,
 * onUserLoaded stores the session and routes by the number of organizations.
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
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.models.ConcentForm;
import com.britevan.tiacare_covid.models.Images;
import com.britevan.tiacare_covid.models.Organization;
import com.britevan.tiacare_covid.models.PITypes;
import com.britevan.tiacare_covid.models.PatientMasterInfoDetails;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.TermsAndCondition;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.PhotoCompressor;
import com.britevan.tiacare_covid.utilities.UriPathResolver;

import com.britevan.tiacare_covid.utilities.FilePickerHelper;
import com.britevan.tiacare_covid.utilities.FilePickerListener;
import app.adapters.FileListAdapter;
import app.crypto.AesCipher;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;
import app.api.AppRequests;
import app.socket.CallSocket;
import app.navigation.UserCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Plays three callback roles: UserCallback receives the registration result, StarHealthView
 * receives preset, location and message results from the presenter, and FilePickerListener
 * receives files from the FilePickerHelper created in onCreate.
 */
public class UserRegistrationActivity extends BaseActivity implements UserCallback, StarHealthView,FilePickerListener {
    /**
     * Assigned in onCreate after bindViews has attached the spinner listeners. The country and
     * state listeners only call it once their lists are non-empty, and those lists are filled only
     * by results that this presenter delivers.
     */
    private  StarHealthPresenter locationPresenter;
    /**
     * Sends the registration: encrypted form text, profile photo path and referral images. The
     * outcome returns through onUserLoaded or showError.
     */
    private AppRequests registrationPresenter;
    private EditText nameInput,dobInput,emailInput,pincodeInput,addressInput,address2Input,personalIdInput;
    private TextView submitButton,zipLabel,personalIdLabel;
    private ConstraintLayout personalIdLayout;
    private RelativeLayout imageLayout;
    private LinearLayout galleryOptionLayout,cameraOptionLayout;
    private CircleImageView profileImage;
    private String[]genderSpin={"select","Male", "Female", "Others"};
    private Spinner genderSpinner,countrySpinner,stateSpinner,citySpinner,pinTypeSpinner;
    private ImageView calendarButton;
    /**
     * pinEnabled stays "" unless the launching intent carries "pin_enabled". bindViews hides the
     * personal ID row only when it equals "0". dobApiFormat is set only by the date picker.
     */
    private String selectedCountryId="",selectedStateId="",pinEnabled="",dobApiFormat;
    /**
     * Once a result has arrived, index 0 of each list is the "select" placeholder, so spinner
     * position i always reads element i of the matching list.
     */
    private ArrayList<SpinnerPreset>countries=new ArrayList<>(),states=new ArrayList<>(),cities=new ArrayList<>();
    private ArrayList<SpinnerPreset>genders=new ArrayList<>(),pinTypes=new ArrayList<>();
    private MaterialButton referralUploadButton,referralCameraButton;
    /**
     * profilePath holds the compressed profile photo and stays "" until one is picked;
     * uploadImages receives it as is. pickedPath is the most recently resolved gallery path, and
     * filePath the latest camera or file-picker path.
     */
    private String pickedPath="", filePath="",profilePath="";
    /**
     * Referral images sent with the registration. The buttons that add more are disabled whenever
     * this list holds exactly two.
     */
    private ArrayList<Images> selectedImages = new ArrayList<>();
    RecyclerView imageRecycler;
    /**
     * Filled from the "imagepath" string-list extra of a request-code-41 result.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    FileListAdapter imageAdapter;
    private int pendingRequestCode = 0;


    /**
     * Requests the cities of one state with the "registration" tag. The list returns through
     * showCities, which also dismisses the loading dialog the state listener opened.
     */
    private void loadCities(String stateId) {
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("state_id", stateId);
        locationPresenter.loadCities(params,"registration");
    }

    /**
     * Requests the states of one country. The result returns through showStates, which closes the
     * loading dialog shown by the country listener.
     */
    private void loadStates(String countryId) {
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("country_id", countryId);
        locationPresenter.loadStates(params,"");
    }

    /**
     * Validates the form. It checks name, DOB presence, DOB format, gender,
     * address, address2, country, state, city, then pincode, and toasts only the first failure. It
     * returns true only when all of them pass. Email and the personal ID are not checked here.
     * Pincode is required for every country, although only the US label shows the red asterisk.
     */
    private boolean validateForm() {

        // One string carries both the outcome and the message. It stays empty only when every
        // check passes, and the test after the chain relies on that.
        String error;
        if (TextUtils.isEmpty(nameInput.getText().toString())){
            error = getResources().getString(R.string.enter_name);
        }
        else if (TextUtils.isEmpty(dobInput.getText().toString())){
            error = getResources().getString(R.string.enter_dob);
        }
        else if (!isValidDate(dobInput.getText().toString())){
            error = getResources().getString(R.string.dob_valid);
        }
        else if (genderSpinner.getSelectedItemPosition()<=0) {
            error = "Please select Gender";
        }
        else if (TextUtils.isEmpty(addressInput.getText().toString())){
            error = getResources().getString(R.string.enter_address);
        }
        else if (TextUtils.isEmpty(address2Input.getText().toString())){
            error = "Please select Street Address";
        }
        else if (countrySpinner.getSelectedItemPosition()<=0){
            error = "Please select Country";
        }
        else if (stateSpinner.getSelectedItemPosition()<=0){
            error = "Please select State";
        }
        else if (citySpinner.getSelectedItemPosition()<=0){
            error = "Please select City";
        }
        else if (!TextUtils.isEmpty(pincodeInput.getText().toString())){
            error = "";
        }
        else {
            error = getResources().getString(R.string.enter_pincode);
        }

        // Only the first failing check is shown. For example, with an empty name and an empty DOB
        // the user sees only the name message.
        if (!TextUtils.isEmpty(error)){
            showCustomToast(error);
            return false;
        }else {
            return true;
        }
    }
    /**
     * Checks the shape MM-dd-yyyy: a month from 01 to 12, a day from 01 to 31 whatever the month,
     * and any four digits for the year. "07-04-1990" matches. "7-4-1990" and "13-01-1990" do not.
     */
    public static boolean isValidDate(String date) {

        return Pattern.compile("^(1[0-2]|0[1-9])-(3[01]|[12][0-9]|0[1-9])-[0-9]{4}$")
                .matcher(date)
                .matches();
    }
    /**
     * Loads the personal ID types for the fixed country code "US", whatever
     * AppUtils.getCountryCode returns elsewhere. buildPatientDetailsJson reads the result by
     * spinner position.
     */
    private void loadPersonalIdTypes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("countryCode", "US");
        ApiRepository.getInstance().fetchPITypes(params, new ResponseCallback<PITypes>() {
            @Override
            public void handleResult(PITypes result) {
                // Replaces the list, then adds the placeholder at index 0. pin_type is read
                // through pinTypes.get(position), so the adapter must be built over this same
                // list.
                pinTypes=result.getSpinnerPresets();
                SpinnerPreset item= new SpinnerPreset();
                item.setId("-1");
                item.setName("select");
                pinTypes.add(0,item);
                // Uses the application context for the adapter, unlike the other spinners, which
                // use the activity.
                ArrayAdapter<SpinnerPreset> locationArrayAdapter= new ArrayAdapter<SpinnerPreset>(getApplicationContext(),R.layout.spinner_text_layout,pinTypes);
                locationArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                pinTypeSpinner.setAdapter(locationArrayAdapter);
            }

            @Override
            public void handleUser(User user) {
                // Hands a User payload to the shared CallbackUtils dispatcher instead of handling
                // it here.
                CallbackUtils.dispatch(this, user);
            }

            // A failure leaves pinTypeSpinner with no new adapter and shows no message.
            @Override
            public void handleError(String msg) {
            }
        });
    }

    /**
     * Explains why the permission is needed, then asks the system through Dexter once OK is
     * tapped. Any type other than "CAMERA" is handled as storage and requests
     * READ_EXTERNAL_STORAGE. A denial does nothing further.
     */
    private void showPermissionDialog(String type) {
        // Uses a plain Dialog holding the permission_req layout, so OK must be tapped before any
        // system permission prompt appears.
        View view = LayoutInflater.from(this).inflate(R.layout.permission_req, null);
        Dialog alertDialogAndroid = new Dialog(this);
        alertDialogAndroid.setContentView(view);
        Button okButton = view.findViewById(R.id.btnProceed);
        TextView content = view.findViewById(R.id.txtcontent);


        // Clears the window background so only the inflated layout's own background is drawn.
        alertDialogAndroid.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogAndroid.show();
        // Chooses the explanation text before the user taps OK. The same type string later decides
        // which permission is requested.
        if (type.contentEquals("CAMERA")){
            content.setText(R.string.permissoion_content_video);
        }else {
            content.setText(R.string.permissoion_content_storage);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogAndroid.dismiss();
                if (type.contentEquals("CAMERA")){
                    Dexter.withActivity(UserRegistrationActivity.this)
                            .withPermissions(Manifest.permission.CAMERA)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {

                                    if (report.areAllPermissionsGranted()){
                                        // Once the camera permission is granted, goes straight
                                        // into the same openCamera(2) path that the upload dialogs
                                        // use when permission already exists.
                                        openCamera(2);
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                    // Lets Dexter carry on to the system prompt rather than stop
                                    // at the rationale stage.
                                    permissionToken.continuePermissionRequest();
                                }

                            }).check();
                }else {
                    Dexter.withActivity(UserRegistrationActivity.this)
                            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {

                                    if (report.areAllPermissionsGranted()){
                                        // Opens the system chooser with request code 32 and
                                        // multiple selection allowed. onActivityResult therefore
                                        // has to accept both ClipData and a single data Uri.
                                        Intent intent = new Intent();
                                        intent.setType("image/*");
                                        intent.setAction(Intent.ACTION_GET_CONTENT);
                                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 32);

                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                    permissionToken.continuePermissionRequest();
                                }

                            }).check();
                }


            }
        });
    }
    /**
     * Builds the encrypted registration payload. HashMap.toString gives
     * "{k=v, k2=v2}", which is turned into a query string. Example: "{user_id=5,
     * patient_details=[{"name":"A"}]}" loses its braces and square brackets, giving "user_id=5,
     * patient_details={"name":"A"}". It is split at "patient_details=" and the front part's commas
     * become "&". After trimming "& " it reads "user_id=5&patient_details={"name":"A"}". Only the
     * text before patient_details has its commas replaced, so the commas inside the JSON stay as
     * they are. HashMap order decides which keys land before it.
     */
    @SuppressLint("SuspiciousIndentation")
    private String buildEncryptedParams() {
        // Returned as is if anything below throws, so a failure gives an empty payload instead of
        // an exception.
        String encryptedParams = "";
        try {
            AesCipher aes = new AesCipher("");
            HashMap<String, Object> params = new HashMap<>();
            params.put("session_id", SessionPrefs.getSessionId());
            // The value is a JSON array text such as "[{...}]". Its square brackets are removed
            // later, when the whole map text is rewritten.
            params.put("patient_details", String.valueOf(buildPatientDetailsJson()));
            params.put("user_id", SessionPrefs.getUserId());
            params.put("white_labelled", "no");
            params.put("device_token", "aaaa");
            params.put("app_type", "Cart");
            params.put("device_type", "0");
            params.put("app_name", getString(R.string.app_name));
            params.put("org_id", SessionPrefs.getOrgId());
            // HashMap.toString gives "{key=value, key=value}" with ", " between entries. Every
            // string step below depends on this layout.
            String param = params.toString();
            Log.e("TAG", "patient_details: "+buildPatientDetailsJson() );
            // Drops the leading "{" and then the trailing "}" of the map text.
            param = param.substring(1);
            param = param.substring(0, param.length() - 1);
            // Removes every "[" and "]" in the text, including any inside typed field values, not
            // only the JSON array's outer brackets.
            param = param.replace("[", "");
            param = param.replace("]", "");
            // patient_details is always put into the map, so the split has a part on each side of
            // the marker. Index 1 holds the JSON and whatever entries follow it.
            String[] paramData = param.split("patient_details=");
            String param1 = paramData[0];
            String param2 = paramData[1];

            // Only the part before the marker gets "&" for ",". The comma in front of the marker
            // also becomes "&", so "user_id=5, " turns into "user_id=5& " before the trim below.
            String paramStr = param1.replaceAll("," , "&") + "patient_details=" + param2;
            // Turns "& " into "&" to drop the space HashMap.toString puts after each comma, and "
            // =" into "=". The result is then encrypted.
            encryptedParams = aes.encrypt(paramStr.replace("& ", "&").replace(" =","="));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes line breaks from the encrypted text so it can travel as one line.
        return encryptedParams.replace("\n","");
    }
    /**
     * Shows the upload_ins instructions and then acts on the option: "0" opens the image chooser,
     * and anything else opens the camera. The camera button calls it with "1".
     */
    private void showUploadInstructions(String option) {
        View view = getLayoutInflater().inflate(R.layout.upload_ins, null);
        MaterialButton okButton = view.findViewById(R.id.btnOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        AlertDialog alertDialogAndroid = builder.create();
        // Transparent window background, as in the other dialogs here.
        alertDialogAndroid.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed in both branches before any picker, camera or permission
                // dialog opens, so two dialogs never stack.
                if (option.contentEquals("0")) {
                    alertDialogAndroid.dismiss();
                    // Checks the permission before choosing a path. The explanation dialog appears
                    // only when READ_EXTERNAL_STORAGE is not already granted.
                    if (ContextCompat.checkSelfPermission(UserRegistrationActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 32);
                    }
                    else
                        showPermissionDialog("STORAGE");
                } else {
                    alertDialogAndroid.dismiss();
                    if (ContextCompat.checkSelfPermission(UserRegistrationActivity.this,
                            Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Camera permission is already held, so the camera opens without the
                        // explanation dialog.
                        openCamera(2);
                    }
                    else {
                        showPermissionDialog("CAMERA");

                    }
                }
            }
        });
        alertDialogAndroid.show();


    }
    /**
     * Builds the patient details as a one-element JSON array string. The
     * DOB is converted from MM-dd-yyyy to yyyy-MM-dd, for example "07-04-1990" becomes
     * "1990-07-04". Gender and pin_type are "" while their placeholder is selected. The country,
     * state and city keys are left out entirely when nothing is chosen.
     */
    @SuppressLint("SuspiciousIndentation")
    private String buildPatientDetailsJson() {
        ArrayList<JSONObject> dataList = new ArrayList<>();
        JSONObject object = new JSONObject();
        try {
            object.put("name", nameInput.getText().toString());
            object.put("email", emailInput.getText().toString());
            // The field holds MM-dd-yyyy text that validateForm has already checked, and the API
            // receives yyyy-MM-dd.
            object.put("dob", AppUtils.reformatDate("MM-dd-yyyy",dobInput.getText().toString(),"yyyy-MM-dd"));
            // Looks up the gender id at the same spinner position. Position 0 gives "", not the
            // placeholder's "-1".
            object.put("gender", genderSpinner.getSelectedItemPosition() == 0 ? "" : genders.get(genderSpinner.getSelectedItemPosition()).getId());
            object.put("pincode", pincodeInput.getText().toString());
            object.put("address", addressInput.getText().toString());
            object.put("address2", address2Input.getText().toString());
            object.put("pin_data", personalIdInput.getText().toString());
              // Same placeholder rule as gender. pin_data is sent as typed, even when no type is
              // selected.
              object.put("pin_type", pinTypeSpinner.getSelectedItemPosition() == 0 ? "" : pinTypes.get(pinTypeSpinner.getSelectedItemPosition()).getId());
            // The country, city and state ids are each looked up at their spinner's position in
            // the list that fills that spinner.
            if (countrySpinner.getSelectedItemPosition()>0) {
                object.put("country_id", countries.get(countrySpinner.getSelectedItemPosition()).getId());
            }
            if (citySpinner.getSelectedItemPosition()>0) {
                object.put("city_id", cities.get(citySpinner.getSelectedItemPosition()).getId());
            }
            if (stateSpinner.getSelectedItemPosition()>0) {
                object.put("state_id", states.get(stateSpinner.getSelectedItemPosition()).getId());
            }
        } catch (JSONException e) {
            // A JSON error becomes unchecked here. When called from buildEncryptedParams it is
            // caught there, and the payload comes back empty.
            throw new RuntimeException(e);
        }
        // A one-item list of JSONObjects, whose toString gives "[{...}]", the array form the
        // server receives.
        dataList.add(object);
        return dataList.toString();
    }

    /**
     * Works like showUploadInstructions but inflates upload_inst. The upload button calls it with
     * "0", so it normally leads to the image chooser or the storage permission dialog.
     */
    private void showUploadGuide(String option) {
        View view = getLayoutInflater().inflate(R.layout.upload_inst, null);
        MaterialButton okButton = view.findViewById(R.id.btnOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        AlertDialog alertDialogAndroid = builder.create();
        // Transparent background, as in the other dialogs.
        alertDialogAndroid.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (option.contentEquals("0")) {
                    alertDialogAndroid.dismiss();
                    if (ContextCompat.checkSelfPermission(UserRegistrationActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 32);
                    }
                    else
                        showPermissionDialog("STORAGE");
                } else {
                    alertDialogAndroid.dismiss();
                    if (ContextCompat.checkSelfPermission(UserRegistrationActivity.this,
                            Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        openCamera(2);
                    }
                    else {
                        showPermissionDialog("CAMERA");

                    }
                }
            }
        });
        alertDialogAndroid.show();
    }
    /**
     * Must run after setContentView and after onCreate has read "pin_enabled", because the
     * personal ID row's visibility is decided here from pinEnabled.
     */
    private void bindViews() {
        nameInput=findViewById(R.id.edtName);
        dobInput=findViewById(R.id.edtAge);
        emailInput=findViewById(R.id.edtEMail);
        pincodeInput=findViewById(R.id.edtPincode);
        addressInput=findViewById(R.id.edtAddress);
        address2Input=findViewById(R.id.edtAddress2);
        personalIdInput=findViewById(R.id.edt_personal_id_no);

        genderSpinner=findViewById(R.id.spinnerGender);
        countrySpinner=findViewById(R.id.spinnerCountry);
        stateSpinner=findViewById(R.id.spinnerState);
        citySpinner=findViewById(R.id.spinnerCity);
        pinTypeSpinner=findViewById(R.id.spinnerselectoption);
        zipLabel=findViewById(R.id.txtPincode);
        imageLayout = findViewById(R.id.layoutImage);
        profileImage = findViewById(R.id.image_profile);
        calendarButton = findViewById(R.id.calender_date_of_upload);
        // dobClickListener is a field initialised at construction, so it is already set when this
        // runs.
        calendarButton.setOnClickListener(dobClickListener);
        submitButton = findViewById(R.id.btnSubmit);
        personalIdLabel=findViewById(R.id.txtIdnumber);
        personalIdLayout=findViewById(R.id.personal_id_no);
        referralUploadButton = findViewById(R.id.btn_referralupload);
        referralCameraButton = findViewById(R.id.btn_referratakepicture);
        imageRecycler = findViewById(R.id.recyclerViewImgList);
        imageRecycler.setHasFixedSize(true);
        // Referral images are shown in a grid two columns wide.
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter starts with an empty list. The list is shown only once setImages is called
        // with selectedImages.
        imageAdapter = new FileListAdapter(this, new ArrayList<>(), new FileListAdapter.FileRemoveListener() {
            @Override
            public void onRemoveClick(int position) {
                // Removes by adapter position, which matches selectedImages because the adapter is
                // always given that list.
                selectedImages.remove(position);
                imageAdapter.setImages(selectedImages);
                // Button state follows the count: disabled and half transparent (alpha 128) at
                // exactly two images, enabled and opaque (alpha 255) otherwise. After a removal
                // the count is below two, so the else branch runs.
                if (selectedImages.size() == 2) {
                    referralCameraButton.setEnabled(false);
                    referralUploadButton.setEnabled(false);
                    referralCameraButton.getBackground().setAlpha(128);
                    referralUploadButton.getBackground().setAlpha(128);
                }
                else {
                    referralCameraButton.setEnabled(true);
                    referralUploadButton.setEnabled(true);
                    referralCameraButton.getBackground().setAlpha(255);
                    referralUploadButton.getBackground().setAlpha(255);

                }

            }
        });
        imageRecycler.setAdapter(imageAdapter);
        // Only for the US is the label replaced with "Zip Code*". validateForm still requires a
        // pincode for every country.
        if (AppUtils.getCountryCode().contentEquals("US")) {
            SpannableString zipLabelText = new SpannableString("Zip Code*");
            // Characters 8 to 9 of "Zip Code*" are just the "*", so only the asterisk turns red.
            zipLabelText.setSpan(new ForegroundColorSpan(Color.RED), 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            zipLabel.setText(zipLabelText);
        }
        // Any value other than "0", including the default "", shows the personal ID row.
        if (pinEnabled.contentEquals("0")) {
            personalIdLabel.setVisibility(View.GONE);
            personalIdLayout.setVisibility(View.GONE);

        } else {
            personalIdLabel.setVisibility(View.VISIBLE);
            personalIdLayout.setVisibility(View.VISIBLE);
        }
        // Tapping the profile image opens the camera/gallery sheet built in showPhotoOptions.
        imageLayout.setOnClickListener(view -> {
            AppUtils.hideKeyboard(this);
            showPhotoOptions();
        });
        dobInput.addTextChangedListener(new TextWatcher() {
            // Holds the length before each edit, so afterTextChanged can tell typing from
            // deleting.
            private int previousLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Reads the field rather than s, which gives the same length before the edit.
                previousLength = dobInput.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                int typedLength = s.length();

                // Insert the date separators while typing MM-dd-yyyy
                if (previousLength < typedLength) {
                    if (typedLength == 2 || typedLength == 5) {
                        s.append("-");
                    }
                }

                // Ten characters is a full "07-04-1990", so the keyboard closes when the last
                // digit is typed.
                if ((previousLength < typedLength) && typedLength == 10) {
                    hideKeyboard();
                }

                if (isValidDate(dobInput.getText().toString())) {
                    isValidDate(dobInput.getText().toString());
                }

            }
        });

        // All validation and sending happen in submitRegistration.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRegistration();
            }
        });
        // Fires for the placeholder too. Choosing index 0 requests states for the id "-1". Each
        // selection shows a loading dialog that showStates dismisses.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The list is empty until showCountries fills it, so earlier selection events are
                // ignored.
                if (countries.size() > 0) {
                    selectedCountryId = countries.get(i).getId();
                    showLoadingDialog(UserRegistrationActivity.this,
                            getResources().getString(R.string.msg_please_wait));
                    loadStates(selectedCountryId);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same as the country listener, one level down: a chosen state leads to showCities and a
        // new city adapter.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (states.size() > 0) {
                    selectedStateId = states.get(i).getId();
                    showLoadingDialog(UserRegistrationActivity.this,
                            getResources().getString(R.string.msg_please_wait));
                    loadCities(selectedStateId);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The upload button goes through the guide dialog with option "0", and the camera button
        // through the instructions dialog with option "1".
        referralUploadButton.setOnClickListener(view -> {
            showUploadGuide("0");

        });
        referralCameraButton.setOnClickListener(view -> {
            showUploadInstructions("1");
        });
    }

    /**
     * Checks the form, checks the email only when one was typed, then locks the submit button and
     * starts the upload.
     */
    private void submitRegistration() {
        if (validateForm()) {
            String emailId = emailInput.getText().toString().trim();
            // The length is taken before trimming, so spaces alone count as typed. They trim to ""
            // and then fail the pattern.
            if (emailInput.getText().length() >=1) {
                if (!emailId.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) {
                    showCustomToast("Please enter a valid email");
                    return;
                }
            }
            // The button stays unclickable until showError or onUserLoaded sets it clickable
            // again.
            showLoading();
            submitButton.setClickable(false);
            Log.e("TAG", "registerUser: "+buildEncryptedParams()+"--"+profilePath+"--"+selectedImages.size() );
            // Calls buildEncryptedParams again instead of reusing the logged value, so the form is
            // encrypted a second time.
            registrationPresenter.uploadImages(buildEncryptedParams(), profilePath,selectedImages);
        }
    }
    /**
     * Routes after the terms request. A non-null terms list opens DynamicFormActivity and finishes
     * this screen. Otherwise it opens the dashboard, and this screen stays on the back stack.
     */
    private void fetchTermsAndConditions(int requestCode, String formData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("organization_id", SessionPrefs.getOrganizationId());
        ApiRepository.getInstance().fetchTermsAndConditionB(params, new ResponseCallback<TermsAndCondition>() {
            @Override
            public void handleResult(TermsAndCondition result) {
                // Dismisses the progress shown by loadConsentForm before routing.
                dismissProgress();
                if (result.getTermsAndConditionList() != null) {
                    startActivityClass(DynamicFormActivity.class);
                    finish();
                } else {
                    // Either spelling of the new-registration extra on this screen's intent is
                    // passed on to the dashboard as "fromnewreg".
                    if (getIntent().hasExtra("fromNewRegistration") || getIntent().hasExtra("fromnewreg")) {
                        startActivity(new Intent(UserRegistrationActivity.this, DashBoardActivity.class)
                                .putExtra("fromnewreg", true));
                    } else {
                        startActivityClass(DashBoardActivity.class);
                    }

                }
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String msg) {
                // On an error the user stays on this screen and sees the server message.
                dismissProgress();
                showCustomToast(msg);
            }
        });
    }
    /**
     * Runs when the user belongs to exactly one organization. It saves that organization's
     * settings to SessionPrefs, then chooses the next screen from the saved detailed-form flag.
     */
    private void loadConsentForm(Organization organization) {
        HashMap<String, String> params = new HashMap<>();
        params.put("doctor_id", "0");
        // By this point saveUserData has stored the new user id, so this is the registered user's
        // id.
        params.put("user_id", SessionPrefs.getUserId());
        params.put("organization_id", organization.getOrgId());
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
        ApiRepository.getInstance().saveDoctorOrganization(params, new ResponseCallback<ConcentForm>() {
            @Override
            public void handleResult(ConcentForm result) {
                // Every setting comes from the server's result, while the organization id and name
                // come from the argument.
                SessionPrefs.setInsurance(result.getInsuranceEnabled());
                SessionPrefs.setInsuranceMandatoryFlag(result.getInsuranceMandatory());
                SessionPrefs.setVisittypeStatus(result.getVisitsubtypes());
                SessionPrefs.saveWaitingRoomOrder(result.getWaitingRoomOrderArray());
                SessionPrefs.setOrganizationId(organization.getOrgId());
                SessionPrefs.setOrganizationName(organization.getOrgName());
                SessionPrefs.setConcentForm(result.getConcentForm());
                SessionPrefs.setMaxSessions(result.getMaxSessions());
                SessionPrefs.setDisableBooking(result.getDisable_booking());
                SessionPrefs.setMultipleAppointments(result.getMultipleAppointments());
                SessionPrefs.setTermsCondition(result.getTermsAndConditions());
                SessionPrefs.setConsentFormEnable(result.getConcentFormEnable());
                SessionPrefs.setInboxMessageFlag(result.getInboxMessageFlag());
                SessionPrefs.setBroadcastCallEnable(result.getBroadCastCallEnable());
                SessionPrefs.setChatEnable(result.getChatEnable());
                SessionPrefs.setWelcomeScreenMessage(result.getWelcomeScreenMessage());
                SessionPrefs.setDetailedRegistrationForm(result.getDetailedRegistrationForm());
                /* directory list flag */
                SessionPrefs.setDirectoryEnabled(result.getDirectoryEnabled());
                SessionPrefs.setFaqsMenuEnable(result.getFaqs_menu_enable());
                /* Patient plan menu status */
                SessionPrefs.setActivePlan(result.getPlan_details_menu());
                // The progress dialog closes before any navigation, so it does not outlive the
                // screen.
                dismissProgress();
                Log.d("acmeclinicsocket", "setOrganizationId: " + SessionPrefs.getOrganizationId());
                Log.d("acmeclinicsocket", "getOrganizationId: " + SessionPrefs.getBroadcastCallEnable());
                // Reads the flag back from SessionPrefs just after it was set from the result. "1"
                // opens the detailed registration form, and any other value goes on to the terms
                // check.
                if (SessionPrefs.getDetailedRegistrationForm().contentEquals("1")) {
                    Intent intent = new Intent(UserRegistrationActivity.this, DetailedRegistrationFormActivity.class);
                    intent.putExtra("fromNewRegistration", true);
                    startActivity(intent);
                    finish();
                } else {
                    fetchTermsAndConditions(pendingRequestCode, "");
                }

            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String msg) {
                // On failure the user stays here with the message, and the settings saved by
                // earlier calls are left as they are.
                showCustomToast(msg);
                dismissProgress();
            }
        });
    }
    /**
     * The picker's month counts from 0, hence month+1. Day 4, month 6, year 1990 gives "4-7-1990".
     * That is read as dd-MM-yyyy and written into the field as MM-dd-yyyy.
     */
    View.OnClickListener dobClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDatePickerSimple(view, false, true, (date, year, month, day) -> {
                dobInput.setText(AppUtils.reformatWithLocalZone("dd-MM-yyyy",""+day+"-"+(month+1)+"-"+year,"MM-dd-yyyy"));
                // Applies the same yyyy-MM-dd conversion that buildPatientDetailsJson applies at
                // submit time.
                dobApiFormat=AppUtils.reformatDate("MM-dd-yyyy",dobInput.getText().toString(),"yyyy-MM-dd");
            });
        }
    };

    /**
     * Shows the profile photo sheet. The camera is refused while a call is
     * active, and the gallery goes through the file picker.
     */
    public void showPhotoOptions() {
        // The option layouts are kept in fields but rebuilt each time the sheet is shown.
        View view = getLayoutInflater().inflate(R.layout.layout_image_options, null);
        galleryOptionLayout = view.findViewById(R.id.layoutGallery);
        cameraOptionLayout = view.findViewById(R.id.layoutCamera);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        cameraOptionLayout.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            // Only the camera path checks for an ongoing call. The gallery path does not.
            if (SessionPrefs.isCallFromRc() || SessionPrefs.isCallFromWeb()) {
                showCustomToast(getResources().getString(R.string.already_in_call));
            } else {
                openCamera(0);
            }
        });
        galleryOptionLayout.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            AppUtils.hideKeyboard(this);
            // The file picker reports back through onFilePicked, not onActivityResult.
            openFilePicker(false, 0);
        });
    }

    @Override
    public void onUriReturned() {

    }

    /**
     * Passes the count on to setUploadProgress.
     */
    @Override
    public void onUnreadCount(int count) {
        setUploadProgress(count);
    }

    /**
     * These StarHealthView results are not used by this screen and are passed on to
     * StarHealthNotifier.
     */
    @Override
    public void showPatientDetails(PatientMasterInfoDetails details) {
        StarHealthNotifier.notifyDetailsLoaded(this, details);
    }

    /**
     * Undoes submitRegistration's lock: the button becomes clickable again, the loading layout
     * hides and the error is shown.
     */
    @Override
    public void showError(String error) {
        super.showError(error);
        submitButton.setClickable(true);
        hideLoadingLayout();
        showCustomToast(error);
    }

    /**
     * Accepts PDF, JPEG and PNG files, and compresses only the two image types. The isSizeLarge,
     * isEmpty, isCorrupted and file arguments are not read.
     */
    @Override
    public void onFilePicked(String filePath, boolean isSizeLarge, boolean isEmpty, boolean isCorrupted, String file) {
        PhotoCompressor photoCompressor = new PhotoCompressor();
        this.filePath = filePath;
        // A null path, or one with no known MIME type, ends in the invalid-file message.
        if (this.filePath != null &&
                AppUtils.getMimeType(this.filePath) != null &&
                (AppUtils.getMimeType(this.filePath).contentEquals("application/pdf") ||
                        AppUtils.getMimeType(this.filePath).contentEquals("image/jpeg") ||
                        AppUtils.getMimeType(this.filePath).contentEquals("image/png"))) {
            if (AppUtils.getMimeType(this.filePath).contentEquals("image/jpeg") ||
                    AppUtils.getMimeType(this.filePath).contentEquals("image/png")) {
                this.filePath = photoCompressor.compressImage(this, this.filePath);
            }
            // An empty result after compression is reported as a corrupted file.
            if (TextUtils.isEmpty(this.filePath)) {
                showCustomToast(getResources().getString(R.string.file_has_been_corrupted));
            }
        } else {
            showCustomToast(getResources().getString(R.string.invalid_file));
        }
    }

    @Override
    public void showPresets(ArrayList<SpinnerPreset> result) {
        StarHealthNotifier.notifyPresetsLoaded(this, result);
    }

    @Override
    public void showCities(ArrayList<SpinnerPreset> result, String stateId) {
        // Closes the loading dialog opened by the state listener.
        dismissProgress();
        // Takes the result list itself, inserts the placeholder, and gives the same list to the
        // adapter, so validation and JSON building read the entries the user sees.
        cities = result;
        SpinnerPreset item= new SpinnerPreset();
        item.setId("-1");
        item.setName("select");
        cities.add(0,item);
        ArrayAdapter<SpinnerPreset> locationArrayAdapter= new ArrayAdapter<SpinnerPreset>(this,R.layout.spinner_text_layout,cities);
        locationArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        citySpinner.setAdapter(locationArrayAdapter);
    }
    @Override
    public void onPickProgress(int count) {

    }

    @Override
    public void showMessage(String message) {
        StarHealthNotifier.notifyMessage(this, message);
    }

    @Override
    public void showStates(ArrayList<SpinnerPreset> result, String countryId) {
        // Closes the loading dialog opened by the country listener.
        dismissProgress();
        // Swapping in the new list and adapter replaces the states of the previous country. The
        // state listener then reloads cities from the new selection.
        states = result;
        SpinnerPreset item= new SpinnerPreset();
        item.setId("-1");
        item.setName("select");
        states.add(0,item);
       ArrayAdapter<SpinnerPreset> locationArrayAdapter= new ArrayAdapter<SpinnerPreset>(this,R.layout.spinner_text_layout,states);
        locationArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        stateSpinner.setAdapter(locationArrayAdapter);
    }

    /**
     * Runs after a successful registration. saveUserData must come first, because loadConsentForm
     * reads the user id from SessionPrefs.
     */
    @Override
    public void onUserLoaded(User user) {
        SessionPrefs.setMandatory(true);
        submitButton.setClickable(true);
        hideLoadingLayout();
        saveUserData(user);
        // Clears the org id that buildEncryptedParams sent, before an organization is chosen
        // below.
        SessionPrefs.setOrgId("");
        CallSocket.setUserForActivity(this);
        // An empty list leaves the user here with the server's message. A null list fails both
        // size checks and goes to the organization list, the same as two or more.
        if (user.getOrganizations() != null && user.getOrganizations().size() == 0) {
            SessionPrefs.setOrganizationId("");
            if (!TextUtils.isEmpty(user.getOrgMessage())) {
                showCustomToast(user.getOrgMessage());
            }
            SessionPrefs.setSingleOrganization(false);
        } else if (user.getOrganizations() != null && user.getOrganizations().size() == 1) {
            SessionPrefs.setSingleOrganization(true);
            loadConsentForm(user.getOrganizations().get(0));
        } else {
            SessionPrefs.setSingleOrganization(false);
            startActivityClass(OrganizationListActivity.class);
            finish();
        }
    }
    /**
     * Writes the registration result into SessionPrefs. The selected user and patient default to
     * the logged-in ones, so setUserId and setLoginPatientId must come before they are read back.
     */
    public void saveUserData(User user) {
        SessionPrefs.setSessionId(user.getSessionId());
        SessionPrefs.setUserName(user.getUserName());
        SessionPrefs.setLocation(user.getLocation());
        SessionPrefs.setTimeZone(user.getTimeZone());
        SessionPrefs.setDirectoryEnabled(user.getDirectoryEnabled());
        SessionPrefs.setUserId(user.getUserId());
        SessionPrefs.setLoginPatientId(user.getLoginPatientId());
        SessionPrefs.setSelectedUserId(SessionPrefs.getUserId());
        SessionPrefs.setSelectedPatientId(SessionPrefs.getLoginPatientId());
        SessionPrefs.saveInsuranceDetails(user.getInsuranceDetails());
    }

    /**
     * Unlike showStates and showCities, this does not dismiss a progress dialog. The country list
     * loads in onCreate without one.
     */
    @Override
    public void showCountries(ArrayList<SpinnerPreset> result) {
        countries = result;
        SpinnerPreset item= new SpinnerPreset();
        item.setId("-1");
        item.setName("select");
        countries.add(0,item);
        ArrayAdapter<SpinnerPreset> locationArrayAdapter= new ArrayAdapter<SpinnerPreset>(this,R.layout.spinner_text_layout,countries);
        locationArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        countrySpinner.setAdapter(locationArrayAdapter);
    }

    @Override
    public void showOrganizations(ArrayList<SpinnerPreset> result) {
        StarHealthNotifier.notifyOrganizationsLoaded(this, result);
    }

    @Override
    public void showFamilyPresets(ArrayList<SpinnerPreset> result) {
        StarHealthNotifier.notifyFamilyPresetsLoaded(this, result);
    }

    @Override
    public void showPresetList(ArrayList<SpinnerPreset> result) {
        StarHealthNotifier.notifyPresetListLoaded(this, result);
    }

    /**
     * Only RESULT_OK results are handled. Codes 9 and 20 set the profile photo; 36, 41 and 32 add
     * referral images.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoCompressor photoCompressor = new PhotoCompressor();
        if(resultCode == RESULT_OK) {
            switch (requestCode){
                case  9:
                    Log.d("acmeclinic", "Activity request camera");
                    // currentPhotoUri points at the camera output. Its path is compressed for
                    // upload, while Glide shows the uncompressed image.
                    Uri imageUri = Uri.parse(currentPhotoUri);
                    profilePath = photoCompressor.compressImage(this, imageUri.getPath());
                    Glide.with(this).load(imageUri).into(profileImage);
                    // Asks the media scanner to index the new photo. The completion callback does
                    // nothing.
                    MediaScannerConnection.scanFile(this, new String[]{imageUri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    break;
                case 20:
                    Log.d("acmeclinic", "Select result");
                    if (data != null){
                        Uri selectedImageUri = data.getData();
                        // A gallery Uri is turned into a file path before compression. A null data
                        // intent leaves profilePath as it was.
                        profilePath =  photoCompressor.compressImage(this, UriPathResolver.getPathOrUri(this,selectedImageUri));
                        Glide.with(this).load(selectedImageUri).into(profileImage);
                    }
                    break;
                case 36:
                    Uri cameraPath = Uri.parse(currentPhotoUri);
                    Images image = new Images();
                    // On API level 30 and above the camera file is used as resolved, without
                    // compression. Older versions compress it first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        filePath = UriPathResolver.getPathOrUri(this, cameraPath);
                    else
                        filePath = photoCompressor.compressImage(this, cameraPath.getPath());
                    MediaScannerConnection.scanFile(this, new String[]{cameraPath.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    // The image is appended to any already chosen, and the two-image check follows
                    // the add.
                    image.setFilepath(filePath);
                    image.setFilename(new File(filePath).getName());
                    selectedImages.add(image);
                    if (selectedImages.size() > 2){
                        showLongToast("Please select only 2 images");
                        return;
                    }
                    imageAdapter.setImages(selectedImages);
                    if (selectedImages.size() == 2) {
                        referralCameraButton.setEnabled(false);
                        referralUploadButton.setEnabled(false);
                        referralCameraButton.getBackground().setAlpha(128);
                        referralUploadButton.getBackground().setAlpha(128);
                    }
                    else {
                        referralCameraButton.setEnabled(true);
                        referralUploadButton.setEnabled(true);
                        referralCameraButton.getBackground().setAlpha(255);
                        referralUploadButton.getBackground().setAlpha(255);

                    }
                    break;
                case 41:
                    // This result replaces any earlier referral images instead of adding to them.
                    selectedImages = new ArrayList<>();
                    imagePaths = data.getStringArrayListExtra("imagepath");
                    // An empty path list leaves the adapter showing the old images while
                    // selectedImages is now empty.
                    if (imagePaths.size() <= 0)
                        return;
                    for (int x = 0; x < imagePaths.size(); x++) {
                        String s = String.valueOf(imagePaths).replaceAll("]", "");
                        Images pickedImage = new Images();
                        pickedImage.setFilepath(s.substring(1));
                        pickedImage.setFilename(new File(pickedImage.getFilepath()).getName());
                        selectedImages.add(pickedImage);
                    }
                    if (selectedImages.size() > 2){
                        showLongToast("Please select only 2 images");
                        return;
                    }
                    imageAdapter.setImages(selectedImages);
                    if (selectedImages.size() == 2) {
                        referralCameraButton.setEnabled(false);
                        referralUploadButton.setEnabled(false);
                        referralCameraButton.getBackground().setAlpha(128);
                        referralUploadButton.getBackground().setAlpha(128);
                    }
                    else {
                        referralCameraButton.setEnabled(true);
                        referralUploadButton.setEnabled(true);
                        referralCameraButton.getBackground().setAlpha(255);
                        referralUploadButton.getBackground().setAlpha(255);

                    }
                    break;
                // Results from the system chooser. Several picks arrive as ClipData and a single
                // pick as getData. Files accepted here are added to the existing images.
                case 32:

                    if (resultCode == RESULT_OK) {
                       //  if there are multiple images selected
                        if (resultCode == RESULT_OK) {
                            if (data.getClipData() != null) {
                                int count = data.getClipData().getItemCount();
                                // The buttons are set from the size of this pick alone, before any
                                // file is checked.
                                if (count == 2) {
                                    referralCameraButton.setEnabled(false);
                                    referralUploadButton.setEnabled(false);
                                    referralCameraButton.getBackground().setAlpha(128);
                                    referralUploadButton.getBackground().setAlpha(128);
                                }
                                else {
                                    referralCameraButton.setEnabled(true);
                                    referralUploadButton.setEnabled(true);
                                    referralCameraButton.getBackground().setAlpha(255);
                                    referralUploadButton.getBackground().setAlpha(255);

                                }
                                // More than two picked at once are all rejected before any is
                                // added.
                                if (count > 2){
                                    showLongToast("Please select only 2 images");
                                    return;
                                }
                                for (int i = 0; i < count; i++) {
                                    Uri pickedUri = data.getClipData().getItemAt(i).getUri();
                                    pickedPath = UriPathResolver.getPathOrUri(this, pickedUri);
                                    Images pickedImage = new Images();
                                // Uses the same type filter as onFilePicked: PDF, JPEG or PNG.
                                // Other files get the invalid-file message and are skipped while
                                // the rest are kept.
                                if (pickedPath != null &&
                                        AppUtils.getMimeType(pickedPath) != null &&
                                        (AppUtils.getMimeType(pickedPath).contentEquals("application/pdf") ||
                                                AppUtils.getMimeType(pickedPath).contentEquals("image/jpeg") ||
                                                AppUtils.getMimeType(pickedPath).contentEquals("image/png"))) {
                                    if (AppUtils.getMimeType(pickedPath).contentEquals("image/jpeg") ||
                                            AppUtils.getMimeType(pickedPath).contentEquals("image/png")) {
                                        // On API level 30 and above the image is re-resolved from
                                        // the Uri instead of compressed. Older versions compress
                                        // the path.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                            pickedPath = UriPathResolver.getPathOrUri(this, pickedUri);
                                        else
                                            pickedPath = photoCompressor.compressImage(this, pickedPath);
                                    }
                                    // An empty path after compression counts as a corrupted file
                                    // and is left out.
                                    if (!TextUtils.isEmpty(pickedPath)) {
                                        pickedImage.setFilepath(pickedPath);
                                        pickedImage.setFilename(new File(pickedPath).getName());
                                        selectedImages.add(pickedImage);
                                    } else {
                                        showLongToast(getResources().getString(R.string.file_has_been_corrupted));
                                    }
                                } else {
                                    showLongToast(getResources().getString(R.string.invalid_file));
                                }
                                }
                            }
                            // a single image comes back as the intent data
                            else {
                                // With no ClipData, the single picked Uri is used.
                                if (data.getData() != null) {
                                    Uri pickedUri = data.getData();
                                    pickedPath = UriPathResolver.getPathOrUri(this, pickedUri);
                                    if (pickedPath != null &&
                                            AppUtils.getMimeType(pickedPath) != null &&
                                            (AppUtils.getMimeType(pickedPath).contentEquals("application/pdf") ||
                                                    AppUtils.getMimeType(pickedPath).contentEquals("image/jpeg") ||
                                                    AppUtils.getMimeType(pickedPath).contentEquals("image/png"))) {
                                        if (AppUtils.getMimeType(pickedPath).contentEquals("image/jpeg") ||
                                                AppUtils.getMimeType(pickedPath).contentEquals("image/png")) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                                pickedPath = UriPathResolver.getPathOrUri(this, pickedUri);
                                            else
                                                pickedPath = photoCompressor.compressImage(this, pickedPath);
                                        }
                                        if (!TextUtils.isEmpty(pickedPath)) {
                                            Images pickedImage = new Images();
                                            pickedImage.setFilepath(pickedPath);
                                            pickedImage.setFilename(new File(pickedPath).getName());
                                            selectedImages.add(pickedImage);

                                        } else {
                                            showLongToast(getResources().getString(R.string.file_has_been_corrupted));
                                        }
                                    }
                                } else {
                                    showLongToast(getResources().getString(R.string.invalid_file));
                                }
                            }
                        }
                        // The two-image limit is checked again on the combined list. For example,
                        // one image already held plus two new ones gives three, and then the
                        // adapter is not updated.
                        if (selectedImages.size() > 2){
                            showLongToast("Please select only 2 images");
                            return;
                        }
                        imageAdapter.setImages(selectedImages);
                        if (selectedImages.size() == 2) {
                            referralCameraButton.setEnabled(false);
                            referralUploadButton.setEnabled(false);
                            referralCameraButton.getBackground().setAlpha(128);
                            referralUploadButton.getBackground().setAlpha(128);
                        }
                        else {
                            referralCameraButton.setEnabled(true);
                            referralUploadButton.setEnabled(true);
                            referralCameraButton.getBackground().setAlpha(255);
                            referralUploadButton.getBackground().setAlpha(255);

                        }
                    }
                    break;
            }
        }


    }

    @Override
    public void onPickStarted() {

    }

    @Override
    public void showTypes(ArrayList<SpinnerPreset> result) {
        StarHealthNotifier.notifyTypesLoaded(this, result);
    }

    @Override
    public void onSuccess(String message) {
        StarHealthNotifier.notifySuccess(this, message);
    }

    /**
     * The placeholder at 0 is what validation and buildPatientDetailsJson treat as "no gender".
     */
    @Override
    public void showGenders(ArrayList<SpinnerPreset> result) {
        // Closes a progress dialog if one is showing.
        dismissProgress();
        genders = result;
        SpinnerPreset item= new SpinnerPreset();
        item.setId("-1");
        item.setName("select");
        genders.add(0,item);
        ArrayAdapter<SpinnerPreset> locationArrayAdapter= new ArrayAdapter<SpinnerPreset>(this,R.layout.spinner_text_layout,genders);
        locationArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        genderSpinner.setAdapter(locationArrayAdapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before bindViews looks up the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);
        registrationPresenter=new AppRequests(this);
        // Creates a FilePickerHelper with this activity as its listener, which openFilePicker
        // relies on.
        new FilePickerHelper(this,
                this,this);
        // Must be read before bindViews, which decides the personal ID row's visibility from it.
        if(getIntent().hasExtra("pin_enabled")){
            pinEnabled= getIntent().getStringExtra("pin_enabled");
        }
        bindViews();
        loadPersonalIdTypes();
        // The presenter is created here. Countries and genders come back through showCountries and
        // showGenders, and states are requested only after a country is selected.
        locationPresenter = new StarHealthPresenter(this);
        locationPresenter.loadCountries();
        locationPresenter.loadGenders();
    }



}
