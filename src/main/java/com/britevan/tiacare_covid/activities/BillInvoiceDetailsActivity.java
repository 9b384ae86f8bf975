/*
 * Shows the bill lines of one invoice: the invoice number and date arrive as intent extras, the
 * date becomes the toolbar title, and one request built from session values and the invoice number
 * fills a list adapter with the returned bill details. onCreate binds the list view, sends the
 * request and then creates the adapter. The response callback replaces the adapter's contents and
 * closes the loading dialog on success or error.
 */
package com.britevan.tiacare_covid.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Invoice;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.BillInvoiceAdapter;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.api2.ApiRepository;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class BillInvoiceDetailsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private BillInvoiceAdapter adapter;
    private ArrayList<Invoice> invoices = new ArrayList<>();


    /**
     * Builds the request from SessionPrefs values, the "invoiceno" extra set by the list screen
     * and the device time zone. The loading dialog shown here is closed in handleResult or
     * handleError; handleUser does not close it in this method.
     */
    private void loadInvoiceDetails() {
        showLoadingDialog(BillInvoiceDetailsActivity.this, "Please wait........");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", SessionPrefs.getSelectedUserId());
        hashMap.put("patient_id", SessionPrefs.getSelectedPatientId());
        hashMap.put("organization_id", SessionPrefs.getOrganizationId());
        hashMap.put("invoice_no", getIntent().getStringExtra("invoiceno"));
        hashMap.put("time_zone", AppUtils.getTimeZoneId());
        hashMap.put("session_id", SessionPrefs.getSessionId());
        // the session id is kept out of the log
        HashMap<String, String> loggedParams = new HashMap<>(hashMap);
        loggedParams.remove("session_id");
        Log.e("TAG", "setdata: " + loggedParams.toString());

        ApiRepository.getInstance().fetchInvoice(hashMap, new ResponseCallback<Invoice>() {
            @Override
            public void handleResult(Invoice data) {
                // The list from getBilldetail becomes the activity's list and is handed to the
                // adapter, replacing the initial empty list.
                invoices = data.getBilldetail();
                adapter.setInvoices(invoices);
                dismissProgress();
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String msg) {
                showCustomToast(msg);
                dismissProgress();
            }
        });
    }

    private void setupAdapter() {
        adapter = new BillInvoiceAdapter(this, invoices);
        recyclerView.setAdapter(adapter);
    }

    private void bindViews() {
        TextView totalBalanceView = findViewById(R.id.totalbalance);
        // recyclerView must be set here before setupAdapter attaches the adapter to it.
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        TextView payAmountView = findViewById(R.id.payamount);
        TextView proceedView = findViewById(R.id.proceed);
        TextView visitDateView = findViewById(R.id.visitdate);
        TextView payView = findViewById(R.id.txtpay);
        TextView seeAllView = findViewById(R.id.seeall);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_billing_patient_details);
        // The "date" extra is expected in yyyy-MM-dd form and is shown in the toolbar as dd MMM
        // yyyy.
        setupToolbarTitle(AppUtils.reformatDate("yyyy-MM-dd", getIntent().getStringExtra("date"), "dd MMM yyyy"));

        bindViews();
        loadInvoiceDetails();
        setupAdapter();
    }
}
