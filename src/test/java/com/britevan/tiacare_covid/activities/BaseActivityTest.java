package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;
import com.britevan.tiacare_covid.activities.starhealth.GenerateOTPActivity;
import com.britevan.tiacare_covid.activities.starhealth.NavigationMenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.session.SessionPrefs;

/** Session end, which BaseActivity and the API layer handle for every screen. */
public class BaseActivityTest extends AppTest {

    private static boolean socketEvent(String event, String uid) {
        return !server.store().where("socket_events", e -> e.optString("event").equals(event) && e.optString("user_id").equals(uid)).isEmpty();
    }

    /** F9: Menu > Logout > OK: the back end and the socket are told, the session is cleared, the OTP request screen opens. */
    @Test
    public void logoutFromMenu() throws Exception {
        String uid = signIn().getString("user_id");
        connectSocket();
        waitFor(() -> !server.store().where("socket_events", e -> e.optString("event").equals("setUser") && e.optJSONArray("args").optString(0).equals(uid)).isEmpty());
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.text_menu6);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btnOk).performClick();
        Intent next = nextStarted(menu);
        assertEquals(GenerateOTPActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", SessionPrefs.getSessionId());
        assertEquals("", SessionPrefs.getUserId());
        assertEquals("", server.store().find("users", "user_id", uid).optString("session_token"));
        waitFor(() -> socketEvent("userLogout", uid));
    }

    /** A "401" answer (session ended on the back end) clears the session and returns to the OTP request screen. */
    @Test
    public void expiredSessionReturnsToOtp() throws Exception {
        JSONObject p = signIn();
        server.store().find("users", "user_id", p.getString("user_id")).put("session_token", "ended");
        DashBoardActivity dash = start(DashBoardActivity.class, new Intent());
        Intent next = nextStarted(dash);
        assertEquals(GenerateOTPActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", SessionPrefs.getSessionId());
    }
}
