/*
 * Shows lab and radiology investigations as cards with the encounter date and service description.
 * The list and listener are set only at construction, since no method replaces the list, and
 * changes made to that list reach the screen only if the owner notifies the adapter itself. A card
 * tap reports its position through LabRadiologyListener.onItemClick.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.LabRadiology;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class LabRadiologyAdapter extends RecyclerView.Adapter<LabRadiologyAdapter.LabRadiologyViewHolder> {
    private Context context;
    private ArrayList<LabRadiology> labRadiologies;
    private LabRadiologyListener listener;

    /**
     * The int is the row index into the list passed to the constructor.
     */
    public interface LabRadiologyListener {
        void onItemClick(int itemPosition);
    }

    public LabRadiologyAdapter(Context context, ArrayList<LabRadiology> labRadiologies,
                               LabRadiologyListener listener) {
        this.context = context;
        this.labRadiologies = labRadiologies;
        this.listener = listener;
    }


    @Override
    public LabRadiologyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_labradiology_investigation, parent,
                false);
        LabRadiologyViewHolder viewHolder = new LabRadiologyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LabRadiologyViewHolder holder, final int position) {
        LabRadiology labRadiology = labRadiologies.get(position);
        // The encounter date, read with the "yyyy-MM-dd HH:mm:ss" pattern, is formatted as one
        // string holding both date and a 12-hour time with an AM/PM marker, so a single text view
        // carries both.
        String encounterDate = AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", labRadiology.getEncounterDate(),
                "MM-dd-yyyy hh:mm a");
        holder.dateText.setText(encounterDate);
        holder.descriptionText.setText(labRadiology.getServiceDesc());
        // Set again on every bind so a recycled card reports the position it now shows.
        holder.resultCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return labRadiologies.size();
    }

    public class LabRadiologyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView descriptionText;
        private MaterialCardView resultCard;

        public LabRadiologyViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtDate);
            descriptionText = itemView.findViewById(R.id.txtDescription);
            resultCard = itemView.findViewById(R.id.card_result);
        }
    }
}
