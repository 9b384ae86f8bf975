package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.Services.SocketService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;

public class OTPAuthenticationActivityTest extends AppTest {

    /** Signed out, socket service running (as Splash leaves it); the OTP request screen asks the stub for a code. */
    static Intent requestOtp(String phone) {
        SessionPrefs.setSessionId("");
        SessionPrefs.setSocketUrl(server.socketUrl());
        Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        GenerateOTPActivity g = start(GenerateOTPActivity.class, new Intent());
        TextView q = g.findViewById(R.id.txtcaptchatxt);
        waitFor(() -> q.getText().length() > 0);
        ((EditText) g.findViewById(R.id.edtPhoneNumber)).setText(phone);
        ((EditText) g.findViewById(R.id.edtcaptcha)).setText(server.store().find("captcha", "question", q.getText().toString()).optString("answer"));
        click(g, R.id.btnGenerate);
        return nextStarted(g);
    }

    /** A4: a registered patient types the texted OTP; the session is stored, the socket's setUser sent, the organisation list opens. */
    @Test
    public void otpSignsInAndOpensOrganisations() throws Exception {
        JSONObject p = signIn();
        String uid = p.getString("user_id");
        JSONObject u = server.store().find("users", "user_id", uid);
        OTPAuthenticationActivity a = start(OTPAuthenticationActivity.class, requestOtp(u.getString("mobile_number")));
        ((EditText) a.findViewById(R.id.edtOTP)).setText(server.store().lastOtp());
        click(a, R.id.btnSubmit);
        assertEquals(OrganizationListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(u.getString("session_token"), SessionPrefs.getSessionId());
        assertEquals(p.getString("patient_id"), SessionPrefs.getSelectedPatientId());
        waitFor(() -> !server.store().where("socket_events", e -> e.optString("event").equals("setUser") && e.optJSONArray("args").optString(3).equals(SessionPrefs.getSessionId())).isEmpty());
    }

    /** An empty or wrong OTP shows the code's / back end's message and keeps the user on this screen. */
    @Test
    public void emptyOrWrongOtpShowsMessage() throws Exception {
        OTPAuthenticationActivity a = start(OTPAuthenticationActivity.class, requestOtp("5550199001"));
        click(a, R.id.btnSubmit);
        assertEquals(a.getString(R.string.please_enter_otp), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edtOTP)).setText("000000".equals(server.store().lastOtp()) ? "111111" : "000000");
        click(a, R.id.btnSubmit);
        waitFor(() -> "Invalid passcode".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SessionPrefs.getSessionId());
        assertTrue(a.findViewById(R.id.btnSubmit).isClickable());
    }
}
