package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class DetailedRegistrationFormActivityTest extends AppTest {

    private static DetailedRegistrationFormActivity openFromMenu() {
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.text_information);
        DetailedRegistrationFormActivity a = start(DetailedRegistrationFormActivity.class, nextStarted(menu));
        EditText first = a.findViewById(R.id.edtName);
        Spinner city = a.findViewById(R.id.spinnerCity); // the country/state "select" rows load states and cities once: let them answer
        waitFor(() -> first.getText().length() > 0 && city.getAdapter() != null);
        return a;
    }

    /** Waits for the app's answer to the save: the stub writes the patient's sections before its files, so the first of them shows nothing finished. */
    private static void waitForSavedAnswer() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnsubmit) != null);
    }

    private static void type(DetailedRegistrationFormActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(DetailedRegistrationFormActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** Opened from the menu once the form has loaded what is on file, with the patient's zip typed and its city looked up. */
    private static DetailedRegistrationFormActivity openWithPatientZip() {
        DetailedRegistrationFormActivity a = openFromMenu();
        settle();
        type(a, R.id.edit_zip, "92101");
        Spinner city = a.findViewById(R.id.spinnerCity);
        waitFor(() -> city.getSelectedItem() != null && city.getSelectedItem().toString().equals("San Diego"));
        return a;
    }

    /** F1: "My information" from the menu: address by zip, pharmacy and an ID upload are saved and shown when reopened. */
    @Test
    public void saveMyInformation() throws Exception {
        JSONObject me = signIn();
        DetailedRegistrationFormActivity a = openWithPatientZip();
        type(a, R.id.edt_personal_id_no, "X1234");
        type(a, R.id.edtAddress2, "1 Harbor Dr");
        type(a, R.id.edt_physician, "Corner Pharmacy");
        // a photo of the ID from the file picker
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(a, R.id.btn_upload);
        File card = new File(a.getCacheDir(), "id_card.jpg");
        try (FileOutputStream out = new FileOutputStream(card)) {
            Bitmap.createBitmap(70, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        RecyclerView proofs = a.findViewById(R.id.recyclerimgpatientInfo);
        waitFor(() -> proofs.getAdapter().getItemCount() == 1);
        click(a, R.id.btn_submit);
        JSONObject p = server.store().find("patients", "patient_id", me.getString("patient_id"));
        waitForSavedAnswer();
        assertEquals("92101", p.getString("zip"));
        assertEquals("1 Harbor Dr", p.getString("address2"));
        assertEquals("Corner Pharmacy", p.getJSONArray("pharmacy_details").getJSONObject(0).getString("pharmacy_name"));

        DetailedRegistrationFormActivity again = openFromMenu();
        waitFor(() -> text(again, R.id.edt_physician).equals("Corner Pharmacy"));
        assertEquals("92101", text(again, R.id.edit_zip));
        assertEquals("1 Harbor Dr", text(again, R.id.edtAddress2));
        RecyclerView saved = again.findViewById(R.id.recyclerimgpatientInfo);
        assertEquals(1, saved.getAdapter().getItemCount());
        // removing the saved file and submitting deletes it
        waitFor(() -> saved.getChildCount() == 1);
        saved.getChildAt(0).findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        type(again, R.id.edt_personal_id_no, "X1234"); // the screen refills it only if the ID types answered first
        settle(); // its state and city lists answer after the details: a submit before them fails the form's checks
        click(again, R.id.btn_submit);
        waitFor(() -> p.optJSONArray("proof_files").length() == 0);
    }

    /** The pharmacy's zip fills the pharmacy's lists only: the patient's own country, state and city are saved as entered. */
    @Test
    public void pharmacyZipKeepsThePatientAddress() throws Exception {
        JSONObject me = signIn();
        DetailedRegistrationFormActivity a = openWithPatientZip();
        type(a, R.id.edt_zip, "560001");
        Spinner pharmacyCity = a.findViewById(R.id.spinnerCitypharmacy);
        waitFor(() -> pharmacyCity.getSelectedItem() != null && pharmacyCity.getSelectedItem().toString().equals("Bengaluru"));
        type(a, R.id.edt_personal_id_no, "X1234");
        type(a, R.id.edtAddress2, "1 Harbor Dr");
        click(a, R.id.btn_submit);
        JSONObject p = server.store().find("patients", "patient_id", me.getString("patient_id"));
        waitForSavedAnswer();
        assertEquals("3 31 311", p.getString("country_id") + " " + p.getString("state_id") + " " + p.getString("city_id"));
    }

    /** An ID file and then a primary insurance file: each is saved with its own section. */
    @Test
    public void proofAndInsuranceFilesAreBothSaved() throws Exception {
        JSONObject me = signIn();
        DetailedRegistrationFormActivity a = openWithPatientZip();
        type(a, R.id.edt_personal_id_no, "X1234");
        type(a, R.id.edtAddress2, "1 Harbor Dr");
        type(a, R.id.edt_plan, "Gold");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int button : new int[]{R.id.btn_upload, R.id.btn_primaryupload}) {
            click(a, button);
            File f = new File(a.getCacheDir(), "scan" + button + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(70, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        }
        click(a, R.id.btn_submit);
        String pid = me.getString("patient_id");
        JSONObject p = server.store().find("patients", "patient_id", pid);
        waitForSavedAnswer();
        assertEquals(1, p.getJSONArray("proof_files").length());
        JSONObject insurance = server.store().where("insurances", i -> pid.equals(i.optString("patient_id")) && "1".equals(i.optString("priority_id"))).get(0);
        assertEquals(1, insurance.getJSONArray("insurance_data").length());
    }

    /** An empty required field shows the form's own message and nothing is saved. */
    @Test
    public void emptyRequiredFieldsShowMessages() {
        signIn();
        DetailedRegistrationFormActivity a = openFromMenu();
        int saves = server.store().where("requests", "endpoint", "savepatientDetails").size();
        type(a, R.id.edtName, "");
        click(a, R.id.btn_submit);
        assertEquals("Please enter First Name", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtName, "Ann");
        click(a, R.id.btn_submit);
        assertEquals("Please enter Zip code", ShadowToast.getTextOfLatestToast());
        assertEquals(saves, server.store().where("requests", "endpoint", "savepatientDetails").size());
    }
}
