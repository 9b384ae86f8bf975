package com.britevan.tiacare_covid.activities.starhealth;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailedRegistrationFormActivityTest extends AppTest {

    private static DetailedRegistrationFormActivity openFromMenu() {
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.text_information);
        DetailedRegistrationFormActivity a = start(DetailedRegistrationFormActivity.class, nextStarted(menu));
        EditText first = a.findViewById(R.id.edtName);
        waitFor(() -> first.getText().length() > 0);
        return a;
    }

    private static void type(DetailedRegistrationFormActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(DetailedRegistrationFormActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /** F1: "My information" from the menu: address by zip, pharmacy and primary insurance are saved and shown when reopened. */
    @Test
    public void saveMyInformation() throws Exception {
        JSONObject me = signIn();
        DetailedRegistrationFormActivity a = openFromMenu();
        type(a, R.id.edit_zip, "92101");
        Spinner city = a.findViewById(R.id.spinnerCity);
        waitFor(() -> city.getSelectedItem() != null && city.getSelectedItem().toString().equals("San Diego"));
        type(a, R.id.edt_personal_id_no, "X1234");
        type(a, R.id.edtAddress2, "1 Harbor Dr");
        type(a, R.id.edt_physician, "Corner Pharmacy");
        click(a, R.id.btn_submit);
        JSONObject p = server.store().find("patients", "patient_id", me.getString("patient_id"));
        waitFor(() -> p.has("pharmacy_details") && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("92101", p.getString("zip"));
        assertEquals("1 Harbor Dr", p.getString("address2"));
        assertEquals("Corner Pharmacy", p.getJSONArray("pharmacy_details").getJSONObject(0).getString("pharmacy_name"));

        DetailedRegistrationFormActivity again = openFromMenu();
        waitFor(() -> text(again, R.id.edt_physician).equals("Corner Pharmacy"));
        assertEquals("92101", text(again, R.id.edit_zip));
        assertEquals("1 Harbor Dr", text(again, R.id.edtAddress2));
    }

    /** An empty required field shows the form's own message and nothing is saved. */
    @Test
    public void emptyRequiredFieldsShowMessages() throws Exception {
        JSONObject me = signIn();
        DetailedRegistrationFormActivity a = openFromMenu();
        type(a, R.id.edtName, "");
        click(a, R.id.btn_submit);
        assertEquals("Please enter First Name", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtName, "Ann");
        click(a, R.id.btn_submit);
        assertEquals("Please enter Zip code", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.store().find("requests", "endpoint", "savepatientDetails"));
    }
}
