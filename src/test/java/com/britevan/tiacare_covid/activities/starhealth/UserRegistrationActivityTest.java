package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.session.SessionPrefs;

public class UserRegistrationActivityTest extends AppTest {

    /** The registration screen as a new number reaches it: OTP request, OTP typed, "new user" answer. */
    private static UserRegistrationActivity openAsNewUser(String phone) {
        OTPAuthenticationActivity otp = start(OTPAuthenticationActivity.class, OTPAuthenticationActivityTest.requestOtp(phone));
        ((EditText) otp.findViewById(R.id.edtOTP)).setText(server.store().lastOtp());
        click(otp, R.id.btnSubmit);
        Intent next = nextStarted(otp);
        assertEquals(UserRegistrationActivity.class.getName(), next.getComponent().getClassName());
        UserRegistrationActivity a = start(UserRegistrationActivity.class, next);
        waitFor(() -> count(a, R.id.spinnerGender) > 1 && count(a, R.id.spinnerCountry) > 1);
        return a;
    }

    private static int count(Activity a, int id) {
        Spinner s = a.findViewById(id);
        return s.getAdapter() == null ? 0 : s.getAdapter().getCount();
    }

    private static void pick(Activity a, int id) {
        ((Spinner) a.findViewById(id)).setSelection(1);
        waitFor(() -> ((Spinner) a.findViewById(id)).getSelectedItemPosition() == 1);
    }

    /**
     * Picks row 1 of country, state and city. Each new list fires its listener for its "select" row (a listener can fire
     * more than once), which loads the list below it: each pick waits until those loads are done, so none lands after it.
     */
    private static void pickLocation(Activity a) {
        for (int id : new int[]{R.id.spinnerCountry, R.id.spinnerState, R.id.spinnerCity}) {
            settle();
            assertTrue(count(a, id) > 1);
            ((Spinner) a.findViewById(id)).setSelection(1);
        }
        settle();
    }

    private static void text(Activity a, int id, String v) {
        ((EditText) a.findViewById(id)).setText(v);
    }

    private static Uri image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    /** Answers the picker the screen just opened for a result. */
    private static void answerPicker(Activity a, Uri picked) {
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> true);
    }

    /** A5: a new user fills the form, picks a profile photo and an ID/referral image; the stub stores the patient and files; then the organisation list. */
    @Test
    public void registerNewUserWithImages() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserRegistrationActivity a = openAsNewUser("5550177001");
        text(a, R.id.edtName, "Sam Ray");
        text(a, R.id.edtAge, "04-02-1990");
        text(a, R.id.edtEMail, "sam@example.com");
        text(a, R.id.edtAddress, "1 Main St");
        text(a, R.id.edtAddress2, "Flat 2");
        text(a, R.id.edtPincode, "12345");
        pick(a, R.id.spinnerGender);
        pickLocation(a);

        click(a, R.id.layoutImage);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.layoutGallery).performClick();
        answerPicker(a, image("profile.jpg"));
        click(a, R.id.btn_referralupload);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btnOk).performClick();
        answerPicker(a, image("referral.jpg"));

        click(a, R.id.btnSubmit);
        assertEquals(OrganizationListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        JSONObject u = server.store().find("users", "mobile_number", "5550177001");
        JSONObject p = server.store().find("patients", "user_id", u.getString("user_id"));
        assertEquals("1990-04-02", p.optString("dob"));
        assertEquals(u.getString("session_token"), SessionPrefs.getSessionId());
        List<JSONObject> files = server.store().where("uploads", "patient_id", p.getString("patient_id"));
        assertEquals(2, files.size());
    }

    /** The code's own checks: the first missing field is named, a bad date or email is refused, nothing is sent. */
    @Test
    public void missingOrInvalidFieldsShowMessages() {
        UserRegistrationActivity a = openAsNewUser("5550177002");
        click(a, R.id.btnSubmit);
        assertEquals(a.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        text(a, R.id.edtName, "Sam Ray");
        text(a, R.id.edtAge, "13-45-1990");
        click(a, R.id.btnSubmit);
        assertEquals(a.getString(R.string.dob_valid), ShadowToast.getTextOfLatestToast());
        text(a, R.id.edtAge, "04-02-1990");
        click(a, R.id.btnSubmit);
        assertEquals("Please select Gender", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store().list("requests").stream().anyMatch(r -> r.optString("endpoint").equals("registerPatient")
                && r.optJSONObject("params").toString().contains("Sam Ray")));
        assertTrue(a.findViewById(R.id.btnSubmit).isClickable());
    }
}
