package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

public class MembershipPlanDetailsActivityTest extends AppTest {

    private static MembershipPlanDetailsActivity open() {
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.plan_details);
        return start(MembershipPlanDetailsActivity.class, nextStarted(menu));
    }

    /** F4: the stub's plans are listed; tapping one opens its payment page in the browser; once paid it shows as the active plan. */
    @Test
    public void choosePlanPaysInBrowser() throws Exception {
        signIn();
        MembershipPlanDetailsActivity a = open();
        RecyclerView others = a.findViewById(R.id.recyclerViewplan);
        waitFor(() -> others.getAdapter() != null && others.getAdapter().getItemCount() == 2);
        others.scrollToPosition(1);
        waitFor(() -> others.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_noactiveplan).getVisibility());
        View plus = others.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Plus", ((TextView) plus.findViewById(R.id.planName)).getText().toString());
        plus.findViewById(R.id.layoutMaster).performClick();
        Intent browser = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        try (InputStream page = new URL(browser.getData().toString()).openStream()) { page.readAllBytes(); } // the user pays there
        MembershipPlanDetailsActivity again = open();
        TextView name = again.findViewById(R.id.txt_planName);
        waitFor(() -> "Plus".equals(name.getText().toString()));
        assertEquals("15", ((TextView) again.findViewById(R.id.txt_amount)).getText().toString());
    }
}
