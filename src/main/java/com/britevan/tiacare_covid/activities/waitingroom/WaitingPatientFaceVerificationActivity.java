/*
 * Lets the patient capture a face photo for verification and upload it during the waiting-room
 * flow, then moves on to the next step. On start it asks WaitingRoomPresenter for the patient's
 * stored upload and previews it. Capture or Retake, once camera and storage permissions are
 * granted, opens WaitingRoomFaceCaptureActivity through cameraLauncher, and its result fills
 * filePath and the preview. Next either uploads filePath with an encrypted form body or, when
 * nothing new was captured but an upload already exists, moves straight on. The presenter answers
 * through the WaitingRoomCallback methods, and the filePath, uploadPath and captureDone fields
 * decide which branch each step takes.
 */
package com.britevan.tiacare_covid.activities.waitingroom;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.WaitingIntakeFormData;
import com.britevan.tiacare_covid.models.WaitingRoomIntakeHead;
import com.britevan.tiacare_covid.models.WaitingRoomPatient;
import com.britevan.tiacare_covid.utilities.PhotoCompressor;

import app.api.WaitingRoomPresenter;
import app.crypto.AesCipher;
import app.navigation.WaitingRoomCallback;
import app.navigation.WaitingRoomHelper;
import app.session.SessionPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okio.Buffer;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class WaitingPatientFaceVerificationActivity extends BaseActivity implements WaitingRoomCallback
{

    /**
     * Built with this activity as its callback, so every server answer arrives through the
     * WaitingRoomCallback overrides below.
     */
    private WaitingRoomPresenter presenter;
    private MaterialButton btnCapture;
    private MaterialButton btnRetake;
    private MaterialButton btnBack;
    private MaterialButton btnNext;
    private ImageView imgIdProof;
    private CardView cardIdProof;
    private TextView txtFileWarning;


    /**
     * Local path of the newly captured photo; it stays empty until a capture succeeds and is
     * cleared again after a successful upload.
     */
    private String filePath = "";
    /**
     * Path of the ID proof already on the server, as reported by loadWaitingStatus; a non-empty
     * value lets Next skip the upload.
     */
    private String uploadPath ="";
    /**
     * Set true by onActivityResult; while true, onStart skips reloading the server status, so a
     * fresh capture is not replaced in the preview by the stored image.
     */
    private boolean captureDone= false;

    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires.
     */
    ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    PhotoCompressor photoCompressor = new PhotoCompressor();

                    // A cancelled capture leaves filePath and the preview unchanged.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        // On Android 11 and later the returned path is used as it is; on earlier
                        // versions PhotoCompressor writes a compressed copy, and that copy's path
                        // replaces filePath.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            filePath = data.getStringExtra("filePath");
                        } else {
                            filePath = photoCompressor.compressImage(WaitingPatientFaceVerificationActivity.this,data.getStringExtra("filePath"));
                        }

                        cardIdProof.setVisibility(View.VISIBLE);
                        Uri fUri = Uri.fromFile(new File(filePath));
                        Glide.with(WaitingPatientFaceVerificationActivity.this).load(fUri).into(imgIdProof);

                    }
                }
            });



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_patient_face_verification);
        setupToolbarTitle(getResources().getString(R.string.patient_verification));
        setupBottomNavigation(2,true);
        presenter = new WaitingRoomPresenter(this);
        // The extra holds a 1-based step number; for example "3" marks step index 2 in the
        // progress bar.
        updateProgressSteps(Integer.valueOf(getIntent().getStringExtra("currentScreenPosition"))-1);
        initViews();  // Initializing Ui Elements
        initListeners();  // Listener for On Click Events

    }

    @Override
    protected void onStart() {
        super.onStart();

        // On the first start captureDone is false, so the stored upload is fetched; once any
        // activity result has arrived, later starts do not fetch it again.
        if(!captureDone){
            loadWaitingStatus(); // Api For the patient's uploaded ID proof
        }
    }


    /**
     * Returns true only when camera, read-storage and write-storage are all granted.
     */
    private boolean hasCameraPermissions() {
        int camera = androidx.core.content.ContextCompat.checkSelfPermission(WaitingPatientFaceVerificationActivity.this, Manifest.permission.CAMERA);
        int read = androidx.core.content.ContextCompat.checkSelfPermission(WaitingPatientFaceVerificationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write = androidx.core.content.ContextCompat.checkSelfPermission(WaitingPatientFaceVerificationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (camera== PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // When any of the three is missing, all three are requested with code 9 and false is
        // returned, so this tap does not open the camera; a later tap after granting does.
        ActivityCompat.requestPermissions(WaitingPatientFaceVerificationActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, }, 9);
        return false;
    }

    private void loadWaitingStatus() {

        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));

        HashMap<String, String > params = new HashMap<>();
        // Without a member appointment the request goes out with an empty params map.
        if ( TiaPerpheralApp.getInstance().getMemberAppointment() != null)
            params.put("patient_id", TiaPerpheralApp.getInstance().getMemberAppointment().getPatientId());

        // The answer comes back in onWaitingPatientLoaded, or in showError on failure.
        presenter.loadWaitingStatus(params);
    }


    /**
     * Builds a URL-encoded form of user_id, session_id and, when an appointment exists,
     * patient_id, then encrypts the whole string with AesCipher.
     */
    private String buildEncryptedBody() {

        String encryptedBody = "";

        try {

            AesCipher aesCipher = new AesCipher("");

            FormBody.Builder formBody = new FormBody.Builder();

            formBody.add("user_id", SessionPrefs.getUserId());

            formBody.add("session_id", SessionPrefs.getSessionId());

            if ( TiaPerpheralApp.getInstance().getMemberAppointment() != null)

                formBody.add("patient_id", TiaPerpheralApp.getInstance().getMemberAppointment().getPatientId());

            RequestBody requestBody = formBody.build();

            // The form body is written into an okio Buffer so its encoded text can be read back as
            // one UTF-8 string before encryption.
            final Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // Newline characters are removed from the cipher output so the result is a single
            // line.
            encryptedBody = aesCipher.encrypt(buffer.readUtf8()).replace("\n", "");




        } catch (Exception ex) {
            // On any exception the stack trace is printed and the method returns the empty string
            // it started with.
            ex.printStackTrace();
        }

        return encryptedBody;
    }


    private void initListeners() {

        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(hasCameraPermissions()) {
                    Intent intent = new Intent(WaitingPatientFaceVerificationActivity.this, WaitingRoomFaceCaptureActivity.class);
                    // The capture result is handled by the cameraLauncher callback, which sets
                    // filePath and shows the preview.
                    cameraLauncher.launch(intent);
                }
            }
        });

        btnRetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retake takes the same path as Capture; a successful result overwrites filePath
                // and the preview.
                if(hasCameraPermissions()) {
                    Intent intent = new Intent(WaitingPatientFaceVerificationActivity.this, WaitingRoomFaceCaptureActivity.class);
                    cameraLauncher.launch(intent);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Decides between uploading the new photo and moving on with the one already
                // stored.
                submitIdProof();
            }
        });


    }


    private void initViews()
    {
        btnCapture = findViewById(R.id.btnCapture);
        btnRetake = findViewById(R.id.btnRetake);
        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
        imgIdProof = findViewById(R.id.imgViewIdProof);
        cardIdProof = findViewById(R.id.cardViewID);
        txtFileWarning = findViewById(R.id.txtfileWarning);


    }

    /**
     * Branch by state: with a filePath, the photo is uploaded; with no filePath and no uploadPath,
     * a toast asks for one; with no filePath but an existing uploadPath, the flow moves on without
     * uploading.
     */
    private void submitIdProof() {

        if(!TextUtils.isEmpty(filePath) || TextUtils.isEmpty(uploadPath))
        {
            if (TextUtils.isEmpty(filePath)) {
                showCustomToast(getResources().getString(R.string.please_upload_id_proof));
                return;
            }

            showProgressDialog(this, getResources().getString(R.string.image_uploading));

            HashMap<String, RequestBody> params = new HashMap<>();
            params.put("user_id", RequestBody.create(MultipartBody.FORM, SessionPrefs.getUserId()));

            if (TiaPerpheralApp.getInstance().getMemberAppointment() != null)
                params.put("patient_id", RequestBody.create(MultipartBody.FORM, TiaPerpheralApp.getInstance().getMemberAppointment().getPatientId()));

            // The encrypted body and the local file path go to the presenter; the result arrives
            // in onSuccess or showError.
            presenter.uploadDocument(buildEncryptedBody(), filePath);
        }
        else
        {
            // Resetting captureDone makes the server status reload if this screen is started
            // again.
            captureDone=false;
            openWaitingRoomScreen(getIntent().getStringExtra("currentScreenPosition"));
        }




    }

    @Override
    public void onSuccess(String message) {
        dismissLoading();
        showCustomToast(message);
        // filePath is cleared so a later Next, with an upload now on the server, moves on without
        // uploading again.
        filePath = "";
        captureDone= false;

        // The same currentScreenPosition extra is handed on, and openWaitingRoomScreen picks the
        // following step from it.
        openWaitingRoomScreen(getIntent().getStringExtra("currentScreenPosition"));
    }

    @Override
    public void onIntakeFormLoaded(WaitingIntakeFormData waitingIntakeFormData)
    {
        WaitingRoomHelper.showWaitingIntakeForm(this, waitingIntakeFormData);
    }

    @Override
    public void onWaitingPatientLoaded(WaitingRoomPatient waitingRoomPatient)
    {
        // Closes the dialog opened by loadWaitingStatus.
        dismissProgress();

        // A non-empty upload path is remembered for submitIdProof and loaded by Glide into the
        // preview card; an empty one hides the card.
        if(!TextUtils.isEmpty(waitingRoomPatient.getUploadPath())){
            uploadPath=waitingRoomPatient.getUploadPath();
            cardIdProof.setVisibility(View.VISIBLE);
            Glide.with(WaitingPatientFaceVerificationActivity.this).load(waitingRoomPatient.getUploadPath()).into(imgIdProof);
        }else{
            cardIdProof.setVisibility(View.GONE);
        }

    }

    @Override
    public void showError(String error) {
        // The base class's error handling runs first, then the dialog is closed and the message is
        // toasted.
        super.showError(error);
        dismissProgress();
        showCustomToast(error);
    }

    @Override
    public void onWaitingPresets(ArrayList<SpinnerPreset> spinnerPresets) {
        WaitingRoomHelper.hideWaitingList(this, spinnerPresets);
    }

    @Override
    public void onWaitingDoctorLoaded(Doctor doctor) {
        WaitingRoomHelper.showWaitingDoctor(this, doctor);
    }

    @Override
    public void onWaitingCount(int count) {
        // The presenter's count is shown here as upload progress through setUploadProgress.
        setUploadProgress(count);
    }

    @Override
    public void onIntakeHeadsLoaded(ArrayList<WaitingRoomIntakeHead> waitingRoomIntakeHead) {
        WaitingRoomHelper.showWaitingList(this, waitingRoomIntakeHead);
    }

    @Override
    public void showWaitingWarning(String msg)
    {
            WaitingRoomHelper.showWaitingMessage(this, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Calling super first lets the cameraLauncher callback handle its own results; this method
        // still goes on to run for every activity result.
        super.onActivityResult(requestCode, resultCode, data);

        // Set for every result, including cancelled ones, so later onStart calls stop reloading
        // the server status.
        captureDone=true;

        // The broadcast is limited to this app's package through setPackage and carries
        // isCameraOpened false; the foreground flag is added on API 16 and later.
        Intent intent = new Intent("10245");
        intent.setPackage(TiaPerpheralApp.appContext.getPackageName());
        intent.putExtra("isCameraOpened", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }

        TiaPerpheralApp.appContext.sendBroadcast(intent);

        PhotoCompressor photoCompressor = new PhotoCompressor();

        // Only successful results reach the preview update; the broadcast above is sent either
        // way.
        if (resultCode == RESULT_OK) {
            Uri fUri = null;
            switch (requestCode) {
                // camera request
                case 9:
                    Log.d("demoapp", "Activity request camera");
                    // The camera branch takes the photo location from currentPhotoUri, not from
                    // the result intent.
                    fUri = Uri.parse(currentPhotoUri);
                    File file = new File(fUri.getPath());

                     // Asks the media scanner to index the saved photo; the completion listener is
                     // empty, so nothing waits for the scan.
                     MediaScannerConnection.scanFile( WaitingPatientFaceVerificationActivity.this, new String[]{fUri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

                    // An empty path leaves before any preview change.
                    if (TextUtils.isEmpty(fUri.getPath())) {
                        return;
                    }
                    // This branch shows the card and hides the file warning but does not set
                    // filePath.
                    cardIdProof.setVisibility(View.VISIBLE);
                    txtFileWarning.setVisibility(View.GONE);

                    break;

                // gallery request
                case 6:
                    // Takes the path from the "filePath" extra and replaces it with the path of
                    // PhotoCompressor's compressed copy.
                    filePath = data.getStringExtra("filePath");
                    filePath = photoCompressor.compressImage(this,filePath);
                    cardIdProof.setVisibility(View.VISIBLE);
                    fUri = Uri.fromFile(new File(filePath));

                    break;
                default:
                    // Any other request code, such as one generated for cameraLauncher, returns
                    // without touching the preview.
                    return;
            }

            // Both handled cases end here, loading the chosen URI into the preview image.
            Glide.with(this).load(fUri).into(imgIdProof);

        }
    }

}
