package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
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

    /** The country list cannot be fetched (config server unreachable): the next reconnect asks again and lists them. */
    @Test
    public void countryListRetriedOnReconnectAfterFailure() {
        System.setProperty("tia.server", "http://127.0.0.1:1/");
        SplashActivity splash = start(SplashActivity.class, new Intent());
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        System.setProperty("tia.server", server.baseUrl());
        ConnectivityManager cm = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // the device goes off line and back on
        idleHeld(() -> splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        shadowOf(cm).setActiveNetworkInfo(network);
        idleHeld(() -> splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        ListView list = dialog.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }
}
