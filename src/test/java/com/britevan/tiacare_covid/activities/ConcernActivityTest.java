/*
 * Checks the concern form reached from the navigation menu. openFromMenu opens it and waits for
 * the concern types to load into the spinner; the tests then pick a type, type a description and
 * press submit. A submitted concern is found in the server store by its description, and a refused
 * one is shown by the toast and by its absence there.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.NavigationMenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConcernActivityTest extends AppTest {

    private static ConcernActivity openFromMenu() {
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.nav_concern_drawer);
        ConcernActivity a = start(ConcernActivity.class, nextStarted(menu));
        Spinner types = a.findViewById(R.id.Spinner);
        // Waits until the types have arrived, seen as an adapter with more than one entry.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        return a;
    }

    /** F6: the menu's concern form takes a type from the stub and a description; the stub stores it and the confirmation opens. */
    @Test
    public void reportConcern() throws Exception {
        JSONObject me = signIn();
        ConcernActivity a = openFromMenu();
        ((Spinner) a.findViewById(R.id.Spinner)).setSelection(2);
        ((EditText) a.findViewById(R.id.edtConcernDetails)).setText("The visit started late");
        click(a, R.id.btnSubmit);
        // Submitting moves to the confirmation screen. The stored concern gets type Appointment
        // for spinner position 2, together with the signed-in user's id.
        assertEquals(ConcernConfirmActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        JSONObject c = server.store().find("concerns", "description", "The visit started late");
        assertEquals("Appointment", c.getString("type"));
        assertEquals(me.getString("user_id"), c.getString("user_id"));
    }

    /** Without a type the form shows its own message and sends nothing. */
    @Test
    public void typeIsRequired() {
        signIn();
        ConcernActivity a = openFromMenu();
        ((EditText) a.findViewById(R.id.edtConcernDetails)).setText("No type given");
        // The spinner keeps its initial selection, which the form treats as no type, so nothing is
        // stored.
        click(a, R.id.btnSubmit);
        assertEquals("Please Select a Type", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("concerns", "description", "No type given"));
    }

    /** Submit tapped before the types have arrived asks for a type. */
    @Test
    public void submitBeforeTypesArrive() {
        signIn();
        ConcernActivity a = start(ConcernActivity.class, new Intent());
        // There is no wait for the types here, so the spinner may still be empty when submit is
        // pressed; the same message is expected.
        click(a, R.id.btnSubmit);
        assertEquals("Please Select a Type", ShadowToast.getTextOfLatestToast());
    }
}
