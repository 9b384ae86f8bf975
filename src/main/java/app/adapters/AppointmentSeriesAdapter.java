/*
 * Lists the sessions of an appointment series, one row per AppointmentSeries, with a numbered
 * header, its date, its time range and a button to set or edit the time. Whether a session counts
 * as timed depends only on its from-time being non-empty. That test picks the button label, its
 * tint and which SeriesListener callback a tap fires. Date-field and button taps report the row
 * position, so the host changes the series objects and rebinds the list.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.AppointmentSeries;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class AppointmentSeriesAdapter extends RecyclerView.Adapter<AppointmentSeriesAdapter.SeriesViewHolder> {
    private ArrayList<AppointmentSeries> seriesList;
    private Context context;
    private SeriesListener listener;

    public AppointmentSeriesAdapter(Context context, ArrayList<AppointmentSeries> series, SeriesListener listener) {
        this.seriesList = series;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AppointmentSeries series = seriesList.get(position);
        holder.dateInput.setText(series.getAppointmentDate());
        // Headers count from 1, so position 0 shows "Session 1 Date :".
        holder.sessionHeader.setText("Session " + (position + 1) + " Date :");
        // The range appears only when both from and to times are non-empty; each is reformatted
        // from "HH:mm:ss" to "hh:mm a", so "14:30:00" and "17:00:00" give "02:30 PM - 05:00 PM".
        // Otherwise the text is set to "", clearing any range left by a recycled row.
        holder.timeText.setText(!TextUtils.isEmpty(series.getAppointmentTimeFrom()) &&
                !TextUtils.isEmpty(series.getAppointmentTimeTo()) ?
                AppUtils.reformatDate("HH:mm:ss", series.getAppointmentTimeFrom(), "hh:mm a") + " - " +
                        AppUtils.reformatDate("HH:mm:ss", series.getAppointmentTimeTo(), "hh:mm a") : "");

        holder.editTimeButton.setText(TextUtils.isEmpty(series.getAppointmentTimeFrom()) ?
                context.getResources().getString(R.string.session_time) :
                context.getResources().getString(R.string.edit_time));
        // Accent tint goes with an empty from-time, sky_blue1 with a set one, matching the label
        // chosen above.
        holder.editTimeButton.setBackgroundTintList(TextUtils.isEmpty(series.getAppointmentTimeFrom()) ?
                context.getResources().getColorStateList(R.color.colorAccent) :
                context.getResources().getColorStateList(R.color.sky_blue1));

        // The tapped view is passed along with the position.
        holder.dateInput.setOnClickListener(view -> listener.onDateClick(position, view));
        holder.editTimeButton.setOnClickListener(view -> {
            // The from-time is read from the same series object when the button is tapped, not
            // when the row was bound.
            if (TextUtils.isEmpty(series.getAppointmentTimeFrom())) {
                listener.onSetTimeClick(position);
            } else {
                listener.onEditTimeClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }

    @NonNull
    @Override
    public SeriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.list_item_appointment_series, parent, false);
        return new SeriesViewHolder(rootView);
    }

    public class SeriesViewHolder extends RecyclerView.ViewHolder {
        private EditText dateInput;
        private TextView timeText;
        private MaterialButton editTimeButton;
        private TextView sessionHeader;

        public SeriesViewHolder(@NonNull View rootView) {
            super(rootView);
            dateInput = rootView.findViewById(R.id.edtTextDate);
            timeText = rootView.findViewById(R.id.txtTime);
            sessionHeader = rootView.findViewById(R.id.txtHeadData);
            editTimeButton = rootView.findViewById(R.id.btnEditTime);
        }
    }

    public interface SeriesListener {
        public void onSetTimeClick(int position);

        public void onEditTimeClick(int position);

        public void onDateClick(int position, View view);
    }
}
