/*
 * Checks that the inbox message list shows only the one message, of the two seeded in the server
 * store, that was sent to the signed-in patient, and that it hides its progress bar once loaded.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.InboxAlertActivityTest;

import org.junit.Test;

public class InboxMessageActivityTest extends AppTest {

    /** The older inbox list: the first page of the patient's messages from the stub. */
    @Test
    public void listsThePatientsMessages() throws Exception {
        String uid = signIn().getString("user_id");
        // User 501 writes to the patient and the patient writes to user 502. Only the first
        // belongs in this list, so one row is expected.
        InboxAlertActivityTest.inbox("501", uid, "Your lab results", "Your blood count is normal.", true);
        InboxAlertActivityTest.inbox(uid, "502", "Question about dosage", "Two tablets or one?", false);
        InboxMessageActivity a = start(InboxMessageActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Your lab results", ((TextView) list.getChildAt(0).findViewById(R.id.subject)).getText().toString());
        // The progress bar is gone once the page has loaded.
        assertEquals(View.GONE, a.findViewById(R.id.progressBar8).getVisibility());
    }
}
