/*
 * Shows the selected patient's uploaded documents in a list and lets the user add a camera photo
 * or a picked PDF, JPEG or PNG, edit a record's title and note, view a record's image, or delete a
 * record. onCreate hands this activity to the file picker and both API helpers, then requests
 * document types (kept in presets) and the record list, which arrives in onRecordsLoaded and
 * refreshes both the records field and the adapter. A new file reaches the shared filePath field
 * through onFilePicked or the camera branch of onActivityResult, and only then does showEditDialog
 * open to send it with "add". Upload progress reaches onUnreadCount, which writes into the
 * progress dialog views created when a new upload is saved, while record errors and successful
 * deletes refetch the list. A bottom button opens a call confirmation, consent or meeting screen
 * depending on session flags.
 */
package com.britevan.tiacare_covid.activities;

import android.Manifest;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterBuilder;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.activities.starhealth.UserAgreementActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.PatientRecord;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.PhotoCompressor;

import app.adapters.PatientRecordAdapter;
import app.api.DocumentApi;
import app.api.DocumentUploadApi;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.navigation.PatientRecordCallback;
import app.navigation.SpinnerPresetCallback;
import app.navigation.SpinnerPresetNotifier;
import app.session.SessionPrefs;
import com.britevan.tiacare_covid.utilities.FilePickerHelper;
import com.britevan.tiacare_covid.utilities.FilePickerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for record results, preset results and picked files, so the helpers built
 * in onCreate report back through the overridden methods below.
 */
public class PatientUploadsActivity extends BaseActivity implements PatientRecordCallback, SpinnerPresetCallback, FilePickerListener {

    private RecyclerView recyclerView;
    private LinearLayout takePictureLayout;
    private TextView dateText, noDataText;
    private PatientRecordAdapter adapter;
    private Button returnButton, uploadButton;
    private DocumentUploadApi presenter;
    private DocumentApi helper;
    /**
     * Path of the file waiting to be sent as a new upload. Each pick or photo overwrites it,
     * sometimes with a compressed copy's path, and the save button of a new-upload dialog reads
     * it.
     */
    private String filePath = "";
    /**
     * These four views belong to the progress dialog built when a new upload is saved, and each
     * new upload replaces them.
     */
    private Dialog uploadProgressDialog;
    private TextView uploadProgressText, uploadMessageText;
    private ProgressBar uploadProgressBar;
    /**
     * Mirrors what the adapter shows. Adapter click positions index into this list, so it must be
     * replaced together with adapter.updateRecords.
     */
    private ArrayList<PatientRecord> records = new ArrayList<>();
    /**
     * Document types for the upload spinner. onSpinnerPresetsLoaded replaces the whole list, and
     * it may be null.
     */
    ArrayList<SpinnerPreset> presets = new ArrayList<>();
    FilePickerHelper pickerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_uploads);
        // The activity is passed three times: as context and as the listener that receives
        // onFilePicked and the other picker notices.
        pickerHelper = new FilePickerHelper(this, this, this);
        presenter = new DocumentUploadApi(this);
        helper = new DocumentApi(this);

        setupToolbarTitle(getResources().getString(R.string.uploads));
        setupBottomNavigation(0, true);

        initViews();
        // Document types are requested first, then records; only fetchRecords shows a loading
        // dialog.
        helper.loadDocumentTypes();
        fetchRecords();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the call receiver is active only while this
        // screen is in the foreground.
        unregisterCallReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);
    }

    /**
     * Start, progress and URI notices from the picker need no action here; only onFilePicked
     * continues the flow.
     */
    @Override
    public void onUriReturned() {

    }

    @Override
    public void onPickProgress(int status) {

    }

    @Override
    public void onPickStarted() {
    }

    @Override
    public void onUnreadCount(int count) {
        // count is treated as a percentage against the bar's max of 100, so a count of 42 shows a
        // bar at 42 and the text "42 %".
        uploadProgressBar.setProgress(count);
        uploadProgressText.setText(count + " %");
    }

    public void showImageDialog(PatientRecord record) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_show_image, null);
        ImageView imageView = view.findViewById(R.id.imageViews);
        Button closeButton = view.findViewById(R.id.btnClose);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // Glide loads the record's URL into the dialog's image view, and the spinner stays visible
        // until the request ends.
        RequestBuilder<Drawable> requestBuilder = Glide
                .with(this)
                .load(record.getRecordUrl());
        requestBuilder
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide put the loaded image into the target itself,
                        // and the same holds on failure below; the listener only hides the
                        // spinner.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
        requestBuilder.into(imageView);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.show();
        // The listener is attached after show(); that is fine because it only runs on a later
        // click.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onFilePicked(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String reason) {
        PhotoCompressor compressor = new PhotoCompressor();
        Log.e("TAG", "PickiTonCompleteListener: " + path);
        filePath = path;
        // Only PDF, JPEG and PNG MIME types are accepted, and a null path or an unknown type gets
        // the invalid-file toast. For example, a PDF skips compression and goes straight to the
        // emptiness check.
        if (filePath != null && AppUtils.getMimeType(filePath) != null && (AppUtils.getMimeType(filePath).contentEquals("application/pdf")
                || AppUtils.getMimeType(filePath).contentEquals("image/jpeg") || AppUtils.getMimeType(filePath).contentEquals("image/png"))) {
            if (AppUtils.getMimeType(filePath).contentEquals("image/jpeg")
                    || AppUtils.getMimeType(filePath).contentEquals("image/png")) {
                // Below Android 11 images are replaced by a compressed copy, and an empty returned
                // path ends in the corrupted-file toast. From Android 11 on, the picked path is
                // kept unchanged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    filePath = compressor.compressImage(this, filePath);
                } else {
                    filePath = path;
                }
            }
            if (!TextUtils.isEmpty(filePath)) {
                // Position 0 is only a placeholder; for a new upload showEditDialog never reads
                // records.
                showEditDialog(0, true);
            } else {
                showCustomToast(getResources().getString(R.string.file_has_been_corrupted));
            }
        } else {
            showCustomToast(getResources().getString(R.string.invalid_file));
        }
    }

    @Override
    public void showPresetError(String message) {
        // Unlike showRecordError, a preset error does not refetch the record list.
        dismissProgress();
        showCustomToast(message);
        // uploadProgressDialog is set only after a new upload starts, hence the null check.
        if (uploadProgressDialog != null)
            uploadProgressDialog.dismiss();
    }

    @Override
    public void onSpinnerPresetsLoaded(ArrayList<SpinnerPreset> loadedPresets) {
        presets = loadedPresets;
    }

    @Override
    public void onPresetsCleared() {
        // Hands this activity back to the notifier so the presets can be delivered again through
        // the callback.
        SpinnerPresetNotifier.notifyPresetCallback(this);
    }

    @Override
    public void onRecordsLoaded(ArrayList<PatientRecord> records) {
        dismissProgress();
        // The field is replaced by reference, and the adapter's delete, view and edit callbacks
        // read this same list by position.
        this.records = records;
        noDataText.setVisibility(this.records.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.updateRecords(records);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        // A fixed size tells RecyclerView that item changes never resize the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(PatientUploadsActivity.this));
        noDataText = findViewById(R.id.txtno);

        adapter = new PatientRecordAdapter(PatientUploadsActivity.this, new ArrayList<>(), new PatientRecordAdapter.RecordListener() {
            @Override
            public void onDeleteClick(int position) {
                // The delete action calls deleteRecord, which sends the record's upload id.
                deleteRecord(records.get(position));
            }

            @Override
            public void onViewClick(int position) {
                showImageDialog(records.get(position));
            }

            @Override
            public void onEditClick(int position) {
                showEditDialog(position, false);
            }
        });

        recyclerView.setAdapter(adapter);
        MaterialCardView deleteAll = findViewById(R.id.deleteall);
        takePictureLayout = findViewById(R.id.layoutTakePicture);
        ImageView imageCamera = findViewById(R.id.image_camera);
        returnButton = findViewById(R.id.btn_return);
        TextView patientNameText = findViewById(R.id.text_patient_name);
        dateText = findViewById(R.id.txtDate);
        // Shows the localised "today" label followed by the current date from AppUtils.
        dateText.setText(getResources().getString(R.string.today) + ": " + AppUtils.todayString());
        returnButton.setOnClickListener(view -> {
            Intent intent = new Intent(PatientUploadsActivity.this, PatientHistoryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        takePictureLayout.setOnClickListener(view -> {
            // The picker opens straight away only when camera and write-storage are both granted.
            if (hasPermissions()) {
                showImagePickerDialog();
            } else {
                String permissionType;
                if (ContextCompat.checkSelfPermission(PatientUploadsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionType = "CAMERA";
                } else {
                    // Reached when the camera is granted. If read and write storage are both
                    // granted the click does nothing; otherwise the storage explanation is shown.
                    if (ContextCompat.checkSelfPermission(PatientUploadsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(PatientUploadsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        permissionType = "STORAGE";
                    }
                }
                requestPermission(permissionType);
            }
        });


        uploadButton = findViewById(R.id.btn_upload);
        // Hidden when the country is IN and the directory flag is "0", or whenever the
        // broadcast-call flag is "0". For example, country US with broadcast "1" shows the button
        // whatever the directory flag is.
        if ((AppUtils.getCountryCode().contentEquals("IN") && SessionPrefs.getDirectoryEnabled().contentEquals("0")) || (SessionPrefs.getBroadcastCallEnable().contentEquals("0"))) {
            uploadButton.setVisibility(View.GONE);
        } else {
            uploadButton.setVisibility(View.VISIBLE);
        }

        // Sets the video status to "1" every time the views are initialised, before any button is
        // pressed.
        SessionPrefs.setVideoStatus("1");
        uploadButton.setOnClickListener(view -> {
                    // Both this branch and the next open the same confirmation screen, so a
                    // directory flag of "1" leads there whatever the country is.
                    if (AppUtils.getCountryCode().contentEquals("IN") && SessionPrefs.getDirectoryEnabled().contentEquals("1")) {
                        Intent intent = new Intent(PatientUploadsActivity.this, CallConfirmationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        if (SessionPrefs.getDirectoryEnabled().contentEquals("1")) {
                            Intent intent = new Intent(PatientUploadsActivity.this, CallConfirmationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            // With the directory off, the consent flag decides between the
                            // agreement screen (marked with fromScreen 11) and a direct meeting
                            // start.
                            if (SessionPrefs.getConsentFormEnable().contentEquals("1")) {
                                Intent mainIntent = new Intent(this, UserAgreementActivity.class);
                                mainIntent.putExtra("fromScreen", 11);
                                startActivity(mainIntent);
                            } else {
                                // Marks the session before the meeting starts as initiator with an
                                // empty viral_id.
                                SessionPrefs.setCallFromRc(true);
                                Intent intent = new Intent(PatientUploadsActivity.this, MeetingActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("callFromEmergency", true);
                                intent.putExtra("isInitiater", true);
                                intent.putExtra("viral_id", "");
                                startActivity(intent);
                            }

                        }
                    }
                }
        );
    }

    private void requestPermission(String permissionType) {
        View view = LayoutInflater.from(this).inflate(R.layout.permission_req, null);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        Button btnProceed = view.findViewById(R.id.btnProceed);
        TextView txtContent = view.findViewById(R.id.txtcontent);
        // A transparent window background lets the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // A "CAMERA" request explains video access, and any other value explains storage.
        txtContent.setText(permissionType.contentEquals("CAMERA") ? R.string.permissoion_content_video
                : R.string.permissoion_content_storage);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The first request always asks for all three permissions, whatever the type. If
                // any is denied the flow stops quietly and the picker is not opened.
                Dexter.withActivity(PatientUploadsActivity.this)
                        .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    // Ask again only for the permission group this dialog was shown for
                                    DexterBuilder.MultiPermissionListener request;
                                    // After all three are granted, only the group this dialog was
                                    // shown for is requested again.
                                    if (permissionType.contentEquals("CAMERA")) {
                                        request = Dexter.withActivity(PatientUploadsActivity.this)
                                                .withPermissions(Manifest.permission.CAMERA);
                                    } else {
                                        request = Dexter.withActivity(PatientUploadsActivity.this)
                                                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE);
                                    }
                                    request.withListener(new MultiplePermissionsListener() {
                                        @Override
                                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                            if (report.areAllPermissionsGranted()) {
                                                // The picker opens only if hasPermissions now
                                                // passes; otherwise the storage explanation dialog
                                                // is shown again.
                                                if (hasPermissions()) {
                                                    showImagePickerDialog();
                                                } else {
                                                    requestPermission("STORAGE");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                            // Letting Dexter continue shows the system prompt
                                            // without a custom rationale.
                                            token.continuePermissionRequest();
                                        }
                                    }).check();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });
    }

    private boolean hasPermissions() {

        // Get the permission status
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Only write storage is checked here; read storage does not affect this result.
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Log.e("TAG", "checkpermission: " + cameraPermission + "-" + storagePermission);

        return storagePermission == PackageManager.PERMISSION_GRANTED
                && cameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void fetchRecords() {
        // The loading dialog is dismissed when the list arrives in onRecordsLoaded or when
        // showRecordError runs.
        showLoadingDialog(PatientUploadsActivity.this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SessionPrefs.getUserId());
        params.put("patient_id", SessionPrefs.getSelectedPatientId());
        this.presenter.fetchUploads(params);
    }

    private void deleteRecord(PatientRecord record) {
        HashMap<String, String> params = new HashMap<>();
        params.put("upload_id", record.getRecordId());

        showLoadingDialog(PatientUploadsActivity.this, getResources().getString(R.string.msg_please_wait));
        // A delete runs through ApiRepository rather than the presenter, and the result comes back
        // in this anonymous callback.
        ApiRepository.getInstance().removeUploadedImage(params, new ResponseCallback() {
            @Override
            public void handleUser(User result) {
                // User results are passed on to CallbackUtils with this callback.
                CallbackUtils.dispatch(this, result);
            }

            @Override
            public void handleResult(Object data) {
                // The result is cast to String and handled as the server's message text.
                handleStringResult((String) data);
            }

            @Override
            public void handleError(String message) {
                dismissProgress();
                showCustomToast(message);
            }

            public void handleStringResult(String result) {
                dismissProgress();
                showCustomToast(result);
                // After a successful delete the list is fetched again, which shows the loading
                // dialog once more and refreshes records and the adapter.
                fetchRecords();
            }
        });
    }

    @Override
    public void showRecordError(String message) {
        dismissProgress();
        showCustomToast(message);
        // A record error also refetches, so the list reflects the server state after a failed
        // upload or update.
        fetchRecords();
        if (uploadProgressDialog != null)
            uploadProgressDialog.dismiss();
    }

    private void showEditDialog(int position, boolean isNew) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_notes, null);
        TextInputEditText edtNote = view.findViewById(R.id.ediText);
        TextInputEditText edtTitle = view.findViewById(R.id.edtTitle);
        Button btnSave = view.findViewById(R.id.btnSave);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Spinner spinnerTypes = view.findViewById(R.id.spinnerTypes);
        TextView txtHead = view.findViewById(R.id.txtHead);
        builder.setView(view);
        Dialog dialog = builder.create();
        // Clearing the decor view's colour lets the dialog layout's own background show.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        // The spinner lists the presets held when the dialog opens. For a new upload the chosen
        // entry's id is sent as the document type.
        if (presets != null) {
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_text_layout, presets);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerTypes.setAdapter(adapter);
        }
        // Edit mode hides the type spinner and its heading and prefills the fields from the record
        // at position.
        if (!isNew) {
            spinnerTypes.setVisibility(View.GONE);
            txtHead.setVisibility(View.GONE);
            edtNote.setText(records.get(position).getDescription());
            edtTitle.setText(records.get(position).getTitle());
            edtTitle.requestFocus();
            // Both cursors are placed at the end of the prefilled text; the title field has focus.
            edtNote.setSelection(edtNote.getText().toString().length());
            edtTitle.setSelection(edtTitle.getText().toString().length());
        } else {
            spinnerTypes.setVisibility(View.VISIBLE);
        }
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit dialog closes before the request is sent, so its fields are read after
                // cancel; that works because the views still exist.
                dialog.cancel();
                // With no document types loaded nothing is selected, and no type is sent.
                String type = spinnerTypes.getSelectedItem() == null ? "" : ((SpinnerPreset) spinnerTypes.getSelectedItem()).getId();

                // The loading dialog is shown for both add and update, and it is dismissed by the
                // record callbacks.
                showLoadingDialog(PatientUploadsActivity.this, "Uploading");
                if (isNew) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PatientUploadsActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(PatientUploadsActivity.this);
                    View layout = inflater.inflate(R.layout.custom_progress_dialog, null);
                    // Not cancelable, so the user cannot dismiss upload progress; it closes only
                    // when showRecordError or showPresetError dismisses it.
                    builder.setCancelable(false);
                    builder.setView(layout);
                    uploadProgressDialog = builder.create();
                    uploadProgressDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

                    uploadMessageText = layout.findViewById(R.id.messageTextView);
                    uploadProgressBar = layout.findViewById(R.id.imgProgressBar);
                    uploadProgressText = layout.findViewById(R.id.uploadCountTextView);
                    // A max of 100 matches the percentage that onUnreadCount writes.
                    uploadProgressBar.setMax(100);
                    uploadProgressDialog.show();
                    // The arguments are patient id, note, title, file path, an empty record id and
                    // "add", plus the spinner's type id (or "" when nothing is selected).
                    presenter.uploadDocument(SessionPrefs.getSelectedPatientId(),
                            edtNote.getText().toString(), edtTitle.getText().toString(),
                            filePath, "", "add", type);
                } else {
                    // "update" sends no file, only new text for the existing record id, with its own type.
                    presenter.uploadDocument(SessionPrefs.getSelectedPatientId(),
                            edtNote.getText().toString(), edtTitle.getText().toString(),
                            "", records.get(position).getRecordId(), "update", records.get(position).getDocumentType());
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The broadcast below goes out for every result, including cancelled ones, before the
        // result code is checked.
        super.onActivityResult(requestCode, resultCode, data);
        // Tell the app that the camera is no longer open
        Intent in = new Intent("10245");
        // Setting the package limits delivery to receivers inside this app.
        in.setPackage(TiaPerpheralApp.getInstance().getPackageName());
        in.putExtra("isCameraOpened", false);
        // On Android 4.1 and later the foreground flag lets receivers run at foreground priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            in.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        TiaPerpheralApp.getInstance().sendBroadcast(in);
        PhotoCompressor compressor = new PhotoCompressor();
        // Cancelled or failed results stop here after the broadcast, and filePath is left
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    Log.d("contoso", "Activity request camera");
                    // The photo location comes from currentPhotoUri, which is parsed so that its
                    // path can be used as a file path.
                    Uri imageUri = Uri.parse(currentPhotoUri);
                    File file = new File(imageUri.getPath());

                    // As with picked images, a compressed copy is used below Android 11 and the
                    // original path from Android 11 on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        filePath = compressor.compressImage(PatientUploadsActivity.this, imageUri.getPath());
                    } else {
                        filePath = imageUri.getPath();
                    }
                    // The original photo path is scanned so the media store lists it. The
                    // completion listener does nothing.
                    MediaScannerConnection.scanFile(PatientUploadsActivity.this, new String[]{imageUri.getPath()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });

                    // The dialog for a new upload opens only when a file path was produced; an
                    // empty path is treated as a corrupt file. Position 0 is ignored for new uploads.
                    if (!TextUtils.isEmpty(filePath)) {
                        showEditDialog(0, true);
                    } else {
                        showCustomToast(getResources().getString(R.string.file_has_been_corrupted));
                    }

                    break;
                case 20:
                    Log.d("contoso", "Select result");
                    // With no returned data nothing happens and no dialog opens.
                    if (data != null) {
                        data.getData();
                        // The picked URI and the SDK level are handed to the picker helper, which
                        // was built with this activity as its listener.
                        pickerHelper.handleFile(data.getData(), Build.VERSION.SDK_INT);
                    }
                    break;
            }
        }
    }
}
