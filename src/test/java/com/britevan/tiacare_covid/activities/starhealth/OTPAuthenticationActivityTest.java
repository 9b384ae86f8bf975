/*
 * Follows sign-in from the OTP request through the OTP screen against the stub server and its
 * socket. requestOtp empties the session id, points the socket at the stub and connects it, then
 * solves the captcha on GenerateOTPActivity. It returns the intent that screen starts, and each
 * test uses it to start OTPAuthenticationActivity. The tests then submit the stub's last OTP and
 * check several outcomes: what opens next, the stored session and patient, and the socket's
 * setUser event. They also cover sessions refused by the socket, resend after the countdown,
 * opting out of texts, empty and wrong codes, SMS consent, and the terms form for a user whose
 * terms_read is "false".
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import app.session.SessionPrefs;
import io.socket.thread.EventThread;

public class OTPAuthenticationActivityTest extends AppTest {

    /** Signed out, socket connected (as Splash leaves it); the OTP request screen asks the stub for a code. */
    static Intent requestOtp(String phone) {
        // The empty session id and the connected socket must both be in place before the request
        // screen starts.
        SessionPrefs.setSessionId("");
        SessionPrefs.setSocketUrl(server.socketUrl());
        connectSocket();
        GenerateOTPActivity g = start(GenerateOTPActivity.class, new Intent());
        TextView q = g.findViewById(R.id.txtcaptchatxt);
        waitFor(() -> q.getText().length() > 0);
        ((EditText) g.findViewById(R.id.edtPhoneNumber)).setText(phone);
        ((EditText) g.findViewById(R.id.edtcaptcha)).setText(server.store().find("captcha", "question", q.getText().toString()).optString("answer"));
        // The click submits the request; the intent it starts is what the test returns.
        click(g, R.id.btnGenerate);
        return nextStarted(g);
    }

    /** A4: a registered patient types the texted OTP; the session is stored, the socket's setUser sent, the organisation list opens. */
    @Test
    public void otpSignsInAndOpensOrganisations() throws Exception {
        JSONObject p = signIn();
        String uid = p.getString("user_id");
        JSONObject u = server.store().find("users", "user_id", uid);
        // The mobile number comes from the user record that signIn seeded, so the OTP belongs to
        // an existing account.
        OTPAuthenticationActivity a = start(OTPAuthenticationActivity.class, requestOtp(u.getString("mobile_number")));
        ((EditText) a.findViewById(R.id.edtOTP)).setText(server.store().lastOtp());
        click(a, R.id.btnSubmit);
        assertEquals(OrganizationListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The stored session id is the user record's session_token.
        assertEquals(u.getString("session_token"), SessionPrefs.getSessionId());
        // The selected patient is the signed-in patient.
        assertEquals(p.getString("patient_id"), SessionPrefs.getSelectedPatientId());
        // The stub records socket events; a setUser event must appear whose fourth argument is the
        // stored session id.
        waitFor(() -> !server.store().where("socket_events", e -> e.optString("event").equals("setUser") && e.optJSONArray("args").optString(3).equals(SessionPrefs.getSessionId())).isEmpty());
    }

    /** The socket refuses the new session (signed in again elsewhere before setUser lands): the app says so and returns to the start. */
    @Test
    public void refusedSessionReturnsToStart() throws Exception {
        JSONObject p = signIn();
        JSONObject u = server.store().find("users", "user_id", p.getString("user_id"));
        OTPAuthenticationActivity a = start(OTPAuthenticationActivity.class, requestOtp(u.getString("mobile_number")));
        ((EditText) a.findViewById(R.id.edtOTP)).setText(server.store().lastOtp());
        CountDownLatch socket = new CountDownLatch(1);
        // The socket's event thread is kept busy on the latch, so the OTP submit can finish and
        // open the organisation list before any queued socket work runs.
        EventThread.exec(() -> {
            try {
                socket.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        click(a, R.id.btnSubmit);
        assertEquals(OrganizationListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The token is replaced while the socket is held, so the session the app just stored is no
        // longer the user's.
        u.put("session_token", server.store().newToken());
        // Releasing the latch lets the held socket work run, and the stub refuses the stale
        // session.
        socket.countDown();
        // The refusal opens Splash, shows the expiry toast and empties the session id.
        assertEquals(SplashActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("Your session has been expired. Please Login.", ShadowToast.getTextOfLatestToast());
        assertEquals("", SessionPrefs.getSessionId());
    }

    /** The socket refuses the stored session when it connects (signed in again elsewhere): the app returns to the start. */
    @Test
    public void storedSessionRefusedOnConnectReturnsToStart() throws Exception {
        JSONObject p = signIn();
        // The token is changed before the socket connects, so the session stored by signIn is
        // stale when it reaches the stub.
        server.store().find("users", "user_id", p.getString("user_id")).put("session_token", server.store().newToken());
        connectSocket();
        Intent[] next = new Intent[1];
        // No activity is passed here, so the Splash intent is looked for on the application's
        // shadow.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("", SessionPrefs.getSessionId());
    }

    /** A4 resend: once the two-minute countdown ends, the resend link texts a new code (no captcha), and that code signs in. */
    @Test
    public void resendTextsNewCode() throws Exception {
        JSONObject p = signIn();
        JSONObject u = server.store().find("users", "user_id", p.getString("user_id"));
        OTPAuthenticationActivity a = start(OTPAuthenticationActivity.class, requestOtp(u.getString("mobile_number")));
        // The SMS count before resend; the new text is expected at index texts.
        int texts = server.store().size("sms");
        // Idling the main looper for two minutes runs out the resend countdown.
        idleHeld(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)));
        click(a, R.id.txtResendTime);
        waitFor(() -> server.store().size("sms") == texts + 1);
        // The new text carries the user record's current otp.
        assertEquals(u.getString("otp"), server.store().list("sms").get(texts).getString("otp"));
        ((EditText) a.findViewById(R.id.edtOTP)).setText(server.store().lastOtp());
        click(a, R.id.btnSubmit);
        assertEquals(OrganizationListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** The whole way in: Splash (saved app code) > OTP request > OTP > the organisation's terms and forms > dashboard. */
    @Test
    public void fromSplashThroughTermsToDashboard() throws Exception {
        JSONObject p = signIn();
        // terms_read "false" sends the user through the terms form after the OTP.
        JSONObject u = server.store().find("users", "user_id", p.getString("user_id")).put("terms_read", "false");
        // Deactivating organisation 2 leaves organisation 1 as the only active one.
        JSONObject other = server.store().find("organizations", "organization_id", "2").put("is_active", "0");
        try {
            // An emptied session makes Splash lead to the OTP request screen.
            SessionPrefs.setSessionId("");
            SplashActivity splash = start(SplashActivity.class, new Intent());
            // Splash's next screen is read only after a connectivity-change broadcast has been
            // sent to it.
            splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            GenerateOTPActivity g = start(GenerateOTPActivity.class, nextStarted(splash));
            TextView q = g.findViewById(R.id.txtcaptchatxt);
            waitFor(() -> q.getText().length() > 0);
            ((EditText) g.findViewById(R.id.edtPhoneNumber)).setText(u.getString("mobile_number"));
            ((EditText) g.findViewById(R.id.edtcaptcha)).setText(server.store().find("captcha", "question", q.getText().toString()).optString("answer"));
            click(g, R.id.btnGenerate);
            OTPAuthenticationActivity a = start(OTPAuthenticationActivity.class, nextStarted(g));
            ((EditText) a.findViewById(R.id.edtOTP)).setText(server.store().lastOtp());
            click(a, R.id.btnSubmit);
            DynamicFormActivity terms = start(DynamicFormActivity.class, nextStarted(a));
            // acceptAll completes and accepts the terms form, which then opens the dashboard.
            DynamicFormActivityTest.acceptAll(terms);
            assertEquals(DashBoardActivity.class.getName(), nextStarted(terms).getComponent().getClassName());
            assertEquals("1", SessionPrefs.getOrganizationId());
            // Accepting the terms is recorded in the session prefs.
            assertTrue(SessionPrefs.isTermsConditions());
            start(DashBoardActivity.class, new Intent());
        } finally {
            // Organisation 2 is reactivated even if an assertion fails, so the shared store is
            // restored.
            other.put("is_active", "1");
        }
    }

    /** A4 opt-out: unticking texts asks for confirmation, then (no email on file) for an email; it is saved and the OTP is sent with the opt-out. */
    @Test
    public void optOutOfTextsGivesEmail() throws Exception {
        JSONObject p = signIn();
        JSONObject u = server.store().find("users", "user_id", p.getString("user_id"));
        OTPAuthenticationActivity a = start(OTPAuthenticationActivity.class, requestOtp(u.getString("mobile_number")));
        CheckBox texts = a.findViewById(R.id.unsub_checkbox);
        // The texts checkbox starts ticked.
        assertTrue(texts.isChecked());
        ((EditText) a.findViewById(R.id.edtOTP)).setText(server.store().lastOtp());
        // Unticking opens a confirmation dialog, and its txtPayNow button confirms.
        texts.performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.txtPayNow).performClick();
        // No email is stored for this user, so an email dialog follows the confirmation.
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.edtEMail)).setText("ann.lee@example.com");
        // Submitting the email also sends the OTP that was typed earlier.
        email.findViewById(R.id.btnsubmit).performClick();
        assertEquals(OrganizationListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("ann.lee@example.com", u.optString("email"));
        // The user's user_subscription "0" records the opt-out.
        assertEquals("0", u.optString("user_subscription"));
    }

    /** An empty or wrong OTP shows the code's / back end's message and keeps the user on this screen. */
    @Test
    public void emptyOrWrongOtpShowsMessage() throws Exception {
        OTPAuthenticationActivity a = start(OTPAuthenticationActivity.class, requestOtp("5550199001"));
        click(a, R.id.btnSubmit);
        // Submitting with an empty field is refused locally with the please_enter_otp message.
        assertEquals(a.getString(R.string.please_enter_otp), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edtOTP)).setText("000000".equals(server.store().lastOtp()) ? "111111" : "000000");
        click(a, R.id.btnSubmit);
        // The wrong-code message comes from the back end, so the test waits for it.
        waitFor(() -> "Invalid passcode".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SessionPrefs.getSessionId());
        // The session stays empty and the submit button stays clickable for another try.
        assertTrue(a.findViewById(R.id.btnSubmit).isClickable());
    }

    /** A texted passcode offered for SMS consent: the consent screen opens, and the message the user allows fills the field. */
    @Test
    public void smsConsentFillsPasscode() throws Exception {
        OTPAuthenticationActivity a = start(OTPAuthenticationActivity.class, requestOtp("5550199002"));
        // This consent intent rides in the broadcast; the screen is expected to start it for
        // result.
        Intent consent = new Intent("com.google.android.gms.auth.api.phone.USER_CONSENT");
        // The broadcast is a successful SMS_RETRIEVED status carrying the consent intent.
        idleHeld(() -> a.sendBroadcast(new Intent(com.google.android.gms.auth.api.phone.SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_STATUS, new com.google.android.gms.common.api.Status(com.google.android.gms.common.api.CommonStatusCodes.SUCCESS))
                .putExtra(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_CONSENT_INTENT, consent)));
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // If nothing was started, the comparison is against null and fails as an assertion rather
        // than throwing.
        assertEquals(consent.getAction(), asked == null ? null : asked.intent.getAction());
        String otp = server.store().lastOtp();
        // The consent result returns the whole message "Your passcode is <otp>.".
        shadowOf(a).receiveResult(asked.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_SMS_MESSAGE, "Your passcode is " + otp + "."));
        // Only the code itself ends up in the OTP field.
        assertEquals(otp, ((EditText) a.findViewById(R.id.edtOTP)).getText().toString());
    }

    /** Terms not yet accepted and two active organisations: signing in opens the terms once, for the first organisation. */
    @Test
    public void twoOrganisationsOpenTermsOnceForTheFirst() throws Exception {
        JSONObject p = signIn();
        // Only terms_read is changed, so both seeded organisations stay active.
        JSONObject u = server.store().find("users", "user_id", p.getString("user_id")).put("terms_read", "false");
        OTPAuthenticationActivity a = start(OTPAuthenticationActivity.class, requestOtp(u.getString("mobile_number")));
        ((EditText) a.findViewById(R.id.edtOTP)).setText(server.store().lastOtp());
        click(a, R.id.btnSubmit);
        // With two active organisations, the OTP still leads straight to the terms form.
        assertEquals(DynamicFormActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        settle();
        // After pending work is settled, no second activity has been started, so the form opens
        // only once.
        assertNull(shadowOf(a).getNextStartedActivity());
        // The form is for organisation 1, the first of the two.
        assertEquals("1", SessionPrefs.getOrganizationId());
    }
}
