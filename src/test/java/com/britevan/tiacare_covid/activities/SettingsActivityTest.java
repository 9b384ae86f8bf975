/*
 * Tests the password and location flows. One test changes the password from the settings menu.
 * Another covers password login through the hidden app-code screen, followed by forgot password.
 * The third sets a location from the settings dialog. withText finds settings entries by their
 * exact visible text, and changePassword fills the three password fields and submits. The
 * signed-in user's stored JSON is edited in place to give it an email and password, and later
 * reads of that same object show what the server changed.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;
import com.britevan.tiacare_covid.activities.starhealth.ForgotPasswordActivity;
import com.britevan.tiacare_covid.activities.starhealth.NavigationMenuActivity;
import com.britevan.tiacare_covid.activities.starhealth.PasswordChangeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;

public class SettingsActivityTest extends AppTest {

    /**
     * Depth-first search that returns the first view, in child order, that is a TextView with
     * exactly this text (buttons count too), or null if none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Fills all three fields before each click, so an attempt never carries over text from the
     * previous one.
     */
    private static void changePassword(PasswordChangeActivity a, String old, String neu, String confirm) {
        ((EditText) a.findViewById(R.id.etOldPassChangePass)).setText(old);
        ((EditText) a.findViewById(R.id.etNewPassChangePass)).setText(neu);
        ((EditText) a.findViewById(R.id.etConfirmPassChangePass)).setText(confirm);
        click(a, R.id.btnChangePass);
    }

    /** G3: menu "Settings" > change password: a mismatch and a wrong old password show their messages, the right one changes it. */
    @Test
    public void changePasswordFromSettings() throws Exception {
        signIn();
        // find returns the stored object itself: put changes the server's user, and the password
        // assertions below read that same object.
        JSONObject user = server.store().find("users", "user_id", SessionPrefs.getUserId()).put("email", "ann@example.com").put("password", "old-secret");
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.text_menu3);
        SettingsActivity settings = start(SettingsActivity.class, nextStarted(menu));
        withText(settings.getWindow().getDecorView(), settings.getString(R.string.change_password)).performClick();
        PasswordChangeActivity change = start(PasswordChangeActivity.class, nextStarted(settings));

        // The confirmation differs only in the case of one letter; the mismatch is caught on the
        // device, so its toast is checked without waiting.
        changePassword(change, "old-secret", "new-secret", "new-secreT");
        assertEquals(change.getString(R.string.error_field_password_not_match), ShadowToast.getTextOfLatestToast());
        changePassword(change, "wrong", "new-secret", "new-secret");
        // The wrong old password is rejected by the server, so the toast is awaited and the stored
        // password must be unchanged.
        waitFor(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("old-secret", user.getString("password"));
        changePassword(change, "old-secret", "new-secret", "new-secret");
        // On success the screen finishes itself and the server now holds the new password.
        waitFor(change::isFinishing);
        assertEquals("new-secret", user.getString("password"));
    }

    /** G3: password login (after the hidden app code): a wrong password shows the server's message, the right one opens the dashboard; forgot password mails a reset link. */
    @Test
    public void passwordLoginAndForgotPassword() throws Exception {
        signIn();
        server.store().find("users", "user_id", SessionPrefs.getUserId()).put("email", "ann@example.com").put("password", "old-secret");
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edit_user_name)).setText("ann@example.com");
        click(login, R.id.btn_sign_in);
        // With the password field empty, sign-in stops at the please_enter_password toast.
        assertEquals(login.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_password)).setText("old-secret");
        // Eight taps on the logo open the app-code screen.
        for (int i = 0; i < 8; i++) click(login, R.id.imgLogo);
        AppCodeActivity code = start(AppCodeActivity.class, nextStarted(login));
        ((EditText) code.findViewById(R.id.edtTextData)).setText("US01");
        click(code, R.id.btnContinue);
        // The intent Continue starts is taken but not followed; the test carries on from the login
        // screen, which is still live.
        nextStarted(code);

        ((EditText) login.findViewById(R.id.edit_password)).setText("wrong");
        click(login, R.id.btn_sign_in);
        // The wrong-password message is the server's reply, so it is awaited.
        waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.edit_password)).setText("old-secret");
        click(login, R.id.btn_sign_in);
        assertEquals(DashBoardActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        click(login, R.id.txtForgot);
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, nextStarted(login));
        // An empty email is refused with a toast before anything is sent.
        click(forgot, R.id.btnForgotPass);
        assertEquals(forgot.getString(R.string.please_enter_email), ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.edtTextEmail)).setText("ann@example.com");
        click(forgot, R.id.btnForgotPass);
        waitFor(forgot::isFinishing);
        // The store records a mail to the entered address once the reset request succeeds.
        assertTrue(server.store().find("mails", "to", "ann@example.com") != null);
    }

    /** G3: menu "Settings" shows the location, none at first; one sent from its dialog shows in its place. */
    @Test
    public void locationShownAndChangedFromSettings() throws Exception {
        signIn();
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.text_menu3);
        SettingsActivity settings = start(SettingsActivity.class, nextStarted(menu));
        // The entry is found by its full text, and the same TextView is later checked for the
        // updated text.
        View location = withText(settings.getWindow().getDecorView(), "Location: Not entered, tap to enter a new one");
        assertNotNull(location);
        location.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_location)).setText("Ward 4, bed 2");
        d.findViewById(R.id.buttonSend).performClick();
        // The label updates as soon as Send is pressed, with no wait, and the session keeps the
        // location.
        assertEquals("Location: Ward 4, bed 2", ((TextView) location).getText().toString());
        assertEquals("Ward 4, bed 2", SessionPrefs.getLocation());
    }
}
