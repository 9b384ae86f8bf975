/*
 * Lets the user choose invoices to pay and how much to pay on each, reporting every change to a
 * listener. Each row shows the invoice date, amount, balance and amount already paid, plus a
 * checkbox and an editable pay field. Two identity maps outlive holder recycling: enteredPays
 * keeps the last numeric text typed per invoice and checkedInvoices records which invoices are
 * ticked, so a row rebound after scrolling shows its own values again. Typed amounts above the
 * balance are reset to the balance. Valid typed amounts are reported only while the row is ticked,
 * and ticking or unticking reports the field's current text.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Invoice;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;
import java.util.IdentityHashMap;

public class InvoicePaymentAdapter extends RecyclerView.Adapter<InvoicePaymentAdapter.InvoicePaymentViewHolder> {

    private Context context;
    private InvoicePaymentListener listener;
    /**
     * Shared by all rows and starts at "0". A tick sets it to the amount being reported, and a
     * typed edit on a ticked row sets it after reporting.
     */
    private String previousPayment="0";
    /**
     * Scratch value for the pay text of the row bound most recently, overwritten on every bind.
     */
    private String currentPayment;
    private ArrayList<Invoice> invoices;
    /**
     * Keyed by object identity, not equals, so two Invoice objects with equal fields keep separate
     * entries.
     */
    private IdentityHashMap<Invoice, String> enteredPays = new IdentityHashMap<>();
    /**
     * Only key presence is checked, and the value stored is always TRUE.
     */
    private IdentityHashMap<Invoice, Boolean> checkedInvoices = new IdentityHashMap<>();


    public InvoicePaymentAdapter(Context context, ArrayList<Invoice> invoices, InvoicePaymentListener listener) {
        this.context = context;
        this.listener = listener;
        this.invoices = invoices;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(InvoicePaymentViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Invoice invoice = invoices.get(position);


        // The invoice date goes to AppUtils with input pattern yyyy-MM-dd and output pattern dd
        // MMM yyyy.
        holder.invoiceDateText.setText(AppUtils.reformatWithLocalZone("yyyy-MM-dd", invoice.getDateofinvoice(), "dd MMM yyyy"));
        holder.invoiceAmountText.setText("$ "+invoice.getBillamount());
        holder.balancePaymentText.setText("$ "+invoice.getBalanceamount());
        holder.paymentDoneText.setText("$ "+invoice.getPaidamount());
        // The edit field is prefilled with the amount last entered for the invoice, or else the
        // full balance, and that value becomes the invoice's current pay on every bind.
        if (holder.payWatcher != null) {
            holder.currentPayEdit.removeTextChangedListener(holder.payWatcher);
        }
        String enteredPay = enteredPays.get(invoice);
        // Example: with a balance of "80.00" and nothing typed yet the field shows "80.00", and
        // after the user typed "25" it shows "25".
        holder.currentPayEdit.setText(enteredPay != null ? enteredPay : invoice.getBalanceamount());

        // Read back from the field rather than from enteredPay, so the invoice's current pay
        // matches exactly what the row shows.
        currentPayment= holder.currentPayEdit.getText().toString();
        invoice.setCurrentpay(currentPayment);

        // The watcher from the holder's previous bind was removed above, so only this one stays
        // attached to its field.
        holder.payWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String typedPayText = s.toString();
                Log.e("TAG", "afterTextChanged: "+typedPayText );
                // An emptied field is treated as 0.00. That text parses and is stored, so clearing
                // the field records a zero pay for the invoice and reports it if the row is
                // ticked.
                if (s.toString().contentEquals("")) {
                    typedPayText = "0.00";
                }


                // Text that is not yet a number, such as ".", is not reported. If the balance is
                // "50.00" and "60" is typed, the field resets to
                // "50.00", which fires this watcher again.
                float typedPay;
                try {
                    typedPay = Float.parseFloat(typedPayText);
                } catch (NumberFormatException e) {
                    return;
                }
                // Only a number is kept for the next bind, which also makes it the current pay.
                enteredPays.put(invoice, typedPayText);
                // The balance is parsed on each check, so it must be numeric text. The comparison
                // is on float values, so "50" against "50.00" is equal and passes.
                if (typedPay > Float.parseFloat(invoice.getBalanceamount())) {
                    // This setText re-enters the watcher with the balance. The balance passes the
                    // check and overwrites the stored entry, and if the row is ticked it is
                    // reported instead of the oversized amount.
                    holder.currentPayEdit.setText(invoice.getBalanceamount());
                    Toast.makeText(context, "Entered amount is greater than balance payable.", Toast.LENGTH_SHORT).show();
                } else {
                    if (holder.selectCheckBox.isChecked()) {
                        // previousPayment here is the invoice's current pay from before this edit,
                        // because setCurrentpay runs after the call. isChanged is true to mark a
                        // typed edit.
                        listener.onPaymentChanged(position, typedPayText,true,true,invoice.getCurrentpay(),invoice.getInvoiceno());
                        previousPayment  = typedPayText;

                        invoice.setCurrentpay(typedPayText);
                        holder.currentPayEdit.setFocusable(true);
                    }
                }

            }


        };
        holder.currentPayEdit.addTextChangedListener(holder.payWatcher);
        // Reports the bound position when the details area is tapped.
        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewDetails(position);
            }
        });

        // A lone invoice starts checked. setChecked does not fire the click handler, so nothing is
        // reported for it here. Other rows show their own invoice's selection.
        holder.selectCheckBox.setChecked(invoices.size()==1 || checkedInvoices.containsKey(invoice));

        // isChecked is read after the tap has toggled the box, so true here means the tap just
        // ticked it.
        holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentPay= holder.currentPayEdit.getText().toString();

                if (holder.selectCheckBox.isChecked()) {

                    // Ticking a row whose field is empty refills it with the balance. That setText
                    // runs the watcher, which already sees a ticked box and reports the balance as
                    // a typed edit before the tick itself is reported below.
                    if (currentPay.contentEquals("")) {
                        holder.currentPayEdit.setText(invoice.getBalanceamount());
                        currentPay= holder.currentPayEdit.getText().toString();
                    }
                    previousPayment=currentPay;
                    invoice.setCurrentpay(currentPay);
                    checkedInvoices.put(invoice, Boolean.TRUE);
                    // previousPayment was just set to currentPay, so for a tick the amount and the
                    // previous payment passed are the same text.
                    listener.onPaymentChanged(position, currentPay,true,false,previousPayment,invoice.getInvoiceno());

                }else{
                    // Unticking reports the field text with isChecked false and the invoice's
                    // stored current pay as the previous amount. The field keeps its text.
                    checkedInvoices.remove(invoice);
                    listener.onPaymentChanged(position, currentPay,false,false,invoice.getCurrentpay(),invoice.getInvoiceno());

                }


            }
        });

    }

    /**
     * All rows rebind from the new list. Remembered amounts and ticks apply only to Invoice
     * objects that are the same instances as before.
     */
    public void setInvoices(ArrayList<Invoice> invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    @Override
    public InvoicePaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_invoice, parent, false);
        return new InvoicePaymentViewHolder(view);
    }

    public class InvoicePaymentViewHolder extends RecyclerView.ViewHolder {
        private CheckBox selectCheckBox;
        private TextView invoiceDateText, invoiceAmountText, balancePaymentText,paymentDoneText;
        private EditText currentPayEdit;
        /**
         * The watcher attached by this holder's latest bind, kept so the next bind can detach it
         * before setting the field's text.
         */
        private TextWatcher payWatcher;
        private LinearLayout detailsLayout;

        public InvoicePaymentViewHolder(View view) {
            super(view);
            RelativeLayout layout = view.findViewById(R.id.layout);
            selectCheckBox = view.findViewById(R.id.checkbox);
            invoiceDateText = view.findViewById(R.id.txtinvoicedate);
            invoiceAmountText = view.findViewById(R.id.txtinvoiceamount);
            balancePaymentText = view.findViewById(R.id.txtbalancepayment);
            paymentDoneText = view.findViewById(R.id.txtpaymentdone);
            currentPayEdit = view.findViewById(R.id.edtcurrentpay);
            detailsLayout = view.findViewById(R.id.layoutdetails);
        }
    }

    /**
     * position is the adapter position. amount and previousPayment are decimal strings, and
     * isChanged is true only for edits to the amount field.
     */
    public interface InvoicePaymentListener {
        public void onPaymentChanged(int position, String amount,boolean isChecked, boolean isChanged,String previousPayment,String invoiceno);

        public void onViewDetails(int position);
    }
}
