/*
 * Shows visit reasons as checkboxes and keeps each checked state on its SpinnerPreset through
 * setSelected, so callers read the choices from the list itself. setReasons swaps in a new list
 * and rebinds every row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.britevan.tiacare_covid.R;
import com.britevan.tiacare_covid.models.SpinnerPreset;

import java.util.ArrayList;

public class VisitReasonAdapter extends RecyclerView.Adapter<VisitReasonAdapter.ReasonViewHolder> {
    private ArrayList<SpinnerPreset> reasons;
    private Context context;

    public VisitReasonAdapter(Context context, ArrayList<SpinnerPreset> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    @NonNull
    @Override
    public ReasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_reason_for_visit, parent, false);
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReasonViewHolder holder, int position) {
        SpinnerPreset item = reasons.get(position);
        // The old listener is cleared before setChecked, so restoring a recycled row's state does
        // not write into the item that row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isSelected());
        holder.checkBox.setText(item.getName());

        // The listener captures this bind's item, so each toggle updates only that reason.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                item.setSelected(b);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    /**
     * Stores the given list and rebinds all rows; checked states come from each item's isSelected.
     */
    public void setReasons(ArrayList<SpinnerPreset> reasons) {
        this.reasons = reasons;
        notifyDataSetChanged();
    }

    public class ReasonViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public ReasonViewHolder(@NonNull View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.chkReason);
        }
    }
}
