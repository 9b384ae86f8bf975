/*
 * Checks the patient picker that receives readings taken on the kiosk. Each test seeds patients in
 * the stub store and starts the picker with the readings in the selectedVitals extra. The test
 * then searches, taps the single row and presses OK, and checks what the stub stored for that
 * patient: vitals, converted units or an uploaded file. The activity finishes with an OK result
 * once saving ends, which is what the tests wait for.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Vital;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PatientListActivityTest extends AppTest {

    /** The kiosk picks a patient (searchpatientlist) for the readings it took and saves them to that patient. */
    @Test
    public void searchPickAPatientAndSaveTheReadings() throws Exception {
        signIn();
        JSONObject mia = server.store().add("patients", new JSONObject().put("patient_id", server.store().newId()).put("first_name", "Mia")
                .put("last_name", "Park").put("mrn", "MRN-77").put("gender", "Female").put("dob", "1984-05-06"));
        // One pulse-oximeter reading carries both a pulse value of 72 and an SPO2 value of 98.
        Vital oxi = new Vital();
        oxi.setTitle(RuntimeEnvironment.getApplication().getString(R.string.pulse_oximeter));
        oxi.setValue("72");
        oxi.setSPO2Value("98");
        oxi.setReadingTime("2024-05-06 10:00:00");
        ArrayList<Vital> readings = new ArrayList<>(List.of(oxi));
        PatientListActivity a = start(PatientListActivity.class, new Intent().putParcelableArrayListExtra("selectedVitals", readings));
        RecyclerView list = a.findViewById(R.id.recycler_patient);
        EditText search = a.findViewById(R.id.edtSearch);

        // A search that matches no one shows the empty text and hides the list entirely.
        search.setText("zz no one");
        waitFor(() -> a.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
        // OK with no patient picked is refused with a toast and nothing is saved.
        click(a, R.id.btn_ok); // nothing picked yet
        assertEquals("Please select a patient", ShadowToast.getTextOfLatestToast());

        // First name and the start of the last name narrow the list to the seeded patient.
        search.setText("Mia P");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Mia Park", ((TextView) list.getChildAt(0).findViewById(R.id.text_patient_name)).getText().toString());
        // Tapping the row selects the patient; OK then saves and finishes with an OK result.
        list.getChildAt(0).performClick();
        click(a, R.id.btn_ok);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String pid = mia.getString("patient_id");
        // The single oximeter reading is stored as two vitals for the patient, one of them holding
        // the SPO2 value 98.
        assertEquals(2, server.store().where("vitals", v -> v.optString("patient_id").equals(pid)).size());
        assertTrue(server.store().where("vitals", v -> v.optString("patient_id").equals(pid) && v.optString("vital_value").equals("98")).size() == 1);
    }

    /** With no readings to save, OK after picking a patient leaves no wait dialog over the screen. */
    @Test
    public void okWithoutReadingsLeavesNoWaitDialog() throws Exception {
        signIn();
        server.store().add("patients", new JSONObject().put("patient_id", server.store().newId()).put("first_name", "Noa").put("last_name", "Kim"));
        // An empty readings list: OK must not leave the wait dialog behind, as nothing is saved
        // that would close it.
        PatientListActivity a = start(PatientListActivity.class, new Intent().putParcelableArrayListExtra("selectedVitals", new ArrayList<Vital>()));
        RecyclerView list = a.findViewById(R.id.recycler_patient);
        ((EditText) a.findViewById(R.id.edtSearch)).setText("Noa K");
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        click(a, R.id.btn_ok);
        settle();
        // Passes if no dialog was ever shown or if the last one is closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A height and a weight in pounds (on a device whose language writes decimal commas) are saved as height and kilograms. */
    @Test
    public void heightAndPoundsAreSaved() throws Exception {
        signIn();
        String pid = server.store().add("patients", new JSONObject().put("patient_id", server.store().newId()).put("first_name", "Lea")
                .put("last_name", "Moss")).getString("patient_id");
        Vital weight = new Vital();
        weight.setTitle(RuntimeEnvironment.getApplication().getString(R.string.weight));
        // The weight is in pounds, and the height has no unit set.
        weight.setUnit("lb");
        weight.setValue("150");
        Vital height = new Vital();
        height.setTitle(RuntimeEnvironment.getApplication().getString(R.string.height));
        height.setValue("170");
        Locale before = Locale.getDefault();
        // The default locale is JVM-wide, so it is switched to German, which writes decimal
        // commas, and restored in finally so later tests do not see it even if this one fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            PatientListActivity a = start(PatientListActivity.class, new Intent().putParcelableArrayListExtra("selectedVitals", new ArrayList<>(List.of(weight, height))));
            RecyclerView list = a.findViewById(R.id.recycler_patient);
            ((EditText) a.findViewById(R.id.edtSearch)).setText("Lea M");
            waitFor(() -> list.getChildCount() == 1);
            list.getChildAt(0).performClick();
            click(a, R.id.btn_ok);
            waitFor(a::isFinishing);
        } finally {
            Locale.setDefault(before);
        }
        StringBuilder saved = new StringBuilder();
        // The ids are read in weight-then-height order, so the string lists the weight first.
        for (String id : new String[]{"2", "4"}) // weight, height
            for (JSONObject x : server.store().where("vitals", v -> v.optString("patient_id").equals(pid) && v.optString("vital_id").equals(id)))
                saved.append(x.getString("vital_value")).append(' ');
        // 150 lb times about 0.4536 is about 68.04, saved to one decimal as 68.0 with a point
        // despite the German default; the height passes through unchanged as 170.
        assertEquals("68.0 170 ", saved.toString());
    }

    /** A reading with an EHR file: once the reading is saved, the file is uploaded for the picked patient. */
    @Test
    public void ehrFileIsUploadedForThePickedPatient() throws Exception {
        signIn();
        String pid = server.store().add("patients", new JSONObject().put("patient_id", server.store().newId()).put("first_name", "Eva")
                .put("last_name", "Stone")).getString("patient_id");
        // A minimal PDF is written to the cache dir as the EHR file named in the filePath extra.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ehr.pdf");
        Files.write(f.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        Vital height = new Vital();
        height.setTitle(RuntimeEnvironment.getApplication().getString(R.string.height));
        height.setValue("170");
        Vital ehr = new Vital();
        // The EHR reading has only a title; the file itself arrives through the extra.
        ehr.setTitle(RuntimeEnvironment.getApplication().getString(R.string.ehr));
        // Read access to storage is granted, as the user would allow it, so the file can be opened
        // for upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PatientListActivity a = start(PatientListActivity.class, new Intent().putParcelableArrayListExtra("selectedVitals", new ArrayList<>(List.of(height, ehr)))
                .putExtra("filePath", f.getPath()));
        RecyclerView list = a.findViewById(R.id.recycler_patient);
        ((EditText) a.findViewById(R.id.edtSearch)).setText("Eva S");
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        click(a, R.id.btn_ok);
        waitFor(a::isFinishing);
        List<JSONObject> stored = server.store().where("uploads", u -> u.optString("patient_id").equals(pid));
        // Exactly one upload is stored for the picked patient, and it keeps the file's own name.
        assertEquals(1, stored.size());
        assertEquals("ehr.pdf", stored.get(0).getString("name"));
    }
}
