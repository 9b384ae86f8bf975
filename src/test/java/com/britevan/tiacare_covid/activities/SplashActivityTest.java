package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;
import com.britevan.tiacare_covid.activities.starhealth.GenerateOTPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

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

    /** The device is off line when the app opens; the user leaves, the network comes back meanwhile, and the user returns: the country list loads. */
    @Test
    public void countryListLoadsOnReturnAfterNetworkCameBackWhileAway() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // sticky, as the system's: each registration hears it
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, new Intent());
        idleHeld(c::setup);
        idleHeld(() -> c.pause().stop()); // the user leaves the splash
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleHeld(() -> c.restart().resume()); // and comes back to it
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    /** Signed in, the config names a certificate not yet on disk: the user leaves while it downloads, it lands meanwhile, and on return the app goes on. */
    @Test
    public void certificateDownloadedWhileAwayOpensDashboardOnReturn() throws Exception {
        signIn();
        server.store().config.put("cert_file_path", server.baseUrl() + "files/ca.pem");
        try {
            Context app = RuntimeEnvironment.getApplication();
            ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, new Intent());
            idleHeld(c::setup);
            c.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount() > 0);
            idleHeld(() -> c.pause().stop()); // the user leaves the splash
            File cert = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/HealthVault/ca.pem");
            cert.getParentFile().mkdirs();
            cert.createNewFile(); // the download lands
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            idleHeld(() -> c.restart().resume()); // and comes back to it
            assertEquals(DashBoardActivity.class.getName(), nextStarted(c.get()).getComponent().getClassName());
        } finally {
            server.store().config.remove("cert_file_path");
        }
    }
}
