/*
 * Checks that the splash screen, when the stub server's config reports a newer version, leads
 * through its dialog list to the update screen, which shows that version and its feature text and
 * whose button opens a view intent for the store page. The config object is shared stub state, so
 * the test edits it in place and undoes the edits in a finally block.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpdateAvailableActivityTest extends AppTest {

    /** A8: when the config names a newer version, Splash opens the update screen with it; "Update" opens the store page. */
    @Test
    public void newerVersionOpensUpdateScreen() throws Exception {
        // This is the stub's live config object, so these edits reach every later request until
        // the finally block resets them.
        JSONObject app = server.store().config.getJSONObject("app");
        app.put("latest_version", "9.9").put("new_features", "Faster sign-in");
        try {
            SplashActivity splash = start(SplashActivity.class, new Intent());
            // The test depends on this connectivity broadcast to move the splash screen on to
            // showing its dialog.
            splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog.findViewById(R.id.listView);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            // Clicks the list's first row, which the next assertion expects to start the update
            // screen.
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent next = nextStarted(splash);
            assertEquals(UpdateAvailableActivity.class.getName(), next.getComponent().getClassName());

            // Starts the update screen by hand with the exact intent the splash screen asked for,
            // so the extras it reads are the ones the splash screen set.
            UpdateAvailableActivity a = start(UpdateAvailableActivity.class, next);
            assertTrue(((TextView) a.findViewById(R.id.txtversion)).getText().toString().endsWith("9.9"));
            assertEquals("Faster sign-in", ((TextView) a.findViewById(R.id.txtfulldetails)).getText().toString());
            click(a, R.id.btnupdate);
            Intent store = nextStarted(a);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().endsWith("id=" + a.getPackageName()));
        } finally {
            // Runs even when an assertion fails, so the changed version and feature text are not
            // left in place for later tests.
            app.put("latest_version", "").put("new_features", "");
        }
    }
}
