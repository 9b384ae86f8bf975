/*
 * Tests the patient's own document uploads reached from the history screen. file writes a small
 * file into the app cache; open grants permissions, moves from history to the uploads screen and
 * waits for the document types; pick drives the chooser's gallery entry and feeds the picked file
 * back, returning the note dialog if one opens. The tests cover upload and delete, refusal of a
 * text file, editing that keeps the file and its type, and upload when no types exist. The last
 * test empties the shared type list and restores it in finally.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.PatientHistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class PatientUploadsActivityTest extends AppTest {

    /**
     * Writes content with the platform's default charset into the app's cache directory,
     * overwriting any earlier file of that name; the lab upload test reuses it.
     */
    static File file(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // try-with-resources closes the stream before the file is handed to the activity, so the
        // whole content is on disk.
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(content.getBytes());
        }
        return f;
    }

    static PatientUploadsActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PatientHistoryActivity h = start(PatientHistoryActivity.class, new Intent());
        click(h, R.id.btn_images);
        PatientUploadsActivity a = start(PatientUploadsActivity.class, nextStarted(h));
        // presets is read directly because the test shares the activity's package; the note
        // dialog's type spinner is built from it.
        waitFor(() -> !a.presets.isEmpty()); // the document types come in their own answer; the note dialog lists them
        return a;
    }

    /** Picks a file from the gallery for the screen; returns the note dialog that follows (or null). */
    static Dialog pick(PatientUploadsActivity a, File f) {
        click(a, R.id.layoutTakePicture);
        // The chooser is an AppCompat AlertDialog whose entries are a ListView, and index 1 is the
        // gallery entry.
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(items).performItemClick(1); // Choose from gallery
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // The dialog shown before the result is remembered: if handling the result opens no new
        // dialog, the latest is still this one and pick returns null.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // The condition is already true, so this call serves only whatever processing of pending
        // work waitFor does before it checks.
        waitFor(() -> true);
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    /** E4: a picked PDF with title and note lands in the stub's store and in the list; delete removes it. */
    @Test
    public void uploadListAndDelete() throws Exception {
        String pid = signIn().getString("patient_id");
        PatientUploadsActivity a = open();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Before any upload, the empty-state text is shown.
        waitFor(() -> a.findViewById(R.id.txtno).getVisibility() == View.VISIBLE);

        Dialog note = pick(a, file("blood.pdf", "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF\n"));
        ((EditText) note.findViewById(R.id.edtTitle)).setText("Blood test");
        ((EditText) note.findViewById(R.id.ediText)).setText("March");
        ((Spinner) note.findViewById(R.id.spinnerTypes)).setSelection(2);
        note.findViewById(R.id.btnSave).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("March", ((TextView) list.getChildAt(0).findViewById(R.id.text_notes)).getText().toString());
        // Only uploads of kind "record" are counted, which keeps lab results (kind "result") for
        // the same patient out of the count.
        List<JSONObject> stored = server.store().where("uploads", u -> u.optString("patient_id").equals(pid) && u.optString("kind").equals("record"));
        assertEquals(1, stored.size());
        assertEquals("Blood test", stored.get(0).getString("title"));
        assertEquals("3", stored.get(0).getString("document_type"));
        assertEquals("blood.pdf", stored.get(0).getString("name"));

        // No confirmation is driven here: the click alone removes both the row and the stored
        // upload.
        list.getChildAt(0).findViewById(R.id.layoutDelete).performClick();
        waitFor(() -> list.getChildCount() == 0 && a.findViewById(R.id.txtno).getVisibility() == View.VISIBLE);
        // This count covers every upload of the patient, whatever its kind.
        assertEquals(0, server.store().where("uploads", u -> u.optString("patient_id").equals(pid)).size());
    }

    /** A file of another type is refused with the code's message; editing an upload changes its title and note only, not its type. */
    @Test
    public void invalidFileRefusedAndEditKeepsFile() throws Exception {
        String pid = signIn().getString("patient_id");
        // The seeded upload already has a url and a type, so the edit below can show that neither
        // changes.
        server.store().add("uploads", new JSONObject().put("patient_id", pid).put("kind", "record").put("title", "Scan")
                .put("description", "old").put("document_type", "3").put("url", server.baseUrl() + "docs/scan.pdf").put("upload_date", "2026-01-05 10:00:00"));
        PatientUploadsActivity a = open();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);

        // A text file opens no note dialog, so pick returns null and the invalid_file toast is
        // shown instead.
        assertEquals(null, pick(a, file("notes.txt", "hello")));
        assertEquals(a.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).findViewById(R.id.layoutEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog opens with the stored title filled in.
        assertEquals("Scan", ((EditText) edit.findViewById(R.id.edtTitle)).getText().toString());
        ((EditText) edit.findViewById(R.id.ediText)).setText("new note");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> list.getChildCount() == 1 && ((TextView) list.getChildAt(0).findViewById(R.id.text_notes)).getText().toString().equals("new note"));
        JSONObject u = server.store().where("uploads", x -> x.optString("patient_id").equals(pid)).get(0);
        // After the edit, the url and type are the seeded ones, so only title and note were sent.
        assertEquals(server.baseUrl() + "docs/scan.pdf", u.getString("url"));
        assertEquals("3", u.getString("document_type"));
    }

    /** With no document types to offer, a picked file is still uploaded, without a type. */
    @Test
    public void uploadWhenNoDocumentTypes() throws Exception {
        String pid = signIn().getString("patient_id");
        // The types are copied before removal so that finally can put them back; the store
        // outlives this test.
        List<JSONObject> types = server.store().list("document_types");
        server.store().remove("document_types", t -> true);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PatientHistoryActivity h = start(PatientHistoryActivity.class, new Intent());
            click(h, R.id.btn_images);
            PatientUploadsActivity a = start(PatientUploadsActivity.class, nextStarted(h));
            // settle is used instead of waiting on presets, which stay empty here.
            settle();
            Dialog note = pick(a, file("scan.pdf", "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF\n"));
            ((EditText) note.findViewById(R.id.edtTitle)).setText("Scan");
            note.findViewById(R.id.btnSave).performClick();
            RecyclerView list = a.findViewById(R.id.recyclerView);
            waitFor(() -> list.getChildCount() == 1);
            // The upload succeeds and keeps its title even though no type could be chosen.
            assertEquals("Scan", server.store().where("uploads", u -> u.optString("patient_id").equals(pid)).get(0).getString("title"));
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests without
            // document types.
            for (JSONObject t : types) server.store().add("document_types", t);
        }
    }
}
