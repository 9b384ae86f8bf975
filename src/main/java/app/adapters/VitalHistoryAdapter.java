/*
 * Shows a history of VitalData readings, one row each with who added it, its unit, its value and
 * its date. It only displays data: no click handling is attached. The list given to the
 * constructor is the one it reads throughout, as no method replaces it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.VitalData;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class VitalHistoryAdapter extends RecyclerView.Adapter<VitalHistoryAdapter.VitalHistoryViewHolder> {

    private Context context;
    private ArrayList<VitalData> vitalHistory;

    public VitalHistoryAdapter(Context context, ArrayList<VitalData> vitalHistory) {
        this.context = context;
        this.vitalHistory = vitalHistory;
    }

    @NonNull
    @Override
    public VitalHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_vital_history_dialog, viewGroup, false);

        return new VitalHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VitalHistoryViewHolder vitalHistoryViewHolder, int i) {

        VitalData vitalHistoryData = vitalHistory.get(i);

        vitalHistoryViewHolder.physicianText.setText(vitalHistoryData.getAddedBy());
        vitalHistoryViewHolder.unitText.setText(vitalHistoryData.getVitalUnit());
        vitalHistoryViewHolder.valueText.setText(vitalHistoryData.getVitalValue());
        // The stored date is read as yyyy-MM-dd HH:mm:ss in UTC and shown as a local
        // day-month-year date. The time of day is dropped, so a reading near midnight can fall on
        // a different day than its UTC value.
        vitalHistoryViewHolder.dateText.setText(AppUtils.convertUtcToLocalFormat("yyyy-MM-dd HH:mm:ss", vitalHistoryData.getVitalDate(), "dd-MM-yyyy"));
    }

    @Override
    public int getItemCount() {
        return vitalHistory.size();
    }

    /**
     * Holds the four text views, looked up once per inflated row so binding makes no findViewById
     * calls.
     */
    public class VitalHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView physicianText;
        private TextView unitText;
        private TextView valueText;
        private TextView dateText;

        public VitalHistoryViewHolder(@NonNull View view) {

            super(view);

            physicianText = view.findViewById(R.id.txtPhysician);
            unitText = view.findViewById(R.id.txtUnit);
            valueText = view.findViewById(R.id.txtValue);
            dateText = view.findViewById(R.id.txtDate);
        }
    }
}
