/*
 * Lists uploaded invoices as cards showing a date and a time taken from each entry's start time.
 * The owner supplies the list and listener at construction, with the list as the first argument,
 * and replaces the list through updateList, which rebinds every row. A card tap reports its
 * position to InvoiceListener.onInvoiceClick, and the listener maps that back to an InvoiceUploads
 * entry.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.InvoiceUploads;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {
    private Context context;
    private ArrayList<InvoiceUploads> invoices;

    private InvoiceListener listener;

    /**
     * The int is an index into the invoice list currently held by the adapter.
     */
    public interface InvoiceListener {
        void onInvoiceClick(int itemPosition);
    }

    public InvoiceAdapter(ArrayList<InvoiceUploads> invoices, Context context,
                          InvoiceListener listener) {
        this.context = context;
        this.listener = listener;
        this.invoices = invoices;
    }

    public void updateList(ArrayList<InvoiceUploads> invoices) {
        this.invoices = invoices;
        this.notifyDataSetChanged();
    }


    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_invoice, parent,
                false);
        InvoiceViewHolder viewHolder = new InvoiceViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, final int position) {
        final InvoiceUploads data = invoices.get(position);

        // The start time is read with the "yyyy-MM-dd HH:mm:ss" pattern; the same string is
        // formatted twice, once for each text view.
        if (data.getStartTime() != null) {
            String utcStartTime = data.getStartTime();
            // The date ("MM-dd-yyyy") and the time both go through UTC-to-local
            // conversion, for example 09:15:00 shows as 02:45 PM at UTC+5:30.
            holder.dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss",
                    utcStartTime, "MM-dd-yyyy"));
            holder.timeText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss",
                    utcStartTime, "hh:mm a"));
        } else {
            // Clearing both fields matters for recycled holders, which would otherwise keep the
            // previous invoice's date and time.
            holder.dateText.setText("");
            holder.timeText.setText("");
        }
        // The listener is set again on every bind so a recycled card reports the position it now
        // shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onInvoiceClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }


    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView timeText;
        private CardView cardView;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtDate);
            timeText = itemView.findViewById(R.id.txtTime);
            ImageView imgFilePath = itemView.findViewById(R.id.file_path);
            cardView = itemView.findViewById(R.id.cardInvoice);

        }
    }
}
