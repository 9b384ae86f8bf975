/*
 * Tests the post-call rating flow. summary() builds the intent that CallRatingActivity starts with
 * and sets the emergency id that feedback is saved under. feedback() reads the saved record back
 * from the stub store by that broadcast id. A poor rating leads to the reasons form, and a good
 * rating either saves at once or, for a short call, leads to the short-call form. Each test uses
 * its own broadcast id so that saved records do not mix.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;

public class CallRatingActivityTest extends AppTest {

    /** The call summary as MeetingActivity passes it when the socket's fetchCallSummaryMobile answers. */
    static Intent summary(String broadcastId, String duration) {
        // The broadcast id is placed in SessionPrefs, not in the intent; the saved feedback is
        // later found under this id.
        SessionPrefs.setEmergencyId(broadcastId);
        return new Intent().putExtra("callStart", "2026-03-01 10:00:00").putExtra("callEnd", "2026-03-01 10:05:00")
                .putExtra("callDuration", duration)
                .putExtra("callParticipant", "[{\"user_id\":\"501\",\"name\":\"Dr. Asha Rao\"},{\"user_id\":\"1\",\"name\":\"Ann Lee\"}]");
    }

    /**
     * Returns the first feedback saved for the broadcast id, or null if none has been saved yet.
     */
    static JSONObject feedback(String broadcastId) {
        return server.store().where("feedback", f -> f.optString("broadcast_id").equals(broadcastId)).stream().findFirst().orElse(null);
    }

    /** C9: a poor rating leads to "what went wrong"; the ticked reasons and the note are saved with the rating. */
    @Test
    public void poorRatingSavesReasonsAndNote() throws Exception {
        signIn();
        CallRatingActivity a = start(CallRatingActivity.class, summary("9001", "00:05:00"));
        // The duration "00:05:00" is shown as "05 minutes 00 seconds".
        assertEquals("05 minutes 00 seconds", ((android.widget.TextView) a.findViewById(R.id.txtDuration)).getText().toString());
        click(a, R.id.imgPoor);
        click(a, R.id.btnSubmit);
        Intent next = nextStarted(a);
        assertEquals(FeedbackFormActivity.class.getName(), next.getComponent().getClassName());

        FeedbackFormActivity f = start(FeedbackFormActivity.class, next);
        RecyclerView list = f.findViewById(R.id.listQuestions);
        // The form's questions load asynchronously; the test waits until both question rows are on
        // screen.
        waitFor(() -> list.getChildCount() == 2);
        CheckBox reason = list.getChildAt(0).findViewById(R.id.checkboxQuestionNormal);
        assertEquals("Poor audio or video", reason.getText().toString());
        reason.setPressed(true); // a user's tap
        reason.performClick();
        ((EditText) f.findViewById(R.id.edtOtherReason)).setText("Echo");
        click(f, R.id.btnSubmit);
        waitFor(() -> feedback("9001") != null);
        JSONObject saved = feedback("9001");
        // The poor face is saved as rating "2".
        assertEquals("2", saved.getString("rating"));
        // The description holds the typed note first, then the ticked reason, joined by a comma.
        assertEquals("Echo,Poor audio or video", saved.getString("description"));
        assertEquals("00:05:00", saved.getString("call_duration"));
        // The participant names from the callParticipant extra are saved with the rating.
        assertTrue(saved.getString("participate_name").contains("Dr. Asha Rao"));
        assertEquals(FeedbackCompleteActivity.class.getName(), nextStarted(f).getComponent().getClassName());
    }

    /** No face picked: the code's message. A good rating saves at once after a normal call, but asks why after a call under 20 s. */
    @Test
    public void ratingRules() throws Exception {
        signIn();
        // This call lasts 30 s, which is above the 20 s short-call limit, so a good rating saves
        // without asking why.
        CallRatingActivity a = start(CallRatingActivity.class, summary("9002", "00:00:30"));
        click(a, R.id.btnSubmit);
        // Submitting with no face picked shows a toast and saves nothing.
        assertEquals("Please select", ShadowToast.getTextOfLatestToast());
        assertNull(feedback("9002"));

        click(a, R.id.imgExcellent);
        click(a, R.id.btnSubmit);
        Intent thanks = nextStarted(a);
        assertEquals(FeedbackActivity.class.getName(), thanks.getComponent().getClassName());
        // The excellent face is saved as rating "5".
        assertEquals("5", feedback("9002").getString("rating"));
        
        // This call lasts 12 s, which is under 20 s, so a good rating leads to the short-call
        // question screen instead of saving.
        CallRatingActivity shortCall = start(CallRatingActivity.class, summary("9003", "00:00:12"));
        click(shortCall, R.id.imgGood);
        click(shortCall, R.id.btnSubmit);
        Intent why = nextStarted(shortCall);
        assertEquals(FeedbackShortCallActivity.class.getName(), why.getComponent().getClassName());
        FeedbackShortCallActivity s = start(FeedbackShortCallActivity.class, why);
        RecyclerView list = s.findViewById(R.id.listRadioQuestions);
        // Both short-call reasons are rendered as radio rows before one is picked.
        waitFor(() -> list.getChildCount() == 2);
        RadioButton dropped = list.getChildAt(0).findViewById(R.id.radioQuestionShortCall);
        dropped.performClick();
        click(s, R.id.btnSubmit);
        waitFor(() -> feedback("9003") != null);
        // The picked radio text becomes the description, and the good face's rating "4" from the
        // rating screen is kept.
        assertEquals("The call dropped", feedback("9003").getString("description"));
        assertEquals("4", feedback("9003").getString("rating"));
    }
}
