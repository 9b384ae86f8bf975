/*
 * Lists medication entries, held as LabRadiologyMaster objects, as cards with a creation date and
 * doctor name. Each card has two tap targets: the card itself calls onMedicationClick and a
 * download icon calls onPrescriptionDownload, both with the row position. updateList swaps the
 * list and rebinds every row.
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
import com.britevan.tiacare_covid.models.LabRadiologyMaster;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class MedicationAdapter extends RecyclerView.Adapter<MedicationAdapter.MedicationViewHolder> {
    private Context context;
    private ArrayList<LabRadiologyMaster> masters;
    private MedicationListener listener;

    /**
     * Both callbacks receive the same row index; the implementer reads the entry from its own
     * list.
     */
    public interface MedicationListener {
        void onMedicationClick(int itemPosition);

        void onPrescriptionDownload(int itemPosition);
    }


    public MedicationAdapter(Context context, ArrayList<LabRadiologyMaster> masters, MedicationListener listener) {
        this.masters = masters;
        this.context = context;
        this.listener = listener;

    }

    /**
     * Replaces the list reference and rebinds all rows, since no per-item change is reported.
     */
    public void updateList(ArrayList<LabRadiologyMaster> masters) {
        this.masters = masters;
        this.notifyDataSetChanged();
    }


    @Override
    public MedicationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_medication, parent,
                false);
        MedicationViewHolder viewHolder = new MedicationViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MedicationViewHolder holder, final int position) {
        final LabRadiologyMaster data = masters.get(position);

        String createDate = data.getCreatedAt();

        // The creation timestamp goes through AppUtils.reformatWithLocalZone instead of the
        // convertUtcToLocalFormat call used by the other adapters, with input pattern "yyyy-MM-dd
        // HH:mm:ss" and output "MM-dd-yyyy hh:mm a".
        holder.dateText.setText(AppUtils.reformatWithLocalZone("yyyy-MM-dd HH:mm:ss",
                createDate, "MM-dd-yyyy hh:mm a"));
        holder.doctorNameText.setText(data.getDoctorName());
        holder.cardView.setOnClickListener(view -> {
            listener.onMedicationClick(position);
        });
        // The download icon has its own listener, so a tap on it goes to onPrescriptionDownload
        // rather than the card's callback.
        holder.downloadIcon.setOnClickListener(view -> {
            listener.onPrescriptionDownload(position);
        });
    }

    @Override
    public int getItemCount() {
        return masters.size();
    }


    public class MedicationViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private TextView doctorNameText;
        private CardView cardView;
        private ImageView downloadIcon;

        public MedicationViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtDate);
            doctorNameText = itemView.findViewById(R.id.txtDocName);
            cardView = itemView.findViewById(R.id.cardView);
            downloadIcon = itemView.findViewById(R.id.btnDwnldPrescription);
        }
    }
}
