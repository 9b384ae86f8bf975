/*
 * Tests of the first-login terms flow in DynamicFormActivity: a terms page, then the dynamic
 * consent form, then its filled preview, each shown in frame1. The helpers find the first view of
 * a type depth-first, wait for a given fragment type with its view, and agree on a page by ticking
 * its checkbox. acceptAll chains these for the happy path. The other tests stop partway, at an
 * empty form or at a preview whose form the back end has withdrawn.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.fragments.DynamicFormFragment;
import com.britevan.tiacare_covid.fragments.TermsAgreementFragment;
import com.britevan.tiacare_covid.fragments.TermsConditionsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;

public class DynamicFormActivityTest extends AppTest {

    /**
     * Searches depth-first in pre-order and returns v itself if it matches, or null when no view
     * of that type is found. This lets the tests reach generated rows that have no known ids.
     */
    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private static Fragment shown(DynamicFormActivity a, Class<? extends Fragment> type) {
        Fragment[] f = new Fragment[1];
        // The one-element array lets the lambda keep the fragment it last read. The view must also
        // exist, so callers can call findViewById on it at once.
        waitFor(() -> type.isInstance(f[0] = a.getSupportFragmentManager().findFragmentById(R.id.frame1)) && f[0].getView() != null);
        return f[0];
    }

    private static void agree(Fragment f) {
        View agree = f.getView().findViewById(R.id.txtAgree);
        // The agree button starts disabled and is enabled by the checkbox, so this checks that
        // gate before it is used.
        assertFalse(agree.isEnabled());
        ((CheckBox) f.getView().findViewById(R.id.chkBoxDatas)).setChecked(true);
        agree.performClick();
    }

    /** Organisation 1's terms: the terms page agreed, the consent form filled and sent, its filled preview agreed. */
    static void acceptAll(DynamicFormActivity a) {
        agree(shown(a, TermsConditionsFragment.class));
        View form = shown(a, DynamicFormFragment.class).getView();
        waitFor(() -> first(form.findViewById(R.id.layoutDynamicForm), RadioButton.class) != null);
        // This search covers the whole page, while the text search below stays inside
        // layoutDynamicForm.
        first(form, RadioButton.class).performClick();
        first(form.findViewById(R.id.layoutDynamicForm), EditText.class).setText("Ann Lee");
        form.findViewById(R.id.txtProceed).performClick();
        agree(shown(a, TermsAgreementFragment.class));
    }

    /** A6: signed in with terms not yet accepted (Splash's branch): the terms page, then the consent form filled, its preview agreed; then the organisation list. */
    @Test
    public void acceptTermsAndFormThenChooseOrganisation() throws Exception {
        JSONObject p = signIn();
        // The stored user and the session prefs are both set to "not read", so the activity takes
        // its unaccepted-terms branch. u is kept to check that the flag later becomes "true".
        JSONObject u = server.store().find("users", "user_id", p.getString("user_id")).put("terms_read", "false");
        SessionPrefs.setTermsConditions(false);
        DynamicFormActivity a = start(DynamicFormActivity.class, new Intent().putExtra("loginSuccess", true));
        acceptAll(a);
        assertEquals(OrganizationListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(SessionPrefs.isTermsConditions());
        assertEquals("true", u.optString("terms_read"));
        // The saved answers are checked only as text: data_list must contain the typed name.
        assertTrue(server.store().find("form_data", "patient_id", p.getString("patient_id")).optString("data_list").contains("Ann Lee"));
        assertEquals("5", server.store().find("signed_forms", "patient_id", p.getString("patient_id")).optString("forms_list_id"));
    }

    /** A form sent with no answer shows the code's message and stays on the form. */
    @Test
    public void emptyFormIsNotSent() throws Exception {
        signIn();
        SessionPrefs.setTermsConditions(false);
        DynamicFormActivity a = start(DynamicFormActivity.class, new Intent().putExtra("loginSuccess", true));
        agree(shown(a, TermsConditionsFragment.class));
        View form = shown(a, DynamicFormFragment.class).getView();
        waitFor(() -> first(form.findViewById(R.id.layoutDynamicForm), RadioButton.class) != null);
        form.findViewById(R.id.txtProceed).performClick();
        waitFor(() -> true);
        // The message comes from the please_enter_data resource, and frame1 must still hold the
        // form page, not the preview.
        assertEquals(a.getString(R.string.please_enter_data), ShadowToast.getTextOfLatestToast());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame1) instanceof DynamicFormFragment);
    }

    /** The consent form is withdrawn while its filled preview is open; agreeing shows the back end's refusal and keeps the preview. */
    @Test
    public void refusedAgreementIsShownAndPageStays() throws Exception {
        JSONObject p = signIn();
        SessionPrefs.setTermsConditions(false);
        DynamicFormActivity a = start(DynamicFormActivity.class, new Intent().putExtra("loginSuccess", true));
        agree(shown(a, TermsConditionsFragment.class));
        View form = shown(a, DynamicFormFragment.class).getView();
        waitFor(() -> first(form.findViewById(R.id.layoutDynamicForm), RadioButton.class) != null);
        first(form, RadioButton.class).performClick();
        first(form.findViewById(R.id.layoutDynamicForm), EditText.class).setText("Ann Lee");
        form.findViewById(R.id.txtProceed).performClick();
        Fragment preview = shown(a, TermsAgreementFragment.class);
        waitFor(() -> preview.getView().findViewById(R.id.txtPages).getVisibility() == View.VISIBLE);
        // This is the same withdrawal as in the forms library test: the record is renamed in place
        // and restored in the finally block.
        JSONObject consent = server.store().find("terms", "forms_list_id", "5").put("forms_list_id", "withdrawn");
        try {
            agree(preview);
            waitFor(() -> "Unknown form".equals(ShadowToast.getTextOfLatestToast()));
            // Settling lets any follow-up work run, so the assertSame below would catch a page
            // swapped in after the toast.
            settle();
            assertSame(preview, a.getSupportFragmentManager().findFragmentById(R.id.frame1));
            assertNull(shadowOf(a).getNextStartedActivity());
            assertNull(server.store().find("signed_forms", "patient_id", p.getString("patient_id")));
        } finally {
            consent.put("forms_list_id", "5");
        }
    }
}
