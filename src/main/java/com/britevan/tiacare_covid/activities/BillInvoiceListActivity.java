/*
 * Billing screen for one patient: it lists the patient's open invoices with a running total, lets
 * the user pick invoices and amounts to pay, and shows recent payments that page in from the
 * server. onCreate stores the patient and booking ids from the intent in SessionPrefs, which every
 * request here then reads. It then fires the invoice and transaction requests and wires up the
 * adapters and listeners. Selection changes from the invoice adapter keep selectedInvoices and the
 * pay label in step. The proceed button checks that label and each amount against its balance
 * before it requests a payment link, which is opened through an intent.
 */
package com.britevan.tiacare_covid.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Invoice;
import com.britevan.tiacare_covid.models.User;
import com.britevan.tiacare_covid.utilities.AppUtils;

import app.adapters.InvoicePaymentAdapter;
import app.adapters.RecentPaymentsAdapter;
import app.api2.ApiRepository;
import app.api2.CallbackUtils;
import app.api2.ResponseCallback;
import app.session.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class BillInvoiceListActivity extends BaseActivity {

    private TextView totalBalanceView;
    private RecyclerView invoiceRecycler;
    private RecyclerView paymentRecycler;
    private TextView payAmountView;
    private TextView proceedView;
    private TextView seeAllView;
    private TextView patientNameView;
    private InvoicePaymentAdapter invoiceAdapter;
    private RecentPaymentsAdapter paymentAdapter;
    private ArrayList<Invoice> invoices = new ArrayList<>();
    private ArrayList<Invoice> selectedInvoices = new ArrayList<>();
    private ArrayList<Invoice> transactions = new ArrayList<>();
    private String startOffset = "0";
    /**
     * Sent as "start" and "limit" in the transactions request. The collapsed view asks for one
     * payment from offset 0, and See All raises the limit to 10.
     */
    private String pageLimit = "1";
    /**
     * Set when a transactions request starts and cleared in handleResult or handleError. While set, the scroll
     * listener asks for no further page.
     */
    private boolean loading = false;
    /**
     * Total number of transactions the server reports; scroll paging stops once
     * transactions.size() reaches it.
     */
    private int totalCount;
    /**
     * Running sum of all bill amounts from the invoice list. It is only added to and is never
     * reset in this class.
     */
    private float totalAmount = 0;
    /**
     * Sum of currentpay over selectedInvoices, recomputed from zero in updatePayAmount.
     */
    private float selectedAmount = 0;
    /**
     * True while See All is active; it is toggled by the seeAllView click.
     */
    private boolean expanded = false;

    private void bindViews() {
        totalBalanceView = findViewById(R.id.totalbalance);
        invoiceRecycler = findViewById(R.id.recyclerview);
        invoiceRecycler.setHasFixedSize(true);
        invoiceRecycler.setLayoutManager(new LinearLayoutManager(this));

        paymentRecycler = findViewById(R.id.recyclerpayment);
        paymentRecycler.setHasFixedSize(true);
        paymentRecycler.setLayoutManager(new LinearLayoutManager(this));

        payAmountView = findViewById(R.id.payamount);
        proceedView = findViewById(R.id.proceed);
        seeAllView = findViewById(R.id.seeall);
        patientNameView = findViewById(R.id.txtpatientname);
        LinearLayout layout = findViewById(R.id.layout);
    }

    private void loadInvoices() {
        showLoadingDialog(BillInvoiceListActivity.this, "Please wait........");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", SessionPrefs.getSelectedUserId());
        hashMap.put("patient_id", SessionPrefs.getSelectedPatientId());
        hashMap.put("organization_id", SessionPrefs.getOrganizationId());
        hashMap.put("booking_id", SessionPrefs.getBookingId());
        hashMap.put("time_zone", AppUtils.getTimeZoneId());
        hashMap.put("session_id", SessionPrefs.getSessionId());
        // the session id is kept out of the log
        HashMap<String, String> loggedParams = new HashMap<>(hashMap);
        loggedParams.remove("session_id");
        Log.e("TAG", "setdata: " + loggedParams.toString());

        ApiRepository.getInstance().fetchInvoiceList(hashMap, new ResponseCallback<Invoice>() {
            @Override
            public void handleResult(Invoice data) {
                // getBilllist replaces the list field, so the invoice adapter and the positions
                // passed to onPaymentChanged and onViewDetails index this new list.
                invoices = data.getBilllist();
                invoiceAdapter.setInvoices(invoices);

                for (int i = 0; i < invoices.size(); i++) {
                    // Bill amounts arrive as strings; for example "120.50" and "30" give 150.5,
                    // and the label reads "$150.5". A non-numeric amount makes Float.parseFloat
                    // throw NumberFormatException.
                    totalAmount = totalAmount + Float.parseFloat(invoices.get(i).getBillamount());
                }

                totalBalanceView.setText("$" + String.valueOf(totalAmount));


                // When there is exactly one invoice it is preselected, so its full balance can be
                // paid without ticking it first.
                if (invoices.size() == 1) {
                    payAmountView.setText("Pay $ " + invoices.get(0).getBalanceamount());
                    selectedInvoices.add(invoices.get(0));
                }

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

    /**
     * Sends the selected invoices as a JSON string and opens the returned payment link with an
     * ACTION_VIEW intent. Android routes that intent to whatever app handles the URI.
     */
    private void proceedPayment() {
        showLoadingDialog(BillInvoiceListActivity.this, "Please wait........");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", SessionPrefs.getSelectedUserId());
        hashMap.put("patient_id", SessionPrefs.getSelectedPatientId());
        hashMap.put("organization_id", SessionPrefs.getOrganizationId());
        hashMap.put("payment_details", buildPaymentDetails());
        hashMap.put("time_zone", AppUtils.getTimeZoneId());
        hashMap.put("session_id", SessionPrefs.getSessionId());
        // the session id is kept out of the log
        HashMap<String, String> loggedParams = new HashMap<>(hashMap);
        loggedParams.remove("session_id");
        Log.e("TAG", "setdata: " + loggedParams.toString());

        ApiRepository.getInstance().fetchPaymentLink(hashMap, new ResponseCallback<Invoice>() {
            @Override
            public void handleResult(Invoice data) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getPaymentlink()));
                startActivity(browserIntent);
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

    /**
     * Turns selectedInvoices into a JSON array string such as [{"invoice_no":"A1","amount":"50"},
     * {...}], joined by ArrayList.toString. With no selection it returns "[]".
     */
    private String buildPaymentDetails() {
        ArrayList<JSONObject> jsonObjects = new ArrayList<>();

        if (selectedInvoices.size() != 0) {
            for (int i = 0; i < selectedInvoices.size(); i++) {
                // one JSON object per selected invoice: its number and the amount to pay
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("invoice_no", selectedInvoices.get(i).getInvoiceno());
                    jsonObject.put("amount", selectedInvoices.get(i).getCurrentpay());
                } catch (JSONException e) {
                    // A failed put is only printed; the object is still added with whatever fields
                    // were already set.
                    e.printStackTrace();
                }
                jsonObjects.add(jsonObject);
            }
        }
        return jsonObjects.toString();
    }

    /**
     * Sums the current pay of each selected invoice into the pay label; for example "40" and
     * "10.5" give "Pay $ 50.5". An empty selection shows "Pay $ 0.0", one of the two texts the
     * proceed button treats as nothing to pay.
     */
    private void updatePayAmount() {
        if (selectedInvoices.size() != 0) {
            selectedAmount = 0;

            for (int i = 0; i < selectedInvoices.size(); i++) {
                selectedAmount = selectedAmount + Float.parseFloat(selectedInvoices.get(i).getCurrentpay());
            }

            payAmountView.setText("Pay $ " + selectedAmount);
        } else {
            payAmountView.setText("Pay $ 0.0");
        }
    }

    private void setupListeners() {
        seeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded) {
                    seeAllView.setText("See Less");
                    // Expanding continues after the rows already loaded, for example from offset 1
                    // after the single initial payment, and appends up to 10 more.
                    startOffset = String.valueOf(transactions.size());
                    pageLimit = "10";
                    loadTransactions(false);
                    expanded = true;
                } else {
                    // Collapsing empties the list before reloading one row from offset 0, so only
                    // the row fetched next remains.
                    transactions.clear();
                    seeAllView.setText("See All");
                    startOffset = "0";
                    pageLimit = "1";
                    loadTransactions(false);
                    expanded = false;
                }
            }
        });

        paymentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Paging triggers when scrolling down with the last item on screen, which is when
                // the first visible position plus the visible count reaches the item count, for
                // example 7 + 4 >= 11.
                int visibleItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getChildCount();
                int pastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int total = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();

                if (dy > 0) {
                    if ((visibleItemCount + pastVisibleItem) >= total) {
                        // A further page is requested only while the server's total exceeds what
                        // is loaded and no request is in flight. For example, with 11 rows loaded
                        // out of 25, the request starts at 11 and uses the current pageLimit.
                        if (totalCount > transactions.size()) {
                            if (!loading) {
                                loadTransactions(true);
                            }
                        }
                    }
                }
            }
        });

        paymentAdapter = new RecentPaymentsAdapter(this, transactions);
        paymentRecycler.setAdapter(paymentAdapter);
        invoiceAdapter = new InvoicePaymentAdapter(this, invoices, new InvoicePaymentAdapter.InvoicePaymentListener() {
            @Override
            public void onPaymentChanged(int pos, String detailPay, boolean isChecked, boolean isEdited, String list, String invoiceNo) {
                // isChecked with isEdited means an already selected invoice got a new amount, and
                // isChecked alone adds the invoice. When unchecked, entries with that invoice
                // number are removed, matched by content.
                if (isChecked) {
                    if (isEdited) {
                        for (int i = 0; i < selectedInvoices.size(); i++) {
                            if (selectedInvoices.get(i).getInvoiceno().contentEquals(invoiceNo)) {
                                // The new amount is written to the matching selected entry, and
                                // then that slot is replaced by the invoice at pos in the
                                // displayed list.
                                selectedInvoices.get(i).setCurrentpay(detailPay);
                                selectedInvoices.set(i, invoices.get(pos));
                            }
                        }
                    } else {
                        selectedInvoices.add(invoices.get(pos));
                    }
                } else {
                    for (int i = 0; i < selectedInvoices.size(); i++) {
                        if (selectedInvoices.get(i).getInvoiceno().contentEquals(invoiceNo)) {
                            selectedInvoices.remove(i);
                        }
                    }
                }

                updatePayAmount();
            }

            @Override
            public void onViewDetails(int pos) {
                Intent intent = new Intent(BillInvoiceListActivity.this, BillInvoiceDetailsActivity.class);
                // BillInvoiceDetailsActivity reads these extras under the same keys, for its
                // toolbar date and its invoice request.
                intent.putExtra("date", invoices.get(pos).getDateofinvoice());
                intent.putExtra("invoiceno", invoices.get(pos).getInvoiceno());
                startActivity(intent);
            }
        });
        invoiceRecycler.setAdapter(invoiceAdapter);

        proceedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment needs a non-empty selection and a pay label that does not show a zero
                // amount. A selection whose amounts sum to 0 shows "Pay $ 0.0" and is stopped
                // here.
                if (!payAmountView.getText().toString().contentEquals("Pay $ 0.00") && !payAmountView.getText().toString().contentEquals("Pay $ 0.0") && selectedInvoices.size() != 0) {
                    if (selectedInvoices.size() == 0) {
                        return;
                    }

                    boolean check = false;
                    for (int i = 0; i < selectedInvoices.size(); i++) {
                        // check becomes true if any selected amount exceeds its balance, for
                        // example 60 against a balance of 50, and that blocks the request with a
                        // toast.
                        check |= Float.parseFloat(selectedInvoices.get(i).getCurrentpay()) > Float.parseFloat(selectedInvoices.get(i).getBalanceamount());
                    }

                    if (!check) {
                        proceedPayment();
                    } else {
                        showCustomToast("Entered amount is greater than balance payable.");
                    }
                } else {
                    showCustomToast("Please select any one of the invoice to proceed for payment");
                }
            }
        });
    }

    /**
     * Fetches one page of recent payments and appends it to transactions. With changePage the
     * offset is the number of rows already held; otherwise it is the startOffset set by the See
     * All toggle.
     */
    private void loadTransactions(boolean changePage) {
        showLoadingDialog(BillInvoiceListActivity.this, "Please wait........");
        // Set before the request so the scroll listener does not send a second page request while
        // this one is pending.
        loading = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", SessionPrefs.getSelectedUserId());
        hashMap.put("patient_id", SessionPrefs.getSelectedPatientId());
        hashMap.put("organization_id", SessionPrefs.getOrganizationId());
        hashMap.put("time_zone", AppUtils.getTimeZoneId());
        hashMap.put("session_id", SessionPrefs.getSessionId());
        hashMap.put("start", changePage ? String.valueOf(transactions.size()) : startOffset);
        hashMap.put("limit", pageLimit);
        // the session id is kept out of the log
        HashMap<String, String> loggedParams = new HashMap<>(hashMap);
        loggedParams.remove("session_id");
        Log.e("TAG", "setdata: " + loggedParams.toString());

        ApiRepository.getInstance().fetchTransactions(hashMap, new ResponseCallback<Invoice>() {
            @Override
            public void handleResult(Invoice data) {
                loading = false;
                transactions.addAll(data.getTransactions());
                paymentAdapter.setInvoices(transactions);
                // The total count arrives as a string and is parsed; it sets the limit for further
                // scroll paging.
                totalCount = Integer.parseInt(data.getTotalcount());
                dismissProgress();
            }

            @Override
            public void handleUser(User user) {
                CallbackUtils.dispatch(this, user);
            }

            @Override
            public void handleError(String msg) {
                loading = false;
                showCustomToast(msg);
                dismissProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_billing_patient);
        setupToolbarTitle("Billing");
        setupDrawer();
        // Stored before any request, because loadInvoices, loadTransactions and proceedPayment
        // read the patient and booking ids from SessionPrefs rather than from the intent.
        SessionPrefs.setSelectedPatientId(getIntent().getStringExtra("patient_id"));
        SessionPrefs.setBookingId(getIntent().getStringExtra("booking_id"));

        bindViews();
        patientNameView.setText("Billing for " + getIntent().getStringExtra("patient_name"));
        loadInvoices();
        // The first transactions load uses startOffset 0 and pageLimit 1, so it asks for one row.
        loadTransactions(false);
        // setupListeners creates the invoice and payment adapters that the response handlers fill.
        setupListeners();
    }
}
