/*
 * Shows past intake medications in a RecyclerView, one row per IntakeMedication with its name,
 * form, strength, route and start and end dates. Row taps are passed to a MedicationClickListener
 * as a list index. setMedications replaces the backing list and rebinds every row. Each row's
 * views are looked up once in MedicationViewHolder and then reused across binds.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.IntakeMedication;

import java.util.ArrayList;

public class IntakeMedicationAdapter extends RecyclerView.Adapter<IntakeMedicationAdapter.MedicationViewHolder> {
    /**
     * Receives the index of each tapped row.
     */
    private MedicationClickListener listener;
    private ArrayList<IntakeMedication> medications;

    public IntakeMedicationAdapter(ArrayList<IntakeMedication> medications, MedicationClickListener listener) {
        this.medications = medications;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MedicationViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_intake_past_medications, parent, false);

        return new MedicationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            @NonNull MedicationViewHolder holder, int position) {
        // The item is read at the holder's adapter position, while the click below reports the
        // position argument of this bind.
        IntakeMedication medication = medications.get(holder.getAdapterPosition());

        // The listener is replaced on every bind, so a recycled row reports the position it was
        // last bound to rather than an earlier one.
        holder.medicationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        holder.medicationNameText.setText(medication.getMedicineName());
        holder.formText.setText(medication.getForm());
        holder.strengthText.setText(medication.getStrength());
        holder.routeText.setText(medication.getRouteName());
        holder.startDateText.setText(medication.getStart_date());
        holder.endDateText.setText(medication.getEndDate());
    }

    @Override
    public int getItemCount() {
        return medications.size();
    }

    /**
     * The given list is stored as the new source. notifyDataSetChanged rebinds all rows without
     * item animations.
     */
    public void setMedications(ArrayList<IntakeMedication> medications) {
        this.medications = medications;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's views so binding does not repeat findViewById calls.
     */
    public class MedicationViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout medicationLayout;
        private final TextView medicationNameText;
        private final TextView formText;
        private final TextView strengthText;
        private final TextView routeText;
        private final TextView startDateText;
        private final TextView endDateText;

        public MedicationViewHolder(@NonNull View itemView) {
            super(itemView);

            medicationLayout = itemView.findViewById(R.id.medicationLayout);
            medicationNameText = itemView.findViewById(R.id.medicationName);
            formText = itemView.findViewById(R.id.form);
            strengthText = itemView.findViewById(R.id.strength);
            routeText = itemView.findViewById(R.id.route);
            startDateText = itemView.findViewById(R.id.startDate);
            endDateText = itemView.findViewById(R.id.endDate);
        }
    }

    /**
     * The position is an index into the list as it was when the row was bound.
     */
    public interface MedicationClickListener {
        void onItemClick(int position);
    }
}
