/*
 * Drives the hidden route from the OTP screen to the app-code screen and back. It counts logo
 * taps, enters a rejected code and then an accepted one, and checks the toast, the next screen
 * started and the code and server URL saved in SessionPrefs.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.GenerateOTPActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;

public class AppCodeActivityTest extends AppTest {

    /** A2: eight taps on the OTP screen's logo open the app-code screen; a wrong code shows the code's message, a right one loads its config and returns to OTP. */
    @Test
    public void hiddenAppCodeLoadsConfig() {
        GenerateOTPActivity otp = start(GenerateOTPActivity.class, new Intent());
        for (int i = 0; i < 7; i++) click(otp, R.id.imgLogo);
        // Nothing has been started after seven taps, so the eighth tap is the one that opens the
        // screen.
        assertEquals(null, org.robolectric.Shadows.shadowOf(otp).getNextStartedActivity());
        click(otp, R.id.imgLogo);
        Intent next = nextStarted(otp);
        assertEquals(AppCodeActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric does not launch the started intent by itself, so the test builds
        // AppCodeActivity from it.
        AppCodeActivity a = start(AppCodeActivity.class, next);
        EditText code = a.findViewById(R.id.edtTextData);
        code.setText("ZZ99");
        click(a, R.id.btnContinue);
        waitFor(() -> "Please enter correct App code".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("IN01");
        click(a, R.id.btnContinue);
        assertEquals(GenerateOTPActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("IN01", SessionPrefs.getAppCode());
        assertEquals(server.baseUrl(), SessionPrefs.getServerUrl());
    }
}
