/*
 * Checks that the alerts screen lists only the signed-in patient's alerts from the stub server,
 * leaving out an alert seeded for another patient.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;

public class AlertMessagesActivityTest extends AppTest {

    /** The older alerts list: the patient's notifications from the stub (posted to the base address). */
    @Test
    public void listsThePatientsNotifications() throws Exception {
        String pid = signIn().getString("patient_id");
        for (String t : new String[]{"Lab results ready", "Visit reminder"})
            server.store().add("alerts", new JSONObject().put("patient_id", pid).put("title", t).put("seen_status", "0"));
        // This alert belongs to another patient, so a count of two below shows the list is
        // filtered by patient.
        server.store().add("alerts", new JSONObject().put("patient_id", "someone-else").put("title", "Not mine"));
        AlertMessagesActivity a = start(AlertMessagesActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Waits on the adapter's count because the alerts arrive after the screen has started.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}
