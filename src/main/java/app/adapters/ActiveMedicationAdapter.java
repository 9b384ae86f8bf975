/*
 * Shows a list of intake medications in a RecyclerView, one inflated row per entry, and passes row
 * taps back to the listener given at construction. setMedications swaps the backing list and asks
 * the view to rebind every row. Each bind copies seven text fields from the entry into the
 * holder's cached views and installs three click handlers that report the bound position. The
 * listener then decides what opening, deleting or the sig button does.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.IntakeMedication;
import com.britevan.tiacare_covid.models.Medication;

import java.util.ArrayList;

public class ActiveMedicationAdapter extends RecyclerView.Adapter<ActiveMedicationAdapter.MedicationViewHolder> {

    /**
     * Held by reference, not copied, and read by getItemCount and every bind, so it must be
     * non-null.
     */
    private ArrayList<IntakeMedication> medications;
    /**
     * Must be non-null before any row is tapped, since each of the three click handlers calls it
     * directly.
     */
    private MedicationActionListener listener;

    public ActiveMedicationAdapter(ArrayList<IntakeMedication> medications, MedicationActionListener listener) {
        this.medications = medications;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MedicationViewHolder holder, int position) {
        // The entry is fetched by the holder's current adapter position. It is read through
        // Medication, which IntakeMedication must be a subtype of for this assignment to compile,
        // so only Medication getters are used below.
        Medication medication = medications.get(holder.getAdapterPosition());

        // Values are copied as stored, with no formatting, so the start date shows exactly as the
        // model holds it.
        holder.medicationName.setText(medication.getMedicineName());
        holder.form.setText(medication.getForm());
        holder.strength.setText(medication.getStrength());
        holder.quantity.setText(medication.getQuantity());
        holder.notes.setText(medication.getNotes());
        holder.refills.setText(medication.getRefills());
        holder.startDate.setText(medication.getStart_date());

        // Each bind replaces all three handlers, so a recycled holder never keeps handlers set for
        // an earlier row.
        holder.medicationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMedicationClick(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
            }
        });

        holder.sigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSigClick(position);
            }
        });

    }

    /**
     * Replaces the list reference without diffing, so every visible row is rebound from the new
     * list.
     */
    public void setMedications(ArrayList<IntakeMedication> medications) {
        this.medications = medications;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return medications.size();
    }

    @Override
    public MedicationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_intake_active_medications, parent, false);
        return new MedicationViewHolder(view);
    }

    /**
     * Views are looked up once per holder so binds need no findViewById. Notes and refills come
     * from the patientNote and refill ids.
     */
    public class MedicationViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout medicationLayout;
        private final Button sigButton;
        private final ImageButton deleteButton;
        private final TextView medicationName, form, strength, quantity, notes, refills, startDate;

        public MedicationViewHolder(View itemView) {
            super(itemView);
            medicationLayout = itemView.findViewById(R.id.medicationLayout);
            sigButton = itemView.findViewById(R.id.sigButton);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            medicationName = itemView.findViewById(R.id.medicationName);
            form = itemView.findViewById(R.id.form);
            strength = itemView.findViewById(R.id.strength);
            quantity = itemView.findViewById(R.id.quantity);
            notes = itemView.findViewById(R.id.patientNote);
            refills = itemView.findViewById(R.id.refill);
            startDate = itemView.findViewById(R.id.startDate);
        }
    }

    /**
     * Each callback receives the position the row had when it was bound, which the implementer
     * maps back to the list it supplied.
     */
    public interface MedicationActionListener {
        void onMedicationClick(int position);
        void onDeleteClick(int position);
        void onSigClick(int position);
    }
}
