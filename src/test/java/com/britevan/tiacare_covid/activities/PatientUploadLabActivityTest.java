/*
 * Tests uploading lab results against a doctor's order. open seeds one lab order with a single
 * investigation and a height vital for the patient, grants camera and storage permissions, then
 * walks from the patient history screen through the orders dialog to the upload screen for that
 * order. One test picks a PDF, saves a titled note for it and uploads it; the other seeds an
 * existing result and deletes it after confirmation. Both tests check the server store by order id
 * as well as the screen's state.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class PatientUploadLabActivityTest extends AppTest {

    /** The health record's lab orders dialog: tapping the order's test opens the results upload screen. */
    static PatientUploadLabActivity open(String pid, String orderId) throws Exception {
        // The order id sits inside the investigation details; the upload screen files results
        // under it, which is why each test passes its own id and later queries uploads by it.
        server.store().add("lab_orders", new JSONObject().put("patient_id", pid).put("doctor_name", "Dr. Rao").put("created_at", "2026-01-05 10:00:00")
                .put("investigation_details", new JSONArray().put(new JSONObject().put("order_id", orderId).put("service_code", "CBC")
                        .put("service_desc", "Complete blood count").put("encounter_date", "2026-01-05 10:00:00"))));
        // The height value gives the history screen something visible to wait on, so the test
        // knows the record has loaded before it taps the orders button.
        server.store().add("vitals", new JSONObject().put("patient_id", pid).put("vital_head", "Height").put("vital_id", "4").put("vital_value", "170"));
        // Permissions are granted before any screen starts, so the picture and file actions do not
        // stop on a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PatientHistoryActivity h = start(PatientHistoryActivity.class, new Intent());
        ((SwitchCompat) h.findViewById(R.id.switchCompact)).setChecked(true);
        waitFor(() -> ((TextView) h.findViewById(R.id.txtHeight)).getText().toString().equals("170")); // the record has loaded
        click(h, R.id.btnOrders);
        click(h, R.id.cardViewLab);
        // The lab card opens a dialog, so the orders list is looked up in the latest dialog rather
        // than in the activity.
        RecyclerView orders = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewOrders);
        // Exactly one order was seeded, so one row is expected; its nested investigation list
        // likewise holds the single seeded test.
        waitFor(() -> orders.getChildCount() == 1);
        RecyclerView tests = orders.getChildAt(0).findViewById(R.id.recyclerVwinvestigation);
        waitFor(() -> tests.getChildCount() == 1);
        assertEquals("Complete blood count", ((TextView) tests.getChildAt(0).findViewById(R.id.txtDescription)).getText().toString());
        tests.getChildAt(0).findViewById(R.id.card_result).performClick();
        // The result card's click is issued from inside a dialog owned by the history screen, so
        // the next started intent is read from h.
        return start(PatientUploadLabActivity.class, nextStarted(h));
    }

    /** E5: a result file picked for the order is uploaded with its title; the screen then lists it and offers Continue. */
    @Test
    public void resultUploadedForOrder() throws Exception {
        // signIn returns the signed-in user's JSON; its patient_id is the patient the order is
        // seeded for.
        String pid = signIn().getString("patient_id");
        PatientUploadLabActivity a = open(pid, "ORD7");
        Button upload = a.findViewById(R.id.btn_upload);
        // presets is a private field, read by reflection only so the test can wait for the types
        // to arrive.
        java.lang.reflect.Field types = PatientUploadLabActivity.class.getDeclaredField("presets");
        types.setAccessible(true); // the document types come in their own answer, which nothing on screen shows
        waitFor(() -> { try { return !((List<?>) types.get(a)).isEmpty(); } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        // The label becomes "Delete all" only once the order's file list has been answered, even
        // when that list is empty.
        waitFor(() -> ((TextView) a.findViewById(R.id.txtdelete)).getText().toString().equals("Delete all")); // the order's (empty) file list has come
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutUpload).getVisibility());

        click(a, R.id.layoutTakePicture);
        // The documents entry starts a picker for result; the test then answers it with a file:
        // URI, as a file picker would.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDocuments).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(
                PatientUploadsActivityTest.file("cbc.pdf", "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF\n"))));
        Dialog note = ShadowDialog.getLatestDialog();
        // No type is chosen by hand, so the document_type "1" asserted after upload is the type
        // sent with this default selection.
        assertEquals("Pathology", ((Spinner) note.findViewById(R.id.spinnerTypes)).getSelectedItem().toString());
        ((EditText) note.findViewById(R.id.edtTitle)).setText("CBC result");
        note.findViewById(R.id.btnSave).performClick();
        RecyclerView picked = a.findViewById(R.id.fetchRecyclerView);
        // The saved note adds the file to the local pick list; nothing is uploaded until the
        // upload button is pressed.
        waitFor(() -> picked.getChildCount() == 1);

        upload.performClick();
        RecyclerView uploaded = a.findViewById(R.id.recyclerView);
        // Both conditions are awaited together because the stored list and the button label change
        // only after the server answers.
        waitFor(() -> uploaded.getChildCount() == 1 && upload.getText().toString().equals("Continue"));
        List<JSONObject> stored = server.store().where("uploads", "order_id", "ORD7");
        assertEquals(1, stored.size());
        assertEquals("CBC result", stored.get(0).getString("title"));
        // Document type, title and patient are all checked to confirm that the note's fields
        // travel with the file.
        assertEquals("1", stored.get(0).getString("document_type"));
        assertEquals(pid, stored.get(0).getString("patient_id"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtreuploadalert).getVisibility());
    }

    /** The uploader may delete a result after confirming; the order then asks for an upload again. */
    @Test
    public void ownResultDeletedAfterConfirm() throws Exception {
        JSONObject me = signIn();
        // The seeded upload's user_id is the signed-in user's, so the screen treats it as the
        // user's own result and offers delete; its kind is "result", not "record".
        server.store().add("uploads", new JSONObject().put("patient_id", me.getString("patient_id")).put("order_id", "ORD8").put("kind", "result")
                .put("user_id", me.getString("user_id")).put("name", "xray.pdf").put("url", server.baseUrl() + "docs/xray.pdf").put("created_at", "2026-01-05 10:00:00"));
        PatientUploadLabActivity a = open(me.getString("patient_id"), "ORD8");
        RecyclerView uploaded = a.findViewById(R.id.recyclerView);
        waitFor(() -> uploaded.getChildCount() == 1);
        uploaded.getChildAt(0).findViewById(R.id.layoutDelete).performClick();
        // Delete does not act at once; it opens a confirmation dialog whose text is checked before
        // OK is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete the selected file?", ((TextView) confirm.findViewById(R.id.txtcontent)).getText().toString());
        confirm.findViewById(R.id.btnok).performClick();
        // The store entry and the reappearing upload area are awaited together, since both follow
        // the server's reply.
        waitFor(() -> server.store().where("uploads", "order_id", "ORD8").isEmpty() && a.findViewById(R.id.layoutUpload).getVisibility() == View.VISIBLE);
        // With no result left, the button goes back to "Save and continue" instead of "Continue".
        assertEquals("Save and continue", ((Button) a.findViewById(R.id.btn_upload)).getText().toString());
    }
}
