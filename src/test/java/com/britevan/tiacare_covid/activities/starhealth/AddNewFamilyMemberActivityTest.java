/*
 * Drives the family member form through three paths: adding a dependent from the dashboard tile
 * with a gallery photo routed through the cropping screen, editing the signed-in user's own
 * profile from the navigation menu, and the form's validation toasts. Each test signs in first,
 * then checks the stub server's stored patient records and the screens that show them afterwards.
 * The stub store is shared across tests and keeps earlier records, so lookups either filter by a
 * unique id or take the newest match.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.ImageCroppingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class AddNewFamilyMemberActivityTest extends AppTest {

    private static void type(AddNewFamilyMemberActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits for the relation spinner's adapter, since selecting a relation before it is set would
     * have no entries to select from.
     */
    private static AddNewFamilyMemberActivity open(Intent intent) {
        AddNewFamilyMemberActivity a = start(AddNewFamilyMemberActivity.class, intent);
        Spinner relation = a.findViewById(R.id.spinnerRelation);
        waitFor(() -> relation.getAdapter() != null);
        return a;
    }

    /** B2: the dashboard's "add" tile opens the form; the saved dependent comes back in the family grid. */
    @Test
    public void addDependentFromDashboard() throws Exception {
        JSONObject me = signIn();
        DashBoardActivity dash = start(DashBoardActivity.class, new Intent());
        RecyclerView family = dash.findViewById(R.id.recyclerVwFamily);
        // Before any dependent is added the grid holds one tile, and the next line clicks it to
        // open the form.
        waitFor(() -> family.getChildCount() == 1);
        family.getChildAt(0).findViewById(R.id.layoutHead).performClick();
        AddNewFamilyMemberActivity a = open(nextStarted(dash));
        type(a, R.id.edtFirstName, "Mia");
        type(a, R.id.edtLastName, "Lee");
        // The date is typed as day-month-year; the stored value is checked later as 2015-03-05, so
        // the form turns 03-05-2015 into year-month-day.
        type(a, R.id.edtDOB, "03-05-2015");
        ((Spinner) a.findViewById(R.id.spinnerRelation)).setSelection(2); // Child
        a.findViewById(R.id.radioFemale).performClick();
        // a photo from the gallery, through the cropper
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.layoutImage);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The cropping screen is started by hand with the intent the form requested, so its result
        // can be routed back under that same request.
        ImageCroppingActivity cropper = start(ImageCroppingActivity.class, crop.intent);
        File photo = new File(a.getCacheDir(), "mia.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 60 by 40 JPEG so the cropping screen receives a file it can read.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the cropping screen's own picker request with the photo's file URI, as a gallery
        // app would.
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Hands the cropping screen's result back to the form under the original request, so the
        // form receives the cropped image.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        click(a, R.id.btnSave);
        // Waiting until the form finishes means the save request has completed.
        waitFor(a::isFinishing);
        java.util.List<JSONObject> mias = server.store().where("patients", "first_name", "Mia"); // the stub keeps other tests' patients
        JSONObject dep = mias.get(mias.size() - 1); // the one just saved
        // The dependent is linked to the signed-in user through parent_user_id.
        assertEquals(me.getString("user_id"), dep.getString("parent_user_id"));
        assertEquals("Child", dep.getString("relation_name"));
        assertEquals("2015-03-05", dep.getString("dob"));
        assertEquals("Female", dep.getString("gender"));
        // The photo was uploaded, so its stored address points at the stub server.
        assertTrue(dep.getString("profile_img").startsWith(server.baseUrl()));
        DashBoardActivity again = start(DashBoardActivity.class, new Intent());
        RecyclerView grid = again.findViewById(R.id.recyclerVwFamily);
        // With the dependent saved the grid shows two tiles, and the new dependent comes first.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Mia Lee", ((TextView) grid.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
    }

    /** B2: the menu's profile opens the form filled with the user's own data; the update is shown on the menu again. */
    @Test
    public void editOwnProfileFromMenu() throws Exception {
        JSONObject me = signIn();
        DashBoardActivity dash = start(DashBoardActivity.class, new Intent());
        // The menu is opened only once the dashboard has shown the name, that is, after the
        // profile has loaded.
        waitFor(() -> ((TextView) dash.findViewById(R.id.textName)).getText().length() > 0);
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.layoutImage);
        AddNewFamilyMemberActivity a = open(nextStarted(menu));
        EditText first = a.findViewById(R.id.edtFirstName);
        // The form is prefilled from the signed-in user's stub profile, whose first name is Ann
        // and whose gender is female.
        assertEquals("Ann", first.getText().toString());
        assertTrue(((android.widget.RadioButton) a.findViewById(R.id.radioFemale)).isChecked());
        first.setText("Anna");
        type(a, R.id.edtPincode, "10001");
        click(a, R.id.btnSave);
        // Saving one's own profile starts the dashboard instead of waiting for the form to finish.
        assertEquals(DashBoardActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Looked up by the user's own patient_id, which shows that the existing record was updated
        // and no new one was added.
        JSONObject p = server.store().find("patients", "patient_id", me.getString("patient_id"));
        assertEquals("Anna", p.getString("first_name"));
        assertEquals("10001", p.getString("pincode"));
        assertEquals("Female", p.getString("gender"));
        DashBoardActivity again = start(DashBoardActivity.class, new Intent());
        // Only the first name changed, so the dashboard reads Anna plus the unchanged last name
        // Lee.
        waitFor(() -> ((TextView) again.findViewById(R.id.textName)).getText().toString().equals("Anna Lee"));
        NavigationMenuActivity menu2 = start(NavigationMenuActivity.class, new Intent());
        assertEquals("Anna Lee", ((TextView) menu2.findViewById(R.id.text_profile_name)).getText().toString());
    }

    /** The form's own messages: no first name, no last name, no relationship, a malformed date; nothing is sent. */
    @Test
    public void missingFieldsShowMessages() {
        signIn();
        AddNewFamilyMemberActivity a = open(new Intent());
        // Each save shows the toast of the first check that fails, so the fields are filled one at
        // a time in the order the form checks them.
        click(a, R.id.btnSave);
        assertEquals(a.getString(R.string.select_first_name), ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtFirstName, "Zed");
        click(a, R.id.btnSave);
        assertEquals(a.getString(R.string.select_last_name), ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtLastName, "Lee");
        click(a, R.id.btnSave);
        assertEquals(a.getString(R.string.select_relationship), ShadowToast.getTextOfLatestToast());
        ((Spinner) a.findViewById(R.id.spinnerRelation)).setSelection(1);
        // A one-digit day and month fail the date check, while 03-05-2015 in the first test passes
        // it.
        type(a, R.id.edtDOB, "3-5-2015");
        click(a, R.id.btnSave);
        assertEquals(a.getString(R.string.dob_valid), ShadowToast.getTextOfLatestToast());
        // No patient named Zed exists, so none of the failed saves reached the server.
        assertNull(server.store().find("patients", "first_name", "Zed"));
    }
}
