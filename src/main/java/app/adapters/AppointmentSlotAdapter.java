/*
 * Shows the time slots of one appointment date as tappable cards and keeps the user's pick as a
 * run of adjacent slot positions in selectedSlots. The caller supplies the slot list, the date and
 * the index of the series entry being edited through updateSlots. Binding paints each card grey
 * when blocked, dark yellow when another series entry on the same date already holds that
 * position, and sky blue or white for picked or free slots. Taps grow, shrink or restart the run,
 * and the getSelected methods read the count, start time and end time from its ends.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.AppointmentSeries;
import com.britevan.tiacare_covid.models.AppointmentSlots;
import com.britevan.tiacare_covid.utilities.AppUtils;

import java.util.ArrayList;

public class AppointmentSlotAdapter extends RecyclerView.Adapter<AppointmentSlotAdapter.AppointmentSlotViewHolder> {
    private Context context;
    /**
     * Index of the series entry this list is editing; isSlotBooked skips the series entry with
     * this same index, so the current entry's own picks never count as taken.
     */
    private int selectedPos;
    private String appointmentDate;
    private ArrayList<AppointmentSlots> slots;
    /**
     * Every entry of the appointment series; each may carry its own date, index and list of picked
     * slot positions.
     */
    private ArrayList<AppointmentSeries> appointmentSeries;
    /**
     * Positions into slots, kept sorted ascending and adjacent by the click handler, so the first
     * and last elements mark the two ends of the run.
     */
    public ArrayList<Integer> selectedSlots;

    public class AppointmentSlotViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private MaterialCardView card;

        public AppointmentSlotViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.txtTime);
            card = itemView.findViewById(R.id.cardView);
        }
    }

    public AppointmentSlotAdapter(Context context, ArrayList<AppointmentSlots> slots, ArrayList<AppointmentSeries> appointmentSeries, ArrayList<Integer> selectedSlots) {
        this.context = context;
        this.slots = slots;
        this.selectedSlots = selectedSlots;
        this.appointmentSeries = appointmentSeries;
    }

    /**
     * Swaps in a new slot list, date and entry index without notifying, so the caller must refresh
     * the list afterwards. The date should be set before rows bind, because isSlotBooked compares
     * it against each dated series entry.
     */
    public void updateSlots(ArrayList<AppointmentSlots> slots, String appointmentDate, int selectedPos) {
        this.slots = slots;
        this.appointmentDate = appointmentDate;
        this.selectedPos = selectedPos;
    }

    // True when another entry of the series on the same date already holds this slot
    private boolean isSlotBooked(int pos) {
        for (int i = 0; i < appointmentSeries.size(); i++) {
            // An entry counts only when it has a non-empty date equal to this list's date and an
            // index other than selectedPos; only then are its picked positions scanned for pos.
            if (!TextUtils.isEmpty(appointmentSeries.get(i).getAppointmentDate()) && appointmentSeries.get(i).getAppointmentDate().contentEquals(appointmentDate) && appointmentSeries.get(i).getSelectedPos() != selectedPos) {
                if (appointmentSeries.get(i).getSelectedSlotsArray() != null) {
                    for (int j = 0; j < appointmentSeries.get(i).getSelectedSlotsArray().size(); j++) {
                        if (appointmentSeries.get(i).getSelectedSlotsArray().get(j).intValue() == pos) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns where pos sits inside selectedSlots, or -1 when it is not picked.
     */
    private int indexOfSelected(int pos) {
        for (int i = 0; i < selectedSlots.size(); i++) {
            if (selectedSlots.get(i) == pos) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Insertion-style sort: each element is moved left past larger neighbours. A click appends one
     * value to an already sorted list, so only that value moves; for example [3,4] plus 2 becomes
     * [2,3,4].
     */
    private void sortSelected() {
        for (int i = 0; i < selectedSlots.size(); i++) {
            for (int j = i; j > 0; j--) {
                if (selectedSlots.get(j) < selectedSlots.get(j - 1)) {
                    int temp = selectedSlots.get(j);

                    selectedSlots.set(j, selectedSlots.get(j - 1));
                    selectedSlots.set(j - 1, temp);
                }
            }
        }
    }

    private boolean isSlotSelected(int pos) {
        for (int i = 0; i < selectedSlots.size(); i++) {
            if (selectedSlots.get(i) == pos) {
                return true;
            }
        }

        return false;
    }

    @NonNull
    @Override
    public AppointmentSlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_time_slot, parent, false);

        return new AppointmentSlotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppointmentSlotViewHolder holder, int position) {
        // Slots flagged "1" are greyed and disabled, so the card does not deliver taps to the
        // listener set below.
        if (slots.get(position).getBlocked().contentEquals("1")) {
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.grey));
            holder.card.setEnabled(false);
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.card.setStrokeColor(context.getResources().getColor(R.color.grey));
        } else if (isSlotBooked(position)) {
            holder.card.setEnabled(true);
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.yellow_dark));
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.card.setStrokeColor(context.getResources().getColor(R.color.yellow_dark));
        } else {
            holder.card.setEnabled(true);
            boolean isSelected = isSlotSelected(position);

            holder.card.setCardBackgroundColor(isSelected ? context.getResources().getColor(R.color.blue_sky) : context.getResources().getColor(R.color.white));
            holder.card.setStrokeColor(context.getResources().getColor(R.color.blue_sky));
            holder.timeText.setTextColor(isSelected ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.blue_sky));
        }
        holder.timeText.setText(AppUtils.reformatDate("HH:mm:ss", slots.get(position).getTime(), "hh:mm a") + " - " + AppUtils.reformatDate("HH:mm:ss", slots.get(position).getEndTime(), "hh:mm a"));

        // The listener captures the bound position, so the slot index it uses is the one from the
        // last bind of this row.
        holder.card.setOnClickListener(v -> {
            if (isSlotBooked(position)) {
                Toast.makeText(context, context.getResources().getString(R.string.slots_already_selected), Toast.LENGTH_SHORT).show();

                return;
            }
            // The card is painted as selected first; the end-removal branch below repaints it
            // white, and the restart branch redraws every row.
            holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.blue_sky));
            holder.card.setStrokeColor(context.getResources().getColor(R.color.blue_sky));
            holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.white));

            // The selection stays contiguous: extend it at either end, drop an end slot, or restart it
            if (selectedSlots.size() == 0) {
                selectedSlots.add(position);
                sortSelected();
            } else if (selectedSlots.size() > 0) {
                int selectedIndex = indexOfSelected(position);

                // Example with [3,4] picked: tapping 2 or 5 touches an end and is appended then
                // sorted, giving [2,3,4] or [3,4,5]. Tapping 3 or 4 drops that end. Tapping 7
                // starts over with [7]. With only [3], tapping 3 fails both neighbour tests and
                // falls to removal, leaving nothing picked.
                if (position == (selectedSlots.get(0) - 1) || position == (selectedSlots.get(selectedSlots.size() - 1) + 1)) {
                    selectedSlots.add(position);
                    sortSelected();
                } else if (position == selectedSlots.get(0) || position == selectedSlots.get(selectedSlots.size() - 1)) {
                    // selectedIndex is an int, so remove drops by index rather than by value; it
                    // cannot be -1 here because position equals a stored end.
                    selectedSlots.remove(selectedIndex);
                    holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.card.setStrokeColor(context.getResources().getColor(R.color.dark_blue));
                    holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
                } else {
                    // A new list replaces the field so only this slot stays picked, and
                    // notifyDataSetChanged rebinds all rows so earlier highlights are cleared.
                    selectedSlots = new ArrayList<>();
                    selectedSlots.add(position);

                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    /**
     * Each of the three getters returns an empty string when there are no slots or nothing is
     * picked; for [2,3,4] this one returns "3".
     */
    public String getSelectedCount() {
        String val = "";

        if (slots.size() > 0 && selectedSlots.size() > 0) {
            val = String.valueOf(selectedSlots.size());
        }

        return val;
    }

    public String getSelectedStartTime() {
        String val = "";

        if (slots.size() > 0 && selectedSlots.size() > 0) {
            // Start comes from the lowest picked position because the list is kept sorted; for
            // [2,3,4] this is slot 2's start time.
            val = slots.get(selectedSlots.get(0)).getTime();
        }

        return val;
    }

    public String getSelectedEndTime() {
        String val = "";

        if (slots.size() > 0 && selectedSlots.size() > 0) {
            // End is the end time of the highest picked position, slot 4 for [2,3,4].
            val = slots.get(selectedSlots.get(selectedSlots.size() - 1)).getEndTime();
        }

        return val;
    }
}
