package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class CamaraImageViewActivityTest extends AppTest {

    static String takePhoto(CamaraImageViewActivity a) {
        ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        String path = android.net.Uri.parse(a.currentPhotoUri).getPath();
        // Robolectric's legacy graphics can't decode a photo file through ImageDecoder (its native graphics has no Linux Arm
        // build), so this camera leaves no photo behind: the grid's thumbnail stays blank, the path is what counts
        new java.io.File(path).delete();
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, new Intent());
        return path;
    }

    /** The camera opens at once; one photo is not enough (the instructions show), the second photo returns both paths. */
    @Test
    public void takeTwoPhotosAndReturnTheirPaths() {
        signIn();
        CamaraImageViewActivity a = start(CamaraImageViewActivity.class, new Intent());
        String first = takePhoto(a);
        TextView count = a.findViewById(R.id.itemsize);
        assertEquals("1 Photos", count.getText().toString());
        click(a, R.id.btnok);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick(); // the upload instructions
        assertFalse(a.isFinishing());

        click(a, R.id.camera_img);
        String second = takePhoto(a);
        assertEquals("2 Photos", count.getText().toString());
        click(a, R.id.btnok);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<String> paths = shadowOf(a).getResultIntent().getStringArrayListExtra("imagepath");
        assertEquals(java.util.List.of(first, second), paths);
    }
}
