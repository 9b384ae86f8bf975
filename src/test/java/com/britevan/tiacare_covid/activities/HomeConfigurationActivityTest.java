/*
 * Checks that the home screen picked in the menu's Home Configuration list is saved to the session
 * preferences, opened at once, and shown as checked when the list is opened again.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.NavigationMenuActivity;

import org.junit.Test;

import app.session.SessionPrefs;

public class HomeConfigurationActivityTest extends AppTest {

    /** G4: menu "Home Configuration": the chosen screen is stored and opened; the choice is shown next time. */
    @Test
    public void chosenHomeScreenIsStoredAndOpened() {
        signIn();
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.text_menu7);
        HomeConfigurationActivity conf = start(HomeConfigurationActivity.class, nextStarted(menu));
        RecyclerView list = conf.findViewById(R.id.recycler_screen);
        // The view holder for position 2 exists only once the list has bound it, so the click
        // waits for it.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.radio_Screen).performClick();
        click(conf, R.id.btn_save);
        // The entry at adapter position 2 is stored as 3 and opens the doctor directory.
        assertEquals("3", SessionPrefs.getHomeScreen());
        assertEquals(DoctorsListActivity.class.getName(), nextStarted(conf).getComponent().getClassName());

        // A fresh start, not from the menu, reads the stored choice back, so the same radio button
        // should be checked.
        HomeConfigurationActivity again = start(HomeConfigurationActivity.class, new Intent());
        RecyclerView l2 = again.findViewById(R.id.recycler_screen);
        waitFor(() -> l2.findViewHolderForAdapterPosition(2) != null);
        assertEquals(true, ((android.widget.RadioButton) l2.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.radio_Screen)).isChecked());
    }
}
