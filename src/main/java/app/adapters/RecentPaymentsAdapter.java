/*
 * Displays invoices as recent-payment rows showing the payment mode, the paid amount after a "$ "
 * prefix, and the collection date. The date is reformatted by AppUtils in the local zone from
 * "yyyy-MM-dd" to "dd MMM yyyy". setInvoices swaps in a new list and rebinds every row.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.Invoice;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class RecentPaymentsAdapter extends RecyclerView.Adapter<RecentPaymentsAdapter.PaymentViewHolder> {
    private ArrayList<Invoice> invoices;
    private Context context;

    public RecentPaymentsAdapter(Context context, ArrayList<Invoice> invoices) {

        this.context = context;
        this.invoices = invoices;
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {
        Invoice item = invoices.get(position);
        // A trailing space is appended to the payment mode text.
        holder.paymentModeText.setText(item.getPaymentmode() + " ");
        // The amount is shown as returned, with no number formatting, so "150" displays as "$
        // 150".
        holder.paidAmountText.setText("$ " + item.getPaidamount());
        holder.visitDateText.setText(
                AppUtils.reformatWithLocalZone("yyyy-MM-dd",
                item.getDateofcollection(), "dd MMM yyyy"));
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    /**
     * Stores the given list and rebinds all rows with notifyDataSetChanged.
     */
    public void setInvoices(ArrayList<Invoice> invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recent_payments, parent, false);
        return new PaymentViewHolder(view);
    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder {
        private TextView paymentModeText;
        private TextView paidAmountText;
        private TextView visitDateText;

        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);

            paymentModeText = itemView.findViewById(R.id.paymentmode);
            paidAmountText = itemView.findViewById(R.id.txtpay);
            visitDateText = itemView.findViewById(R.id.visitdate);
        }
    }
}
