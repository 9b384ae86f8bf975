/*
 * Tests the navigation menu. switchTo taps the menu's organisation entry, taps the card in the
 * given row of the organisation list and confirms with btnChange. It checks that the dashboard
 * opens next and returns a newly started menu built for the chosen organisation. One test checks
 * that four settings-gated entries are shown for the sign-in organisation and hidden after
 * switching to row 1. The other follows a gallery photo from the bottom sheet to the patient's
 * stored profile_img and to the dashboard's top member.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.session.SessionPrefs;

public class NavigationMenuActivityTest extends AppTest {

    /** Menu "Switch organisation": picks a row, confirms, and returns the menu for that organisation. */
    private static NavigationMenuActivity switchTo(NavigationMenuActivity menu, int row) {
        click(menu, R.id.text_menu8);
        OrganizationListActivity orgs = start(OrganizationListActivity.class, nextStarted(menu));
        RecyclerView list = orgs.findViewById(R.id.recyclerView);
        // The row's holder exists only after the list has loaded and laid out that row.
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cardView).performClick();
        click(orgs, R.id.btnChange);
        assertEquals(DashBoardActivity.class.getName(), nextStarted(orgs).getComponent().getClassName());
        // A new menu is started so it reads the settings of the organisation just chosen.
        return start(NavigationMenuActivity.class, new Intent());
    }

    /** The flag-gated entries (FAQ, plan, my information, billing) follow the chosen organisation's settings. */
    @Test
    public void menuEntriesFollowOrganisationSettings() {
        signIn();
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        int[] gated = {R.id.nav_faq, R.id.plan_details, R.id.text_information, R.id.text_billing};
        // The signed-in organisation has all four entries enabled.
        for (int id : gated) assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility()); // signed in to "Riverside Clinic"
        menu = switchTo(menu, 1);
        // The organisation in row 1 has them turned off, so each entry is GONE.
        for (int id : gated) assertEquals(View.GONE, menu.findViewById(id).getVisibility());
    }

    /** B3: tapping the picture opens the photo sheet; a photo picked from the gallery is uploaded; the dashboard then shows the stored picture. */
    @Test
    public void changeProfilePhotoUploadsIt() throws Exception {
        JSONObject me = signIn();
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(menu.findViewById(R.id.frameLayoutContent));
        // The photo sheet is a bottom sheet on frameLayoutContent and stays hidden until the
        // picture is tapped.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        click(menu, R.id.image_profile);
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        // A positive height shows the gallery option is laid out in the expanded sheet.
        assertTrue(menu.findViewById(R.id.layoutGallery).getHeight() > 0);
        click(menu, R.id.layoutGallery);
        // The gallery tap starts an activity for result; its intent is kept so the chosen photo
        // can be fed back.
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        File photo = new File(menu.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 40 bitmap compressed to JPEG at quality 90 gives the upload a real image
            // file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The success toast marks the end of the upload.
        waitFor(() -> menu.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        String stored = server.store().find("patients", "patient_id", me.getString("patient_id")).optString("profile_img");
        // The patient record now holds a non-empty profile_img.
        assertFalse(stored.isEmpty());
        DashBoardActivity dash = start(DashBoardActivity.class, new Intent());
        // The dashboard loads the top member, whose profile image must equal the stored value.
        waitFor(() -> SessionPrefs.getTopMember() != null && stored.equals(SessionPrefs.getTopMember().getProfileImage()));
    }
}
