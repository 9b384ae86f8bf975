/*
 * Lists terms-and-conditions sections as cards showing each section's header and passes the tapped
 * card's position to a listener. setTerms replaces the list and rebinds every row.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.TermsAndCondition;

import java.util.ArrayList;

public class TermsAdapter extends RecyclerView.Adapter<TermsAdapter.TermsViewHolder> {
    private Context context;
    private OnTermClickListener listener;
    private ArrayList<TermsAndCondition> terms;

    public class TermsViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;
        private CardView cardView;

        public TermsViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.textHeader);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

    public TermsAdapter(Context context, ArrayList<TermsAndCondition> terms, OnTermClickListener listener) {
        this.context = context;
        this.terms = terms;
        this.listener = listener;
    }

    public void setTerms(ArrayList<TermsAndCondition> terms) {
        this.terms = terms;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TermsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_termscondition, parent, false);

        return new TermsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TermsViewHolder holder, int position) {
        TermsAndCondition term = terms.get(position);

        holder.headerText.setText(term.getHeader());
        // Writes each header to the debug log under the tag "ff" on every bind.
        Log.d("ff","getHeader"+term.getHeader());

        holder.cardView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than captured at bind, so it
            // reflects later moves; it can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or the data has just been reset.
            listener.onItemClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return terms.size();
    }

    public interface OnTermClickListener {
        /**
         * Receives the tapped card's current adapter position.
         */
        void onItemClick(int position);
    }
}
