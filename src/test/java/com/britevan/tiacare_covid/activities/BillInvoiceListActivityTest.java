/*
 * Tests the billing flow: invoices and payments are seeded straight into the stub server's store,
 * the billing screen is opened, and the lists, totals, detail screen and payment-link request are
 * checked against that data. The helper invoice() writes one unpaid invoice, and row() brings a
 * list row on screen before the tests read or tap it. The first test reaches billing through the
 * dashboard and menu, so it depends on the dashboard loading first. The second test opens the
 * billing screen directly with extras.
 */
package com.britevan.tiacare_covid.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.AppTest;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.activities.starhealth.DashBoardActivity;
import com.britevan.tiacare_covid.activities.starhealth.NavigationMenuActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.session.SessionPrefs;
import stubs.server.Store;

public class BillInvoiceListActivityTest extends AppTest {

    /**
     * Writes one invoice in which every amount field (bill, total, balance, patient payable) holds
     * the same string, nothing is paid, paid_status is "0" and booking_id is empty, so the balance
     * the screen shows equals the amount passed in.
     */
    private static void invoice(String pid, String no, String amount) throws Exception {
        server.store().add("invoices", new JSONObject().put("invoice_no", no).put("patient_id", pid).put("booking_id", "")
                .put("date_of_invoice", "2026-03-05").put("date_of_service", "2026-03-05").put("doctor_name", "Dr. Asha Rao")
                .put("service_type", "Consultation").put("bill_amount", amount).put("total_amount", amount).put("paid_amount", "0")
                .put("balance_amount", amount).put("patient_payable_amount", amount).put("insurance_payment", "0").put("paid_status", "0"));
    }

    /**
     * Returns the item view for an adapter position. The position must be within the adapter's
     * item count.
     */
    private static View row(RecyclerView list, int pos) {
        // RecyclerView creates view holders only for visible rows, so the list is scrolled to the
        // row before its holder is looked up.
        list.scrollToPosition(pos);
        // Scrolling lays the row out later, so this waits until the holder exists rather than
        // reading null at once.
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** F3: Menu > Billing lists the invoices and the recent payment; a picked invoice's lines open; Pay opens the stub's payment link in the browser, and nothing is paid by that. */
    @Test
    public void selectInvoiceAndPayInBrowser() throws Exception {
        String pid = signIn().getString("patient_id");
        Store st = server.store();
        // The invoice number carries the patient id, so each test's invoice numbers are distinct
        // within the shared store.
        invoice(pid, "INV-A" + pid, "120.50");
        invoice(pid, "INV-B" + pid, "30");
        st.add("payments", new JSONObject().put("patient_id", pid).put("invoice_no", "INV-0").put("paid_amount", "25.00")
                .put("payment_mode", "card").put("date_of_collection", "2026-02-01"));
        DashBoardActivity home = start(DashBoardActivity.class, new Intent());
        // The dashboard's load must finish, storing a top member in SessionPrefs, before the menu
        // is opened and used.
        waitFor(() -> SessionPrefs.getTopMember() != null);
        NavigationMenuActivity menu = start(NavigationMenuActivity.class, new Intent());
        click(menu, R.id.text_billing);
        BillInvoiceListActivity a = start(BillInvoiceListActivity.class, nextStarted(menu));
        RecyclerView invoices = a.findViewById(R.id.recyclerview), payments = a.findViewById(R.id.recyclerpayment);
        // Both lists fill from server calls, so this waits for two invoices and the single seeded
        // payment.
        waitFor(() -> invoices.getAdapter().getItemCount() == 2 && payments.getAdapter().getItemCount() == 1);
        assertEquals("Billing for Ann Lee", ((TextView) a.findViewById(R.id.txtpatientname)).getText().toString());
        // The two seeded invoices add up: 120.50 + 30 is shown as $150.5.
        assertEquals("$150.5", ((TextView) a.findViewById(R.id.totalbalance)).getText().toString());
        // The payment row shows the stored paid_amount string with a "$ " prefix.
        assertEquals("$ 25.00", ((TextView) row(payments, 0).findViewById(R.id.txtpay)).getText().toString());

        click(a, R.id.proceed); // nothing picked yet
        assertEquals("Please select any one of the invoice to proceed for payment", ShadowToast.getTextOfLatestToast());

        row(invoices, 0).findViewById(R.id.layoutdetails).performClick();
        BillInvoiceDetailsActivity d = start(BillInvoiceDetailsActivity.class, nextStarted(a));
        RecyclerView lines = d.findViewById(R.id.recyclerview);
        // The detail screen lists one line for this invoice, holding its service type and its
        // amount.
        waitFor(() -> lines.getAdapter().getItemCount() == 1);
        View line = row(lines, 0);
        assertEquals("Consultation", ((TextView) line.findViewById(R.id.txtDescription)).getText().toString());
        assertEquals("$ 120.50", ((TextView) line.findViewById(R.id.totalbalance)).getText().toString());

        // Rows follow the order the invoices were added, so row 1 is the INV-B invoice of 30,
        // which the link is later checked against.
        row(invoices, 1).findViewById(R.id.checkbox).performClick();
        // Ticking the 30 invoice sets the pay label to "Pay $ 30.0".
        assertEquals("Pay $ 30.0", ((TextView) a.findViewById(R.id.payamount)).getText().toString());
        click(a, R.id.proceed);
        Intent browser = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The last path segment, which varies per link, is stripped so that only the link prefix
        // under the stub's base URL is compared.
        assertEquals(server.baseUrl() + "pay/link/", browser.getDataString().replaceAll("[^/]+$", ""));
        // The payment link created by the Pay tap is the newest entry in payment_links.
        JSONObject link = st.list("payment_links").get(st.size("payment_links") - 1);
        assertEquals("30.00", link.getString("amount"));
        assertEquals("INV-B" + pid, ((JSONArray) link.get("payment_details")).getJSONObject(0).getString("invoice_no"));
        assertEquals("0", st.find("invoices", "invoice_no", "INV-B" + pid).getString("paid_status")); // the billing service, not the link, settles it
    }

    /** F3: a part payment typed from its decimal point (".", then ".5") is taken once it is a number. */
    @Test
    public void partPaymentTypedFromThePoint() throws Exception {
        String pid = signIn().getString("patient_id");
        invoice(pid, "INV-C" + pid, "40");
        invoice(pid, "INV-D" + pid, "10");
        // The screen is started directly with patient_id and an empty booking_id, which matches
        // the empty booking_id stored on the invoices.
        BillInvoiceListActivity a = start(BillInvoiceListActivity.class, new Intent().putExtra("patient_id", pid).putExtra("booking_id", ""));
        RecyclerView invoices = a.findViewById(R.id.recyclerview);
        waitFor(() -> invoices.getAdapter().getItemCount() == 2);
        row(invoices, 0).findViewById(R.id.checkbox).performClick();
        EditText pay = row(invoices, 0).findViewById(R.id.edtcurrentpay);
        // A lone decimal point is not a number, so the screen has to accept that intermediate text
        // before ".5" arrives.
        pay.setText(".");
        pay.setText(".5");
        // ".5" is read as 0.5, giving the label "Pay $ 0.5".
        assertEquals("Pay $ 0.5", ((TextView) a.findViewById(R.id.payamount)).getText().toString());
    }
}
