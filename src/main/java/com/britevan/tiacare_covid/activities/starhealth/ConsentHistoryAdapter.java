/*
 * Shows consent history records in a RecyclerView, one row per ConsentHistory with its date, the
 * doctor name and a download button. A tap on the button passes only the row index to the
 * ConsentClickListener, so the caller must look up the record in its own list. updateList swaps
 * the backing list and redraws every row.
 */
package com.britevan.tiacare_covid.activities.starhealth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.ConsentHistory;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class ConsentHistoryAdapter extends RecyclerView.Adapter<ConsentHistoryAdapter.ConsentViewHolder> {
    /**
     * Keeps the caller's list reference rather than a copy. Changes the caller later makes to that
     * list reach the screen only after another notify.
     */
    public void updateList(ArrayList<ConsentHistory> consents) {
        this.consents = consents;
        notifyDataSetChanged();
    }

    public interface ConsentClickListener {
        void onConsentSelected(int position);
    }

    private ArrayList<ConsentHistory> consents;
    private Context context;
    private ConsentClickListener listener;

    public ConsentHistoryAdapter(ArrayList<ConsentHistory> consents, Context context, ConsentClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.consents = consents;
    }

    @Override
    public int getItemCount() {
        // Dereferences consents directly, so the list passed to the constructor or to updateList
        // must not be null.
        return consents.size();
    }

    @Override
    public ConsentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_history_consent, parent, false);
        return new ConsentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ConsentViewHolder holder, final int position) {
        ConsentHistory consent = consents.get(position);

        // Passes the input pattern, the raw value and the output pattern. A stored value in
        // yyyy-MM-dd HH:mm:ss form is shown as month-day-year with 12-hour time and an AM/PM
        // marker.
        holder.dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", consent.getConsentDateTime(), "MM-dd-yyyy hh:mm a"));
        holder.doctorNameText.setText(consent.getDoctorName());

        // Reports the position from bind time. updateList rebinds all rows, so positions stay
        // current after a list swap.
        holder.downloadButton.setOnClickListener(v -> listener.onConsentSelected(position));
    }

    /**
     * Finds the row's child views once per inflated row, so each bind only sets text and a
     * listener.
     */
    public class ConsentViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView doctorNameText;
        private ImageView downloadButton;

        public ConsentViewHolder(View rowView) {
            super(rowView);
            dateText = rowView.findViewById(R.id.txtDate);
            doctorNameText = rowView.findViewById(R.id.txtDocName);
            CardView details = rowView.findViewById(R.id.cardView);
            downloadButton = rowView.findViewById(R.id.btnDwnldPrescription);
        }
    }
}
