/*
 * Shows time slot strings as selectable cards, each with the device time zone id, and highlights
 * the card at selectedPosition. A tap stores the tapped position and redraws every card, so only
 * one card is highlighted at a time. getSelectedTime returns the raw slot string, or an empty
 * string when nothing is chosen.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class TimeSlotAdapter extends RecyclerView.Adapter< TimeSlotAdapter.TimeSlotViewHolder> {

    private Context context;
    private ArrayList<String> times;
    /**
     * -1 means no selection; any other value is an index into times.
     */
    private int selectedPosition = -1;

    public TimeSlotAdapter(Context context, ArrayList<String> times) {
        this.context = context;
        this.times = times;
    }

    @Override
    public void onBindViewHolder(TimeSlotViewHolder holder, int position) {
       // Slots are stored in HH:mm:ss form and displayed with the hh:mm a pattern. For example,
       // 14:30:00 is read on a 24-hour clock and shown on a 12-hour clock with an AM/PM marker.
       String time =  AppUtils.reformatDate("HH:mm:ss", times.get(position),
                "hh:mm a");
        holder.timeText.setText(time);
        // The selected card gets a blue fill with white text; other cards get a white fill with
        // blue text. The stroke is blue in both cases.
        holder.cardView.setCardBackgroundColor(selectedPosition == position?
                context.getResources().getColor(R.color.blue_sky):
                context.getResources().getColor(R.color.white));
        holder.cardView.setStrokeColor(context.getResources().getColor(R.color.blue_sky));
        holder.timeText.setTextColor(selectedPosition == position? ContextCompat.getColor(context, R.color.white):
                ContextCompat.getColor(context, R.color.blue_sky));
        holder.timeZoneText.setTextColor(selectedPosition == position? ContextCompat.getColor(context, R.color.white):
                ContextCompat.getColor(context, R.color.blue_sky));
        holder.cardView.setOnClickListener(view -> {
            // The dark fill shows only until notifyDataSetChanged rebinds this card with the
            // selected colors.
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.dark_blue));
            selectedPosition = position;
            notifyDataSetChanged();
        });

        holder.timeZoneText.setText(AppUtils.getTimeZoneId());
    }

    /**
     * Neither notifies the adapter nor changes selectedPosition, so both are left to the caller.
     */
    public void setTimes(ArrayList<String> times) {
        this.times = times;
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    @Override
    public TimeSlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_time_slot,
                parent, false);

        return new TimeSlotViewHolder(view);
    }

    /**
     * Sets the highlight index without redrawing; the new highlight appears on the next bind.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public String getSelectedTime() {
        // Returns the stored HH:mm:ss string, not the 12-hour text shown on the card.
        if (selectedPosition == -1) return "";

        return times.get(selectedPosition);
    }

    public class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private MaterialCardView cardView;
        private TextView timeZoneText;
        public TimeSlotViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.txtTime);
            cardView = itemView.findViewById(R.id.cardView);
            timeZoneText = itemView.findViewById(R.id.txtTimeZone);
        }
    }
}
