/*
 * Tests the screening questionnaire reached from the health record's intake button: what it shows,
 * what it saves to the server, and where each button leads. open waits for the server's three
 * questions, question returns a question row by its index, and answer checks an option in that
 * row's first radio group. One test answers all three questions, types a travel place and uploads.
 * The other first tries Return with nothing answered, then with one answer.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.PatientUploadsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CovidSymptomsActivityTest extends AppTest {

    static CovidSymptomsActivity open() {
        PatientHistoryActivity h = start(PatientHistoryActivity.class, new Intent());
        click(h, R.id.btn_intake);
        CovidSymptomsActivity a = start(CovidSymptomsActivity.class, nextStarted(h));
        LinearLayout questions = a.findViewById(R.id.layoutCovid);
        // The questions arrive asynchronously from the server; the tests expect exactly three.
        waitFor(() -> questions.getChildCount() == 3);
        return a;
    }

    static View question(CovidSymptomsActivity a, int i) {
        return ((LinearLayout) a.findViewById(R.id.layoutCovid)).getChildAt(i);
    }

    static void answer(CovidSymptomsActivity a, int i, int option) {
        // The first child of the row's option layout is cast to a RadioGroup, and option is a
        // child index; 0 is saved as "yes" and 1 as "no".
        RadioGroup g = (RadioGroup) ((LinearLayout) question(a, i).findViewById(R.id.layoutSymp)).getChildAt(0);
        ((RadioButton) g.getChildAt(option)).setChecked(true);
    }

    /** E3: the stub's screening questions, answered (travel with its place), are saved; Upload goes on to the uploads screen. */
    @Test
    public void screeningAnswersAreSaved() throws Exception {
        String pid = signIn().getString("patient_id");
        CovidSymptomsActivity a = open();
        assertEquals("Fever", ((TextView) question(a, 0).findViewById(R.id.txtHeadSym)).getText().toString());
        answer(a, 0, 0);
        answer(a, 1, 1);
        EditText travel = question(a, 2).findViewById(R.id.edtTravel);
        // The travel field stays hidden until the third question gets option 0; it then appears
        // for the place.
        assertEquals(View.GONE, travel.getVisibility());
        answer(a, 2, 0);
        assertEquals(View.VISIBLE, travel.getVisibility());
        travel.setText("Nairobi");

        click(a, R.id.btn_upload);
        Intent next = nextStarted(a);
        assertEquals(PatientUploadsActivity.class.getName(), next.getComponent().getClassName());
        // The uploads screen is started with CLEAR_TOP.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        JSONObject saved = server.store().where("viral_screenings", "patient_id", pid).get(0);
        // The answers are saved as a JSON string inside the screening record; the third answer is
        // the typed place, not "yes".
        JSONArray answers = new JSONArray(saved.getString("covid_questions"));
        assertEquals(3, answers.length());
        assertEquals("yes", answers.getJSONObject(0).getString("answer"));
        assertEquals("no", answers.getJSONObject(1).getString("answer"));
        assertEquals("Nairobi", answers.getJSONObject(2).getString("answer"));
    }

    /** Nothing answered: the code's message, nothing sent; Return after an answer goes back to the health record. */
    @Test
    public void unansweredScreeningIsRefused() throws Exception {
        String pid = signIn().getString("patient_id");
        CovidSymptomsActivity a = open();
        click(a, R.id.btn_return);
        assertEquals("Please enter data", ShadowToast.getTextOfLatestToast());
        // The refusal sends nothing, so no screening record exists for the patient.
        assertEquals(0, server.store().where("viral_screenings", "patient_id", pid).size());
        answer(a, 1, 0);
        click(a, R.id.btn_return);
        assertEquals(PatientHistoryActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // One answer is enough: the record is saved and Return goes back to the health record.
        assertEquals(1, server.store().where("viral_screenings", "patient_id", pid).size());
    }
}
