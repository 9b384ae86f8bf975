/*
 * Drives the terms screen opened after a new registration through its two pages. Each page's Agree
 * stays off until the tick box is checked. Agreeing on the last page stores a consent row in the
 * stub server, sets the session's terms flag and starts the dashboard.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;

import app.session.SessionPrefs;

import java.time.Duration;

public class TermsAndConditionsActivityTest extends AppTest {

    /** The organisation's terms pages, each agreed to after its tick; the last one saves the consent and opens the dashboard. */
    @Test
    public void agreeToEachPageThenConsentIsSaved() throws Exception {
        JSONObject me = signIn();
        TermsAndConditionsActivity a = start(TermsAndConditionsActivity.class, new Intent().putExtra("fromNewRegistration", true));
        TextView pages = a.findViewById(R.id.txtPages), agree = a.findViewById(R.id.txtAgree);
        // The counter reads "/2" only once the page list has arrived, so the page checks below
        // wait on it.
        waitFor(() -> pages.getText().toString().equals("/2"));
        WebView web = a.findViewById(R.id.webViewterms);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("It is not for emergencies.")); // the short page is shown whole on the small test screen
        assertFalse(agree.isEnabled()); // Agree waits for the tick

        ((CheckBox) a.findViewById(R.id.chkBoxData)).setChecked(true);
        click(a, R.id.txtAgree);
        // The first Agree moves the page number from 1 to 2 and clears the tick, so Agree is off
        // again for the second page.
        assertEquals("2", ((TextView) a.findViewById(R.id.txtData)).getText().toString());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Consent to telehealth treatment."));
        assertFalse(agree.isEnabled());

        // Runs main-looper work delayed by up to one second after the first Agree, so that work
        // cannot land after the second tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((CheckBox) a.findViewById(R.id.chkBoxData)).setChecked(true);
        // Cleared here so that the true read at the end can only come from this last Agree.
        SessionPrefs.setTermsConditions(false);
        click(a, R.id.txtAgree);
        assertFalse(SessionPrefs.isTermsConditions()); // not before the consent is saved
        // The flag is false right after the click but true once the dashboard start has been
        // taken, so the save completes after the click returns.
        Intent next = nextStarted(a);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SessionPrefs.isTermsConditions());
        assertNotNull(server.store().find("consents", "patient_id", me.getString("patient_id")));
    }
}
