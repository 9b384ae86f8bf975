/*
 * Covers changing the account's mobile number from the navigation menu. openFromMenu goes from the
 * menu to the change screen; requestFor types a number and presses generate to reach the
 * verification screen, where each test drives the OTP step. The server store supplies the last OTP
 * sent and the user record whose mobile_number and session_token are checked. Tests sign in first,
 * and the sign-in result gives the user id used to find that record.
 */
package com.britevan.tiacare_covid.activities.ChangeMobileNumber;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.GenerateOTPActivity;
import com.britevan.tiacare_covid.activities.starhealth.NavigationMenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;

public class MobileNumberChangeActivityTest extends AppTest {

    private static MobileNumberChangeActivity openFromMenu() {
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.nav_change_num);
        // nextStarted gives the intent the menu click fired, and start opens the change screen
        // from it; each step in this file moves on this way.
        return start(MobileNumberChangeActivity.class, nextStarted(menu));
    }

    private static MobileNumberVerificationActivity requestFor(String number) {
        MobileNumberChangeActivity a = openFromMenu();
        ((EditText) a.findViewById(R.id.edtPhoneNumber)).setText(number);
        click(a, R.id.btnGenerate);
        return start(MobileNumberVerificationActivity.class, nextStarted(a));
    }

    /** F5: Menu > change number > the texted OTP > "number updated" > sign out returns to the OTP request screen. */
    @Test
    public void changeNumberWithOtpThenSignOut() throws Exception {
        JSONObject p = signIn();
        MobileNumberVerificationActivity v = requestFor("5550188001");
        ((EditText) v.findViewById(R.id.edtOTP)).setText(server.store().lastOtp());
        click(v, R.id.btnVerify);
        MobileNumberSubmitActivity done = start(MobileNumberSubmitActivity.class, nextStarted(v));
        JSONObject u = server.store().find("users", "user_id", p.getString("user_id"));
        // The user record already holds the new number here, so the change is made at
        // verification, before sign out is offered.
        assertEquals("5550188001", u.optString("mobile_number"));
        assertEquals(done.getString(R.string.btn_sign_out), ((android.widget.TextView) done.findViewById(R.id.btnoK)).getText().toString());

        click(done, R.id.btnoK);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btnOk).performClick();
        assertEquals(GenerateOTPActivity.class.getName(), nextStarted(done).getComponent().getClassName());
        // Signing out clears both the local session id and the token on the stored user.
        assertEquals("", SessionPrefs.getSessionId());
        assertEquals("", u.optString("session_token"));
    }

    /** An empty number, a number already registered and a wrong OTP each show their message; the number stays. */
    @Test
    public void emptyTakenNumberOrWrongOtpShowMessages() throws Exception {
        JSONObject p = signIn();
        MobileNumberChangeActivity a = openFromMenu();
        // Generate with the field still empty is refused at once with the enter-number message, so
        // the toast is read without waiting.
        click(a, R.id.btnGenerate);
        assertEquals(a.getString(R.string.enter_phone_number), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edtPhoneNumber)).setText(server.store().find("users", "user_id", p.getString("user_id")).getString("mobile_number"));
        click(a, R.id.btnGenerate);
        waitFor(() -> "This number is already registered".equals(ShadowToast.getTextOfLatestToast()));

        MobileNumberVerificationActivity v = requestFor("5550188002");
        ((EditText) v.findViewById(R.id.edtOTP)).setText("000000".equals(server.store().lastOtp()) ? "111111" : "000000");
        click(v, R.id.btnVerify);
        waitFor(() -> "Invalid passcode".equals(ShadowToast.getTextOfLatestToast()));
        // No user holds the new number after the failed OTP, so the number changes only on a
        // correct code.
        assertEquals(null, server.store().find("users", "mobile_number", "5550188002"));
    }

    /** A code typed and then left: once the minute is over the button offers to send a new code. */
    @Test
    public void resendOfferedAfterTyping() {
        signIn();
        MobileNumberVerificationActivity v = requestFor("5550188003");
        ((EditText) v.findViewById(R.id.edtOTP)).setText("12");
        // Advances the main looper by 61 seconds, just past the one-minute window, without real
        // waiting.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertEquals(v.getString(R.string.resend_otp), ((android.widget.TextView) v.findViewById(R.id.btnVerify)).getText().toString());
    }
}
