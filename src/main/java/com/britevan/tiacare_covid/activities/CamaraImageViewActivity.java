/*
 * Lets the user take photos with the camera, shows them in a grid and returns the chosen file
 * paths to the calling screen. The camera opens on creation and again whenever the camera icon is
 * tapped. onActivityResult takes each captured image, compresses it on older Android versions,
 * adds its path to imagePaths and rebuilds the grid. The OK button checks how many photos there
 * are before returning the list as the activity result.
 */
package com.britevan.tiacare_covid.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.utilities.PhotoCompressor;

import app.adapters.UploadFileAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CamaraImageViewActivity extends BaseActivity {


    ImageView cameraImage;
    /**
     * Path of the most recent capture; below Android 11 it is the compressed file's path returned
     * by PhotoCompressor.
     */
    private String currentImagePath = "";
    private GridView imageGrid;
    private TextView okButton, itemCountView;
    /**
     * Collects paths across captures for the life of the activity; the grid adapter, the count
     * label and the returned result all read it.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");



    /**
     * Dialog shown when only one photo has been taken; its OK button just dismisses it, leaving
     * the user on this screen.
     */
    private void showUploadInstructions() {

        View instructionsView = getLayoutInflater().inflate(R.layout.upload_ins, null);
        Button dialogOkButton = (MaterialButton)instructionsView.findViewById(R.id.btnOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(instructionsView);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets only the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });
        dialog.show();
    }


    @SuppressLint("Range")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PhotoCompressor photoCompressor = new PhotoCompressor();
        // Only successful results for request code 9 are handled; a cancelled capture leaves the
        // list unchanged.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            Uri contentUri = Uri.parse(currentPhotoUri);


            // On Android 11 (API 30) and later the captured path is used as is; earlier versions
            // store the path of a compressed copy instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                currentImagePath = contentUri.getPath();

            } else {

                currentImagePath = photoCompressor.compressImage(this, contentUri.getPath());
            }

            File file = new File(contentUri.getPath());
            // The scan makes the new file visible to the media index; its completion callback does
            // nothing.
            MediaScannerConnection.scanFile(this, new String[]{contentUri.getPath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            ;
                        }
                    });

            // Both paths must be non-empty, so an empty result from the compressor adds no blank
            // entry to the grid.
            if (!TextUtils.isEmpty(contentUri.getPath()) && !TextUtils.isEmpty(currentImagePath)) {

                imagePaths.add(currentImagePath);
                if (imagePaths != null) {
                    itemCountView.setText(imagePaths.size() + " Photos");
                    // A fresh adapter is built after each capture instead of notifying the
                    // existing one.
                    UploadFileAdapter uploadFileAdapter = new UploadFileAdapter(this, imagePaths);
                    imageGrid.setAdapter(uploadFileAdapter);
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_camera);
        imageGrid = findViewById(R.id.gridviewimg);
        cameraImage = findViewById(R.id.camera_img);
        okButton = findViewById(R.id.btnok);
        itemCountView = findViewById(R.id.itemsize);


        openCamera(0);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClick: " + imagePaths.size());

                // Three or more photos are rejected with a toast, exactly one shows the
                // instructions and stays, and zero or two return the list under "imagepath" and
                // finish.
                if (imagePaths.size() > 2) {
                    showLongToast("Please select only 2 images");
                } else if (imagePaths.size() == 1) {
                    showUploadInstructions();
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("imagepath", imagePaths);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    openCamera(0);
                } catch (ActivityNotFoundException anfe) {
                    // Shown when opening the camera throws ActivityNotFoundException, so a tap on
                    // the icon does not crash the screen.
                    Toast toast = Toast.makeText(getApplicationContext(), "Whoops \u2013 your device doesn\u2019t support capturing images!", Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        });

        // Sets up the grid and a "0 Photos" label before any capture arrives.
        if (imagePaths != null) {
            itemCountView.setText(imagePaths.size() + " Photos");
            UploadFileAdapter uploadFileAdapter = new UploadFileAdapter(this, imagePaths);
            imageGrid.setAdapter(uploadFileAdapter);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count label whenever the screen comes back to the front.
        itemCountView.setText(imagePaths.size() + " Photos");
    }
}
