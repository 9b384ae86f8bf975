package com.britevan.tiacare_covid.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Decodes camera JPEG bytes in the background and turns the picture upright: by its EXIF
 * orientation when the camera wrote one, else by 270 degrees, the turn a portrait front-camera
 * shot needs. The bitmap is handed to the callback on the main thread.
 */
public class BitmapRotateTask extends AsyncTask<byte[], Void, Bitmap> {
    private final BitmapCallback callback;

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public BitmapRotateTask(BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(byte[]... params) {
        byte[] data = params[0];
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) return null;
        int degrees = 270;
        try {
            int orientation = new ExifInterface(new ByteArrayInputStream(data))
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) degrees = PhotoCompressor.degreesFor(orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) callback.onBitmapReady(bitmap);
    }
}
