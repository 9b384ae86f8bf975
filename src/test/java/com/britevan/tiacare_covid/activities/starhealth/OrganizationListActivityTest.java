/*
 * Robolectric tests of picking an organisation on the list screen in its two modes. Both tests
 * sign in, tap the second row through tapRow, and then check the next started screen and the
 * organisation id kept in SessionPrefs.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;

import app.session.SessionPrefs;

public class OrganizationListActivityTest extends AppTest {

    /**
     * Clicks the card of row pos. For pos 1 it first waits for at least two items and a laid-out
     * holder at that position, because findViewHolderForAdapterPosition is null for a row that is
     * not yet bound.
     */
    private static void tapRow(OrganizationListActivity a, int pos) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > pos && list.findViewHolderForAdapterPosition(pos) != null);
        list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.cardView).performClick();
        waitFor(() -> true);
    }

    /** A7: signed in without an organisation (Splash's branch), tapping one stores its settings and opens the dashboard. */
    @Test
    public void chooseOrganisationOpensDashboard() throws Exception {
        JSONObject p = signIn();
        // An empty id stands for a user signed in with no organisation, so a tap commits the
        // choice at once.
        SessionPrefs.setOrganizationId("");
        OrganizationListActivity a = start(OrganizationListActivity.class, new Intent());
        tapRow(a, 1);
        assertEquals(DashBoardActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("2", SessionPrefs.getOrganizationId());
        assertEquals("Hillside Family Practice", SessionPrefs.getOrganizationName());
        assertEquals("2", server.store().find("users", "user_id", p.getString("user_id")).optString("organization_id"));
    }

    /** Switch from the menu: a tap only marks the row; the change button switches. */
    @Test
    public void switchFromMenuWaitsForChangeButton() {
        signIn();
        OrganizationListActivity a = start(OrganizationListActivity.class, new Intent().putExtra("from_settings", true));
        tapRow(a, 1);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The id is still the one set at sign-in, so the tap alone changed nothing.
        assertEquals("1", SessionPrefs.getOrganizationId());
        click(a, R.id.btnChange);
        assertEquals(DashBoardActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("2", SessionPrefs.getOrganizationId());
    }
}
