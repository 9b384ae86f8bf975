/*
 * Screen for adding a family member or, when started with a true "fromMenu" extra, editing the
 * member returned by SessionPrefs.getTopMember(). onCreate binds the views, creates a
 * FamilyPresenter, calls loadFamilyMembers and prefills the fields, and the presenter reports back
 * through onPresetsReceived, onSuccess and showError. On save, the inputs are validated, written
 * as a URL-encoded form body, encrypted with AesCipher and passed to the presenter along with the
 * compressed photo path set in onActivityResult. The "fromMenu" extra is re-read in several places
 * and picks the form, the upload call, the title and what happens after a successful save.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.ImageCroppingActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Family;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.PhotoCompressor;
import com.britevan.tiacare_covid.utilities.UriPathResolver;

import app.api.FamilyPresenter;
import app.crypto.AesCipher;
import app.navigation.PresetCallback;
import app.session.SessionPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okio.Buffer;

public class AddNewFamilyMemberActivity extends BaseActivity implements PresetCallback {
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText dobInput;
    private EditText emailInput;
    private EditText pincodeInput;
    private EditText addressInput;
    private RadioGroup genderRadioGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private RadioButton transgenderRadio;
    private Spinner relationSpinner;
    private FamilyPresenter presenter;
    private Button saveButton;
    private TextView dobFormatLabel;
    private TextView pincodeLabel;
    private RelativeLayout imageLayout;
    private CircleImageView profileImage;
    private Family family;
    private ArrayAdapter<SpinnerPreset> relationAdapter;
    private ImageView calendarIcon;
    private String dobIsoDate;
    /**
     * Backing list for relationSpinner. After onPresetsReceived, index 0 holds a placeholder with
     * id "-1", so spinner positions are used directly as indices here. Until then the list is
     * empty.
     */
    private ArrayList<SpinnerPreset> relationPresets = new ArrayList<>();
    /**
     * Path of the compressed, cropped photo. It stays an empty string until a crop succeeds, and
     * that value is passed to the upload calls unchanged.
     */
    private String imagePath = "";

    /**
     * Checks first name, last name, relation and then date, in that order, and the first failure
     * shows a toast and stops. In edit mode the edit form goes to uploadFileFromUri, otherwise the
     * new-member form goes to uploadFile.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(firstNameInput.getText().toString()))
                showCustomToast(getResources().getString(R.string.select_first_name));
            else if (TextUtils.isEmpty(lastNameInput.getText().toString())) {
                showCustomToast(getResources().getString(R.string.select_last_name));
            } else if (relationSpinner.getSelectedItemPosition() < 0 || relationPresets.get(relationSpinner.getSelectedItemPosition()).getId().contentEquals("-1")) {
                showCustomToast(getResources().getString(R.string.select_relationship));
            } else if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
                // The loading dialog is shown only after the date matches the MM-dd-yyyy shape. It
                // is dismissed again in onSuccess or showError.
                if (isValidDate(dobInput.getText().toString()))
                {
                    showLoadingDialog(AddNewFamilyMemberActivity.this, getResources().getString(R.string.msg_please_wait));
                    presenter.uploadFileFromUri(buildEditProfileForm(), imagePath);
                }

                else
                    showCustomToast(getResources().getString(R.string.dob_valid));
            } else if (isValidDate(dobInput.getText().toString()))
            {
                showLoadingDialog(AddNewFamilyMemberActivity.this, getResources().getString(R.string.msg_please_wait));
                presenter.uploadFile(buildNewMemberForm(), imagePath);
            }
            else
                showCustomToast(getResources().getString(R.string.dob_valid));
        }
    };

    View.OnClickListener dobClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePickerSimple(v, false, true, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months are 0-based, hence the +1. Picking 5 March 1990 gives
                    // month 2 and the unpadded string "5-3-1990", which is parsed as dd-MM-yyyy
                    // and rewritten as MM-dd-yyyy, the format isValidDate and the form builders
                    // expect.
                    String dobDate = String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year);
                    dobInput.setText(AppUtils.reformatWithLocalZone("dd-MM-yyyy", dobDate, "MM-dd-yyyy"));
                    // Keeps a yyyy-MM-dd copy of the picked date, converted back from the text now
                    // in dobInput.
                    dobIsoDate = AppUtils.reformatDate("MM-dd-yyyy", dobInput.getText().toString(), "yyyy-MM-dd");
                }
            });
        }
    };
    /**
     * Checks shape only: a month of 01-12, a day of 01-31 and a four-digit year, each separated by
     * a hyphen. "02-31-2020" passes because day and month are not checked against each other,
     * while "2-3-2020" fails because every part needs two digits.
     */
    public static boolean isValidDate(String date) {
        Pattern pattern = Pattern.compile("^(1[0-2]|0[1-9])-(3[01]|[12][0-9]|0[1-9])-[0-9]{4}$");
        return pattern.matcher(date).matches();
    }
    /**
     * Glide loads the image asynchronously into the round profile view, and the URL is logged
     * first.
     */
    private void loadProfileImage(String url) {
        Log.d("TAG", "Image cache path: " + url);
        Glide
                .with(this)
                .load(url)
                .into(profileImage);
        // Replaces any tint on the view with a fully transparent color, so the loaded photo shows
        // in its own colors.
        profileImage.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
    }
    // permissionType is either "CAMERA" or "STORAGE"
    private void showPermissionDialog(final String permissionType){
        // Shows an explanation dialog before the system prompt. Its text depends on
        // permissionType, and any value other than "CAMERA" is treated as storage.
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.permission_req, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(dialogLayout);
        Button okButton = dialogLayout
                .findViewById(R.id.btnProceed);
        TextView contentText = dialogLayout.findViewById(R.id.txtcontent);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        if(permissionType.contentEquals("CAMERA"))
            contentText.setText( R.string.permissoion_content_video);
        else
            contentText.setText( R.string.permissoion_content_storage);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Pressing OK requests only the named permission through Dexter. After a grant,
                // both permissions are checked again: if both are granted the picker opens,
                // otherwise the storage dialog follows, so a camera grant chains into the storage
                // request. A denial ends the flow with no message.
                if(permissionType.contentEquals("CAMERA"))
                    Dexter.withActivity(AddNewFamilyMemberActivity.this)
                            .withPermissions(Manifest.permission.CAMERA)
                            .withListener(new MultiplePermissionsListener() {
                                @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        if(hasCameraAndStoragePermission())
                                            pickImage();
                                        else
                                            showPermissionDialog("STORAGE");
                                    }
                                }
                                @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Lets the system prompt continue without showing a separate
                                    // rationale.
                                    token.continuePermissionRequest();
                                }
                            }).check();
                else
                    Dexter.withActivity(AddNewFamilyMemberActivity.this)
                            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        // Same follow-up as the camera branch: the picker opens
                                        // only once both permissions are granted.
                                        if(hasCameraAndStoragePermission())
                                            pickImage();
                                        else
                                            showPermissionDialog("STORAGE");
                                    }
                                }
                                @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            }).check();

            }
        });

    }
    /**
     * True only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted, and this is the gate for
     * pickImage everywhere in this screen.
     */
    private boolean hasCameraAndStoragePermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return storagePermission == PackageManager.PERMISSION_GRANTED
                && cameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the add request. The fields are URL-encoded by FormBody, written into an okio Buffer
     * and read back as one UTF-8 string such as "user_id=..&session_id=..&...". That string is
     * encrypted and its newlines are removed. Any exception is printed and an empty string is
     * returned, and that empty string is still handed to the presenter.
     */
    private String buildNewMemberForm() {
        String encrypted = "";
        try {
            AesCipher aesCipher = new AesCipher("");
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("user_id", SessionPrefs.getUserId());
            builder.add("session_id", SessionPrefs.getSessionId());
            // Maps the placeholder to an empty relationship_id. The save listener already rejects
            // the placeholder before this runs.
            if (relationPresets.get(relationSpinner.getSelectedItemPosition()).getId().contentEquals("-1"))
                builder.add("relationship_id", "");
            else
                builder.add("relationship_id", relationPresets.get(relationSpinner.getSelectedItemPosition()).getId());

            builder.add("gender", getGender());
            builder.add("first_name", firstNameInput.getText().toString());
            builder.add("last_name", lastNameInput.getText().toString());
            // The form sends dob as yyyy-MM-dd, e.g. "03-05-1990" becomes "1990-05-03".
            builder.add("dob", AppUtils.reformatDate("MM-dd-yyyy", dobInput.getText().toString(), "yyyy-MM-dd"));
            FormBody bodyData = builder.build();
            Buffer buff = new Buffer();
            bodyData.writeTo(buff);
            String data = buff.readUtf8();
            encrypted = aesCipher.encrypt(data);
            encrypted = encrypted.replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Same encoding and failure behaviour as buildNewMemberForm. It adds patient_id from the
     * session and uses the key relation_id instead of relationship_id. It also always sends email,
     * pincode and address, which are empty unless prefillFamilyData filled them for a "Self"
     * member.
     */
    private String buildEditProfileForm() {
        String encrypted = "";
        try {
            AesCipher aesCipher = new AesCipher("");
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("user_id", SessionPrefs.getUserId());
            builder.add("session_id", SessionPrefs.getSessionId());
            builder.add("patient_id", SessionPrefs.getSelectedPatientId());
            if (relationPresets.get(relationSpinner.getSelectedItemPosition()).getId().contentEquals("-1"))
                builder.add("relation_id", "");
            else
                builder.add("relation_id", relationPresets.get(relationSpinner.getSelectedItemPosition()).getId());

            builder.add("gender", getGender());
            builder.add("first_name", firstNameInput.getText().toString());
            builder.add("last_name", lastNameInput.getText().toString());
            builder.add("email", emailInput.getText().toString());
            builder.add("pincode", pincodeInput.getText().toString());
            builder.add("address", addressInput.getText().toString());
            builder.add("dob", AppUtils.reformatDate("MM-dd-yyyy", dobInput.getText().toString(), "yyyy-MM-dd"));
            FormBody bodyData = builder.build();
            Buffer buff = new Buffer();
            bodyData.writeTo(buff);
            String data = buff.readUtf8();
            encrypted = aesCipher.encrypt(data);
            encrypted = encrypted.replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Binds every view and wires the listeners, and male is checked by default. This must run
     * before prefillFamilyData and onPresetsReceived, which use these fields.
     */
    private void initViews() {
        firstNameInput = findViewById(R.id.edtFirstName);
        lastNameInput = findViewById(R.id.edtLastName);
        dobInput = findViewById(R.id.edtDOB);
        genderRadioGroup = findViewById(R.id.radioGnder);
        maleRadio = findViewById(R.id.radioMale);
        femaleRadio = findViewById(R.id.radioFemale);
        transgenderRadio = findViewById(R.id.radioTransgender);
        relationSpinner = findViewById(R.id.spinnerRelation);
        saveButton = findViewById(R.id.btnSave);
        imageLayout = findViewById(R.id.layoutImage);
        emailInput = findViewById(R.id.edtEmail);
        pincodeInput = findViewById(R.id.edtPincode);
        addressInput = findViewById(R.id.edtAddress);
        profileImage = findViewById(R.id.image_profile);
        maleRadio.setChecked(true);
        calendarIcon = findViewById(R.id.calender_date_of_upload);
        dobFormatLabel = findViewById(R.id.txtDateFrmt);
        pincodeLabel = findViewById(R.id.txtPincode);
        calendarIcon.setOnClickListener(dobClickListener);
        saveButton.setOnClickListener(saveClickListener);
        // If both permissions are already granted, the image picker opens straight away. Otherwise
        // the camera explanation is shown first when camera is missing, and the storage one when
        // only storage is missing.
        imageLayout.setOnClickListener(v -> {
            AppUtils.hideKeyboard(this);
            int cameraPermission= ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            if(hasCameraAndStoragePermission()){
                pickImage();
            }
            else
            {
                if(cameraPermission!= PackageManager.PERMISSION_GRANTED){
                    showPermissionDialog("CAMERA");
                }
                else
                    showPermissionDialog("STORAGE");
            }
        });
        dobFormatLabel.setVisibility(View.GONE);
        // Inserts the hyphens of MM-dd-yyyy while typing. Typing "0" and "3" reaches length 2 and
        // appends "-" to make "03-", and that append runs the watcher again with previousLength 2
        // and length 3, so nothing more is added. At length 5 a second "-" is added, and reaching
        // 10 characters closes the keyboard. Deleting never appends, because the length has not
        // grown.
        dobInput.addTextChangedListener(new TextWatcher() {
            private int previousLength = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Records the length before each edit, so afterTextChanged can tell typing apart
                // from deleting.
                previousLength = dobInput.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                dobFormatLabel.setVisibility(View.GONE);
                int length = editable.length();
                if (previousLength < length) {
                    if (length == 2 || length == 5)
                        editable.append("-");
                }
                if (previousLength < length && length == 10)
                    hideKeyboard();
                // The format hint is visible while the text does not match isValidDate and hidden
                // once it does.
                if (isValidDate(dobInput.getText().toString())) {
                    if (!isValidDate(dobInput.getText().toString()))
                        dobFormatLabel.setVisibility(View.VISIBLE);
                    else
                        dobFormatLabel.setVisibility(View.GONE);
                } else
                    dobFormatLabel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Camera option 0 with a locked 1:1 crop, capped at 1000x1000. It shares request code 100 with
     * the gallery path, so onActivityResult treats both the same.
     */
    private void launchCameraCropper(){
        Intent i = new Intent(this, ImageCroppingActivity.class);
        i.putExtra("image_picker_option", 0);
        i.putExtra("lock_aspect_ratio", true);
        i.putExtra("aspect_ratio_x", 1);
        i.putExtra("aspect_ratio_Y", 1);
        i.putExtra("set_bitmap_max_width_height", true);
        i.putExtra("max_width", 1000);
        i.putExtra("max_height", 1000);
        startActivityForResult(i, 100);
    }
    /**
     * Gallery option 1 with a locked 1:1 crop, without the size-cap extras.
     */
    private void launchGalleryCropper(){
        Intent i = new Intent(this, ImageCroppingActivity.class);
        i.putExtra("image_picker_option", 1);
        i.putExtra("lock_aspect_ratio", true);
        i.putExtra("aspect_ratio_x", 1);
        i.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(i, 100);
    }
    /**
     * Runs only in edit mode. Gender code "1" checks male, "2" checks female and any other value
     * checks transgender. A "Self" member gets the email, address and pincode fields shown and
     * editable, with the relation spinner hidden. Any other member has its relation selected, but
     * when this runs before the presets arrive the list is empty and index 0 is used, and
     * onPresetsReceived selects it again later.
     */
    private void prefillFamilyData() {
        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
            saveButton.setText(R.string.update);
            firstNameInput.setText(family.getFirstName());
            lastNameInput.setText(family.getLastName());
            String dob = AppUtils.reformatDate("yyyy-MM-dd", family.getDob(), "MM-dd-yyyy");
            dobInput.setText(dob);
            if (!TextUtils.isEmpty(family.getProfileImage())) {
                Glide
                        .with(this)
                        .load(family.getProfileImage())
                        .into(profileImage);
            }
            if (family.getGender().contentEquals("1"))
                maleRadio.setChecked(true);
            else if (family.getGender().contentEquals("2"))
                femaleRadio.setChecked(true);
            else
                transgenderRadio.setChecked(true);
            if (family.getRelationName().contentEquals("Self")) {
                findViewById(R.id.txtEmail).setVisibility(View.VISIBLE);
                emailInput.setVisibility(View.VISIBLE);
                emailInput.setText(family.getEmail());
                emailInput.setEnabled(true);
                findViewById(R.id.txtRelation).setVisibility(View.GONE);
                relationSpinner.setVisibility(View.GONE);
                findViewById(R.id.txtAddress).setVisibility(View.VISIBLE);
                addressInput.setVisibility(View.VISIBLE);
                addressInput.setText(family.getAddress());
                addressInput.setEnabled(true);
                findViewById(R.id.txtPincode).setVisibility(View.VISIBLE);
                // The postal label follows the country code, "Zip Code*" for US and "Pincode*"
                // otherwise.
                if(AppUtils.getCountryCode().contentEquals("US"))
                    pincodeLabel.setText("Zip Code*");
                else
                    pincodeLabel.setText("Pincode*");
                pincodeInput.setVisibility(View.VISIBLE);
                pincodeInput.setText(family.getPincode());
                pincodeInput.setEnabled(true);
            } else
                relationSpinner.setSelection(indexOfRelation(family.getRelationId(), relationPresets));
        }
    }

    /**
     * Lets the user choose camera or gallery, and each choice opens the matching cropper.
     */
    private void pickImage(){
        ImageCroppingActivity.showImagePickerOptions(AddNewFamilyMemberActivity.this, new ImageCroppingActivity.CropCallback() {
            @Override
            public void onCameraSelected() {
                launchCameraCropper();
            }

            @Override
            public void onGallerySelected() {
                launchGalleryCropper();
            }
        });
    }
    /**
     * Linear search by id that returns 0 when no id matches. Once presets are loaded, 0 is the
     * placeholder, so the save listener will still ask for a relation.
     */
    private int indexOfRelation(String relationshipId, ArrayList<SpinnerPreset> presetList) {
        for (int i = 0; i < presetList.size(); i++) {
            if (presetList.get(i).getId().contentEquals(relationshipId))
                return i;
        }
        return 0;
    }

    /**
     * Maps the checked button's displayed label to a code: "Male" gives "1", "Female" gives "2"
     * and "Others" gives "3". Any other label, or no checked button, gives an empty string, so the
     * result depends on the layout's labels matching these exactly.
     */
    public String getGender() {
        String gender = "";
        if (genderRadioGroup.getCheckedRadioButtonId() != -1) {
            RadioButton btn = findViewById(genderRadioGroup.getCheckedRadioButtonId());
            switch (btn.getText().toString()) {
                case "Male":
                    gender = "1";
                    break;
                case "Female":
                    gender = "2";
                    break;
                case "Others":
                    gender = "3";
                    break;
            }
        }
        return gender;
    }

    @Override
    public void onUnreadCount(int count) {
        // Passes the count straight to setUploadProgress.
        setUploadProgress(count);
    }

    @Override
    public void showError(String message) {
        // Dismisses the loading dialog shown on save, so the user can retry, and then shows the
        // message as a toast.
        super.showError(message);
        dismissProgress();
        showCustomToast(message);
    }

    @Override
    public void onPresetsReceived(ArrayList<SpinnerPreset> spinnerPresets) {
        // Inserts a "- select -" placeholder with id "-1" at index 0 of the received list,
        // changing that list in place. The same list is kept as relationPresets, so the spinner
        // and the list share indices.
        SpinnerPreset firstPreset = new SpinnerPreset();
        firstPreset.setId("-1");
        firstPreset.setName("- select -");
        spinnerPresets.add(0, firstPreset);
        relationPresets = spinnerPresets;
        relationAdapter = new ArrayAdapter<SpinnerPreset>(this, R.layout.spinner_text_layout, spinnerPresets);
        relationAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        relationSpinner.setAdapter(relationAdapter);
        // In edit mode, selects the stored relation again now that the list is filled, since
        // prefillFamilyData may have run before it arrived.
        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false)) {
            relationSpinner.setSelection(indexOfRelation(family.getRelationId(), spinnerPresets));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sent on every result, whatever the request code or outcome. It carries
        // isCameraOpened=false and is limited to this app's package, and on API 16 and above it is
        // sent with the foreground flag.
        Intent i = new Intent("10245");
        i.setPackage(TiaPerpheralApp.getInstance().getPackageName());
        i.putExtra("isCameraOpened", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            i.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        TiaPerpheralApp.getInstance().sendBroadcast(i);
        PhotoCompressor photoCompressor = new PhotoCompressor();
        // Only a successful crop (request 100) is handled, and its Uri comes from the "path"
        // extra. The bitmap read discards its result, but an IOException from it skips the rest of
        // the block, so imagePath keeps its previous value.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("path");
            try {
                MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                // The compressed file path is what gets uploaded, while the preview loads the
                // original Uri.
                imagePath = photoCompressor.compressImage(AddNewFamilyMemberActivity.this, UriPathResolver.getPathOrUri(AddNewFamilyMemberActivity.this, uri));
                // loading profile image from local cache
                loadProfileImage(uri.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_family_member);
        // The stored member is read before initViews and prefillFamilyData, and both
        // prefillFamilyData and onPresetsReceived read it in edit mode.
        family = SessionPrefs.getTopMember();
        initViews();
        String title = getResources().getString(R.string.add_new_member_small);
        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false))
            title = "Edit Profile";
        setupToolbarTitle(title);
        setupBottomNavigation(0, true);
        // The presenter is created here, and the save listener and onPresetsReceived rely on it.
        presenter = new FamilyPresenter(this);
        presenter.loadFamilyMembers();
        prefillFamilyData();
    }

    @Override
    public void onSuccess(String message) {
        // After an edit the dashboard is opened before finishing. After an add the screen just
        // finishes and returns to the previous one.
        if (getIntent().hasExtra("fromMenu") && getIntent().getBooleanExtra("fromMenu", false))
            startActivityClass(DashBoardActivity.class);
        dismissProgress();
        showCustomToast(message);
        finish();
    }
}
