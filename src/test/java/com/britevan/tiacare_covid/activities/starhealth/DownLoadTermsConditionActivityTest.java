/*
 * Robolectric tests of the forms library, checked against what the stub server stores. The first
 * test runs the whole path: the menu's terms entry opens a two-row list, a row opens the PDF
 * viewer, and the viewer's download goes to the system DownloadManager. The viewer's edit button
 * then opens EditDynamicActivity, whose form page gives way to a TermsConditionFragment for
 * signing, and agreeing reopens the list. The second test starts the edit screen directly with
 * extras for form 5. It renames that form in the store so the signature is refused, then restores
 * the name.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.EditDynamicActivity;
import com.britevan.tiacare_covid.fragments.TermsConditionFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class DownLoadTermsConditionActivityTest extends AppTest {

    /** F2: the menu's forms library views a blank form, downloads the filled one, edits its answers and re-signs it; re-editing shows them. */
    @Test
    public void viewDownloadEditAndResignForm() throws Exception {
        JSONObject me = signIn();
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.nav_terms);
        DownLoadTermsConditionActivity terms = start(DownLoadTermsConditionActivity.class, nextStarted(menu));
        RecyclerView list = terms.findViewById(R.id.termsRecycler);
        // Both rows must be laid out before the clicks below, which reach them by index: row 0 is
        // the blank form and row 1 the patient's filled copy.
        waitFor(() -> list.getChildCount() == 2);

        list.getChildAt(0).findViewById(R.id.cardView).performClick(); // "Terms of Use": a blank form
        Intent blank = nextStarted(terms);
        // The blank form is checked only through its flag and a URL ending in form_1.pdf; no
        // formId is asserted for it.
        assertTrue(blank.getBooleanExtra("fromMenu_TandC", false));
        assertTrue(blank.getStringExtra("pdf_view_url").endsWith("form_1.pdf"));

        list.getChildAt(1).findViewById(R.id.cardView).performClick(); // "Consent to Treatment": the patient's filled copy
        Intent filled = nextStarted(terms);
        assertEquals("5", filled.getStringExtra("formId"));
        // The intent the list produced is replayed into the viewer, so it gets the same
        // pdf_view_url that the download request is compared with below.
        PdfDownloaderActivity pdf = start(PdfDownloaderActivity.class, filled);
        click(pdf, R.id.imgDownload);
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the most recently queued request is read, so downloads queued before this click do
        // not affect the check.
        ShadowDownloadManager.ShadowRequest req = Shadow.extract(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1));
        assertEquals(filled.getStringExtra("pdf_view_url"), req.getUri().toString());

        click(pdf, R.id.btnEdits);
        EditDynamicActivity edit = start(EditDynamicActivity.class, nextStarted(pdf));
        View page = edit.getSupportFragmentManager().findFragmentById(R.id.frame1).getView();
        ViewGroup form = page.findViewById(R.id.layoutDynamicForm);
        // The form builds three rows: row 1 holds a RadioGroup as the first child of its options
        // view, and row 2 holds an EditText there; row 0 is not touched.
        waitFor(() -> form.getChildCount() == 3);
        RadioGroup consent = (RadioGroup) ((ViewGroup) form.getChildAt(1).findViewById(R.id.options)).getChildAt(0);
        ((RadioButton) consent.getChildAt(0)).setChecked(true);
        ((EditText) ((ViewGroup) form.getChildAt(2).findViewById(R.id.options)).getChildAt(0)).setText("Ann Lee");
        page.findViewById(R.id.txtProceed).performClick();

        // Proceed replaces the page in frame1; waiting on the fragment type keeps the test from
        // reading the old form page.
        waitFor(() -> edit.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof TermsConditionFragment);
        Fragment sign = edit.getSupportFragmentManager().findFragmentById(R.id.frame1);
        // The signing page lists the answers, so seeing the typed name shows they were carried
        // over from the form.
        waitFor(() -> sign.getView() != null && ((TextView) sign.getView().findViewById(R.id.textDat)).getText().toString().contains("Ann Lee"));
        ((CheckBox) sign.getView().findViewById(R.id.chkBoxDatas)).setChecked(true);
        sign.getView().findViewById(R.id.txtAgree).performClick();
        // Agreeing sends the patient back to the forms list activity.
        assertEquals(DownLoadTermsConditionActivity.class.getName(), nextStarted(edit).getComponent().getClassName());
        // The signed record is written asynchronously; its forms_list_id must match the formId "5"
        // that the list row passed on.
        waitFor(() -> server.store().find("signed_forms", "patient_id", me.optString("patient_id")) != null);
        assertEquals("5", server.store().find("signed_forms", "patient_id", me.optString("patient_id")).getString("forms_list_id"));

        // The first list activity and its views are reused, so row 1 is clicked again without
        // restarting the list.
        list.getChildAt(1).findViewById(R.id.cardView).performClick(); // re-editing it shows the choice made
        PdfDownloaderActivity again = start(PdfDownloaderActivity.class, nextStarted(terms));
        click(again, R.id.btnEdits);
        ViewGroup reopened = start(EditDynamicActivity.class, nextStarted(again)).getSupportFragmentManager().findFragmentById(R.id.frame1).getView().findViewById(R.id.layoutDynamicForm);
        waitFor(() -> reopened.getChildCount() == 3);
        // The first radio button being checked on a fresh edit screen shows that the saved answer
        // was loaded back.
        assertTrue(((RadioButton) ((RadioGroup) ((ViewGroup) reopened.getChildAt(1).findViewById(R.id.options)).getChildAt(0)).getChildAt(0)).isChecked());
    }

    /** F2: the form is withdrawn while the patient signs it; agreeing shows the back end's refusal and opens no forms list. */
    @Test
    public void refusedSignatureIsShownAndNothingOpens() throws Exception {
        JSONObject me = signIn();
        // These extras stand in for the viewer's edit button for form 5, so the test skips the
        // menu and the list.
        EditDynamicActivity edit = start(EditDynamicActivity.class, new Intent().putExtra("newFromPdf", "newFromPdf")
                .putExtra("formListid", "5").putExtra("header", "Consent to Treatment"));
        View page = edit.getSupportFragmentManager().findFragmentById(R.id.frame1).getView();
        ViewGroup form = page.findViewById(R.id.layoutDynamicForm);
        waitFor(() -> form.getChildCount() == 3);
        ((RadioButton) ((RadioGroup) ((ViewGroup) form.getChildAt(1).findViewById(R.id.options)).getChildAt(0)).getChildAt(0)).setChecked(true);
        ((EditText) ((ViewGroup) form.getChildAt(2).findViewById(R.id.options)).getChildAt(0)).setText("Ann Lee");
        page.findViewById(R.id.txtProceed).performClick();
        waitFor(() -> edit.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof TermsConditionFragment);
        Fragment sign = edit.getSupportFragmentManager().findFragmentById(R.id.frame1);
        waitFor(() -> sign.getView() != null && ((TextView) sign.getView().findViewById(R.id.textDat)).getText().toString().contains("Ann Lee"));
        // The restore in the finally block shows that this put changes the stored record itself,
        // so the back end no longer finds form 5 when the patient agrees.
        JSONObject consent = server.store().find("terms", "forms_list_id", "5").put("forms_list_id", "withdrawn");
        try {
            ((CheckBox) sign.getView().findViewById(R.id.chkBoxDatas)).setChecked(true);
            sign.getView().findViewById(R.id.txtAgree).performClick();
            waitFor(() -> "Unknown form".equals(ShadowToast.getTextOfLatestToast()));
            // After the refusal no activity starts and no signed_forms record exists for the
            // patient.
            assertNull(shadowOf(edit).getNextStartedActivity());
            assertNull(server.store().find("signed_forms", "patient_id", me.optString("patient_id")));
        } finally {
            // The form id is restored even when an assertion fails, so the store is left as it was
            // found.
            consent.put("forms_list_id", "5");
        }
    }
}
