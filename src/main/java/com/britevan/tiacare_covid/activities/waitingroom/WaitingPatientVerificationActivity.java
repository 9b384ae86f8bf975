/*
 * Lets the patient choose an ID-proof type, attach an ID document (a JPEG or PNG image, or a PDF)
 * from the camera, gallery or document picker, preview it, and upload it before moving on to face
 * verification. On start the presenter is asked for ID-type presets. Its onWaitingPresets callback
 * fills the spinner and only then requests the patient record, whose callback shows any proof
 * uploaded earlier. filePath holds a file picked on this screen and uploadPath holds the stored
 * copy. Next either skips the upload when only a stored copy exists, or validates the input and
 * sends encrypted form fields plus the file; onSuccess then moves forward.
 */
package com.britevan.tiacare_covid.activities.waitingroom;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.BaseActivity;
import com.britevan.tiacare_covid.activities.starhealth.ChatPDFImageViewActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.Doctor;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.WaitingIntakeFormData;
import com.britevan.tiacare_covid.models.WaitingRoomIntakeHead;
import com.britevan.tiacare_covid.models.WaitingRoomPatient;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.PhotoCompressor;

import app.crypto.AesCipher;
import app.session.SessionPrefs;
import app.api.WaitingRoomPresenter;
import app.navigation.WaitingRoomCallback;
import com.britevan.tiacare_covid.utilities.FilePickerHelper;
import com.britevan.tiacare_covid.utilities.FilePickerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;
import okio.Buffer;

public class WaitingPatientVerificationActivity extends BaseActivity implements WaitingRoomCallback, FilePickerListener {

    private MaterialButton uploadButton, captureButton, deleteButton, retakeButton;
    private MaterialButton backButton, nextButton;
    private TextView fileWarningText, selectIdText, previewText;
    private ImageView idProofImage;
    private ImageView pdfReceiveImage;
    private CardView idCard;
    private Spinner idTypeSpinner;
    private WaitingRoomPresenter presenter;
    // BottomSheet
    private LinearLayout galleryLayout, cameraLayout, documentsLayout;
    /**
     * filePath is the local file picked or captured on this screen, and uploadPath is the server
     * path of an earlier upload; uploadIdProof decides between skipping and uploading from which
     * of the two is empty.
     */
    private String filePath = "", uploadPath = "";
    /**
     * Once loaded, index 0 is the "- select -" placeholder with id "-1", so spinner positions
     * match list indices and position 0 means no type chosen.
     */
    private ArrayList<SpinnerPreset> presets = new ArrayList<>();
    /**
     * Set whenever any activity result arrives and cleared only when leaving for face
     * verification; while it is true, onStart does not reload presets, which would reset the
     * spinner and re-run the patient lookup.
     */
    private boolean returnedFromPicker = false;

    @Override
    public void onUriReturned() {

    }

    @Override
    public void onWaitingPatientLoaded(WaitingRoomPatient patient) {
        dismissProgress();
        if (!TextUtils.isEmpty(patient.getUploadPath())) {
            if(AppUtils.getMimeType(patient.getUploadPath()).contentEquals("application/pdf")) {
                uploadPath = patient.getUploadPath();
                idProofImage.setVisibility(View.GONE);
                pdfReceiveImage.setVisibility(View.VISIBLE);
                previewText.setText("Pdf Preview");
                pdfReceiveImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The viewer receives the server path under the "filePath" extra, together
                        // with the isChatPDF and from_waiting_room flags.
                        startActivity(new Intent(WaitingPatientVerificationActivity.this, ChatPDFImageViewActivity.class).putExtra("isChatPDF", true)
                                .putExtra("from_waiting_room",true).putExtra("filePath", uploadPath));
                    }
                });
            } else {
                idProofImage.setVisibility(View.VISIBLE);
                pdfReceiveImage.setVisibility(View.GONE);
                idCard.setVisibility(View.VISIBLE);
                selectIdText.setText(getResources().getString(R.string.uploaded_id_proof));
                uploadPath = patient.getUploadPath();
                fileWarningText.setVisibility(View.GONE);
                Glide.with(this).load(patient.getUploadPath()).into(idProofImage);
            }
            // This runs after onWaitingPresets has stored the list. For example, presets with ids
            // [-1, "3", "5"] and a proof type id of "5" select index 2; an unknown id selects the
            // placeholder.
            idTypeSpinner.setSelection(findPresetIndex(patient.getProofTypeId()));
        } else {
            // With no earlier upload, the preview card is hidden and the warning text is left as
            // it was.
            idCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        dismissProgress();
        showCustomToast(error);
    }

    @Override
    public void onWaitingPresets(ArrayList<SpinnerPreset> presets) {
        dismissProgress();
        SpinnerPreset selectPreset = new SpinnerPreset();
        selectPreset.setId("-1");
        selectPreset.setName("- select -");
        presets.add(0,selectPreset);
        this.presets = presets;
        ArrayAdapter<SpinnerPreset> adapter = new ArrayAdapter<>(this, R.layout.spinner_text_layout, presets);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        idTypeSpinner.setAdapter(adapter);
        requestWaitingPatient();
    }

    @Override
    public void onPickProgress(int position) {

    }

    @Override
    public void onPickStarted() {

    }

    /**
     * Linear search by exact id match; it returns 0 (the placeholder) when nothing matches.
     */
    private int findPresetIndex(String id) {
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).getId().contentEquals(id))
                return i;
        }
        return 0;
    }

    @Override
    public void onWaitingCount(int position) {
        setUploadProgress(position);
    }

    private void showUploadOptions() { // Choose Upload Mode
        // The bottom sheet hides its camera row, so only the gallery and documents rows can be
        // tapped, although the camera listener is still bound.
        View view = getLayoutInflater().inflate(R.layout.fragment_inbox_sent_thread, null);

        galleryLayout = view.findViewById(R.id.layoutGallery);
        cameraLayout = view.findViewById(R.id.layoutCamera);
        documentsLayout = view.findViewById(R.id.layoutDocuments);

        cameraLayout.setVisibility(View.GONE);

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(view);
        dialog.show();
        cameraLayout.setOnClickListener(v -> {
            dialog.dismiss();
            // The camera is refused while a call is active or still connecting.
            if (SessionPrefs.isInCall() || SessionPrefs.isCallConnecting()) {
                showCustomToast(getResources().getString(R.string.already_in_call));
                return;
            }
            openCamera(0);
        });
        galleryLayout.setOnClickListener(v -> {
            dialog.dismiss();
            // The boolean passed to openFilePicker is false for the gallery and true for
            // documents.
            AppUtils.prepareForFilePick(this);
            openFilePicker(false, 0);
        });
        documentsLayout.setOnClickListener(v -> {
            dialog.dismiss();
            AppUtils.prepareForFilePick(this);
            openFilePicker(true, 0);
        });
    }

    private boolean hasCameraPermissions() { // Check for camera and access permission
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all three
        // are granted. Any denial makes it negative, triggers the request with code 9 and returns
        // false, so the caller does not open the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) +
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) +
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    9);
            return false;
        }
        return true;
    }

    private void requestSpinnerPresets() {
        // The dialog is dismissed by onWaitingPresets or showError.
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("countryCode", AppUtils.getCountryCode());
        presenter.getIdProofTypes(parameters);
    }

    private void requestWaitingPatient() {
        HashMap<String, String> parameters = new HashMap<>();
        // Without a current appointment, the request is sent with no patient_id.
        if(TiaPerpheralApp.getInstance().getCurrentAppointment() != null) {
            parameters.put("patient_id", TiaPerpheralApp.getInstance().getCurrentAppointment().getPatientId());
        }
        presenter.getWaitingPatient(parameters);
    }

    /**
     * Form-encodes user_id, session_id, proof_type_id and, when there is an appointment,
     * patient_id, then encrypts the string and strips its line breaks. For example, spinner
     * position 2 sends presets.get(2).getId(). Any exception is printed and "" is returned.
     */
    private String buildEncryptedParams() {
        String encryptedParams = "";
        try {
            AesCipher aes = new AesCipher("");
            FormBody.Builder builder = new FormBody.Builder()
                    .add("user_id", SessionPrefs.getUserId())
                    .add("session_id", SessionPrefs.getSessionId())
                    .add("proof_type_id", idTypeSpinner.getSelectedItemPosition() < 0 ? "" : presets.get(idTypeSpinner.getSelectedItemPosition()).getId());
            if(TiaPerpheralApp.getInstance().getCurrentAppointment() != null)
                builder.add("patient_id", TiaPerpheralApp.getInstance().getCurrentAppointment().getPatientId());
            FormBody formBody = builder.build();
            Buffer buffer = new Buffer();
            formBody.writeTo(buffer);
            encryptedParams = aes.encrypt(buffer.readUtf8()).replace("\n", "");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return encryptedParams;
    }

    private void setupClickListeners() {
        // The PDF icon stays hidden until a PDF is shown.
        pdfReceiveImage.setVisibility(View.GONE);

        uploadButton.setOnClickListener(view -> showUploadOptions());
        captureButton.setOnClickListener(view -> {
            if (!hasCameraPermissions()) return;
            openCamera(0);
        });

        retakeButton.setOnClickListener(view -> {
            if (!hasCameraPermissions()) return;
            openCamera(0);
        });
        // Only filePath is cleared; uploadPath is kept, so pressing Next afterwards skips to face
        // verification whenever a stored copy exists.
        deleteButton.setOnClickListener(view -> {
          filePath = "";
          idCard.setVisibility(View.GONE);
          fileWarningText.setVisibility(View.VISIBLE);
        });

        backButton.setOnClickListener(view -> {
            finish();
        });
        nextButton.setOnClickListener(view -> uploadIdProof());
    }

    private void bindViews() {
        uploadButton = findViewById(R.id.btnUpload);
        captureButton = findViewById(R.id.btnCapture);
        deleteButton = findViewById(R.id.btnDelete);
        retakeButton = findViewById(R.id.btnRetake);
        backButton = findViewById(R.id.btnBack);
        nextButton = findViewById(R.id.btnNext);

        previewText = findViewById(R.id.txtPreview);
        idProofImage = findViewById(R.id.imgViewIdProof);
        pdfReceiveImage = findViewById(R.id.imgPdfReceive);

        idCard = findViewById(R.id.cardViewID);
        fileWarningText = findViewById(R.id.txtfileWarning);
        idTypeSpinner = findViewById(R.id.spinnerIdTypes);
        selectIdText = findViewById(R.id.txtSelectid);
    }

    /**
     * The checks run in order. With filePath "" and uploadPath set, it navigates without
     * uploading. Otherwise a type past the placeholder is required, then a picked file. For
     * example, a picked file with the spinner at position 0 only shows the "select ID type" toast.
     */
    private void uploadIdProof() {
         if(TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(uploadPath)) {
             returnedFromPicker = false;
             startActivity(new Intent(this, WaitingPatientFaceVerificationActivity.class)
                     .putExtra("currentScreenPosition", getIntent().getStringExtra("currentScreenPosition")));
             return;
         }
         if(presets.size() == 0 || idTypeSpinner.getSelectedItemPosition() <= 0) {
            showCustomToast(getResources().getString(R.string.please_select_id_type));
            return;
        }
         if(TextUtils.isEmpty(filePath)) {
             showCustomToast(getResources().getString(R.string.please_upload_id_proof));
             return;
         }
         // The progress dialog is closed by onSuccess or showError.
         showProgressDialog(this, getResources().getString(R.string._uploading));
        presenter.saveIdProof(buildEncryptedParams(), filePath);
        Log.d("savePatientIdProof", "savePatientIdProof" + filePath);
    }

    @Override
    public void onSuccess(String result) {
        dismissLoading();
        showCustomToast(result);
        returnedFromPicker = false;
        filePath = "";
        startActivity(new Intent(this, WaitingPatientFaceVerificationActivity.class)
                .putExtra("currentScreenPosition", getIntent().getStringExtra("currentScreenPosition")));
    }

    /**
     * Created in onCreate and used in onActivityResult to resolve picker URIs, which leads back to
     * onFilePicked.
     */
    FilePickerHelper filePicker;

    @Override
    public void onFilePicked(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String reason) {
        PhotoCompressor photoCompressor = new PhotoCompressor();
        this.filePath = path;
        if(this.filePath != null && AppUtils.getMimeType(this.filePath) != null && (AppUtils.getMimeType(this.filePath).contentEquals("application/pdf")
                || AppUtils.getMimeType(this.filePath).contentEquals("image/jpeg")
                || AppUtils.getMimeType(this.filePath).contentEquals("image/png"))) {
            if(AppUtils.getMimeType(this.filePath).contentEquals("image/jpeg")
                    || AppUtils.getMimeType(this.filePath).contentEquals("image/png")) {
                this.filePath = photoCompressor.compressImage(this, this.filePath);
                previewText.setText("Image Preview");
                idProofImage.setVisibility(View.VISIBLE);
                pdfReceiveImage.setVisibility(View.GONE);
            } else if(AppUtils.getMimeType(this.filePath).contentEquals("application/pdf")) {
                previewText.setText("Pdf Preview");
                idProofImage.setVisibility(View.GONE);
                pdfReceiveImage.setVisibility(View.VISIBLE);

                pdfReceiveImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(WaitingPatientVerificationActivity.this, PdfStorageViewsActivity.class).putExtra("pdf_file", WaitingPatientVerificationActivity.this.filePath));
                        Log.d("filetype","filetype"+WaitingPatientVerificationActivity.this.filePath);
                    }
                });

            }
            idCard.setVisibility(View.VISIBLE);
            fileWarningText.setVisibility(View.GONE);
            // Glide loads the file in both cases; for a PDF the image view stays hidden, so only
            // the icon is seen.
            java.io.File imgFile = new File(this.filePath);
            Uri fileUri = Uri.fromFile(imgFile);
            Glide.with(this).load(fileUri).into(idProofImage);
        } else {
            showCustomToast("Invalid File");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        returnedFromPicker = true;
        Intent cameraClosedBroadcast = new Intent("10245");
        cameraClosedBroadcast.setPackage(TiaPerpheralApp.appContext.getPackageName());
        cameraClosedBroadcast.putExtra("isCameraOpened", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) cameraClosedBroadcast.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        TiaPerpheralApp.appContext.sendBroadcast(cameraClosedBroadcast);
        PhotoCompressor photoCompressor = new PhotoCompressor();
        // Cancelled or failed results leave filePath unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9: { // Handle Camera Results
                    Log.d("starhealth", "Activity request camera");
                    Uri resultUri = Uri.parse(currentPhotoUri);
                    // On Android R and later the captured path is used as is; on earlier versions
                    // a compressed copy becomes filePath. The preview below is loaded from the
                    // original URI either way.
                    this.filePath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? resultUri.getPath() : photoCompressor.compressImage(this, resultUri.getPath());
                    java.io.File imgFile = new File(resultUri.getPath());
                    MediaScannerConnection.scanFile(this, new String[]{resultUri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            }
                    );

                    if (!TextUtils.isEmpty(this.filePath)) {
                        previewText.setText("Image Preview");
                        idProofImage.setVisibility(View.VISIBLE);
                        pdfReceiveImage.setVisibility(View.GONE);
                        idCard.setVisibility(View.VISIBLE);
                        fileWarningText.setVisibility(View.GONE);
                        Glide.with(this).load(resultUri).into(idProofImage);
                    }
                    return;
                }
                case 20:
                    Log.d("starhealth", "Select result");
                    if (data != null) {
                        Uri uri = data.getData();
                        // FilePickerHelper resolves the URI and reports back through onFilePicked.
                        filePicker.handleFile(uri, Build.VERSION.SDK_INT);
                    }
                    return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_patient_verification);
        setupToolbarTitle(getResources().getString(R.string.patient_verification));
        setupBottomNavigation(2, true);
        // The helper and presenter are created before the views are bound, and both exist before
        // any callback or result can arrive.
        filePicker = new FilePickerHelper(this, this, this);
        presenter = new WaitingRoomPresenter(this);
        updateProgressSteps(Integer.valueOf(getIntent().getStringExtra("currentScreenPosition")) - 1);
        bindViews();
        setupClickListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Presets are loaded on each start unless the screen was opened with from_waiting_room
        // true, or a picker or camera result has already arrived.
        if(!getIntent().hasExtra("from_waiting_room") || !getIntent().getBooleanExtra("from_waiting_room", false)) {
            if (!returnedFromPicker) {
                requestSpinnerPresets();
            }
        }
    }
    @Override
    public void onIntakeHeadsLoaded(ArrayList<WaitingRoomIntakeHead> heads) { }
    @Override
    public void onWaitingDoctorLoaded(Doctor doctor) { }
    @Override
    public void onIntakeFormLoaded(WaitingIntakeFormData data) { }
    @Override
    public void showWaitingWarning(String message) { }
}
