/*
 * Builds the side menu screen: it shows the top family member's name and photo, the app version
 * and the organization name, links each menu row to the screen it opens, and shows or hides rows
 * from flags stored in SessionPrefs. Tapping the profile photo expands a bottom sheet that offers
 * camera or gallery. The picked or captured photo comes back through onActivityResult, is
 * compressed, and is uploaded through AppRequests along with the encrypted user, patient and
 * session ids. On success, onUserSaved shows the photo again from selectedImagePath, so that field
 * must hold the uploaded file until the callback. A broadcast receiver registered in onStart and
 * removed in onStop refreshes the bottom navigation while the screen is visible.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.AppointmentListActivity;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.BillInvoiceListActivity;
import com.britevan.tiacare_covid.activities.ChangeMobileNumber.MobileNumberChangeActivity;
import com.britevan.tiacare_covid.activities.ConcernActivity;
import com.britevan.tiacare_covid.activities.DoctorsListActivity;
import com.britevan.tiacare_covid.activities.HomeConfigurationActivity;
import com.britevan.tiacare_covid.activities.PatientSelectionActivity;
import com.britevan.tiacare_covid.activities.SettingsActivity;
import com.britevan.tiacare_covid.activities.TasklistActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Family;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.PhotoCompressor;
import com.britevan.tiacare_covid.utilities.UriPathUtils;

import app.crypto.AesCipher;
import app.api.AppRequests;
import app.session.SessionPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import okio.Buffer;

import java.io.File;

import okhttp3.FormBody;

public class NavigationMenuActivity extends BaseActivity {

    private TextView organizationMenuText, profileNameText, locationText, versionText;
    private CircleImageView profileImage;
    /**
     * Top family member read from SessionPrefs in onCreate. It stays null when none is stored, and
     * the billing click handler guards against that case.
     */
    private Family family;
    private LinearLayout galleryLayout, cameraLayout;
    private RelativeLayout imageLayout;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout contentFrame;
    /**
     * Controls the camera/gallery sheet built on contentFrame. It starts hidden, a profile photo
     * tap expands it, and choosing the gallery hides it again.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private BroadcastReceiver receiver;
    private AppRequests uploadPresenter;
    /**
     * Local path of the compressed photo. onActivityResult sets it, uploadImage sends it, and
     * onUserSaved displays it; an empty value means there is no usable file.
     */
    private String selectedImagePath = "";

    // Encrypts the user, patient and session ids for the upload request.
    private String encryptUploadParams() {

        String encryptedParms = "";
        try {

            // The ids are form-encoded as key=value pairs joined by '&'. This is done by writing
            // the FormBody into an okio Buffer and reading it back as UTF-8, so the cipher gets
            // the same text a form POST body would carry.
            FormBody formBody = new FormBody.Builder()
                    .add("user_id", SessionPrefs.getUserId())
                    .add("patient_id", SessionPrefs.getSelectedPatientId())
                    .add("session_id", SessionPrefs.getSessionId())
                    .build();
            AesCipher aesCipher = new AesCipher("");
            Buffer buffer = new Buffer();
            formBody.writeTo(buffer);
            // Line breaks are removed from the encrypted text so the value passed to the upload is
            // a single line.
            encryptedParms = aesCipher.encrypt(buffer.readUtf8()).replace("\n", "");
        } catch (Exception ex) {
            // On any failure the trace is printed and the initial empty string is returned.
            // uploadImage passes that value on unchanged.
            ex.printStackTrace();
        }

        return encryptedParms;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_many);
        setupBottomNavigation(4, true);

        uploadPresenter = new AppRequests(this);

        galleryLayout = findViewById(R.id.layoutGallery);
        cameraLayout = findViewById(R.id.layoutCamera);
        imageLayout = findViewById(R.id.layoutImage);
        profileImage = findViewById(R.id.image_profile);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        contentFrame = coordinatorLayout.findViewById(R.id.frameLayoutContent);
        // The sheet behaviour is attached to the content frame inside the coordinator layout.
        // Hiding it here keeps it closed until the profile photo is tapped.
        bottomSheetBehavior = BottomSheetBehavior.from(contentFrame);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        organizationMenuText = findViewById(R.id.text_menu8);
        profileNameText = findViewById(R.id.text_profile_name);
        versionText = findViewById(R.id.txtVersion);

        versionText.setText("Version " + AppUtils.getAppVersion(this));
        // Name and photo are filled only when a top member is stored; otherwise the layout's
        // defaults stay.
        if (SessionPrefs.getTopMember() != null) {

            family = SessionPrefs.getTopMember();

            profileNameText.setText(family.getFirstName() + " " + family.getLastName());
            // Glide loads the remote image and swaps in the placeholder drawable if loading fails.
            // An empty image value sets the placeholder directly without calling Glide.
            if (!TextUtils.isEmpty(family.getProfileImage()))
                Glide.with(this)
                        .load(family.getProfileImage())
                        .error(ContextCompat.getDrawable(this, R.drawable.ic_profile_image))
                        .into(profileImage);
            else
                profileImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_profile_image));
        }

        findViewById(R.id.text_menu1).setOnClickListener(v -> startActivityClass(AppointmentListActivity.class));

        // Both this row and text_menu4 open PatientSelectionActivity.
        findViewById(R.id.text_menu2).setOnClickListener(v -> startActivityClass(PatientSelectionActivity.class));

        findViewById(R.id.text_menu3).setOnClickListener(v -> startActivityClass(SettingsActivity.class));

        findViewById(R.id.text_menu4).setOnClickListener(v -> startActivityClass(PatientSelectionActivity.class));

        findViewById(R.id.nav_retake_tour).setOnClickListener(v -> startActivityClass(HomeUserGuideLinesActivity.class));

        findViewById(R.id.text_menu5).setOnClickListener(v -> {
            Intent intent = new Intent(NavigationMenuActivity.this, DoctorsListActivity.class);
            intent.putExtra("callFromEmergency", false);
            // CLEAR_TOP brings an existing DoctorsListActivity in the task forward and closes the
            // activities above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        findViewById(R.id.text_menu6).setOnClickListener(v -> showLogoutConfirmation());

        findViewById(R.id.text_menu7).setOnClickListener(v -> startActivityClass(HomeConfigurationActivity.class));

        // The row shows only when the stored flag is exactly "1". The listener is attached either
        // way, but a GONE view cannot be tapped.
        if(SessionPrefs.getActivePlan().contentEquals("1")){

            findViewById(R.id.plan_details).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.plan_details).setVisibility(View.GONE);
        }

        findViewById(R.id.plan_details).setOnClickListener(v -> startActivityClass(MembershipPlanDetailsActivity.class));


        if(SessionPrefs.getFaqsMenuEnable().contentEquals("1")){
            findViewById(R.id.nav_faq).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.nav_faq).setVisibility(View.GONE);
        }
        findViewById(R.id.nav_faq).setOnClickListener(v -> startActivityClass(FAQ_MainActivity.class));

        // Users with a single organization have nothing to switch to, so the row is hidden for
        // them.
        if (SessionPrefs.isSingleOrganization())
            organizationMenuText.setVisibility(View.GONE);
        else
            organizationMenuText.setVisibility(View.VISIBLE);

        organizationMenuText.setOnClickListener(v -> {
            Intent intent = new Intent(NavigationMenuActivity.this, OrganizationListActivity.class);
            // from_settings true makes OrganizationListActivity run in change mode. There a row
            // tap only marks the choice, and its change button saves it.
            intent.putExtra("from_settings", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        findViewById(R.id.nav_concern_drawer).setOnClickListener(view -> startActivityClass(ConcernActivity.class));
        findViewById(R.id.nav_change_num).setOnClickListener(view -> startActivityClass(MobileNumberChangeActivity.class));

        findViewById(R.id.task_list).setOnClickListener(view -> startActivityClass(TasklistActivity.class));

        findViewById(R.id.nav_terms).setOnClickListener(view -> {
            Intent intent = new Intent(NavigationMenuActivity.this, DownLoadTermsConditionActivity.class);
            intent.putExtra("fromMenu", true);
            startActivity(intent);
        });

        // Billing is shown when either insurance flag holds the string "true".
        if (SessionPrefs.getInsurance().contentEquals("true") || SessionPrefs.getInsuranceStatus().contentEquals("true")) {
            findViewById(R.id.text_billing).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.text_billing).setVisibility(View.GONE);
        }

        findViewById(R.id.text_billing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NavigationMenuActivity.this, BillInvoiceListActivity.class)
                        .putExtra("booking_id", SessionPrefs.getBookingId())
                        .putExtra("patient_name", family != null ? family.getFirstName() + " " + family.getLastName() : "")
                        .putExtra("patient_id", SessionPrefs.getSelectedPatientId()));
            }
        });

        if (SessionPrefs.getDetailedRegistrationForm().contentEquals("1")) {
            findViewById(R.id.text_information).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.text_information).setVisibility(View.GONE);
        }
        findViewById(R.id.text_information).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavigationMenuActivity.this, DetailedRegistrationFormActivity.class);
                intent.putExtra("fromMenu", true);
                startActivity(intent);
            }
        });


        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavigationMenuActivity.this, AddNewFamilyMemberActivity.class);
                intent.putExtra("fromMenu", true);
                startActivity(intent);

            }
        });

        // A profile photo tap only opens the sheet; the camera or gallery rows below start the
        // actual pick.
        profileImage.setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An app-internal broadcast flagged isCameraOpened goes out before the camera
                // opens. setPackage limits delivery to this app's own receivers, and
                // FLAG_RECEIVER_FOREGROUND, available from API 16, raises its delivery priority.
                Intent intent = new Intent("10245");
                intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
                intent.putExtra("isCameraOpened", true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                }

                TiaPerpheralApp.appContext.sendBroadcast(intent);

                openCamera(0);

            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is hidden first so it is not left expanded over the screen when the
                // picker returns.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                openFilePicker(false, 0);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Looked up and refreshed on every start, so an organization changed in another screen
        // shows when the user comes back.
        locationText = findViewById(R.id.text_profile_location);

        locationText.setText(SessionPrefs.getOrganizationName());

        registerNavigationReceiver();


    }

    // Registers the receiver that refreshes the bottom navigation on socket and chat events.
    private void registerNavigationReceiver() {

        // A new receiver is created on every start and replaces the field; onStop unregisters the
        // current one, so start and stop must keep alternating.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                switch (action) {

                    // The first two cases have no break. All three actions end in
                    // setupBottomNavigation(4, false), and only the first two also write the log
                    // line.
                    case "com.britevan.rapidresponzcph.Services.socketconnected":
                    case "10339":
                        Log.e("TAG", "onReceive: chat req in home");
                    case "10229":
                        setupBottomNavigation(4, false);
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.britevan.rapidresponzcph.Services.socketconnected");
        intentFilter.addAction("10339");
        intentFilter.addAction("10229");
        // Registered as not exported, so only broadcasts sent from this app reach it. The filter
        // lists exactly the actions the switch handles.
        registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The isCameraOpened broadcast is sent again for every result, whatever the request or
        // result code, before the result is checked.
        Intent intent = new Intent("10245");
        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
        intent.putExtra("isCameraOpened", true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        TiaPerpheralApp.appContext.sendBroadcast(intent);
        PhotoCompressor compressor = new PhotoCompressor();

        // Only RESULT_OK is handled. A cancelled pick leaves selectedImagePath unchanged and
        // uploads nothing.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 20:
                    Log.d("starhealth", "Select result");
                    if (data == null) {
                        return;
                    }

                    Uri uri = data.getData();
                    // Gallery result: the content Uri is resolved to a file path and then
                    // compressed. An empty result from these steps shows the invalid-file toast
                    // instead of uploading.
                    selectedImagePath = UriPathUtils.getPath(this, uri);

                    selectedImagePath = compressor.compressImage(this, selectedImagePath);
                    if (!TextUtils.isEmpty(selectedImagePath)) {
                        uploadImage();
                    } else {
                        showCustomToast(getResources().getString(R.string.invalid_file));
                    }
                    break;

                case 9:

                    Log.d("starhealth", "Activity request camera");

                    // Camera result: the photo location comes from currentPhotoUri, not from the
                    // result intent, so this case works even when data is null.
                    uri = Uri.parse(currentPhotoUri);

                    selectedImagePath = uri.getPath();

                    // Compression reads the Uri's own path, so the raw path stored just before is
                    // overwritten by the compressed file's path.
                    selectedImagePath = compressor.compressImage(this, uri.getPath());

                    File file = new File(uri.getPath());

                    // The original capture is passed to the media scanner so it shows up in the
                    // device's media store; the completion callback does nothing.
                    MediaScannerConnection.scanFile(NavigationMenuActivity.this,
                            new String[]{uri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });


                    if (!TextUtils.isEmpty(selectedImagePath)) {
                        uploadImage();
                    } else {
                        showCustomToast(getResources().getString(R.string.invalid_file));
                    }
            }
        }

    }

    private void uploadImage() {

        // The uploading dialog opens before the request; showError and onUserSaved below are where
        // it is dismissed.
        showProgressDialog(this, getResources().getString(R.string.image_uploading));

        uploadPresenter.uploadFile(encryptUploadParams(), selectedImagePath);
    }

    @Override
    public void onUnreadCount(int count) {
        setUploadProgress(count);
    }

    @Override
    public void showError(String error) {
        // Besides the base handling, the error appears as a toast, and loadingDialog is closed if
        // one exists.
        super.showError(error);
        showCustomToast(error);
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onUserSaved(final User user) {

        dismissLoading();
        showCustomToast(getResources().getString(R.string.success));
        // The new photo is shown from the local compressed file instead of being fetched again, so
        // this relies on selectedImagePath still naming the uploaded file.
        Uri uri = Uri.fromFile(new File(selectedImagePath));
        Glide.with(this)
                .load(uri)
                .into(profileImage);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the receiver that onStart registered, so it only reacts while the screen is
        // visible.
        unregisterReceiver(receiver);
    }
}
