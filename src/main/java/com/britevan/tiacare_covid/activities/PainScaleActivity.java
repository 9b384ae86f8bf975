/*
 * Lets the user tap markers onto a pain-scale image, undo them and upload the marked result as a
 * JPEG for the session patient. Each tap adds an ImageView to drawingLayout and pushes it onto
 * markerViews, and undo pops the newest one. Save takes a snapshot of drawingLayout, writes it to
 * the cache directory and uploads it through PatientImageRequests with the patient id from
 * SessionPrefs. showImageError and showImageWarning both dismiss the loading dialog that save
 * shows.
 */
package com.britevan.tiacare_covid.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.MarkedImage;

import app.api.PatientImageRequests;
import app.navigation.MarkedImageCallback;
import app.navigation.MarkedImageHelper;
import app.session.SessionPrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PainScaleActivity extends BaseActivity implements MarkedImageCallback {

    ImageView paintImage;
    RelativeLayout drawingLayout;
    private PatientImageRequests painScalePresenter;
    /**
     * Markers in the order they were placed; undo removes from the end, so the list works as a
     * stack.
     */
    private ArrayList<ImageView> markerViews = new ArrayList<>();

    @Override
    public void showImageError(String message) {
        dismissProgress();
        // Returns RESULT_OK to the caller and closes the screen; the message is not shown.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showImageWarning(String message) {
        dismissProgress();
        showCustomToast(message);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the call receiver is registered only while
        // the screen is in the foreground.
        unregisterCallReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerCallReceiver(this);

    }

    @Override
    public void onMarkedImagesLoaded(ArrayList<MarkedImage> markedImages) {
        MarkedImageHelper.showMarkedImages(PainScaleActivity.this, markedImages);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pain_scale);
        setupToolbarTitle(getResources().getString(R.string.marked_images));
        setupDrawer();
        initBottomSheet();
        painScalePresenter = new PatientImageRequests(this);

        paintImage = findViewById(R.id.image_pain);
        drawingLayout = findViewById(R.id.rlHeader);
        final Button btnSave = findViewById(R.id.btn_save);
        final Button btnUndo = findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(view ->
                {
                    // Undo on an empty list does nothing.
                    if (!markerViews.isEmpty()) {
                        drawingLayout.removeView(markerViews.get(markerViews.size() - 1));
                        markerViews.remove(markerViews.size() - 1);
                    }
                }

        );

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showLoadingDialog(PainScaleActivity.this, getResources().getString(R.string.uploading));
                    // The drawing-cache snapshot holds the image and every marker added to the
                    // layout as one bitmap.
                    drawingLayout.setDrawingCacheEnabled(true);
                    drawingLayout.buildDrawingCache();
                    Bitmap bitmap = drawingLayout.getDrawingCache();
                    File root = getCacheDir();
                    File cachePath = new File(root + "/TiaCare");
                    cachePath.mkdirs();
                    // Names the file after the current time in milliseconds, e.g.
                    // painScale12345.jpg at 12345 ms, so repeated saves do not overwrite each
                    // other.
                    String fileName = String.format("painScale%d.jpg", System.currentTimeMillis());
                    File file = new File(cachePath, fileName);
                    FileOutputStream ostream;
                    try {
                        ostream = new FileOutputStream(file);
                        // Quality 100 is the highest JPEG quality. The stream is closed before the
                        // file is wrapped for upload.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        ostream.close();
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // The file is sent as the single element of the files[] form part.
                        MultipartBody.Part body = MultipartBody.Part.createFormData("files[]", file.getName(), requestFile);
                        painScalePresenter.uploadPatientImages(SessionPrefs.getPatientId(), new MultipartBody.Part[]{body});
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showImageWarning(String.valueOf(e.getMessage()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showImageWarning(String.valueOf(e.getMessage()));
                    }
                } catch (Exception e) {
                    Log.d("Test", String.valueOf(e.getMessage()));
                    showImageWarning(String.valueOf(e.getMessage()));
                }
            }
        });
        paintImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();
                ImageView markerView = new ImageView(PainScaleActivity.this);
                markerView.setImageDrawable(ContextCompat.getDrawable(PainScaleActivity.this, R.drawable.personal_rem_bg));
                // The marker is offset from the touch point; a touch at (200, 300) places it at
                // (160, 250).
                markerView.setX(x - 40);
                markerView.setY(y - 50);
                markerViews.add(markerView);
                drawingLayout.addView(markerView);
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });

    }
}
