/*
 * Lets the user take a photo or pick one from the gallery and returns a cropped JPEG. The static
 * helper only shows a two-item dialog and passes the choice to its callback; the activity itself
 * reads image_picker_option on launch and starts the camera (0) or the gallery (anything else).
 * When the picture comes back it is decoded, rotated per EXIF for camera shots, cropped around the
 * centre, optionally scaled down, written to the cache directory and returned as the Uri extra
 * "path". Cancelling or any failure ends with RESULT_CANCELED.
 */
package com.britevan.tiacare_covid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.britevan.tiacare_covid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo (image_picker_option 0) or picks one from the gallery (1), crops it to the
 * requested aspect ratio around its centre, optionally scales it down to max_width x max_height,
 * and returns the cropped file as the Uri extra "path".
 */
public class ImageCroppingActivity extends AppCompatActivity {

    public interface CropCallback {
        void onCameraSelected();

        void onGallerySelected();
    }

    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_GALLERY = 1;
    /**
     * Saved in onSaveInstanceState so a recreated activity still knows where the camera wrote the
     * photo.
     */
    private File cameraFile;

    public static void showImagePickerOptions(Context context, CropCallback callback) {
        String[] items = {context.getString(R.string.take_photo), context.getString(R.string.choose_from_gallery)};
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.add_photo))
                .setItems(items, (dialog, which) -> {
                    // Item 0 is the camera; any other item means the gallery.
                    if (which == 0) callback.onCameraSelected();
                    else callback.onGallerySelected();
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity has already started its picker, so it waits for the result instead
        // of starting another.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("camera_file");
            if (path != null) cameraFile = new File(path);
            return;
        }
        try {
            // A missing extra reads as -1 and therefore opens the gallery.
            if (getIntent().getIntExtra("image_picker_option", -1) == 0) {
                // The camera app writes into this app-specific file through a FileProvider Uri
                // instead of returning the image in the result.
                cameraFile = File.createTempFile("CAMERA_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.britevan.tiacare_covid.provider", cameraFile));
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) outState.putString("camera_file", cameraFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the camera the source is the file it wrote; for the gallery it is the Uri in the
        // result data. Either being null counts as cancelled.
        Uri source = requestCode == REQUEST_CAMERA ? (cameraFile != null ? Uri.fromFile(cameraFile) : null) : (data != null ? data.getData() : null);
        if (resultCode != Activity.RESULT_OK || source == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // EXIF rotation is read from the camera file only; gallery images keep their decoded
            // orientation. A failed decode ends in the catch and cancels.
            Bitmap bitmap = cropAndScale(applyExifRotation(BitmapFactory.decodeStream(in), requestCode == REQUEST_CAMERA ? cameraFile : null));
            // The timestamp gives each result its own file name in the cache directory.
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
            setResult(Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(out)));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap applyExifRotation(Bitmap bitmap, File file) throws IOException {
        if (file == null) return bitmap;
        int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations are handled; any other orientation value leaves the image
        // as is.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Bitmap cropAndScale(Bitmap bitmap) {
        Intent in = getIntent();
        if (in.getBooleanExtra("lock_aspect_ratio", false)) {
            // Width over height of the wanted shape; the divisor is at least 1, so a 0 denominator
            // cannot divide by zero.
            float ratio = (float) in.getIntExtra("aspect_ratio_x", 1) / Math.max(1, in.getIntExtra("aspect_ratio_Y", 1));
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // The largest box of that ratio that fits: for 4000x3000 at ratio 1, cw = 3000 and ch
            // = 3000, cut from offset (500, 0).
            int cw = Math.min(w, Math.round(h * ratio)), ch = Math.min(h, Math.round(cw / ratio));
            bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        if (in.getBooleanExtra("set_bitmap_max_width_height", false)) {
            // Never scales up, and a missing limit defaults to the current size: 3000x3000 with
            // limits 1000x800 gives scale 0.2667 and 800x800.
            float scale = Math.min(1f, Math.min((float) in.getIntExtra("max_width", bitmap.getWidth()) / bitmap.getWidth(),
                    (float) in.getIntExtra("max_height", bitmap.getHeight()) / bitmap.getHeight()));
            if (scale < 1f)
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }
}
