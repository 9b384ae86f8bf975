package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.junit.Test;

public class HomeUserGuideLinesActivityTest extends AppTest {

    /** B4: the menu's tour offers the guide; its three pages end with "finish", which returns to the dashboard. */
    @Test
    public void tourFromMenuEndsOnDashboard() {
        signIn();
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.nav_retake_tour);
        HomeUserGuideLinesActivity offer = start(HomeUserGuideLinesActivity.class, nextStarted(menu));
        click(offer, R.id.start);
        UserGuideActivity guide = start(UserGuideActivity.class, nextStarted(offer));
        assertEquals(View.GONE, guide.findViewById(R.id.finish).getVisibility());
        click(guide, R.id.next);
        click(guide, R.id.next);
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.next).getVisibility());
        click(guide, R.id.finish);
        assertEquals(DashBoardActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
    }

    /** A new registration lands on the dashboard with the tour offer on top; "skip" goes to the dashboard. */
    @Test
    public void newRegistrationOffersTourAndSkipGoesHome() {
        signIn();
        DashBoardActivity dash = start(DashBoardActivity.class, new Intent().putExtra("fromnewreg", true));
        HomeUserGuideLinesActivity offer = start(HomeUserGuideLinesActivity.class, nextStarted(dash));
        click(offer, R.id.skip);
        assertEquals(DashBoardActivity.class.getName(), nextStarted(offer).getComponent().getClassName());
    }
}
