/*
 * Feeds a RecyclerView with one row per alert, inflating the alerts row layout for each. The row
 * views get no data from the alert objects. setAlerts swaps in a new list and redraws every row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.AlertsMessages;

import java.util.ArrayList;

public class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.AlertViewHolder> {

    private Context context;
    /**
     * Must be non-null, since getItemCount calls size() on it.
     */
    private ArrayList<AlertsMessages> alerts;

    public AlertsAdapter(Context context, ArrayList<AlertsMessages> alerts) {
        this.context = context;
        this.alerts = alerts;
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_alerts, parent, false);
        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, int position) {
    }

    /**
     * Replaces the whole list reference and redraws all rows, so callers pass the full new list
     * rather than a change.
     */
    public void setAlerts(ArrayList<AlertsMessages> alerts) {
        this.alerts = alerts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    public class AlertViewHolder extends RecyclerView.ViewHolder {

        public AlertViewHolder(View itemView) {
            super(itemView);
        }
    }
}
