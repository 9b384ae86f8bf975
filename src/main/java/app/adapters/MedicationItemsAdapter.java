/*
 * Lists medication history entries in a RecyclerView, one row per MedicationItems from the list
 * given to the constructor. Each bind shows the description and quantity, and turns the start and
 * stop dates from yyyy-MM-dd into MM-dd-yyyy text. The list is never replaced after construction.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.MedicationItems;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class MedicationItemsAdapter extends RecyclerView.Adapter<MedicationItemsAdapter.MedicationViewHolder> {
    private Context context;
    /**
     * Read by getItemCount and by each bind; the caller's list object is kept as given.
     */
    private ArrayList<MedicationItems> medications;

    public MedicationItemsAdapter(Context context,
                              ArrayList<MedicationItems> medications) {
        this.medications = medications;
        this.context = context;
    }

    @Override
    public MedicationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_medication_items, parent, false);
        return new MedicationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MedicationViewHolder holder, int position) {
        MedicationItems medicationItem = medications.get(position);
        // Dates are reordered with the month first, so year, month and day parts Y, M, D show as
        // M-D-Y.
        holder.startDate.setText(AppUtils.reformatDate("yyyy-MM-dd", medicationItem.getStartDate(), "MM-dd-yyyy"));
        holder.endDate.setText(AppUtils.reformatDate("yyyy-MM-dd", medicationItem.getStopDate(), "MM-dd-yyyy"));
        holder.medicationName.setText(medicationItem.getItemDescription());
        holder.quantity.setText(medicationItem.getQuantity());
    }

    @Override
    public int getItemCount() {
        // Return the total number of items in the list
        return medications.size();
    }

    /**
     * Finds the four text views once when a row is inflated, so each bind only sets their text.
     */
    public class MedicationViewHolder extends RecyclerView.ViewHolder {
        private TextView startDate, endDate, medicationName, quantity;

        // Initialize the views in the view holder constructor
        public MedicationViewHolder(View itemView) {
            super(itemView);
            startDate = itemView.findViewById(R.id.txtSDate);
            medicationName = itemView.findViewById(R.id.txtMedication);
            endDate = itemView.findViewById(R.id.txtEDate);
            quantity = itemView.findViewById(R.id.txtQuantity);
        }
    }
}
