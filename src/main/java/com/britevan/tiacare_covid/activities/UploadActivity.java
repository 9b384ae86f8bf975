/*
 * Collects a titled, dated and typed set of files and sends them through DocumentApi. onCreate
 * builds the views and then requests document types, which arrive in onSpinnerPresetsLoaded behind
 * a placeholder entry. Picked or photographed files come back in onActivityResult, go into two
 * parallel lists and are shown as removable thumbnails. On submit, inputs are checked in a fixed
 * order, and the date is joined with the current time and converted to UTC before addDocument or
 * updateDocument runs, chosen by resultType.
 */
package com.britevan.tiacare_covid.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.SpinnerPreset;
import com.britevan.tiacare_covid.utilities.AppUtils;
import com.britevan.tiacare_covid.utilities.FilePathUtils;
import com.britevan.tiacare_covid.utilities.InputFilters;

import app.api.DocumentApi;
import app.navigation.SpinnerPresetCallback;

import java.io.File;
import java.util.ArrayList;

public class UploadActivity extends BaseActivity implements SpinnerPresetCallback {

    private LinearLayout imageLayout;
    /**
     * Kept in step with filePaths: entry i of both lists describes the same file, which the remove
     * handler in addImageView depends on.
     */
    private ArrayList<Uri> selectedFiles = new ArrayList<>();
    private ArrayList<String> filePaths = new ArrayList<>();
    private EditText titleEditText;
    private EditText doctorNameEditText;
    private EditText dateEditText;
    /**
     * Index 0 is always the placeholder with id -1; loaded types are appended after it.
     */
    private ArrayList<SpinnerPreset> presets = new ArrayList<>();
    private Spinner typeSpinner;
    private ArrayAdapter<SpinnerPreset> typeAdapter;
    private String selectedDate;
    private DocumentApi uploader;
    /**
     * Taken from the ResultType extra and 0 when absent; 6 makes submit call addDocument, any
     * other value updateDocument, and it also picks the preselected type.
     */
    private int resultType;

    /**
     * The dialog shown here is dismissed by onSpinnerPresetsLoaded, showPresetError or
     * onPresetsCleared.
     */
    private void loadDocumentTypes() {
        showLoadingDialog(this, getResources().getString(R.string.msg_please_wait));
        uploader.loadDocumentTypes();
    }

    private void initViews() {
        // The uploader is given this activity, which implements SpinnerPresetCallback.
        uploader = new DocumentApi(this);
        if (getIntent().hasExtra("ResultType")) {
            resultType = getIntent().getIntExtra("ResultType", 0);
        }
        imageLayout = findViewById(R.id.imageLayout);
        titleEditText = findViewById(R.id.titleEditText);
        doctorNameEditText = findViewById(R.id.doctorNameEditText);
        dateEditText = findViewById(R.id.dateEditText);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
        typeSpinner = findViewById(R.id.spinnerType);
        titleEditText.setFilters(new InputFilter[]{InputFilters.specialCharFilter});
        doctorNameEditText.setFilters(new InputFilter[]{InputFilters.specialCharFilter});
        Button doneButton = findViewById(R.id.doneButton);
        ImageView addButton = findViewById(R.id.addFile);
        // Placeholder at position 0; validateInputs refuses it and styleSpinnerItem greys it.
        presets.add(new SpinnerPreset("-1", getResources().getString(R.string.type)));
        typeAdapter = new ArrayAdapter<SpinnerPreset>(this, R.layout.spinner_text_layout, presets) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);

                styleSpinnerItem((TextView) v, position);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);
                // Only the closed spinner view loses its left padding; drop-down rows keep the
                // layout's default.
                v.setPadding(0, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
                styleSpinnerItem((TextView) v, position);
                return v;
            }
        };

        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        addButton.setOnClickListener(addFileListener);
        // The field starts with AppUtils.currentDateTime, read as yyyy-MM-dd HH:mm:ss and
        // rewritten as MMM-dd-yyyy, the same form that submit parses back.
        dateEditText.setText(AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", AppUtils.currentDateTime(), "MMM-dd-yyyy"));
        doneButton.setOnClickListener(submitListener);
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerSimple(v, false, false, (view, year, monthOfYear, dayOfMonth) -> {
                    EditText editText = (EditText) v;

                    // monthOfYear is zero-based, hence the +1: day 5 with monthOfYear 2 gives
                    // "5-3-" followed by the year, which is then rewritten in the MMM-dd-yyyy form
                    // the field shows.
                    String newDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                    editText.setText(AppUtils.reformatDate("dd-MM-yyyy", newDate, "MMM-dd-yyyy"));

                    selectedDate = editText.getText().toString().trim();
                });
            }
        });
    }

    /**
     * Returns the last preset whose id equals resultType as text, or 0, the placeholder, when none
     * matches; with ids -1, 2, 3 and resultType 3 it returns 2.
     */
    private int findPresetIndex() {
        int key = 0;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).getId().equals(String.valueOf(resultType))) {
                key = i;
            }
        }

        return key;
    }

    private boolean validateInputs() {

        // Checks run in the order title, doctor, date, files, type, and only the first failure is
        // shown.
        String errorMessage = "";

        if (TextUtils.isEmpty(titleEditText.getText().toString())) {
            errorMessage = getResources().getString(R.string.upload_title_empty_validation_error_message);
        } else if (TextUtils.isEmpty(doctorNameEditText.getText().toString())) {
            errorMessage = getResources().getString(R.string.upload_doctor_empty_validation_error_message);
        } else if (TextUtils.isEmpty(dateEditText.getText().toString())) {
            errorMessage = getString(R.string.upload_date_empty_validation_error_message);
        } else if (selectedFiles.size() == 0) {
            errorMessage = getResources().getString(R.string.upload_file_empty_validation_error_message);
        } else if (typeSpinner.getSelectedItemPosition() == 0) {
            errorMessage = getResources().getString(R.string.please_select_type);
        } else {
            return true;
        }
        showCustomToast(errorMessage);
        return false;
    }

    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AppUtils.hideKeyboard(UploadActivity.this);

            if (validateInputs()) {
                showLoadingDialog(UploadActivity.this, getResources().getString(R.string.msg_please_wait));

                // Both branches send the same arguments: the field's date joined with the current
                // time, read as local MMM-dd-yyyy HH:mm:ss and converted to UTC yyyy-MM-dd
                // HH:mm:ss, plus the id of the selected preset, which validateInputs has kept off
                // the placeholder.
                if (resultType == 6) {
                    uploader.addDocument(
                            titleEditText.getText().toString(),
                            doctorNameEditText.getText().toString(),
                            AppUtils.convertLocalToUtc("MMM-dd-yyyy HH:mm:ss", dateEditText.getText().toString() + " " + AppUtils.currentTime(), "yyyy-MM-dd HH:mm:ss"),
                            ((SpinnerPreset) typeSpinner.getAdapter().getItem(typeSpinner.getSelectedItemPosition())).getId(),
                            filePaths
                    );
                } else {
                    uploader.updateDocument(
                            titleEditText.getText().toString(),
                            doctorNameEditText.getText().toString(),
                            AppUtils.convertLocalToUtc("MMM-dd-yyyy HH:mm:ss", dateEditText.getText().toString() + " " + AppUtils.currentTime(), "yyyy-MM-dd HH:mm:ss"),
                            ((SpinnerPreset) typeSpinner.getAdapter().getItem(typeSpinner.getSelectedItemPosition())).getId(),
                            filePaths
                    );
                }
            }
        }
    };

    private void addImageView(Uri uri, File imageFile, final String filePath) {

        // Inflated with no parent; addView below attaches it to imageLayout.
        View imageItemLayout = getLayoutInflater().inflate(R.layout.item_image, null);

        ImageView itemImage = imageItemLayout.findViewById(R.id.itemImage);
        ImageView removeImage = imageItemLayout.findViewById(R.id.removeImage);

        removeImage.setOnClickListener((View view) -> {
            imageLayout.removeView(imageItemLayout);
            // The index is read before the Uri is removed, so the matching entry of filePaths goes
            // too; with a duplicate Uri, both lists drop their first occurrence.
            int index = selectedFiles.indexOf(uri);
            selectedFiles.remove(uri);
            filePaths.remove(index);
        });
        // Thumbnails load from the file path; with an empty path the row is added without an
        // image.
        if(!TextUtils.isEmpty(filePath)) {
            Glide.with(this).load(new File(filePath)).into(itemImage);
        }
        imageLayout.addView(imageItemLayout);
    }

    private void styleSpinnerItem(TextView tv, int position) {
        // Position 0 is the placeholder, drawn grey and bold; real types are black.
        if (position == 0) {
            tv.setTextColor(ContextCompat.getColor(this, R.color.light_grey));
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        } else {
            tv.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 9 leads to the camera and 20 to the file picker, the same codes
            // onActivityResult handles.
            case 9:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The camera opens when the first result is granted and either a second one is
                    // also granted or only one result came back.
                    if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        openCamera(0);
                    }
                    if (grantResults.length == 1) {
                        openCamera(0);
                    }
                }
                break;
            case 20:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker(true, 0);
                }
                break;
        }
    }

    @Override
    public void showPresetError(String error) {
        // A failed type load only dismisses the dialog and shows the message; the spinner then
        // holds just the placeholder, so validateInputs refuses submit.
        dismissProgress();

        showCustomToast(error);
    }

    @Override
    public void onPresetsCleared() {
        dismissProgress();

        onBackPressed();
    }

    View.OnClickListener addFileListener = view -> showImagePickerDialog();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("uploadlog","Activity result");
        // Results other than RESULT_OK, such as a cancelled picker, add nothing.
        if (resultCode == RESULT_OK) {

            File imageFile;
            Uri selectedImageUri = null;
            String filePath = null;

            switch (requestCode) {

                case 20:
                    Log.d("uploadlog", "Select result");
                    // A picker result without data adds nothing; otherwise the path is resolved
                    // from the content Uri by FilePathUtils.
                    if (data == null) {
                        return;
                    }
                    selectedImageUri = data.getData();
                    selectedFiles.add(selectedImageUri);

                    filePaths.add(FilePathUtils.getFilePath(this,selectedImageUri));

                    imageFile = new File(FilePathUtils.getFilePath(this,selectedImageUri));
                    filePath = FilePathUtils.getFilePath(this,selectedImageUri);
                    break;
                case 9:
                    Log.d("uploadlog", "Activity request camera");
                    // currentPhotoUri is inherited; its path becomes both the filePaths entry and
                    // the thumbnail source.
                    selectedImageUri = Uri.parse(currentPhotoUri);

                    selectedFiles.add(selectedImageUri);

                    filePaths.add(selectedImageUri.getPath());

                    imageFile = new File(selectedImageUri.getPath());
                    filePath = selectedImageUri.getPath();
                    // The media scan adds the new photo to the device's media store; its
                    // completion callback does nothing.
                    MediaScannerConnection.scanFile(this, new String[]{selectedImageUri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    break;
                default:
                    // Unknown request codes return before addImageView, so nothing is listed.
                    return;
            }
            addImageView(selectedImageUri, imageFile, filePath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        setupToolbarTitle(getIntent().getStringExtra("name"));
        setupDrawer();

        // Views and uploader must exist before loadDocumentTypes uses the uploader, so the type
        // request goes last.
        initViews();
        initBottomSheet();
        loadDocumentTypes();
    }


    @Override
    public void onDestroy() {
        Log.d("uploadlog", "OnDestroy Upload");
        super.onDestroy();
    }

    @Override
    public void onSpinnerPresetsLoaded(ArrayList<SpinnerPreset> presets) {
        dismissProgress();

        // Appending keeps the placeholder at index 0; the selection is set after
        // notifyDataSetChanged so the matching index exists in the adapter.
        this.presets.addAll(presets);
        typeAdapter.notifyDataSetChanged();

        typeSpinner.setSelection(findPresetIndex());
    }
}
