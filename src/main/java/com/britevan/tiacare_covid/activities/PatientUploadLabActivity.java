/*
 * Lets a user attach lab result files, from a camera photo, a gallery image or a document, to the
 * selected patient and order, give each a title, notes and type, and upload them together in one
 * request; it also lists files already on the server for preview, download or deletion. onCreate
 * wires the request helpers, builds the views in initViews, asks for document-type presets and
 * calls reloadUploads, whose answer in onLabOrderUploaded switches the screen between a
 * pending-upload mode and a view-uploaded mode. Picked or captured files reach onFilePicked or
 * onActivityResult, which open showEditDialog, and saving there appends an UploadLabList to
 * labFiles. buildFileDetailsJson and buildUploadParts both walk labFiles by index, so file
 * metadata and file parts line up. Downloads run on DownloadTask's background thread and share the
 * filePath, fileName and downloadFailed fields with downloadFile.
 */
package com.britevan.tiacare_covid.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;
import com.britevan.tiacare_covid.app.TiaPerpheralApp;
import com.britevan.tiacare_covid.models.LabOrder;
import com.britevan.tiacare_covid.models.LabOrderUpload;
import com.britevan.tiacare_covid.models.LabRadiologyMaster;
import com.britevan.tiacare_covid.models.PatientHistory;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.models.UploadLabList;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.PhotoCompressor;
import com.britevan.tiacare_covid.utilities.ProgressRequestBody;

import app.adapters.LabUploadAdapter;
import app.adapters.PendingLabFileAdapter;
import app.api.DocumentApi;
import app.api.LabOrderRequests;
import app.api2.ApiRepository;
import app.crypto.AesCipher;
import app.navigation.LabOrderCallback;
import app.navigation.SpinnerPresetCallback;
import app.navigation.SpinnerPresetNotifier;
import app.session.SessionPrefs;

import com.britevan.tiacare_covid.utilities.FilePickerHelper;
import com.britevan.tiacare_covid.utilities.FilePickerListener;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okio.Buffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The three interfaces let the picker and request helpers created in onCreate report back here,
 * and their results change screen state rather than returning values.
 */
public class PatientUploadLabActivity extends BaseActivity implements LabOrderCallback, SpinnerPresetCallback, FilePickerListener {

    /**
     * Created in onCreate. The request-code-20 branch of onActivityResult hands it the returned
     * Uri together with the SDK level.
     */
    FilePickerHelper imagePicker;
    /**
     * Path of the file being attached. onFilePicked and the camera branch of onActivityResult set
     * it, after compression for images, and the save button of showEditDialog reads it for both
     * the stored path and the file name.
     */
    private String selectedFilePath = "";
    private LinearLayout takePictureLayout, galleryLayout, cameraLayout,uploadLayout,documentsLayout;
    private TextView headerText, dateText, deleteAllText,reuploadAlertText;
    private MaterialCardView deleteAllCard;
    /**
     * Built by the save button of showEditDialog and appended to labFiles. It is rebuilt on each
     * save, so an earlier item is never reused.
     */
    private UploadLabList pendingLabItem;
    /**
     * Chooses what DownloadTask fetches: true fetches every server file, false only the row whose
     * path and name were passed to the task.
     */
    private boolean downloading;
    /**
     * Files waiting to be uploaded, shown by labAdapter. List order matters: entry i becomes both
     * object i of the file_details JSON and multipart part i.
     */
    private List<UploadLabList> labFiles = new ArrayList<>();
    private Spinner typeSpinner;
    private PatientHistory patientHistory;
    private LabUploadAdapter uploadAdapter;
    /**
     * Files already on the server. onLabOrderUploaded replaces this reference, and adapter
     * positions index into it for open, download and delete.
     */
    private ArrayList<LabOrderUpload> uploadedFiles = new ArrayList<>();
    private Button returnButton, uploadButton;
    private ImageView cameraImage;
    private RecyclerView uploadRecyclerView, fetchedRecyclerView;
    private DocumentApi uploadPresenter;
    /**
     * Document types loaded by onSpinnerPresetsLoaded. Spinner position i in showEditDialog maps
     * to presets.get(i), so the spinner adapter must be built from this same list.
     */
    private ArrayList<SpinnerPreset> presets = new ArrayList<>();
    private Dialog progressDialog;
    private LabOrderRequests orderPresenter;
    private PendingLabFileAdapter labAdapter;
    /**
     * filePath and fileName are the current download target. DownloadTask sets them, and
     * downloadFile reads them, so each pair must be set right before its downloadFile call.
     */
    private String filePath, fileName, createdBy;
    /**
     * Reset to false at the start of each DownloadTask run and set to true by downloadFile on any
     * exception. Once true, it stays true for the rest of a download-all loop, so one failed file
     * makes the whole batch report failure.
     */
    private boolean downloadFailed;
    private View dividerView;
    ////permission dialog
    private void showPermissionDialog(String s) {
        ///// Get xml view
        final View dialogHeader = LayoutInflater.from(this).inflate(R.layout.permission_req, null);
        //// Create a dialog instance
        final Dialog permissionDialog = new Dialog(this);
        permissionDialog.setContentView(dialogHeader);
        //// Get proceed button and content text view
        Button btnProceed = dialogHeader.findViewById(R.id.btnProceed);
        TextView txtcontent = dialogHeader.findViewById(R.id.txtcontent);
        //// Set background
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.show();
        // Any value other than "CAMERA" shows the storage text.
        if (s.contentEquals("CAMERA")) {
            txtcontent.setText(R.string.permissoion_content_video);
        } else {
            txtcontent.setText(R.string.permissoion_content_storage);
        }

        btnProceed.setOnClickListener(view -> {
            permissionDialog.dismiss();
            // Asks for camera and both storage permissions at once. Only when all three are
            // granted does a second, narrower request follow: camera alone for "CAMERA", the
            // storage pair otherwise. The source sheet then opens only if
            // hasCameraAndStoragePermission holds, and if it does not, the dialog comes back with
            // the storage text. If the first request is not fully granted, nothing more happens.
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            // check if all permissions are granted
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                if (s.contentEquals("CAMERA")) {
                                    Dexter.withActivity(PatientUploadLabActivity.this)
                                            .withPermissions(Manifest.permission.CAMERA)
                                            .withListener(new MultiplePermissionsListener() {
                                                @Override
                                                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                                    // check if all permissions are granted
                                                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                                        if (hasCameraAndStoragePermission()) {
                                                            showImageSourceSheet();

                                                        } else {
                                                            showPermissionDialog("STORAGE");
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                                    permissionToken.continuePermissionRequest();
                                                }
                                            }).check();
                                } else {
                                    Dexter.withActivity(PatientUploadLabActivity.this)
                                            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .withListener(new MultiplePermissionsListener() {
                                                @Override
                                                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                                    // check if all permissions are granted
                                                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                                        if (hasCameraAndStoragePermission()) {
                                                            showImageSourceSheet();

                                                        } else {
                                                            showPermissionDialog("STORAGE");
                                                        }

                                                    }

                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                                    permissionToken.continuePermissionRequest();
                                                }
                                            }).check();
                                }

                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // Continuing the token lets the system prompt go ahead without a
                            // rationale shown first; the two inner requests do the same.
                            permissionToken.continuePermissionRequest();
                        }
                    }).check();


        });
    }
    /**
     * Checks only write-storage and camera, not read-storage. The take-picture click in initViews
     * checks read-storage separately when it picks which dialog to show.
     */
    private boolean hasCameraAndStoragePermission() {
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        Log.e("TAG", "checkpermission: "+cameraPermission+"-"+storagePermission);
        return storagePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Builds one JSON object per labFiles entry, in list order, then joins them with
     * ArrayList.toString. Two files give "[{...}, {...}]", and an empty list gives "[]".
     */
    private String buildFileDetailsJson() {
        ArrayList<JSONObject> fileDetailsList = new ArrayList<>();
        for (int i = 0; i < labFiles.size(); i++) {
            UploadLabList labList = labFiles.get(i);
            JSONObject details = new JSONObject();
            // If a put fails, the object keeps only the fields before it. It is still added, so
            // index i keeps matching part i in buildUploadParts.
            try {
                details.put("title", labList.getTitle());
                details.put("description", labList.getNotes());
                details.put("document_type", labList.getDocumentType());
                details.put("file_name", labList.getFilename());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fileDetailsList.add(details);
        }
        return fileDetailsList.toString();
    }

    /**
     * Makes one multipart part per labFiles entry, read from each entry's image path, in the same
     * order as buildFileDetailsJson.
     */
    private MultipartBody.Part[] buildUploadParts() {
        MultipartBody.Part[] uploadParts = new MultipartBody.Part[labFiles.size()];
        for (int i = 0; i < labFiles.size(); i++) {
            UploadLabList labList = labFiles.get(i);
            // Each body gets the total file count and the file itself. The progress callback here
            // does nothing, so no upload progress is shown.
            ProgressRequestBody uploadBody = new ProgressRequestBody(labFiles.size(), new File(labList.getImage()), new ProgressRequestBody.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                }
            });
            // Every part uses the same field name "file_upload[]", so the files arrive as a list
            // ordered like file_details.
            uploadParts[i] = AppUtils.createMultipartPart("file_upload[]", labList.getImage(), uploadBody);
        }
        return uploadParts;
    }

    /**
     * The layout fields for the three options are rebound each time the sheet is built, so the
     * listeners below always belong to the sheet now showing.
     */
    private void showImageSourceSheet() {
        View dialogView = getLayoutInflater().inflate(R.layout.fragment_inbox_sent_thread, null);
        galleryLayout = dialogView.findViewById(R.id.layoutGallery);
        cameraLayout = dialogView.findViewById(R.id.layoutCamera);
        documentsLayout = dialogView.findViewById(R.id.layoutDocuments);
        BottomSheetDialog addAttachmentDialog = new BottomSheetDialog(this);
        addAttachmentDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        addAttachmentDialog.setContentView(dialogView);
        addAttachmentDialog.show();
        cameraLayout.setOnClickListener(view -> {
            // The sheet is dismissed before the chosen source opens.
            addAttachmentDialog.dismiss();
            // The camera is refused while SessionPrefs reports a call from either source, and a
            // toast is shown instead.
            if (SessionPrefs.isCallFromRc() || SessionPrefs.isCallFromWeb()) {
                showCustomToast(getResources().getString(R.string.already_in_call));
            } else
                {
                openCamera(0);
            }
        });

        galleryLayout.setOnClickListener(view -> {
            addAttachmentDialog.dismiss();
            AppUtils.hideKeyboard(PatientUploadLabActivity.this);
                // false opens the image picker. The documents option below passes true for the
                // same helper.
                openFilePicker(false, 0);

        });
        documentsLayout.setOnClickListener(view -> {
            addAttachmentDialog.dismiss();
            AppUtils.hideKeyboard(PatientUploadLabActivity.this);
            openFilePicker(true, 0);
        });
    }
    /**
     * Form-encodes the session ids, patient, order, file details and time zone, then encrypts the
     * encoded text. On any exception it returns the empty string it started with.
     */
    private String buildEncryptedRequest() {
        // Encryption Logic

        String encryptedRequest = "";
        try {
            AesCipher aes = new AesCipher("");
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("user_id", SessionPrefs.getUserId());
            formBuilder.add("session_id", SessionPrefs.getSessionId());
            formBuilder.add("organization_id", SessionPrefs.getOrganizationId());
            formBuilder.add("patient_id", SessionPrefs.getSelectedPatientId());
            formBuilder.add("file_details", buildFileDetailsJson());
            formBuilder.add("order_id", SessionPrefs.getOrderId());
            formBuilder.add("time_zone", AppUtils.getTimeZoneId());
            FormBody requestData = formBuilder.build();
            // Writing the FormBody into an okio Buffer yields its url-encoded text, such as
            // "user_id=..&session_id=..", which is what gets encrypted.
            final Buffer sink = new Buffer();
            requestData.writeTo(sink);
            String data = sink.readUtf8();
            encryptedRequest = aes.encrypt(data);
            // Newlines are stripped so the ciphertext is sent as a single line.
            encryptedRequest = encryptedRequest.replace("\n", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedRequest;
    }


        /**
         * Finds the views, builds both adapters with their click listeners, and binds the
         * take-picture, delete-all/download-all, return and upload buttons. onCreate calls it
         * before reloadUploads, which uses these views.
         */
        private void initViews() {
            patientHistory = new PatientHistory();
            new LabRadiologyMaster();
            patientHistory.getHistoryArrayList();
            uploadRecyclerView = findViewById(R.id.recyclerView);
            uploadRecyclerView.setHasFixedSize(true);
            uploadRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            fetchedRecyclerView = findViewById(R.id.fetchRecyclerView);
            fetchedRecyclerView.setHasFixedSize(true);
            fetchedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            headerText = findViewById(R.id.txtHead);
            deleteAllCard = findViewById(R.id.deleteall);
            takePictureLayout = findViewById(R.id.layoutTakePicture);
            cameraImage = findViewById(R.id.image_camera);
            deleteAllText = findViewById(R.id.txtdelete);
            returnButton = findViewById(R.id.btn_return);
            TextView patientText = findViewById(R.id.text_patient_name);
            reuploadAlertText = findViewById(R.id.txtreuploadalert);
            dateText = findViewById(R.id.txtDate);
            uploadLayout = findViewById(R.id.layoutUpload);
            dividerView = findViewById(R.id.view1);
            dateText.setText(getResources().getString(R.string.today) + ": " + AppUtils.reformatDate("dd-MM-yyyy", AppUtils.todayString(), "MM-dd-yyyy"));
            uploadButton = findViewById(R.id.btn_upload);

            // Listener for files already on the server: a reupload alert, delete with
            // confirmation, open a preview, and download one row.
            uploadAdapter = new LabUploadAdapter(this, uploadedFiles, new LabUploadAdapter.LabUploadListener() {
                @Override
                public void onShowReuploadAlert() {
                    reuploadAlertText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDeleteClick(int position) {
                    Dialog dialog = new Dialog(PatientUploadLabActivity.this);
                    View view = LayoutInflater.from(PatientUploadLabActivity.this).inflate(R.layout.dailogue_delete, null);
                    dialog.setCancelable(false);
                    dialog.setContentView(view);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                    Button btncancel = view.findViewById(R.id.btncancel);
                    Button btnok = view.findViewById(R.id.btnok);
                    TextView title = view.findViewById(R.id.txtcontent);
                    title.setText("Are you sure you want to delete the selected file?");
                    btncancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    btnok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> requestParams = new HashMap<>();
                            requestParams.put("user_id", SessionPrefs.getUserId());
                            // The file id is read before the row is removed. The local row
                            // disappears at once, and reloadUploads then replaces the list with
                            // the server's answer. The toast in onLabOrderCleared reports the
                            // delete.
                            requestParams.put("file_id", uploadedFiles.get(position).getFileId());
                            orderPresenter.deleteTestResults(requestParams);
                            uploadedFiles.remove(position);
                            reloadUploads();
                            dialog.dismiss();
                        }
                    });
                }

                @Override
                public void onOpenClick(int position) {
                    showImagePreview(uploadedFiles.get(position));
                }

                @Override
                public void onDownloadClick(int position) {
                    // Only write-storage is checked before downloading. Without it, a toast is
                    // shown and nothing is fetched.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // This must be set before the task is built, because DownloadTask copies
                        // downloading into its all field at construction. false makes the task
                        // fetch only this row's path and name.
                        downloading = false;
                        new DownloadTask(uploadedFiles.get(position).getFilepath(), uploadedFiles.get(position).getFilename()).execute();
                    } else {
                        showCustomToast("No Permission");
                    }
                }
            });
            // Listener for pending files that are not yet uploaded. These actions change only the
            // local list and send no request.
            labAdapter = new PendingLabFileAdapter(labFiles, this, new PendingLabFileAdapter.LabActionListener() {
                @Override
                public void onDelete(int position) {
                    Dialog dialog = new Dialog(PatientUploadLabActivity.this);
                    View view = LayoutInflater.from(PatientUploadLabActivity.this).inflate(R.layout.dailogue_delete, null);
                    dialog.setCancelable(false);
                    dialog.setContentView(view);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                    Button btncancel = view.findViewById(R.id.btncancel);
                    Button btnok = view.findViewById(R.id.btnok);
                    TextView title = view.findViewById(R.id.txtcontent);
                    title.setText("Are you sure you want to delete the selected file?");
                    btncancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    btnok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes only the local entry. When the last one goes, the delete-all
                            // card is hidden.
                            labFiles.remove(position);
                            if (labFiles.isEmpty()) {
                                deleteAllCard.setVisibility(View.GONE);
                            }
                            labAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                }

                @Override
                public void onOpen(int position) {
                    // false makes the dialog edit the title and notes of the existing entry at
                    // this position, keeping its file and type.
                    showEditDialog(position, false);
                }
            });
            returnButton.setOnClickListener(v -> {
                Intent intent = new Intent(PatientUploadLabActivity.this, PatientHistoryActivity.class);
                startActivity(intent);
            });
            takePictureLayout.setOnClickListener(view -> {
                Log.e("TAG", "initViews:--- "+hasCameraAndStoragePermission() );
                // When both checked permissions are granted, the source sheet opens directly.
                // Otherwise the dialog for the first missing one is shown: camera is checked
                // first, then either storage permission. Example: camera and write granted but
                // read denied still fails hasCameraAndStoragePermission, and the storage dialog
                // opens.
                if (hasCameraAndStoragePermission()) {

                    showImageSourceSheet();
                } else {

                String missingPermission = "";
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    missingPermission = "CAMERA";
                    showPermissionDialog(missingPermission);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    missingPermission = "STORAGE";
                    showPermissionDialog(missingPermission);
                }

            }

            });
            deleteAllCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action depends on the label set in onLabOrderUploaded: "Download all"
                    // when the server has files, "Delete all" otherwise. Both texts must match
                    // those strings exactly.
                    if (deleteAllText.getText().toString().equals("Download all")) {
                        // true is set before construction so the new task fetches every file in
                        // uploadedFiles.
                        downloading = true;
                        new DownloadTask().execute();
                    } else {
                        // Clears only the pending local files. Server files are untouched.
                        labAdapter.clear();
                        labFiles.clear();
                        labAdapter.notifyDataSetChanged();
                        deleteAllCard.setVisibility(View.GONE);
                    }
                }
            });
            uploadButton.setOnClickListener(view -> {
                // "Continue" is the label onLabOrderUploaded sets when the server already has
                // files, and then the button only goes back.
                if (uploadButton.getText().toString().equals("Continue")) {
                    super.onBackPressed();
                } else {

                    // The button is disabled against repeat taps while the upload runs.
                    // reloadUploads is where it is re-enabled.
                    uploadButton.setEnabled(false);
                    showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
                    String formData = buildEncryptedRequest();
                    // The encrypted form and the file parts are sent together, and the reply goes
                    // to PatientUploadLabListener.
                    ApiRepository.getInstance().uploadTestResult(formData, buildUploadParts(), new PatientUploadLabListener(this));
                }

            });
        }

        /**
         * Re-enables the upload button, shows the loader and asks for the server files of the
         * current user, patient and order. The answer arrives in onLabOrderUploaded, which hides
         * the loader. onCreate calls it, and so does a confirmed server delete.
         */
        final void reloadUploads() {
            uploadButton.setEnabled(true);
            showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
            uploadRecyclerView.setAdapter(uploadAdapter);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", SessionPrefs.getUserId());
            params.put("patient_id", SessionPrefs.getSelectedPatientId());
            params.put("order_id", SessionPrefs.getOrderId());
            orderPresenter.fetchLabOrderUpload(params);
        }

        /**
         * A SessionPrefs flag equal to "true" selects Pathology, and anything else selects
         * Radiology. If no preset has that name, the spinner keeps its first item. This must run
         * after showEditDialog sets the spinner adapter.
         */
        private void selectDefaultType() {
            if (SessionPrefs.getIsFromLabOrder().contentEquals("true")) {
                for (int i = 0; i < presets.size(); i++) {
                    // The loop does not stop at a match, so with duplicate names the last one
                    // wins. Example: presets [Radiology, Pathology] with the flag "true" gives
                    // setSelection(1).
                    if (presets.get(i).getName().contentEquals("Pathology")) {
                        typeSpinner.setSelection(i);
                    }
                }
            } else {
                for (int i = 0; i < presets.size(); i++) {
                    if (presets.get(i).getName().contentEquals("Radiology")) {
                        typeSpinner.setSelection(i);
                    }
                }
            }

        }

        /**
         * Has two modes. isFromFile true adds the file at selectedFilePath with a chosen type;
         * callers pass 0, and position is not read. false edits the title and notes of
         * labFiles[position] and keeps its type.
         */
        private void showEditDialog(int position, boolean isFromFile) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_notes, null);
            TextInputEditText notesEditText = dialogView.findViewById(R.id.ediText);

            TextInputEditText titleEditText = dialogView.findViewById(R.id.edtTitle);
            MaterialButton saveButton = dialogView.findViewById(R.id.btnSave);
            MaterialButton cancelButton = dialogView.findViewById(R.id.btnCancel);
            // typeSpinner is rebound to each new dialog, so selectDefaultType and the save button
            // act on the spinner now showing.
            typeSpinner = dialogView.findViewById(R.id.spinnerTypes);
            TextView title = dialogView.findViewById(R.id.txtHead);
            builder.setView(dialogView);
            Dialog dialog = builder.create();
            dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
            if (presets != null) {
                ArrayAdapter<SpinnerPreset> listAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_layout, presets);
                listAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                typeSpinner.setAdapter(listAdapter);
            }
            // When editing an entry, the type spinner and its heading are hidden, the old texts
            // are filled in, and the cursors are placed at the end of each field.
            if (!isFromFile) {
                typeSpinner.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                notesEditText.setText(labFiles.get(position).getNotes());
                titleEditText.setText(labFiles.get(position).getTitle());
                titleEditText.requestFocus();
                notesEditText.setSelection(notesEditText.getText().toString().length());
                titleEditText.setSelection(titleEditText.getText().toString().length());
            } else {
                // The type spinner is shown only for a new file, and it starts on the default
                // type.
                typeSpinner.setVisibility(View.VISIBLE);
                selectDefaultType();
            }
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog is closed first, and the item is then built from the field
                    // values, which stay readable after closing.
                    dialog.cancel();
                    pendingLabItem = new UploadLabList();
                    if (isFromFile) {
                        pendingLabItem.setImage(selectedFilePath);
                        pendingLabItem.setTitle(titleEditText.getText().toString());
                        pendingLabItem.setNotes(notesEditText.getText().toString());
                        // Needs at least one preset loaded. With none, getSelectedItemPosition
                        // returns -1 and the document type is left unset.
                        if (typeSpinner.getSelectedItemPosition() >= 0) {
                            pendingLabItem.setDocumentType(presets.get(typeSpinner.getSelectedItemPosition()).getId());
                        }
                        pendingLabItem.setUpdatedDate(AppUtils.currentDateTimeString());
                        // The name is the text after the last '/', so "/storage/x/report.pdf"
                        // gives "report.pdf". With no slash, lastIndexOf gives -1 and the whole
                        // path is kept.
                        pendingLabItem.setFilename(selectedFilePath.substring(selectedFilePath.lastIndexOf('/') + 1));

                    } else {
                        pendingLabItem.setImage(labFiles.get(position).getImage());
                        pendingLabItem.setTitle(titleEditText.getText().toString());
                        pendingLabItem.setNotes(notesEditText.getText().toString());
                        pendingLabItem.setDocumentType(labFiles.get(position).getDocumentType());
                        pendingLabItem.setUpdatedDate(AppUtils.currentDateTimeString());
                        pendingLabItem.setFilename(labFiles.get(position).getFilename());
                        // The edited entry is removed here and re-added below, so editing moves it
                        // to the end of the list.
                        labFiles.remove(position);

                    }
                    labFiles.add(pendingLabItem);
                    deleteAllCard.setVisibility(View.VISIBLE);
                    // labAdapter is attached to its list here, on save, rather than in initViews.
                    fetchedRecyclerView.setAdapter(labAdapter);
                    labAdapter.notifyDataSetChanged();


                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
        }

        /**
         * Runs on the DownloadTask thread and reads the filePath and fileName fields, so callers
         * set both just before calling it. It streams the GET response into a file named fileName
         * inside a folder named after the app. Any exception sets downloadFailed instead of being
         * thrown.
         */
        public void downloadFile() {
            try {
                URL url = new URL(filePath);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are grtting data
                c.setDoOutput(false);
                c.connect();
                String app_name = getResources().getString(R.string.app_name);
                // The folder named after the app's name string is created when the existence check
                // finds it absent.
                File folderName = new File(Environment.getExternalStorageDirectory() + "/" + app_name);
                if (!folderName.exists()) {
                    File direct = new File("/sdcard/" + app_name + "/");
                    direct.mkdirs();
                }
                File downloadDir = new File("/sdcard/" + app_name + "/");
                File PDFfile = new File(downloadDir, fileName);
                // The target must resolve inside the download folder. A name such as "../x"
                // resolves outside it, so the connection is closed and nothing is written, without
                // setting downloadFailed.
                if (!PDFfile.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                    c.disconnect();
                    return;
                }
                // An older file with the same name is deleted, so the download replaces it.
                if (PDFfile.exists()) {
                    PDFfile.delete();
                }
                try (FileOutputStream fos = new FileOutputStream(PDFfile);//Get OutputStream for NewFile Location
                     InputStream is = c.getInputStream()) {//Get InputStream for connection
                    c.getContentLength();
                    byte[] buffer = new byte[1024];//Set buffer type
                    int len1 = 0;//init length
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((len1 = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len1);//Write new file
                    }
                } finally {
                    c.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This flag is the only failure signal; DownloadTask reads it to choose its toast.
                downloadFailed = true;
            }
        }

        @Override
        public void onUriReturned() {

        }

        @Override
        public void onPickProgress(int percentage) {
            // Shows picker progress as text, for example 45 becomes "45 %".
            uploadCountText.setText(percentage + " %");
        }

        @Override
        public void onLabOrderLoaded(LabOrder labOrder) {

        }

        /**
         * Replaces the server list and switches the screen mode. An empty list shows the
         * pending-upload controls with "Delete all" and "Save and continue". A non-empty list
         * hides them and shows "Download all" and "Continue".
         */
        @Override
        public void onLabOrderUploaded(LabOrderUpload labOrder) {
            hideLoadingLayout();
            uploadedFiles = labOrder.getResultdata();
            // createdBy ends up holding the creator of the last file in the list.
            for (int i =0;i < uploadedFiles.size(); i++) {
                 createdBy  = uploadedFiles.get(i).getCreatedby();
            }

            // With no server files, any pending local files are also cleared, and the reupload
            // alert is hidden.
            if (uploadedFiles.isEmpty()) {
                labAdapter.clear();
                labFiles.clear();
                deleteAllCard.setVisibility(View.GONE);
                uploadLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);

                uploadButton.setText("Save and continue");
                fetchedRecyclerView.setVisibility(View.VISIBLE);
                deleteAllText.setText("Delete all");
                reuploadAlertText.setVisibility(View.GONE);

                }
                else {
                    // With server files present, new uploads are hidden and the card switches to
                    // downloading.
                    uploadLayout.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    deleteAllText.setText("Download all");
                uploadButton.setText("Continue");
                fetchedRecyclerView.setVisibility(View.GONE);
                deleteAllCard.setVisibility(View.VISIBLE);
                // The reupload alert appears only when the last file's creator equals the current
                // user id.
                if(createdBy.contentEquals(SessionPrefs.getUserId())) {
                    reuploadAlertText.setVisibility(View.VISIBLE);
                }

            }
            // The adapter is given the new list because the assignment above replaced the
            // reference it was built with.
            uploadAdapter.setUploads(uploadedFiles);
        }


        /**
         * Accepts only PDF, JPEG and PNG by MIME type. A null path or any other type gives the
         * invalid-file toast.
         */
        @Override
        public void onFilePicked(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String reason) {
            PhotoCompressor photoCompressor = new PhotoCompressor();
            selectedFilePath = path;
            // The MIME type is checked for null before contentEquals is called on it.
            if (selectedFilePath != null && AppUtils.getMimeType(selectedFilePath) != null && (AppUtils.getMimeType(selectedFilePath).contentEquals("application/pdf") || AppUtils.getMimeType(selectedFilePath).contentEquals("image/jpeg") || AppUtils.getMimeType(selectedFilePath).contentEquals("image/png"))) {
                if (AppUtils.getMimeType(selectedFilePath).contentEquals("image/jpeg") || AppUtils.getMimeType(selectedFilePath).contentEquals("image/png")) {
                    // Images are swapped for the compressor's output path, while PDFs keep their
                    // original path.
                    selectedFilePath = photoCompressor.compressImage(PatientUploadLabActivity.this, selectedFilePath);
                }
                // An empty compressor result is reported as a corrupted file, and no dialog opens.
                if (!TextUtils.isEmpty(selectedFilePath)) {
                    showEditDialog(0, true);
                } else {
                    showCustomToast(getResources().getString(R.string.file_has_been_corrupted));
                }
            } else {
                showCustomToast(getResources().getString(R.string.invalid_file));
            }
        }

        /**
         * Called after a delete request finishes; the row has already been removed locally.
         */
        @Override
        public void onLabOrderCleared() {
            showCustomToast("Successfully Deleted");
        }

        public void onItemSelected(int position) {

        }

        /**
         * Glide starts loading the server file into the dialog's image view before the dialog is
         * shown. The progress bar hides on either success or failure.
         */
        public void showImagePreview(LabOrderUpload upload) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_show_image, null);
            ImageView imageView = view.findViewById(R.id.imageViews);
            Button closeButton = view.findViewById(R.id.btnClose);
            ProgressBar progressBar = view.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this).load(upload.getFilepath());
            drawableRequestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide still apply its own result or error handling to
                    // the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            });

            drawableRequestBuilder.into(imageView);
            builder.setView(view);
            Dialog dialog = builder.create();
            dialog.show();
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    dialog.dismiss();
                }
            });
        }


        @Override
        public void showPresetError(String error) {
            hideLoadingLayout();
            showCustomToast(error);
            // progressDialog may never have been created, so it is checked for null first.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPresetsCleared() {
            SpinnerPresetNotifier.notifyPresetCallback(this);
        }

        /**
         * Only replaces the list. showEditDialog builds its spinner adapter from it, so presets
         * that arrive after a dialog opens appear from the next dialog onward.
         */
        @Override
        public void onSpinnerPresetsLoaded(ArrayList<SpinnerPreset> presets) {
            this.presets = presets;

        }


        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // tell the peripheral app that the camera is no longer open
            Intent intCamera = new Intent("10245");
            // The broadcast is limited to the app's own package, carries isCameraOpened as false,
            // and is sent for every result, even cancelled ones.
            intCamera.setPackage(TiaPerpheralApp.appContext.getPackageName());
            intCamera.putExtra("isCameraOpened", false);
            // The foreground flag is added only from JELLY_BEAN upward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intCamera.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            }
            TiaPerpheralApp.appContext.sendBroadcast(intCamera);
            ///on activity result from the camera or the file picker
            PhotoCompressor photoCompressor = new PhotoCompressor();
            // Only successful results are handled. A cancelled pick or photo does nothing beyond
            // the broadcast above.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    // A result with request code 20 carries a Uri, which is given to imagePicker
                    // along with the SDK level.
                    case 20:
                        Log.d("labupload", "Select result");
                        if (data != null) {
                            imagePicker.handleFile(data.getData(), Build.VERSION.SDK_INT);
                        }
                        break;
                    case 9:
                        Log.d("labupload", "Activity request camera");
                        // A result with request code 9 reads the photo path from currentPhotoUri
                        // and compresses it into selectedFilePath.
                        Uri selectedImage = Uri.parse(currentPhotoUri);
                        selectedFilePath = photoCompressor.compressImage(this, selectedImage.getPath());
                        new File(selectedImage.getPath());
                        // The media scanner is told about the original photo path, and its
                        // completion callback does nothing.
                        MediaScannerConnection.scanFile(this, new String[]{selectedImage.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                        // The edit dialog opens only when the compressed path is non-empty.
                        if (!TextUtils.isEmpty(selectedFilePath)) {
                            showEditDialog(0, true);
                        }
                        break;
                }
            }
        }


        /**
         * Order matters: the picker and request helpers are made before initViews binds listeners
         * that use them, and reloadUploads runs last because it needs both the views and
         * orderPresenter.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_patient_uploads);
            imagePicker = new FilePickerHelper(this, this, this);
            orderPresenter = new LabOrderRequests(this);
            uploadPresenter = new DocumentApi(this);
            new LabOrderUpload();
            setupToolbarTitle(getResources().getString(R.string.results));
            setupBottomNavigation(0, true);
            // cameraImage, uploadButton, returnButton and headerText used below are bound inside
            // initViews, so they must not be touched before this call.
            initViews();
            Resources resources = getResources();
            cameraImage.setImageDrawable(resources.getDrawable(R.drawable.ic_add_image));
            uploadButton.setText("Save and continue");
            returnButton.setText("Return");
            headerText.setText("Uploads");
            // Starts loading the document-type presets, which arrive in onSpinnerPresetsLoaded.
            uploadPresenter.loadDocumentTypes();
            // The first server fetch decides which mode the screen starts in.
            reloadUploads();
        }

        /**
         * The call receiver is registered in onResume and unregistered here, so it is active only
         * while the screen is in the foreground.
         */
        @Override
        protected void onPause() {
            super.onPause();
            unregisterCallReceiver(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            registerCallReceiver(this);
        }

        @Override
        public void onPickStarted() {

        }

        /**
         * Downloads one file or every server file off the main thread, then reports one toast on
         * the main thread.
         */
        private class DownloadTask extends AsyncTask<Void, Void, Void> {

            /**
             * This initializer reads the outer downloading flag when the task object is created,
             * not when it runs.
             */
            private final boolean all = downloading;
            private final String rowPath, rowName;
            private boolean failed;

            /**
             * The no-argument form passes null path and name; it is used only for download-all,
             * where the loop supplies them.
             */
            DownloadTask() {
                this(null, null);
            }

            DownloadTask(String path, String name) {
                rowPath = path;
                rowName = name;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // A single row download was given its path and name. Otherwise the loop below
                // sets filePath and fileName for each server file before each download.
                downloadFailed = false;
                // all false means the constructor's path and name are downloaded once.
                if (!all) {
                    // a single file was chosen from the list
                    filePath = rowPath;
                    fileName = rowName;
                    downloadFile();
                    failed = downloadFailed;
                    return null;
                }
                downloading = true;
                // Files are downloaded one after another on this single background thread.
                for (int i = 0; i < uploadedFiles.size(); i++) {
                    filePath = uploadedFiles.get(i).getFilepath();
                    fileName = uploadedFiles.get(i).getFilename();
                    downloadFile();
                }
                // The outcome is copied into failed so that onPostExecute, on the main thread,
                // reports this run's result.
                failed = downloadFailed;
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                showCustomToast(failed ? "Download failed" : "Downloaded Successfully");

            }

        }
    }
