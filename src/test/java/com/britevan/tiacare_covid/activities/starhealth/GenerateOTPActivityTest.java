/*
 * Tests the OTP request screen. open starts the screen and returns once its captcha question text
 * is filled in. answer then looks up that question among the stub's captcha records to get the
 * correct reply. One test submits a phone number and the right answer, then checks that the OTP
 * screen opens with that number and country code and that the stub recorded an SMS carrying its
 * latest OTP. The other test checks the three refusals in turn: empty phone, empty captcha and a
 * wrong answer.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GenerateOTPActivityTest extends AppTest {

    /**
     * open must not return before the question text is non-empty, because answer reads that text
     * to find the matching record.
     */
    private GenerateOTPActivity open() {
        GenerateOTPActivity a = start(GenerateOTPActivity.class, new Intent());
        TextView q = a.findViewById(R.id.txtcaptchatxt);
        waitFor(() -> q.getText().length() > 0);
        return a;
    }

    /**
     * Finds the captcha record whose question equals the text shown on screen and returns its
     * answer field.
     */
    private static String answer(GenerateOTPActivity a) {
        String q = ((TextView) a.findViewById(R.id.txtcaptchatxt)).getText().toString();
        return server.store().find("captcha", "question", q).optString("answer");
    }

    /** A3: phone, country code and the captcha answer ask the stub for an OTP; the OTP screen opens for that number. */
    @Test
    public void requestOtpOpensOtpScreen() {
        GenerateOTPActivity a = open();
        ((EditText) a.findViewById(R.id.edtPhoneNumber)).setText("5550111222");
        ((EditText) a.findViewById(R.id.edtcaptcha)).setText(answer(a));
        // This is the click that submits; it is expected to start the next activity.
        click(a, R.id.btnGenerate);
        Intent next = nextStarted(a);
        assertEquals(OTPAuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5550111222", next.getStringExtra("phone_number"));
        // "+44" is the country code the screen passes on; the stored SMS is addressed to that code
        // joined to the number, "+445550111222".
        assertEquals("+44", next.getStringExtra("c_code"));
        JSONObject sms = server.store().find("sms", "to", "+445550111222");
        // The texted code must equal the last OTP the stub issued.
        assertEquals(server.store().lastOtp(), sms.optString("otp"));
    }

    /** The code's own messages: empty phone, empty captcha, and the back end's answer to a wrong captcha. */
    @Test
    public void missingFieldsAndWrongCaptchaShowMessages() {
        GenerateOTPActivity a = open();
        // Nothing is entered yet, so the phone check is hit first; each later click adds one
        // field, so the checks are reached in the order phone, captcha, back end.
        click(a, R.id.btnGenerate);
        assertEquals(a.getString(R.string.enter_phone_number), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edtPhoneNumber)).setText("5550111333");
        click(a, R.id.btnGenerate);
        assertEquals("Please solve the captcha", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edtcaptcha)).setText("wrong");
        click(a, R.id.btnGenerate);
        // This message comes back from the server, not from a local check, so the test waits for
        // the toast instead of asserting at once.
        waitFor(() -> "Incorrect answer to the security question".equals(ShadowToast.getTextOfLatestToast()));
        // No SMS exists for this number, showing that a wrong captcha stops any OTP from being
        // sent.
        assertEquals(null, server.store().find("sms", "to", "+445550111333"));
    }
}
