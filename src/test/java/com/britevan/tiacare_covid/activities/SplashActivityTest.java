package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.GenerateOTPActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.session.SessionPrefs;

public class SplashActivityTest extends AppTest {

    /** A1 and the start: the country list comes from the stub, the picked country's config is stored, then OTP. */
    @Test
    public void pickCountryLoadsConfigAndOpensOtp() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = nextStarted(splash);
        System.out.println("SplashActivity reached " + next.getComponent().getClassName()); // the README's start command shows this
        assertEquals(GenerateOTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl(), SessionPrefs.getServerUrl());
        assertFalse(SessionPrefs.getAppCode().isEmpty());
    }
}
