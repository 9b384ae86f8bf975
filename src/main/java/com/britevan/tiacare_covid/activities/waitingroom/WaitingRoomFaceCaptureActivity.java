/*
 * Shows a front-camera preview, takes one photo when the button is pressed, saves it as a JPEG and
 * returns its path to the calling activity. onStart opens the camera and sizes its pictures
 * through startCameraPreview, and onStop releases it again, so the camera is held only while the
 * activity is visible. The capture button hands the JPEG bytes to pictureCallback, which has
 * BitmapRotateTask produce a Bitmap. The callback then writes the Bitmap to a file from
 * createOutputFile and finishes with RESULT_OK and a "filePath" extra. Any failure along the way
 * finishes with RESULT_CANCELED instead.
 */
package com.britevan.tiacare_covid.activities.waitingroom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.utilities.BitmapRotateTask;
import com.britevan.tiacare_covid.utilities.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WaitingRoomFaceCaptureActivity extends AppCompatActivity {

    private FrameLayout cameraContainer;
    private CameraPreview cameraPreview;
    private Camera camera = null;
    private ImageButton captureButton;


    /**
     * Runs after takePicture delivers the JPEG bytes. Every path ends in finish(), so the activity
     * closes after exactly one capture attempt.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        new BitmapRotateTask(new BitmapRotateTask.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // A null file means the DCIM/Camera directory could not be created, so nothing is
                // written.
                File localFile = createOutputFile();
                if (localFile == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                try {
                    final FileOutputStream fos = new FileOutputStream(localFile);
                    // Quality 100 re-encodes the rotated bitmap at the highest JPEG quality,
                    // matching the quality set on the camera in startCameraPreview.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    // Asks the media scanner to index the new file so gallery apps can list it.
                    // The completion listener is empty, so the result does not wait for the scan.
                    android.media.MediaScannerConnection.scanFile(WaitingRoomFaceCaptureActivity.this,
                            new String[] { localFile.getAbsolutePath() }, null,
                            new android.media.MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                    fos.close();
                } catch (IOException e) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                // The path is returned only when the write above succeeded.
                String path = localFile.getAbsolutePath();
                setResult(RESULT_OK, new Intent().putExtra("filePath", path));
                finish();
            }
        }).execute(new byte[][]{ data});
    }
};

    /**
     * Any exception from opening or orienting the camera is swallowed, so callers must handle a
     * null return. The 90-degree display orientation turns the preview upright in portrait.
     */
    public static Camera openCamera(int cameraIndex) {
        Camera camera = null;
        try {
            camera = Camera.open(cameraIndex);
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return camera; // returns null if camera is unavailable
    }

    /**
     * Returns the first index whose camera reports facing front, or -1 when no camera does.
     */
    static int findFrontCameraIndex() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds DCIM/Camera/IMG_<yyyyMMdd_HHmmss>.jpg under public external storage but does not
     * create the file itself. The name has one-second resolution, so two captures in the same
     * second get the same path and the second write replaces the first.
     */
    private File createOutputFile() {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    private void startCameraPreview()
    {
        // onStop nulls the camera, so a return to the foreground opens it again here.
        if(camera == null) {
            camera = openCamera(findFrontCameraIndex());
        }
        // Without a usable front camera the activity cannot capture, so it cancels immediately.
        if(camera == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        camera.startPreview();
        Camera.Parameters p = camera.getParameters();
        List<Camera.Size> previewSizes = p.getSupportedPictureSizes();
        // Uses the supported picture sizes, not the preview sizes, despite the variable names. For
        // example, with 640x480, 1920x1080 and 1280x720 the loop settles on 1920x1080. Because the
        // test is strictly greater, the first of two equally wide sizes is kept.
        Camera.Size previewSize = previewSizes.get(0);

        // Pick the widest supported picture size
        for(int i=0; i <previewSizes.size();i++) {
            if(previewSizes.get(i).width > previewSize.width ) {
                previewSize = previewSizes.get(i);
            }
        }
        p.setPictureSize(previewSize.width, previewSize.height);
        p.setPictureFormat(ImageFormat.JPEG);
        p.setJpegQuality(100);
        camera.setParameters(p);
        // The preview view is created per start and added to the container. onStop removes it, so
        // sizes do not pile up across restarts.
        cameraPreview = new CameraPreview(this, camera);
        cameraContainer.addView(cameraPreview);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_room_face_capture);
        cameraContainer = findViewById(R.id.cameraViewFrameLayout);
        captureButton = findViewById(R.id.imgCameraBtn);
        // Assumes startCameraPreview has already set camera. The preview is started in onStart,
        // which runs before the button can be pressed.
        captureButton.setOnClickListener(v -> {
            camera.takePicture(null, null,  pictureCallback);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        startCameraPreview();
    }

    /**
     * Stops the preview before release, then clears both fields so the next onStart rebuilds from
     * scratch.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (cameraPreview != null) {
            cameraContainer.removeView(cameraPreview);
            cameraPreview = null;
        }
    }
}
