/*
 * Shows a list of alerts in a RecyclerView, one row per AlertModel, with the title and subject
 * rendered from HTML and the icon and title weight chosen by seen status. The owner passes the
 * list and a listener at construction and swaps the list through updateAlerts, which redraws every
 * row. Rows report taps only as their list position, so the listener must look the alert up in its
 * own copy of the list.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.AlertModel;

import java.util.ArrayList;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.AlertViewHolder> {
    private Context context;
    ArrayList<AlertModel> alerts;

    private AlertListener listener;


    /**
     * Implemented by the screen that owns the list; the int is the row index in the alerts list
     * currently held, not an alert id.
     */
    public interface AlertListener {
        void onAlertClick(int itemPosition);
    }

    public AlertAdapter(Context context, ArrayList<AlertModel> alerts, AlertListener listener) {
        this.context = context;
        this.alerts = alerts;
        this.listener = listener;

    }

    /**
     * Replaces the list reference and asks RecyclerView to rebind all rows, since no per-item
     * change is reported.
     */
    public void updateAlerts(ArrayList<AlertModel> alerts) {
        this.alerts = alerts;
        this.notifyDataSetChanged();
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_alert, parent,
                false);
        AlertViewHolder viewHolder = new AlertViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, final int position) {

        AlertModel alertModel = alerts.get(position);
        String seenStatus = alertModel.getSeenStatus();

        // Html.fromHtml parses markup in the title and subject into styled text, so tags show as
        // formatting rather than as literal characters.
        holder.titleText.setText(Html.fromHtml(alertModel.getTitle()));
        holder.subjectText.setText(Html.fromHtml(alertModel.getSubject()));
        // Seen status must be non-null; only "1" counts as seen, and any other value gets the
        // unseen icon and a bold title. Both branches set the icon and the typeface because a
        // recycled holder still carries the previous row's styling.
        if (seenStatus.equals("1")) {
            holder.iconView.setImageDrawable(context.getDrawable(R.drawable.ic_alert_seen));
            holder.titleText.setTypeface(Typeface.create(holder.titleText.getTypeface(), Typeface.NORMAL));

        } else {
            holder.iconView.setImageDrawable(context.getDrawable(R.drawable.ic_alert_unseen));
            holder.titleText.setTypeface(holder.titleText.getTypeface(), Typeface.BOLD);

        }

        // The tap reports the position captured when this row was bound.
        holder.itemLayout.setOnClickListener(view -> listener.onAlertClick(position));

    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }


    public class AlertViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleText, subjectText;
        private RelativeLayout itemLayout;

        public AlertViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.img_alert);
            titleText = itemView.findViewById(R.id.txtVw_alerttitle);
            subjectText = itemView.findViewById(R.id.txtVw_alertsub);
            itemLayout = itemView.findViewById(R.id.layoutAlertItem);
        }
    }
}
