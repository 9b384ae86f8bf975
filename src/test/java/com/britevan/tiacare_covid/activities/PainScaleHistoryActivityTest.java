/*
 * Checks the pain-image flow: the history list starts empty, a new image is marked on the pain
 * screen, the image is saved as an upload and the list shows it. The history screen starts the
 * pain screen for result; the test starts that screen itself, then hands its result back to the
 * history.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import app.session.SessionPrefs;

import org.junit.Test;

public class PainScaleHistoryActivityTest extends AppTest {

    /** The patient's marked images; a new one marked on the pain image (undo drops the last mark) is saved and the list reloads with it. */
    @Test
    public void markThePainImageSaveItAndSeeItListed() throws Exception {
        String pid = signIn().getString("patient_id");
        // The patient id must be in SessionPrefs before the history starts, since the list loads
        // for that patient.
        SessionPrefs.setPatientId(pid); // what the kiosk's registration screens store before this one
        PainScaleHistoryActivity history = start(PainScaleHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.recycler_markedImage_history);
        assertEquals(0, list.getAdapter().getItemCount());

        // The new button starts the pain screen for result; Robolectric only records that start,
        // so the intent is taken and started by hand.
        click(history, R.id.fab_new);
        Intent open = shadowOf(history).getNextStartedActivityForResult().intent;
        PainScaleActivity pain = start(PainScaleActivity.class, open);
        ViewGroup drawing = pain.findViewById(R.id.rlHeader);
        // The header layout has children of its own, so the counts below are relative to this
        // baseline; each mark adds one child.
        int before = drawing.getChildCount();
        // Two touch-downs at x 200, first at y 300 and then at y 120.
        for (float y : new float[]{300, 120}) pain.findViewById(R.id.image_pain).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, y, 0));
        assertEquals(before + 2, drawing.getChildCount());
        click(pain, R.id.btn_undo);
        // Undo removes only the last mark, the one at y 120.
        assertEquals(before + 1, drawing.getChildCount());
        // The child left is the first mark, placed at x 160 for a touch at x 200.
        assertEquals(160f, drawing.getChildAt(before).getX(), 0);

        click(pain, R.id.btn_save);
        waitFor(pain::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pain).getResultCode());
        // Saving stores exactly one upload of kind marked for this patient.
        assertEquals(1, server.store().where("uploads", u -> u.optString("patient_id").equals(pid) && u.optString("kind").equals("marked")).size());

        // Delivering the OK result back makes the history reload and show the new entry.
        shadowOf(history).receiveResult(open, Activity.RESULT_OK, new Intent());
        waitFor(() -> list.getChildCount() == 1);
        // Only the date's dd-dd-dddd shape is checked, since the saved time is the moment of the
        // test.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.txtDate)).getText().toString().matches("\\d\\d-\\d\\d-\\d{4}"));
    }
}
