/*
 * Signs in, taps the menu's FAQ entry and starts the screen that tap opens. It then checks that
 * the screen's web view is loaded with the faqs_terms_and_conditions text from the settings of the
 * stored organisation with organization_id "1".
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.junit.Test;

public class FAQ_MainActivityTest extends AppTest {

    /** F7: the menu's FAQ shows the organisation's FAQ text from the stub. */
    @Test
    public void faqShowsOrganisationText() throws Exception {
        signIn();
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.nav_faq);
        FAQ_MainActivity a = start(FAQ_MainActivity.class, nextStarted(menu));
        WebView web = a.findViewById(R.id.webViewterms);
        // The expected text is read from the stub's own organisation record, so the test follows
        // whatever that record holds rather than a fixed string.
        String faq = server.store().find("organizations", "organization_id", "1").getJSONObject("settings").getString("faqs_terms_and_conditions");
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Only containment is asserted, so any markup around the FAQ text in the loaded data does
        // not fail the test.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(faq));
    }
}
