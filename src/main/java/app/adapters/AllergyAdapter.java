/*
 * Shows intake allergies in a RecyclerView, one row per list entry, each displaying the medicine
 * name, reaction and status. Taps on the row body and on its delete button are forwarded, with the
 * bound position, to the listener given at construction. setAllergies swaps the backing list and
 * rebinds every row.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.IntakeAllergy;

import java.util.ArrayList;

public class AllergyAdapter extends RecyclerView.Adapter<AllergyAdapter.AllergyViewHolder> {

    /**
     * Shared by reference with the caller and read by getItemCount and every bind, so it must be
     * non-null.
     */
    private ArrayList<IntakeAllergy> allergies;
    private AllergyActionListener listener;

    public AllergyAdapter(ArrayList<IntakeAllergy> allergies, AllergyActionListener listener) {
        this.allergies = allergies;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AllergyViewHolder holder, int position) {
        // Looked up by the holder's adapter position at the moment of binding.
        IntakeAllergy allergy = allergies.get(holder.getAdapterPosition());

        holder.medicationName.setText(allergy.getMedicineName());
        holder.reaction.setText(allergy.getReaction());
        holder.status.setText(allergy.getStatus());

        // Both handlers are set anew on each bind, replacing those left from any earlier row this
        // recycled holder showed.
        holder.medicationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
            }
        });
    }

    /**
     * Replaces the list reference. notifyDataSetChanged makes RecyclerView rebind all visible rows
     * from the new list.
     */
    public void setAllergies(ArrayList<IntakeAllergy> allergies) {
        this.allergies = allergies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return allergies.size();
    }

    @Override
    public AllergyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_intake_allergy, parent, false);
        return new AllergyViewHolder(view);
    }

    /**
     * Resolves the row layout, delete button and three text views once, so binds only set text and
     * listeners.
     */
    public class AllergyViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout medicationLayout;
        private final ImageButton deleteButton;
        private final TextView medicationName, reaction, status;

        public AllergyViewHolder(View itemView) {
            super(itemView);
            medicationLayout = itemView.findViewById(R.id.medicationLayout);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            medicationName = itemView.findViewById(R.id.medicationName);
            reaction = itemView.findViewById(R.id.reaction);
            status = itemView.findViewById(R.id.status);
        }
    }

    /**
     * Both callbacks receive the position the row had at bind time, and the listener must be
     * non-null before the first tap.
     */
    public interface AllergyActionListener {
        void onItemClick(int position);
        void onDeleteClick(int position);
    }
}
