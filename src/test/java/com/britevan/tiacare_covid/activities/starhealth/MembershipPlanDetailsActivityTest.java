/*
 * Tests the plan screen reached from the menu's plan entry. The stub lists two plans and no active
 * one, and tapping the second, "Plus", opens a browser view intent. The test then records a
 * subscription from that link's path. Reopening the screen through the same open helper shows Plus
 * as the active plan with the amount "15".
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;


public class MembershipPlanDetailsActivityTest extends AppTest {

    private static MembershipPlanDetailsActivity open() {
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.plan_details);
        return start(MembershipPlanDetailsActivity.class, nextStarted(menu));
    }

    /** F4: the stub's plans are listed; tapping one opens its payment page in the browser; a paid plan shows as the active one. */
    @Test
    public void choosePlanPaysInBrowser() throws Exception {
        signIn();
        MembershipPlanDetailsActivity a = open();
        RecyclerView others = a.findViewById(R.id.recyclerViewplan);
        // The null check covers the time before the list has an adapter; the stub provides exactly
        // two plans.
        waitFor(() -> others.getAdapter() != null && others.getAdapter().getItemCount() == 2);
        others.scrollToPosition(1);
        // Row 1 is scrolled into view so its view holder exists before it is read.
        waitFor(() -> others.findViewHolderForAdapterPosition(1) != null);
        // With no subscription stored yet, the no-active-plan layout is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_noactiveplan).getVisibility());
        View plus = others.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Plus", ((TextView) plus.findViewById(R.id.planName)).getText().toString());
        plus.findViewById(R.id.layoutMaster).performClick();
        Intent browser = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String[] link = browser.getData().getPath().split("/"); // pay/plan/<plan>/<patient>: the billing service is not had, the test records the payment
        // Splitting "/pay/plan/<plan>/<patient>" on "/" gives an empty first element for the
        // leading slash, so index 3 is the plan id and index 4 the patient id.
        server.store().add("subscriptions", new JSONObject().put("plan_id", link[3]).put("patient_id", link[4]));
        // A fresh visit is needed so the screen reads the new subscription.
        MembershipPlanDetailsActivity again = open();
        TextView name = again.findViewById(R.id.txt_planName);
        waitFor(() -> "Plus".equals(name.getText().toString()));
        assertEquals("15", ((TextView) again.findViewById(R.id.txt_amount)).getText().toString());
    }
}
